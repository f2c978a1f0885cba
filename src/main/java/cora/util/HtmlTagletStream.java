/*
 * Splits an HTML string into Taglets, one per call to nextTaglet: a run of text, an opening tag or
 * a closing tag. The offset field carries the scan position between calls, so the stream is read
 * forward once. nextTaglet returns null once the input is used up.
 */
package cora.util;

import cora.model.Taglet;

public class HtmlTagletStream {

	private int offset = 0;
	private int htmlSize = 0;
	private String html = "";

	/**
	 * A null html leaves an empty stream. Otherwise leading and trailing whitespace is trimmed
	 * before scanning, and htmlSize bounds the scan.
	 */
	public HtmlTagletStream( String html ) {
		if ( html != null ) {
			this.html = html.trim();
			htmlSize = this.html.length();
		}
	}

	/**
	 * Text runs come back flagged as content, closing tags flagged as close, and opening tags with
	 * a type and an optional self-close flag.
	 */
	public Taglet nextTaglet() {

		Taglet taglet = new Taglet();
		boolean inTag = false;
		StringBuilder token = new StringBuilder();

		while ( offset < htmlSize ) {
			char c = html.charAt(offset);
			offset ++;
			if ( !inTag && c == '<' ) {
				if ( token.length() > 0 ) {
					taglet.setContent(true);
					String temp = token.toString();
					taglet.setToken( temp );
					// Steps back so that the '<' that ended this text run starts the tag on the
					// next call.
					offset--;
					return taglet;
				} else {
					token.append(c);
					inTag = true;
				}
			} else if ( inTag && c == '>' ) {
				inTag = false;
				token.append(c);
				// Newlines inside a tag become spaces, so attributes spread over several lines
				// read as one line.
				String temp = token.toString().replaceAll("\n", " ");
				if ( temp.startsWith("</"))  {
					taglet.setClose(true);
					taglet.setToken( temp );
					// Removes brackets, slashes and whitespace, so "</DIV >" gives type "div".
					taglet.setType( temp.replaceAll("[<\\/>\\s]+", "").toLowerCase() );
					return taglet;
				} else {
					taglet.setToken( temp );
					temp = temp.toLowerCase();
					// A trailing "/>" or a void element name marks the tag self-closing. The test
					// runs on the lowercased text, so "<BR>" also counts.
					if ( temp.endsWith("/>") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<area") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<base") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<br") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<col") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<embed") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<hr") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<img") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<input") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<link") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<meta") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<param") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<source") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<track") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<wbr") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<command") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<keygen") ) {
						taglet.setSelfClose(true);
					} else if ( temp.startsWith("<menuitem") ) {
						taglet.setSelfClose(true);
					}
					// Examples: "<a href=x>" gives type "a" and "<br/>" gives "br".
					taglet.setType( temp.split("[\\s]+", 2)[0].replaceAll("[<\\/>]+", "").toLowerCase() ); // tag name is the text before the first whitespace
					return taglet;
				}
			} else {
				// A '>' outside a tag and a '<' inside a tag are kept as ordinary characters.
				token.append(c);
			}
		}

		// Text left over at the end of the input is returned as content, including an unterminated
		// tag such as a trailing "<div".
		if ( token.length() > 0 ) {
			taglet.setContent(true);
			taglet.setToken( token.toString() );
			return taglet;
		}

		return null;
	}
}
