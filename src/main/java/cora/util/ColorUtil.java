/*
 * Converts a JavaFX color to a lowercase "#rrggbb" string, truncating each channel times 255 and
 * dropping opacity; red 0.5 gives "7f".
 */
package cora.util;

import javafx.scene.paint.Color;

public class ColorUtil {
	
	public static String toWebColor(Color c){
		
		 int green = (int)(c.getGreen() * 255);
		 String greenString = String.format("%02x", green);
		 int red = (int)(c.getRed() * 255);
		 String redString = String.format("%02x", red);
		 int blue = (int)(c.getBlue() * 255);
		 String blueString = String.format("%02x", blue);
		 return "#" + redString + greenString + blueString;	
	}

}
