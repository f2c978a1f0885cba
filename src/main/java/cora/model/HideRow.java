/*
 * Pairs an Apache POI Sheet with public start and stop Integers, which the constructor stores
 * without any check.
 */
package cora.model;

import org.apache.poi.ss.usermodel.Sheet;

public class HideRow {

	public Sheet sheet = null;
	public Integer start = null;
	public Integer stop = null;

	public HideRow(Sheet sheet,Integer start,Integer stop){
		this.sheet = sheet;
		this.start = start;
		this.stop = stop;
	}
}
