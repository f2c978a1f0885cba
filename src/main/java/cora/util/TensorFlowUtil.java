/*
 * getBERTAnswers returns a new, empty, thread-safe list for any question, and never adds answers
 * to it.
 */
package cora.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TensorFlowUtil {

	public static List<String> getBERTAnswers(String question) {
		
		List<String> answers = new CopyOnWriteArrayList<String>();
		
		return answers;
	}
	
}
