/*
 * Turns a folder of HTML pages into a slideshow: each page is copied to frame1.html, frame2.html
 * and so on in the same folder. An animate.html page is then written that shows those copies one
 * at a time in iframes. The frame number set in the copy loop is reused as the script's frame
 * count and as the iframe ids and sources, so all three must stay in step.
 */
package cora.seovolatility.util;

import cora.util.SortUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AnimateUtil {

	public static void getAnimateHTML(File htmlFiles){
		StringBuilder ret = new StringBuilder();
		if(htmlFiles != null){
			if(htmlFiles.exists() && htmlFiles.canRead()){
				if(htmlFiles.isDirectory()){
					Integer frameCount = 0;
					Map<File, String> nameMap = new ConcurrentHashMap<File, String>();
					for(File f : htmlFiles.listFiles()){
						// Only .html files count, and earlier outputs are left out. matches()
						// tests the whole name, so frame7.html is excluded but myframe7.html is
						// kept.
						if(f.getName().endsWith(".html") && !f.getName().equals("animate.html") && !f.getName().matches("frame\\d+\\.html")){
							nameMap.put(f,f.getName());
						}
					}
					// Pages are copied in the order SortUtil.entriesSortedByValues returns for the
					// file names, which decides which page becomes frame1.
					Set mapSorted = SortUtil.entriesSortedByValues(nameMap);
					for(Object o : mapSorted){
						Map.Entry e = (Map.Entry) o;
						File temp = (File) e.getKey();
						// The pre-increment starts numbering at 1, so three pages give frame1.html
						// to frame3.html and frameCount ends at 3.
						File newFile = new File( temp.getParentFile(),"frame" + ++frameCount + ".html");
				    Path copied = newFile.toPath(); 
				    Path originalPath = temp.toPath(); 
				    try {
							// REPLACE_EXISTING lets a rerun overwrite earlier frames. Frame files
							// and animate.html from an earlier run are skipped above, so they are
							// not picked up as input.
							Files.copy(originalPath, copied,StandardCopyOption.REPLACE_EXISTING);
						} catch (Exception e1) {
							// A failed copy is only logged; its number is still used, so the page
							// still gets an iframe for that frame.
							LogUtil.error("Error copying file",e1);
						}
					}
					ret.append("<html>\n");
					ret.append("<head>\n");
					ret.append("<script src=\"https://code.jquery.com/jquery-3.6.0.min.js\" integrity=\"sha256-/xUj+3OJU5yExlq6GSYGSHk7tPXikynS7ogEvDej/m4=\" crossorigin=\"anonymous\"></script>\n");
					ret.append("<style>\n");
					ret.append(".frame{ position: absolute;\ttop: 80px; right: 0; width: 100%; height: 6000px; border: none; }\n");
					ret.append("</style>\n");
					ret.append("</head>\n");
					ret.append("<body>\n");
					ret.append("<input id=\"pause\" type=\"button\" onclick=\"stop()\" value=\"Pause\" />\n");
					ret.append("<input id=\"play\" type=\"button\" onclick=\"start()\" value=\"Play\" />\n");
					ret.append("<input id=\"delay\" type=\"input\" value=\"1000\" placeholder=\"Delay MS\">\n");
					ret.append("<input id=\"back\" type=\"button\" onclick=\"back()\" value=\"Back\" />\n");
					ret.append("<input id=\"next\" type=\"button\" onclick=\"next()\" value=\"Next\" />\n");
					ret.append("<script>\n");
					ret.append("var delay = 1000; var numberOfFrames = " + frameCount + "; var currentFrame = 1; jQuery(\".frame\").hide(); var timer;\n");
					// The new delay is stored, but the running interval keeps its old period until
					// start() is called again; the field is only visible while paused.
					ret.append("jQuery( \"#delay\" ).change(function() { delay = jQuery( this ).val(); });\n");
					// Frames wrap around: with 3 frames, next() from 3 goes to 1 and back() from 1
					// goes to 3.
					ret.append("function next(){ currentFrame++; if(currentFrame > numberOfFrames){ currentFrame = 1; } var id = \"#frame\" + currentFrame; jQuery(\".frame\").hide(); jQuery(id).show(); }\n");
					ret.append("function back(){ currentFrame--; if(currentFrame < 1){ currentFrame = numberOfFrames; } var id = \"#frame\" + currentFrame; jQuery(\".frame\").hide(); jQuery(id).show(); }\n");
					ret.append("function stop(){ jQuery(\"#pause\").hide();jQuery(\"#play\").show();jQuery(\"#back\").show();jQuery(\"#next\").show();jQuery(\"#delay\").show();clearInterval(timer); }\n");
					ret.append("function start() { jQuery(\"#play\").hide();jQuery(\"#pause\").show();jQuery(\"#back\").hide();jQuery(\"#next\").hide();jQuery(\"#delay\").hide(); timer = setInterval(function(){ next(); }, delay); }\n");
					ret.append("start();\n");
					ret.append("</script>\n");
					
					
					int x = 0;
					while(x < frameCount){
						x++;
						ret.append("<iframe id=\"frame" + x + "\" class=\"frame\" src=\"frame" + x + ".html\" style=\"display:none;\"></iframe>\n");
					}
					
					ret.append("</body>\n");
					ret.append("</html>\n");
					// Any earlier animate.html is overwritten, since saveTextFile does not append.
					File out = new File(htmlFiles,"animate.html");
					FileUtil.saveTextFile(out, ret.toString());
				}else{
					LogUtil.error("File is not a directory: " + htmlFiles.getAbsolutePath());
				}
			}else{
				LogUtil.error("Folder unreadable or does not exist: " + htmlFiles.getAbsolutePath());
			}
		}
	}
	
}
