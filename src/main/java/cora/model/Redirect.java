/*
 * Pairs a numeric response code with a location string; both start null and are filled by the
 * two-argument constructor or by the setters.
 */
package cora.model;

import java.io.Serializable;

public class Redirect implements Serializable {
	
	private Integer responseCode = null;
	private String location = null;
	
	// getters and setters
		public String getLocation() {	
			return location; 
			}
			public Integer getResponseCode() { 
				return responseCode; 
			}
			public void setLocation(String input) { 
				location = input; 
			}
			public void setResponseCode(Integer input) { 
				responseCode = input; 
			}
	
			public Redirect() { }

	public Redirect(Integer responseCode, String location) {
		
		this.responseCode = responseCode;
		this.location = location;
	}

}
// end of class
