/*
 * Public fields with no methods. The CopyOnWriteArrayList lists let threads add and iterate
 * without locking, and count is kept apart from the list sizes.
 */
package cora.model;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FactorDumpData implements Serializable {

	public Integer count = 0;
	public String URL = "";
	public String text = "";
	public List<String> matches = new CopyOnWriteArrayList<String>();
	public List<Integer> lineNumbers = new CopyOnWriteArrayList<Integer>();
}
