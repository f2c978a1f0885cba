/*
 * Carries a file's path, its raw bytes and an int kind flag that is one of the three constants and
 * starts as UNKNOWN_TYPE.
 */
package cora.model;

public class ResourceFile {
	
	public static final int UNKNOWN_TYPE=0;
	public static final int PLUGIN_TYPE=1;
	public static final int RESOURCE_TYPE=2;

	private int type = UNKNOWN_TYPE;
	
	public int getType() { return type; }
	public void setType(int input) { type=input; }
	public boolean isPluginType(){ return type==PLUGIN_TYPE; }
	public boolean isResourceType(){ return type==RESOURCE_TYPE; }
	public void setPluginType(){ type=PLUGIN_TYPE; }
	public void setResourceType(){ type=RESOURCE_TYPE; }
	
	private String path = null;
	
	public String getPath() { return path; }
	public void setPath(String input) { path = input; }
	/**
	 * Strips everything up to the last slash, since .* is greedy: a/b/c.jar becomes c.jar, a name
	 * with no slash is returned unchanged, and a null path throws.
	 */
	public String getFileName() { return path.replaceAll(".*/",""); }
	
	private byte [] bytes = new byte [0];
	
	public byte[] getBytes() { 
			return bytes;
			}
			public void setBytes(byte[] input) { bytes = input; }
			
		public ResourceFile() { }
			

}
