package cora.util;

import cora.model.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TagParserUtil {
	
	/**
	 * Parses all tags of type in html. Currently this function fails to keep original whitespace. tab
	 * and newline characters are converted to spaces making them unreliable for source highlights.
	 * @param type Ex: "script", "style","title","html), the tag type desired.
	 * @param html The html to parse.
	 * @return List of Tags of the indicated type.
	 */
	public static List<Tag> parseTags(String type, String html) {
		
		// Returns an empty list, never null, when type or html is null or when no tag of that type
		// is closed.
		List<Tag> tags = new ArrayList<Tag>();
		if (type != null && html != null) {
		
			// An opening tag is recognised when written as "<type " with a trailing space or as
			// "<type>" with no attributes. For "script" the window is 8 chars,
			// holding "<script ", "<script>" or "</script".
			type = type.toLowerCase().trim();			

			int len = html.length();
			boolean inOpenTag = false;
			boolean hasOpen = false;
			String openTag = "";
			String content = "";
			String token = "";
			String end = "";


			for (int i = 0; i < len; i++) {
				
				char c = html.charAt(i);
				
				// This lets "<script\nsrc=..." still match the "<type " opening pattern.
				if (c == '\t' || c == '\n') {
					c = ' ';
				}
				
				if (inOpenTag) {
					token += c;
					if (c == '>') {
						openTag = token;
						token = "";
						hasOpen = true;
						content = "";
						inOpenTag = false;
					}				
					
				} else if (hasOpen) {
					
					content += c;
					token += c;
					
					// Once the window is full, token is cut back to its last 2+type.length() chars
					// on each step, so it never grows past that.
					if (token.length() >= 2+type.length()) {
						
						end = token.substring(token.length() - (2+type.length()),token.length());
						if (end.equalsIgnoreCase("</"+type)) {
							
							// Strip the "</type" already copied into content. The closing '>' is
							// read next by the outer branch. With nested tags of the same type,
							// content ends at the first close.
							content = content.substring(0,content.length()-(2+type.length()));
							
							Tag tag = new Tag();
							tag.setType(type);
							tag.setContent(content);
							tags.add(tag);
							
							hasOpen = false;
							content = "";
							openTag = "";
							token = "";
						
						} else {
							token = end;
						}
						
					}
					
				} else { // not in open tag or close tag
					
					token += c;
					if (token.length() >= 2 + type.length()) {
						end = token.substring(token.length() - (2+type.length()),token.length());
						if (end.equalsIgnoreCase("<"+type+" ")) {
							token = "<"+type+" ";
							inOpenTag = true;					
						} else if (end.equalsIgnoreCase("<"+type+">")) {
							openTag = end;
							token = "";
							hasOpen = true;
							content = "";
						} else {
							token = end;
						}
					}	
				}
				
			} // end for
			
		} else {
			if (html == null) LogUtil.debug("HTML is null in ParseTags");
		}
		
		return tags;
	}

	
	/**
	 * Parses all attributes in an open html tag as string.
	 * @param tag the open html tag.
	 * @return Map with key of key or attribute name, value the unquoted literal attribute value.
	 */
	public static Map<String,String> parseAttributes(String tag) {
	    Map<String, String> attr = new ConcurrentHashMap<String,String> ();
	    // Example: "<a href='x' hidden >" gives {href=x, hidden=""}. Null or blank input gives an
	    // empty map.
	    if (tag != null && !tag.trim().isEmpty()) {
	    	StringBuilder token = new StringBuilder();
	    	String key = null;
	    	int len = tag.length();
	    	boolean inDoubleQuotedString = false;
	    	boolean inSingleQuotedString = false;
	    	boolean inLiteral = false;
	    	boolean pastType = false;
	    	boolean foundKey = false;
	    	for (int i = 0;i < len;i++) {
	    		char c = tag.charAt(i); 
	    		if (pastType) {
	    			if (inLiteral) {
	    				token.append(c);
	    				inLiteral = false;
	    			} else if (inDoubleQuotedString) {
	    				if (c == '\"') {
	    					inDoubleQuotedString = false;
	    					if (foundKey) {
	    						attr.put(key,token.toString());
	    						foundKey = false;
	    						token.delete(0,token.length());
	    						key = null;
	    					} else {
	    						// A quoted string with no key pending becomes the key, and the
	    						// next quoted string becomes its value.
	    						foundKey = true;
	    						key = token.toString();
	    						token.delete(0,token.length());
	    					}
	    				} else if (c == '\\') {
	    					inLiteral = true;
	    				} else {
	    					token.append(c);
	    				}
	    			} else if (inSingleQuotedString) {
	    				if (c == '\'') {
	    					inSingleQuotedString = false;
	    					if (foundKey) {
	    						attr.put(key,token.toString());
	    						foundKey = false;
	    						token.delete(0,token.length());
	    						key = null;
	    					} else {
	    						foundKey = true;
	    						key = token.toString();
	    						token.delete(0,token.length());
	    					}
	    				} else if (c == '\\') {
	    					inLiteral = true;
	    				} else {
	    					token.append(c);
	    				}
	    			} else if (c == '\"') {
	    				inDoubleQuotedString = true;
	    			} else if (c == '\\') {
	    				inLiteral = true;
	    			} else if (c == '\'') {
	    				inSingleQuotedString = true;
	    			} else if (c == '=') {
	    				foundKey = true;
	    				key = token.toString();
	    				token.delete(0, token.length());
	    			} else if (c == ' ' && foundKey) {
	    				if (token.length() > 0) {
	    					attr.put(key,token.toString());
	    					foundKey = false;
	    					key = null;
	    					token.delete(0,token.length());
	    				}
	    			} else if (c == ' ' && !foundKey) {
	    				if (token.length() > 0) {
	    					attr.put(token.toString(),"");
	    				}
	    				token.delete(0,token.length());
	    			} else {
	    				token.append(c);
	    			}
	    		}
	    		else if (c == ' ' || c == '\t') {
	    			pastType = true; // skip the type
	    		}
	    	}
	    	if (!inDoubleQuotedString && !inSingleQuotedString) {
	    		if (token.length() > 0 && token.charAt(token.length() - 1) == '>') {
	    			token.setLength(token.length() - 1);
	    		}
	    		if (foundKey && key != null) {
	    			attr.put(key,token.toString());
	    		} else if (token.length() > 0 && !token.toString().equals("/")) {
	    			attr.put(token.toString(),"");
	    		}
	    	}
	    }
	    return attr;
	}

}
