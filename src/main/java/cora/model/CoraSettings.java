/*
 * Holds an output directory and a user-agent randomization flag; both stay null until set, so
 * callers must handle null.
 */
package cora.model;

@SuppressWarnings("all")
public class CoraSettings {

	private String outputDirectory = null;
	private Boolean randomizeUserAgent = null;

	public String getOutputDirectory() {
		return outputDirectory;
	}

	public void setOutputDirectory(String input) {
		outputDirectory = input;
	}

	public Boolean getRandomizeUserAgent() {
		return randomizeUserAgent;
	}

	public void setRandomizeUserAgent(Boolean input) {
		randomizeUserAgent = input;
	}

}
