/*
 * Builds an HTML page comparing two search result lists, selected in the choice boxes, and shows
 * it in the shared web view. The first file is treated as the earlier list and the second as the
 * current one. Results are matched by URL. Each current result gets a row showing its rank and how
 * far it moved, and new ones are marked "enter". Old results missing from the current list are
 * appended as "exit" rows. report runs on a worker thread from createWorker, and the page is
 * loaded through Platform.runLater.
 */
package cora.diff.task;

import cora.diff.GlobalContext;
import cora.diff.model.Result;
import cora.diff.util.CoraJson;
import cora.diff.util.PrefsUtil;
import cora.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class RankDiffReportTask extends Task {

	
	@Override
	protected Object call() throws Exception {
		return true;
	}

	
	/**
	 * A JavaFX Task runs only once, so each call returns a new one that runs report.
	 */
	public Task createWorker(){
		return new Task(){
			@Override
			protected Object call() throws Exception {
				report();
				return true;
			}	
		};
	}
	

	
	public void report(){
		
		LogUtil.info("making rank diff report...");
		
		
		File folder = new File(PrefsUtil.getCoraDiffFolder());
		
		File cora1 = new File(folder, GlobalContext.coraChoiceBox1.getSelectionModel().getSelectedItem().toString());
		File cora2 = new File(folder, GlobalContext.coraChoiceBox2.getSelectionModel().getSelectedItem().toString());
		
		List<Result> coraResults1 = CoraJson.getResultsDataFromFile(cora1);
		List<Result> coraResults2 = CoraJson.getResultsDataFromFile(cora2);
		
		
		// build the html and display it
		String css = "<style>\n";
		css += ".heading{ background-color: black; color:white; font-wieght:bold;text-align:center; }\n";
		css += ".datarow:nth-child(even) { background-color: #f2f2f2 }\n";
		css += "body{font-family:arial;}";
		css += "table{cellspacing:0; cellpadding:0;width:100%;}\n";
		css += "td{font-family:arial;font-size:12px;}\n";
		css += "h1{font-size:16px;}\n";
		css += ".insig{color:#aaaaaa;!important}\n";
		css += ".centerCell{text-align:center;}\n";
		css += "</style>\n";
				
		
		String html = "<html><head>" + css + "</head><body>"
				+ "<h1><center>" + escapeHtml(cora1.getName().replaceAll(".xlsx", "").replaceAll("_", " ")) + "<br> versus <br> " + escapeHtml(cora2.getName().replaceAll(".xlsx", "").replaceAll("_", " ")) + "</center></h1>"
				+ "<table><tr class=\"heading\"><td>Google Rank</td><td>Was</td><td>Delta</td><td>Host</td><td>Link Text</td><td>URL</td></tr>\n";
		
		
		
		LogUtil.info("Looping search results");
		
		// collect the old results that are no longer present
		List<Result> exit = new ArrayList<Result>();
		for(Result or : coraResults1){
			boolean found=false;
			for(Result cr : coraResults2){
				if(or.getUrl().equals(cr.getUrl())){
					found=true;
					break;
				}
			}
			
			if(!found){
				exit.add(or);
			}
			
		}
		
		// now go through the results that have been updated or are new
		for(Result currentResult : coraResults2){
			// find it in the old list
			Result oldResult=null;
			// The first old result with an equal URL is used, so later duplicates in the old list
			// are never matched.
			for(Result r : coraResults1){
				if(r.getUrl().equals(currentResult.getUrl())){
					oldResult=r;
					break;
				}
			}
			
			boolean entered=false;
			if(oldResult==null){
				// not found means it's a new result
				entered=true;
			}
			
			Integer rank = currentResult.getOrdinal();
			// For a new result, 999 and a delta of 0 are placeholders. Neither is shown, because
			// the entered flag blanks the Was cell and replaces the delta text.
			Integer was = oldResult==null ? 999 : oldResult.getOrdinal();
			// The delta is the old ordinal minus the new one. Moving from 8 to 5 gives 3, shown as
			// "Up 3". Moving from 2 to 6 gives -4, shown as "Down 4".
			Integer delta = oldResult==null ? 0 : oldResult.getOrdinal() - currentResult.getOrdinal();
			
			String deltaString="";
			
			if(delta<0){
				deltaString="<span style=\"font-weight:bold;color:red;\">Down "+Math.abs(delta)+"</span>";
			}else if(delta>0){
				deltaString="<span style=\"font-weight:bold;color:green;\">Up "+delta+"</span>";
			}
			
			String wasString=was.toString();
			// handle the newly entered results
			if(entered){
				deltaString="enter";
				wasString="";
			}
			
			html += "<tr class=\"datarow\"><td class=\"centerCell\">"+rank+"</td><td class=\"centerCell\">"+wasString+"</td><td class=\"centerCell\">"+deltaString+"</td><td>"+escapeHtml(currentResult.getHost())+"</td><td>"+escapeHtml(currentResult.getLinkText())+"</td><td><a href=\""+escapeHtml(currentResult.getUrl())+"\">"+escapeHtml(currentResult.getUrl())+"</a></td></tr>\n";
		}
		
		
		// Exit rows leave the rank cell empty and put the old ordinal in the Was column.
		for(Result r : exit){
			html += "<tr class=\"datarow\"><td class=\"centerCell\"></td><td class=\"centerCell\">"+r.getOrdinal()+"</td><td class=\"centerCell\">exit</td><td>"+escapeHtml(r.getHost())+"</td><td>"+escapeHtml(r.getLinkText())+"</td><td><a href=\""+escapeHtml(r.getUrl())+"\">"+escapeHtml(r.getUrl())+"</a></td></tr>\n";
		}
		
		
		html += "</table></body></html>\n";
		
		LogUtil.log("displaying content.");
		
		final String finalHtml=html;
		// The WebEngine must be used on the JavaFX application thread, not the worker thread.
		javafx.application.Platform.runLater(new Runnable(){
			@Override
			public void run() {
				GlobalContext.contentWebView.getEngine().loadContent(finalHtml);
			}	
		});
		
		LogUtil.log("done.");
		
	}

	// escape text from the search results before putting it into the html
	private static String escapeHtml(String text){
		if(text==null){
			return null;
		}
		// "&" is replaced first so the later entities stay intact. Escaping quotes also keeps each
		// URL inside its href attribute.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
