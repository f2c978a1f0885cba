/*
 * Holds a single terms URL, which stays null until it is given through the constructor or the
 * setter.
 */
package cora.handlers;

public class TermsHandler {

	private String termsUrl = null;
	
	public String getTermsUrl() {
		return termsUrl;
	}

	public void setTermsUrl(String input) {
		this.termsUrl = input;
	}

	public TermsHandler()
	{
		
	}
	
	public TermsHandler(String url)
	{
		this.termsUrl = url;
	}
	
	public void accept()
	{
		
	}
}
