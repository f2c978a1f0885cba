/*
 * Creates a JavaFX Task that runs NetworkUtil.doNetworkCheck on its worker thread and returns true
 * when the check returns without throwing.
 */
package cora.tasks;

import cora.util.NetworkUtil;

import javafx.concurrent.Task;

public class SubfolderAggregateTask {

	private String directory= null;
	public void setDirectory(String input) { directory= input; }
	public String getDirectory() { return directory; }
	
	public Task createWorker() {
		
		return new Task() {
			@Override protected Object call() throws Exception {

				NetworkUtil.doNetworkCheck();
				
				return true;
			}
		};
	}	
	
	
}
