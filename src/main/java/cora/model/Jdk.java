/*
 * Holds four String properties, version, architecture, name and path, each null until its setter
 * runs. With no explicit constructor, the default one leaves them all null, and nothing here
 * parses or checks them.
 */
package cora.model;

public class Jdk {

	private String version = null;
	private String architecture = null;
	private String name = null;
	private String path = null;

	public String getVersion() {
		return version;
	}

	public String getArchitecture() {
		return architecture;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setVersion(String input) {
		version = input;
	}

	public void setArchitecture(String input) {
		architecture = input;
	}

	public void setName(String input) {
		name = input;
	}

	public void setPath(String input) {
		path = input;
	}
}
