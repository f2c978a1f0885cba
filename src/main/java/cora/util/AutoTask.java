/*
 * Describes one automation step: it wraps the Runnable that does the work, carries the command,
 * action, wait trigger and waitFor strings, and tracks done and error state. Setting the action,
 * marking done and setting an error message each write a line to AutoLog, and run simply calls the
 * wrapped runnable, which must be set first.
 */
package cora.util;

public class AutoTask implements Runnable {

	private boolean done = false;
	private boolean error = false;

	public boolean isDone() {
		return done;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	/**
	 * The completed line is logged whatever value is passed, including false.
	 */
	public void setDone(boolean done) {
		AutoLog.log("completed: " + getAction());

		this.done = done;
	}

	private String action = "";
	private String errorMessage = "";
	private Integer command = 0;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;

		// DEBUGGING
		AutoLog.log("[ CoraScript Action ] " + action);

	}

	public Integer getCommand() {
		return command;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setCommand(Integer command) {
		this.command = command;
	}

	/**
	 * An error message also marks the task done, so a caller checking isDone sees it finished.
	 */
	public void setError(String error) {

		this.errorMessage = error;
		this.done = true;
		this.error = true;

		// DEBUGGING
		AutoLog.log("[ CoraScript Error ] " + error);

	}

	private String waitTrigger = null;
	private Runnable runnable = null; // the actual task to be performed

	// RUNNABLE AND LISTENER (WAITTRIGGER/WAITFOR) MANAGERS

	private String waitFor = null;

	public Runnable getRunnable() {
		return runnable;
	}

	public String getWaitTrigger() {
		return waitTrigger;
	}

	public void setWaitTrigger(String waitTrigger) {
		this.waitTrigger = waitTrigger;
	}

	public String getWaitFor() {
		return waitFor;
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	public void setWaitFor(String waitFor) {
		this.waitFor = waitFor;
	}

	@Override
	public void run() {

		runnable.run();
	}
}
