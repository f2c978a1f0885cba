/*
 * Generic JavaFX ChangeListener whose changed method does nothing, so registering it on an
 * observable value has no effect.
 */
package cora.listeners;

import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class WebPageLoadedListener<T> implements ChangeListener<T> {
	
	private boolean firstSettingsSet = true;

	/**
	 * Sets the flag to false, while its initial value is true.
	 */
	public void resetFirstSettingsSet() {
		this.firstSettingsSet = false;
	}
	
	/**
	 * Captures in group 1 the host that starts with www, google and a suffix of letters and dots,
	 * for http or https, ignoring case.
	 */
	private static final Pattern googleHostPat = Pattern.compile("https?:\\/\\/(www.google.[a-z\\.]+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	
	@Override
	public void changed(ObservableValue<? extends T> ov, T oldState, T newState) {
	}		
}
