package cora.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadabilityUtil {

		/**
		 * Reading ease = 206.835 - 1.015*ASL - 84.6*ASW. With 2 sentences, 20 words and 30
		 * syllables: 206.835 - 10.15 - 126.9 = 69.785. With no text, the score is 206.835.
		 */
		public static Double getFleschKincaidReadingEase(String html) {
				Double fres = 0d;
				List<String> sentences = QuestionUtil.parseSentences(html);
				
				SentenceUtil.averageWordsPerSentence(sentences);
				
				Long wordCount = 0L;				
				Long syllableCount = 0L;
				Matcher m;
				
				for (String sent : sentences) {
					
					// Each wordPattern match counts as one word, and its text is what gets passed to
					// countSyllables.
					for (m=wordPattern.matcher(sent); m.find(); wordCount++) {
						String word = m.group(1);
						syllableCount += countSyllables(word);
					}	
				}
				
				Double ASL = 0d;
				if (sentences != null && sentences.size() > 0) {
					ASL = Double.valueOf(wordCount)/Double.valueOf(sentences.size());
				}						
				
				Double ASW = 0d;
				if (wordCount > 0) {
					ASW = Double.valueOf(syllableCount)/Double.valueOf(wordCount);
				}						
				
				fres = 206.835 - (1.015 * ASL) - (84.6 * ASW);
				
				return fres;	
		}
	
		public static Double getFleschKincaidGradeLevel(String html) {
				Double fres = 0d;
				List<String> sentences = QuestionUtil.parseSentences(html);
				
				SentenceUtil.averageWordsPerSentence(sentences);
				
				Long wordCount = 0L;				
				Long syllableCount = 0L;
				Matcher m;
				
				for (String sent : sentences) {
					
					for (m=wordPattern.matcher(sent); m.find(); wordCount++) {
						String word = m.group(1);
						syllableCount += countSyllables(word);
					}	
				}
				
				Double ASL = 0d;
				if (sentences != null && sentences.size() > 0) {
					ASL = Double.valueOf(wordCount)/Double.valueOf(sentences.size());
				}						
				
				Double ASW = 0d;
				if (wordCount > 0) {
					ASW = Double.valueOf(syllableCount)/Double.valueOf(wordCount);
				}						
				
				// With 2 sentences, 20 words and 30 syllables: 3.9 + 17.7 - 15.59 = 6.01.
				fres = (0.39 * ASL) + (11.8 * ASW) - 15.59;

				return fres;	
		}
		

		/**
		 * word must not be empty, since charAt(length-1) throws on "". Examples: "cake" gives 1
		 * and "be" gives 1.
		 */
		public static int countSyllables(String word) {
			int count = 0;

			word = word.toLowerCase(); // just to make non-case specific

			if(word.charAt(word.length() - 1) == 'e')
			  if(hasSilentE(word)) {  // the final 'e' is silent, so drop it before counting
			    String newword = word.substring(0, word.length() - 1);
			    count += countVowelGroups(newword);
			  }
			 else {  
				count++; // the last letter is 'e' and the only vowel group
			 }
			else
			 count += countVowelGroups(word); // this word does not end in 'e', so count regularly

			return count;   
		}  

		/**
		 * Each match is a consonant run followed by a vowel run, with y counted as a vowel.
		 * "banana" gives ba, na, na = 3. Trailing consonants are not matched.
		 */
		public static Pattern splitter = Pattern.compile("([^aeiouy]*[aeiouy]+)");

		/**
		 * Each match is one word: a run of letters, optionally joined by apostrophes.
		 */
		private static final Pattern wordPattern = Pattern.compile("(\\p{L}+(?:'\\p{L}+)*)");

		private static int countVowelGroups(String word) {
			    int count = 0;
			    for(Matcher m=splitter.matcher(word); m.find(); count++);
			    return count;
		}

		/**
		 * Returns true when any letter before the last one is a vowel or y. The caller has already
		 * checked that the last letter is 'e'.
		 */
		private static boolean hasSilentE(String word) {
				// used by countSyllables() to decide whether a final 'e' is silent
			
				word = word.substring (0,word.length() - 1); // trim last letter
			
				Pattern vowelPattern = Pattern.compile("[aeiouy]");
				
				Matcher m = vowelPattern.matcher(word);
				if(m.find()) {
					return true;
				}
				return false;	
		}



	
}
