package cora.diff.task;

import cora.diff.GlobalContext;
import cora.diff.model.Deficit;
import cora.diff.util.CoraJson;
import cora.diff.util.PrefsUtil;
import cora.util.LogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * The report only runs inside the Task built by createWorker(); this class's own call() just
 * returns true.
 */
public class ProgressReportTask extends Task {

	
	@Override
	protected Object call() throws Exception {
		return true;
	}

	
	/**
	 * Each call builds a new Task because a JavaFX Task can run only once.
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
		
		LogUtil.info("making progress report...");
		
		// Deficits always show exactly two fraction digits, so 3 becomes "3.00" and 1.234 becomes
		// "1.23".
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
	
		File folder = new File(PrefsUtil.getCoraDiffFolder());
		
		File cora1 = new File(folder, GlobalContext.coraChoiceBox1.getSelectionModel().getSelectedItem().toString());
		File cora2 = new File(folder, GlobalContext.coraChoiceBox2.getSelectionModel().getSelectedItem().toString());
		
		List<Deficit> coraDeficits1 = CoraJson.getRoadmapDataFromFile(cora1);
		List<Deficit> coraDeficits2 = CoraJson.getRoadmapDataFromFile(cora2);
		
		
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
				+ "<table><tr class=\"heading\"><td>Factor Name</td><td>Was</td><td>Current</td><td>Progress</td></tr>\n";
		
		
		
		LogUtil.info("Looping deficits.");
		
		
		// first, find all of the factors that have been removed from the scope
		// load them into the exit list
		List<Deficit> exit = new ArrayList<Deficit>();
		// Matching is by exact factor name. Unmatched old entries are printed after all current
		// rows. "Phase " entries are not filtered here, so they can still appear as exits.
		for(Deficit od : coraDeficits1){
			boolean found=false;
			// see if this deficit is in both the old and the new. if not, add it to the exit list for printing in the end.
			for(Deficit cd : coraDeficits2){
				if(cd.getFactorName().equals(od.getFactorName())){
					found=true;
					break;
				}
			}
			
			if(!found){
				exit.add(od);
			}
			
		}
		
		LogUtil.info("Looping deficits 2.");
		// now go through the current deficits, skipping the "Phase " entries
		for(Deficit currentDeficit : coraDeficits2){
			if(!currentDeficit.getFactorName().startsWith("Phase ")){
				LogUtil.info("Looping deficits 2: " + currentDeficit.getFactorName());
				// find it in the old list
				Deficit oldDeficit=null;
				for(Deficit r : coraDeficits1){
					if(r.getFactorName().equals(currentDeficit.getFactorName())){
						oldDeficit=r;
						break;
					}
				}
				
				boolean entered=false;
				if(oldDeficit==null){
					// not found means it's a new deficit item
					entered=true;
				}
				
				String factorName = currentDeficit.getFactorName();
				currentDeficit.getDeficit();
				// A new deficit gets was 999.0 and delta 0.0, so pcent is 0.0. The row then shows
				// "new" with an empty Was cell.
				Double was = oldDeficit==null ? 999.0 : oldDeficit.getDeficit();
				Double current = currentDeficit.getDeficit();
				Double delta = oldDeficit==null ? 0.0 : oldDeficit.getDeficit() - currentDeficit.getDeficit();
				
				// percent of the earlier deficit that has been closed since then
				Double pcent = 100*delta / was;
				
				String deltaString = "<span style=\"color:#008800;font-weight:bold;\">" + df.format(pcent) + " % complete";
				
				// Was 4 and current 6 gives -50, which triggers this branch.
				if(pcent < 0.0){
					// the deficit grew since the earlier report
					deltaString="<span style=\"color:red;font-weight:bold;\">scope changed<span>";
				}
				
				
				String currentString="Add " + df.format(current)+ " more.";
				String wasString="Add "+ df.format(was) + " more.";
				// handle the new entered deficits type of scenario
				if(entered){
					deltaString="new";
					wasString="";
				}
				
				// Only the factor name comes from the file text; the other cells are numbers and
				// fixed markup.
				html += "<tr class=\"datarow\"><td class=\"centerCell\">"+escapeHtml(factorName)+"</td><td class=\"centerCell\">"+wasString+"</td><td class=\"centerCell\">"+currentString+"</td><td class=\"centerCell\">"+deltaString+"</td></tr>\n";
			}
		}
		
		LogUtil.info("Looping exits.");
		for(Deficit d : exit){
			
			Double was = d.getDeficit();
			// Exit rows show the earlier deficit under Was and leave Current empty.
			String wasString="Add "+ df.format(was) + " more.";
			
			html += "<tr class=\"datarow\"><td class=\"centerCell\">"+escapeHtml(d.getFactorName())+"</td><td class=\"centerCell\">"+wasString+"</td><td class=\"centerCell\"></td><td class=\"centerCell\"><span style=\"color:blue;font-weight:bold;\">completed / exit</span></td></tr>\n";
		}
		
		
		html += "</table></body></html>\n";
		
		LogUtil.log("displaying content.");
		
		final String finalHtml=html;
		// loadContent must run on the JavaFX Application Thread, while report() runs on the worker
		// thread.
		javafx.application.Platform.runLater(new Runnable(){
			@Override
			public void run() {
				GlobalContext.contentWebView.getEngine().loadContent(finalHtml);
			}	
		});
		
		LogUtil.log("done.");
		
	}

	// escape text from the data files before putting it into the html
	private static String escapeHtml(String text){
		if(text==null){
			return null;
		}
		// The & is replaced first so the entities added by the later replacements are not escaped
		// again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
