/*
 * Opens the Update Report window from FXML and fills its recent-run list. The list is built from
 * the .corarun files in the recent_runs folder under the home directory, with the file extension
 * removed. It is ordered by the files' last-modified times as sorted by SortUtil. The window Stage
 * is stored in the shared context so a later press can close it. Errors are logged and passed to
 * exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;
import cora.util.SortUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class UpdateReportButtonHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(ActionEvent e)
    {
    	try
    	{
    		LogUtil.info("Update Report Button Pressed.");
    		if ( CoraContext.updateReportDialog != null)
    		{
    			CoraContext.updateReportDialog.close();
    		}
    		
    		// The window is shown before the list is filled. If reading the folder fails, the
    		// window stays open with an empty list.
    		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/cora/updateReport.fxml"));

    	    Parent root1 = (Parent) fxmlLoader.load();
    	    CoraContext.updateReportDialog = new Stage();
    	    CoraContext.updateReportDialog.initModality(Modality.WINDOW_MODAL);
    	    
    	    CoraContext.updateReportDialog.initStyle(StageStyle.UTILITY);
    	    
    	    CoraContext.updateReportDialog.setTitle("Update Report");
    	    CoraContext.updateReportDialog.setScene(new Scene(root1));  
    	    CoraContext.updateReportDialog.show();
    		
    		String dirname = PrefsUtil.getCoraHome() + "/recent_runs";

			File dir = new File(dirname);
			// Creating the folder first means listFiles works on a real directory on the first
			// run.
			dir.mkdirs();
			
			// Each matching file is mapped to its last-modified time in milliseconds, and these
			// times are the values used for sorting.
			Map<File,Long> fileLastMod = new ConcurrentHashMap<File,Long>();
			List<String> recentRuns = new CopyOnWriteArrayList<String>();

			// Only files ending in .corarun are kept, so other files in the folder never appear in
			// the list.
			for ( File f: dir.listFiles())
			{
				if (f.getName().endsWith(".corarun"))
				{
					fileLastMod.put(f,f.lastModified());
				}
			}
			
			// sort them by last mod
			Set sorted = SortUtil.entriesSortedByValuesDesc(fileLastMod);
			// The sorted entries are map entries. The File key is taken from each one, and the
			// time value is not used here.
			for ( Object me: sorted )
			{
				File f = (File) ((Map.Entry) me).getKey();
				if (f.getName().endsWith(".corarun"))
				{
					// The extension is matched as a regex with an escaped dot, so "run1.corarun"
					// becomes "run1". Only the first occurrence is removed.
					String name = f.getName().replaceFirst("\\.corarun","");
					recentRuns.add(name);
				}
			}
			// The list in the shared context is replaced each time, so it reflects the folder as
			// it is at this press.
			CoraContext.recentRun.setItems(FXCollections.observableArrayList(recentRuns));

    		LogUtil.info("End Update Report Button.");
    	
    	}
    	catch (Exception ex)
    	{	
    		LogUtil.error("UpdateReportButtonHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
    }

}
