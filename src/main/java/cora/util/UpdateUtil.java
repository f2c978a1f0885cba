package cora.util;

import cora.CoraContext;

public class UpdateUtil {

	/**
	 * Checks application version against server version.
	 * @return True if update available, false if no update at this time.
	 */
	public static Boolean updateAvailable() {
				
		// Any mismatch counts, including a server version older than the local one. For example,
		// local "5.2" against server "5.10" returns true. A null server version returns false.
		Boolean result = Boolean.FALSE;
		
		String localVersion = CoraContext.MAJOR_VERSION+"."+CoraContext.MINOR_VERSION;
		
		String serverVersion = getServerVersion();
		
		if (serverVersion != null && !serverVersion.equals(localVersion)) {			
			result = Boolean.TRUE;							
		}
		
		return result;
		
	}
		
	
	public static String getServerVersion() {

		String result = null;
		
		result = HttpUtil.simpleGet("http://toolvendor.example/version.txt").trim();
		
		return result;
	}
	
	
	/**
	 * LOG message if update is available.
	 */
	public static void checkForUpdates() {
		
		LogUtil.info("Checking for updates.");
		// The button is hidden when there is no update, so repeat calls keep it in step.
		if(updateAvailable()) {
			LogUtil.highlight("A new version of Cora is available.");
			showUpdateButton();
		} else {
			LogUtil.info("No updates available.");
			hideUpdateButton();
		}
		
	}
	
	
	public static void showUpdateButton() {
		
		CoraContext.updateButton.setVisible(true);
		
	}
	
	
	public static void hideUpdateButton() {
		
		CoraContext.updateButton.setVisible(false);
		
	}

}
