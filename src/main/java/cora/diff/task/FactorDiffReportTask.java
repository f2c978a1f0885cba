/*
 * Builds an HTML page comparing the factor correlation data of the two files selected in the
 * choice boxes and shows it in the shared web view. The first file is treated as the earlier data
 * and the second as the current data. createWorker wraps report in a background Task. report reads
 * both files through CoraJson, ranks each factor by its position in the second file and finds its
 * earlier position in the first. It marks rows that fail the significance test with the insig
 * class, then hands the page to the JavaFX application thread.
 */
package cora.diff.task;

import cora.diff.GlobalContext;
import cora.diff.model.OverviewData;
import cora.diff.util.CoraJson;
import cora.diff.util.NumberUtil;
import cora.diff.util.PrefsUtil;
import cora.util.LogUtil;

import java.io.File;
import java.util.Map;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class FactorDiffReportTask extends Task {

	
	/**
	 * Does no work; callers run the task returned by createWorker instead.
	 */
	@Override
	protected Object call() throws Exception {
		return true;
	}

	
	/**
	 * A JavaFX Task runs only once, so each call returns a new one whose call runs report.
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
	

	/**
	 * Generate an html report comparing the factors of the two selected files and show it
	 * in the content web view.
	 */
	public void report(){
	
		LogUtil.info("making factor diff report...");
	
		File folder = new File(PrefsUtil.getCoraDiffFolder());
		
		File cora1 = new File(folder, GlobalContext.coraChoiceBox1.getSelectionModel().getSelectedItem().toString());
		File cora2 = new File(folder, GlobalContext.coraChoiceBox2.getSelectionModel().getSelectedItem().toString());
		
		OverviewData coraData1 = CoraJson.getOverviewDataFromFile(cora1);
		OverviewData coraData2 = CoraJson.getOverviewDataFromFile(cora2);
		

		// build the html and display it
		String css = "<style>\n";
		css += ".heading{ background-color: black; color:white; font-wieght:bold;text-align:center; }\n";
		css += ".datarow:nth-child(even) { background-color: #f2f2f2 }\n";
		css += "body{font-family:arial;}";
		css += "table{cellspacing:0; cellpadding:0;width:100%;}\n";
		css += "td{font-family:arial;font-size:18px;}\n";
		css += "h1{font-size:16px;}\n";
		css += ".insig{color:#aaaaaa;!important}\n";
		css += ".centerCell{text-align:center;}\n";
		css += "</style>\n";
				
		// The critical values come only from the second file and apply to every row.
		String scvs = coraData2.getSpearmansCritValue();
		String pcvs = coraData2.getPearsonsCritValue();
		
		String scvbps = coraData2.getSpearmansByPageCritValue();
		String pcvbps = coraData2.getPearsonsByPageCritValue();
		
		String cv = "<pre>Spearman's Critical Value: " + escapeHtml(scvs) + "  Pearson's Critical Value: " + escapeHtml(pcvs) + " Spearman's By Page Crit Value: "+escapeHtml(scvbps)+ "  Pearson's By Page Crit Value: "+escapeHtml(pcvbps)+"</pre>";
		
		String html = "<html><head>" + css + "</head><body>"
				+ "<h1><center>" + escapeHtml(cora1.getName().replaceAll(".xlsx", "").replaceAll("_", " ")) + "<br> versus <br> " + escapeHtml(cora2.getName().replaceAll(".xlsx", "").replaceAll("_", " ")) + "</center></h1>"
				+ cv
				+ "<table><tr class=\"heading\"><td>Correlation Rank</td><td>Was</td><td>Delta</td><td>Factor ID</td><td>Factor Name</td><td>Best of Both</td><td>Best of Both By Page</td><td>Best of Both Was</td><td>Best of Both By Page Was</td></tr>\n";
		
		// This is the 1-based position in the current data. It also advances for factors that are
		// skipped, so ranks match positions in the current file.
		int currentIndex=1;
		
		LogUtil.info("Looping correlation data.");
		for(Map<String,String> rec : coraData2.getData()){
						
			int oldIndex=1;
			// This stays 0 when no earlier record has the same Factor ID, and that is the
			// not-found marker tested below. When IDs repeat, the first match wins.
			int finalOldIndex=0;
			String factorId = rec.get("Factor ID");
			String factorName = rec.get("Factor Name");
			
			Map<String,String> oldRec=null;			
			for(Map<String,String> or : coraData1.getData()){
				String oldFactorId = or.get("Factor ID");
				
				if(factorId.equals(oldFactorId)){
					oldRec=or;
					finalOldIndex=oldIndex;
					break;
				}
				oldIndex++;
				
			}
			
			if(finalOldIndex>0){
				// found in both files
				
				if(scvs==null){
					scvs="0.0";
					System.out.println("SCVS was NULL");
				}
				
				if(pcvs==null){
					pcvs="0.0";
					System.out.println("PCVS was NULL");
				}
				
				if(scvbps==null){
					scvbps="0.0";
					System.out.println("SCVBPS was NULL");
				}
				
				if(pcvbps==null){
					pcvbps="0.0";
					System.out.println("PCVBPS was NULL");
				}
				
				
				Double scv = NumberUtil.parse(scvs);
				Double pcv = NumberUtil.parse(pcvs);
				
				Double scvbp = NumberUtil.parse(scvbps);
				Double pcvbp = NumberUtil.parse(pcvbps);
				
				String bobs = rec.get("Best of Both Correlation");
				String bobbps = rec.get("Best of Both By Page");
				
				String bobsWas = oldRec.get("Best of Both Correlation");
				String bobbpsWas = oldRec.get("Best of Both By Page");
				
				Double bob = NumberUtil.parse(bobs);
				Double bobbp = NumberUtil.parse(bobbps);
				
				// Only negative correlations can be significant. A magnitude at or above any of
				// the four critical values sets the flag, and a positive value in either
				// correlation clears it. For example, -0.45 against a critical value of 0.40 is
				// significant, but +0.45 is not.
				boolean isSignificant = false;
				
				// if any of them reaches its critical value (positive or negative) then it's significant. 
				if((Math.abs(bobbp) >= scvbp) || (Math.abs(bobbp) >= pcvbp) || (Math.abs(bob) >= scv) || (Math.abs(bob) >= pcv)){
					isSignificant=true;
				}
				
				// but if either of them are positive, they're not.
				if(bobbp > 0.0){
					isSignificant=false;
				}
				
				if(bob > 0.0){
					isSignificant=false;
				}
				
				// A lower position is better. An earlier position of 7 and a current position of 3
				// give 4, shown as "Up 4". Equal positions leave the cell empty.
				int delta = finalOldIndex - currentIndex;
				String deltaString = "";
				String override = "";
				
				if(!isSignificant){
					override=" insig";
				}
				
				if(delta < 0){
					deltaString="<span style=\"font-weight:bold;color:red;\">Down "+Math.abs(delta)+"</span>";
				}else if(delta>0){
					deltaString="<span style=\"font-weight:bold;color:green;\">Up "+delta+"</span>";
				}
				
				html += "<tr class=\"datarow "+override+"\"><td class=\"centerCell\">"+currentIndex+"</td><td class=\"centerCell\">"+finalOldIndex+"</td><td class=\"centerCell\">"+deltaString+"</td><td class=\"centerCell\">"+escapeHtml(factorId)+"</td><td>"+escapeHtml(factorName)+"</td><td>"+escapeHtml(bobs)+"</td><td>"+escapeHtml(bobbps)+"</td><td>"+escapeHtml(bobsWas)+"</td><td>"+escapeHtml(bobbpsWas)+"</td></tr>\n";
			}
			
			// factors missing from the older file are skipped
			
			currentIndex++;
		}
		
		
		html += "</table></body></html>\n";
		
		LogUtil.log("displaying content.");
		
		final String finalHtml=html;
		// report runs on a worker thread, but the WebEngine must be used on the JavaFX application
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
		// "&" is replaced first so the entities added after it are not escaped again. A null input
		// comes back as null.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
