/*
 * Counts occurrences of search terms in page text under several matching rules and writes recorded
 * matches to a spreadsheet sheet. The set-based counters sort the terms with LengthComparator and
 * count each term in a lowercased working copy. They then blank out that term's matches so a later
 * term cannot count the same text again, which makes the result depend on the sort order. The
 * countFactorDumpMatches variants also record each match and its zero-based line, found with
 * countLinesToOffset, in a FactorDumpData. Both log methods read the workbook's factor dump row
 * cursor at the start and store the advanced value at the end, so rows written by successive calls
 * follow one another.
 */
package cora.util;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.FactorDumpData;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class MatchUtil
{
	/**
	 * Removes every parenthesis so they cannot act as a group once the term is compiled; null and
	 * empty input come back unchanged, e.g. "seo (local)" becomes "seo local".
	 */
	public static String strip(String input)
	{
		String result = input;
		
		if(result != null && !result.isEmpty())
		{
			result = result.replaceAll("\\(", "");					
			result = result.replaceAll("\\)", "");
		}
		
		return(result);
	}
	
	/**
	 * Replaces regex metacharacters with "." so the term compiles without error, each such
	 * character then matching any one character, and collapses whitespace runs to one space; e.g.
	 * "c++ (lang)" becomes "c.. .lang.". Null is returned as null.
	 */
	public static String quote(String input)
	{
		if(input != null)
		{
			input = input.replaceAll("\\(", ".");					
			input = input.replaceAll("\\)", ".");
			input = input.replaceAll("\\[",	".");
			input = input.replaceAll("\\]", ".");				
		    
			input = input.replaceAll("\\^",	".");
			input = input.replaceAll("\\?",	".");
			input = input.replaceAll("\\*",	".");
			input = input.replaceAll("\\$",	".");
			input = input.replaceAll("\\+",	".");
			input = input.replaceAll("\\\\", ".");
			input = input.replaceAll("\\/", ".");
			input = input.replaceAll("\\{", ".");
			input = input.replaceAll("\\}", ".");
			input = input.replaceAll("\\|", ".");
			input = input.replaceAll("\\s+", " ");
		}
		
		return(input);
	}
	
	/**
	 * Runs of non-word characters; with UNICODE_CHARACTER_CLASS accented letters count as word
	 * characters, so "café-bar" becomes "café bar" after replacement.
	 */
	public static final Pattern nonwords = Pattern.compile("[\\W]+", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	public static final Pattern spaces = Pattern.compile("\\s+", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
	
	/**
	 * The pattern has no word boundaries, so a term also counts inside longer words: "cat" is
	 * found once in "concatenate". Null or blank text and null or empty terms give 0.
	 */
	public static int countAllMatches(String text, Set<String> terms)
	{
		int count = 0;
		
		if(text != null && !text.trim().isEmpty())
		{
			if(terms != null && !terms.isEmpty())
			{
				String copy = text.toLowerCase();
				
				List<String> termsList = new CopyOnWriteArrayList<String>(terms);
				LengthComparator comparator = new LengthComparator();
				termsList.sort(comparator);
				
				for(String word : termsList)
				{
					// Non-word characters in the term become spaces first, so "john's" is searched
					// as "john s".
					Matcher fixer = nonwords.matcher(word);
					if(fixer.find())
					{
						word = fixer.replaceAll(" ");
					}
					fixer = spaces.matcher(word);
					if(fixer.find())
					{
						word = fixer.replaceAll(" ");
					}
					
					word = word.toLowerCase().trim();
					
					int wordCount = 0;
					Matcher wordMatcher = Pattern.compile(MatchUtil.strip(word), Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS).matcher(copy);
					while (wordMatcher.find())
					{
						++count;
						++wordCount;
					}
					
					// Removing this term's matches before the next term runs keeps overlapping
					// terms from counting twice: if "new york" is handled before "york", the text
					// "new york" counts 1, not 2.
					copy = copy.replaceAll(MatchUtil.strip(word), " ");
					
					// now that we removed a term we can simplify it all back to a flat string
					fixer = spaces.matcher(copy);
					if(fixer.find())
					{
						copy = fixer.replaceAll(" ").trim();
					}
				}
			}
		}
		
		return(count);
	}
	
	/**
	 * Same flow as countAllMatches, but each term is wrapped in \b so it only counts as a whole
	 * word: "cat" is not found in "concatenate" but is found in "cat-like".
	 */
	public static int countMatches(String text, Set<String> terms)
	{
		int count = 0;
		
		if(text != null && !text.trim().isEmpty())
		{
			if(terms != null && !terms.isEmpty())
			{
				String copy = text.toLowerCase();
				
				List<String> termsList = new CopyOnWriteArrayList<String>(terms);
				LengthComparator comparator = new LengthComparator();
				termsList.sort(comparator);
				
				for(String word : termsList)
				{
					Matcher fixer = nonwords.matcher(word);
					if(fixer.find())
					{
						word = fixer.replaceAll(" ");
					}
					fixer = spaces.matcher(word);
					if(fixer.find())
					{
						word = fixer.replaceAll(" ");
					}
					
					word = word.toLowerCase().trim();
					
					int wordCount = 0;
					Matcher wordMatcher = Pattern.compile("\\b" + MatchUtil.quote(MatchUtil.strip(word)) + "\\b", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS).matcher(copy);
					while (wordMatcher.find())
					{
						++count;
						++wordCount;
					}
					
					// now we can remove the match in the running string so we don't double up
					copy = copy.replaceAll("\\b" + MatchUtil.quote(MatchUtil.strip(word)) + "\\b", " ");
					
					// now that we removed a term we can simplify it all back to a flat string
					fixer = spaces.matcher(copy);
					if(fixer.find())
					{
						copy = fixer.replaceAll(" ").trim();
					}
				}
			}
		}
		
		return(count);
	}
	
	/**
	 * Copies the set into a list sorted by LengthComparator, the same order the counters use; a
	 * null set throws NullPointerException from the list constructor.
	 */
	public static List<String> sortSet(Set<String> terms)
	{
		List<String> termsList = new CopyOnWriteArrayList<String>(terms);
		LengthComparator comparator = new LengthComparator();
		termsList.sort(comparator);
		
		return(termsList);
	}
	
	// this dont let spaces, dashes, accents, tiks or punct match
	// so John's would not match to John or John-John
	public static int countLite(String text, String term)
	{
		int result = 0;
		
		if(text != null && term != null && !term.trim().isEmpty())
		{
			text = text.toLowerCase();
			term = term.toLowerCase();
			
			// Splits on any character that is not a word character, digit, hyphen or apostrophe,
			// with (?U) keeping accented letters inside words; e.g. "john's john-john john" gives
			// "john's", "john-john" and "john", and only the last equals "john".
			String[] parts = text.split("(?U)[^\\w\\d\\-']");
			if(parts != null)
			{
				for(String part : parts)
				{
					if(part.equals(term))
					{
						result++;
					}
				}
			}
			
		}
		
		return(result);
	}
	
	// plain counts every match
	// so john's would match to John
	public static int countPlain(String text, String term)
	{
		int result = 0;
		
		if(text != null && term != null && !term.trim().isEmpty())
		{
			text = text.toLowerCase();
			term = term.toLowerCase();
			
			// Collapsing whitespace on both sides lets a two-word term match text where the words
			// are separated by a line break or a double space.
			text = text.replaceAll("\\s+", " ").trim();
			term = term.replaceAll("\\s+", " ").trim();
			term = MatchUtil.quote(term);
			
			// The limit -1 keeps trailing empty strings, so a match at the very end still counts:
			// "a b a" split on "a" gives "", " b ", "", so 3 - 1 = 2; without the limit the
			// trailing "" is dropped and the result would be 1.
			String[] parts = text.split(term, -1);
			if(parts.length > 0)
			{
				result = parts.length - 1;
			}
		}
		
		return(result);
	}
	
	/**
	 * Counts whole-word matches of one term without removing anything, so separate calls for
	 * overlapping terms can each count the same text. Null or blank text or term gives 0.
	 */
	public static int countMatches(String text, String term)
	{
		int count = 0;
		
		if(text != null && !text.isBlank())
		{
			if(term != null && !term.isBlank())
			{
				String copy = text.toLowerCase();
				term = term.toLowerCase();
				
				Matcher wordMatcher = Pattern.compile("\\b" + MatchUtil.quote(term) + "\\b", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS).matcher(copy);
				while (wordMatcher.find())
				{
					++count;
				}
			}
		}
		
		return(count);
	}
	 
	/**
	 * Works like countMatches over a set, but each match's lowercased text and line go into the
	 * parallel lists of the returned FactorDumpData, and count is the total across all terms.
	 */
	public static FactorDumpData countFactorDumpMatches(String text, Set<String> terms)
	{
		FactorDumpData data = new FactorDumpData(); 
		
		int count = 0;
		
		if(text != null && !text.trim().isEmpty())
		{
			if(terms != null && !terms.isEmpty())
			{
				String copy = text.toLowerCase();
				
				List<String> termsList = new CopyOnWriteArrayList<String>(terms);
				LengthComparator comparator = new LengthComparator();
				termsList.sort(comparator);
				
				for(String word : termsList)
				{
					Matcher wordMatcher = Pattern.compile("\\b("+MatchUtil.quote(word.toLowerCase())+")\\b", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS).matcher(copy);
					while (wordMatcher.find())
					{
						int start = wordMatcher.start();
						
						// The line is taken from the working copy; quote turns any newline in a
						// term into a space and the cleanup below spares newlines, so the number
						// of line breaks before a match equals that in the original text.
						int line = countLinesToOffset(copy, start);
						
						String match = wordMatcher.group(1);
						
						data.matches.add(match);
						data.lineNumbers.add(line);
						
						++count;
					}
					
					copy = copy.replaceAll("\\b" + MatchUtil.quote(word.toLowerCase()) + "\\b", " ");
					
					// now that we removed a term we can simplify runs of spaces, keeping line breaks for the line numbers
					copy = copy.replaceAll("[^\\S\\n]+", " ");
				}
			}
		}
		
		data.count = count;
		
		return(data);
	}
	
	/**
	 * Advances the caller's matcher from its current position; it needs a capture group 1 and must
	 * be bound to this same text for the line numbers to line up.
	 */
	public static FactorDumpData countFactorDumpMatches(String text, Matcher matcher)
	{
		FactorDumpData data = new FactorDumpData(); 
		
		int count = 0;
		
		while (matcher.find())
		{
			int start = matcher.start();
			int line = countLinesToOffset(text, start);
			String match = matcher.group(1);
			
			data.matches.add(match);
			data.lineNumbers.add(line);
			
			++count;
		}
		
		data.count = count;
		
		return(data);
	}
	
	public static FactorDumpData countFactorDumpMatches(List<String> list)
	{
		FactorDumpData data = new FactorDumpData(); 
		
		int count = 0;
		
		for(String text : list)
		{	
			data.matches.add(text);
			data.lineNumbers.add(0);
			
			++count;
		}
		
		data.count = count;
		
		return(data);
	}
	
	/**
	 * Writes the dump factor and URL from preferences into column 0 of two rows and then skips one
	 * row; a cursor of 5 writes rows 5 and 6 and leaves 8 for the next writer.
	 */
	public static void logFactorDumpDataHeader(CoraWorkBook cwb)
	{
		Sheet sheet = cwb.getFactorDumpSheet();
		
		Integer rowCursor = cwb.getFactorDumpSheetRowCursor();
		
		Row row = sheet.createRow(rowCursor);
		Cell cell =  row.createCell(0);
		cell.setCellValue(PrefsUtil.getFactorDumpFactor());
		++rowCursor;
		
		row = sheet.createRow(rowCursor);
		cell =  row.createCell(0);
		cell.setCellValue(PrefsUtil.getFactorDumpUrl());
		++rowCursor;
		
		// leave an empty row after the header
		++rowCursor;
		
		cwb.setFactorDumpSheetRowCursor(rowCursor);
	}
	
	/**
	 * Writes one row per recorded match across CoraData.factorDumpData, with the match in column 0
	 * and the entry's text in column 1.
	 */
	public static void logFactorDumpData(CoraWorkBook cwb)
	{
		Sheet sheet = cwb.getFactorDumpSheet();
		
		Integer rowCursor = cwb.getFactorDumpSheetRowCursor();
		
		for(FactorDumpData data : CoraData.factorDumpData)
		{
			int matchIndex = 0;
			for(String match : data.matches)
			{
				// matchIndex keeps lineNumbers in step with matches, so each FactorDumpData needs
				// at least as many line numbers as matches.
				Integer line = data.lineNumbers.get(matchIndex);
				
				Row row = sheet.createRow(rowCursor);
				
				Cell cell =  row.createCell(0);
				cell.setCellValue(match);
				
				cell =  row.createCell(1);
				cell.setCellValue(data.text);
				
				++rowCursor;
						
				++matchIndex;
			}
		}
		
		cwb.setFactorDumpSheetRowCursor(rowCursor);
	}
	
	/**
	 * Counts '\n' characters before offset to give a zero-based line: in "a\nb\nc", offset 4 ('c')
	 * gives 2. Offset 0 gives 0, and an offset past the text length throws
	 * StringIndexOutOfBoundsException.
	 */
	public static int countLinesToOffset(String text, int offset)
	{
		int line = 0;
		
		int size = offset;
		for(int x=0;x<size;x++)
		{
			if('\n' == text.charAt(x))
			{
				++line;
			}
		}
		
		return(line);
	}
}
