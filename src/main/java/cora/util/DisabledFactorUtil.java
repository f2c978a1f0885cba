/*
 * Collects the text before the first colon of each disabled-factor list item, so "12:Name" gives
 * "12".
 */
package cora.util;

import cora.CoraContext;

import java.util.ArrayList;
import java.util.List;

public class DisabledFactorUtil {

	public static List<String> getDisabledFactorIds () {
		
		List<String> list = new ArrayList<String>();
		
		for (Object o : CoraContext.factorsDisabled.getItems()) {
			String[] arr = ((String) o).split(":");
			list.add(arr[0]);
		}
		
		return list;
	}
	
}
