package cora.econobot;

import cora.util.LogUtil;

import javafx.concurrent.Task;

/*
 * This class is a Thread Custom Task that runs... 
 * it needs to be able to be aborted, 
 */

public class EconoTask extends Task<Void> 
{
	@Override 
	public Void call() throws Exception
	{
		run();
		return null;
	}
 	
	
	/**
	 * Set at construction, so the timeout counts from creation, not from when the task starts.
	 */
	private Long start = System.currentTimeMillis();
	
	public void checkTimeOut()
	{
		// Allows 8000 ms.
		if ( System.currentTimeMillis() - start > (1000 * 8) )
		{
			LogUtil.discreetError("EconoTask Timed Out");
			setRunning( false );
			failed();
		}
	}
	
	
	/**
	 * We are aborting the econobot ->
	 * 
	 */
	public void killTask() {
		
		// The task is marked stopped before failed() is called, so pollers see it stop.
		setRunning( false );
		
		
		failed();
		
	}
	
	
	
	private boolean running = true;
	
	public boolean getRunning()
	{
		return running;
	}
	public void setRunning( boolean input ) { running = input; }
	
	
	
}
