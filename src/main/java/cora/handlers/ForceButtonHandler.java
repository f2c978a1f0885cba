/*
 * Starts a ForceTask worker on its own thread. On the JavaFX application thread, it binds the
 * shared progress bar and action label to the task's progress and message.
 */
package cora.handlers;

import cora.CoraContext;
import cora.tasks.ForceTask;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ForceButtonHandler implements EventHandler<ActionEvent>
{
    //--------------------------------------------------------------------------
    public ForceButtonHandler( )
    {
    }

    //--------------------------------------------------------------------------
    @Override
    public void handle(ActionEvent e)
    {
    	ForceTask ft = new ForceTask( );
    	
        Task t = ft.createWorker( );
            
        Platform.runLater(new Runnable()
        {
		    @Override 
		    public void run( )
		    {
		        // When the run has been aborted the bindings are skipped, but the task thread
		        // below still starts.
		        if (CoraContext.aborted)
		        {
		            return;
		        }
		            
		        // Each property is unbound before it is bound to this task's property, so the
		        // controls follow only the newest task.
		        CoraContext.progressBar.progressProperty().unbind( );
		        CoraContext.progressBar.progressProperty().bind( (ObservableValue) t.progressProperty( ) );
		
		        CoraContext.actionLabel.textProperty().unbind( );
		        CoraContext.actionLabel.textProperty().bind( (ObservableValue) t.messageProperty( ) ); 
		    }
		});
		        
		// The thread starts without waiting for the runLater block, so the task can report
		// progress before the bindings exist.
		new Thread(t, "ForceTask").start( );
    }
} // end class
