/*
 * Saves and restores the position and size of the main stage and the settings dialog, keeping
 * three copies in step: the live window, the stored preferences and the WindowDim cached in
 * CoraContext. The getters read bounds from the window, or from preferences alone in
 * getSettingsDimsFromPrefs, and then store and cache them. The setters go the other way: they push
 * a given WindowDim onto the window, then store and cache it.
 */
package cora.util;

import cora.CoraContext;
import cora.model.WindowDim;

/**
 * This class contains utility methods for remembering and setting the windows positions and
 * sizes in the GUI.
 */
public class PositionUtil {

	/**
	 * Collects the location and dimensions of the main window and remembers
	 * them via the preferences. It examines the window objects to get the
	 * information.
	 */
	public static WindowDim getMainWindowDims() {
		// A fresh WindowDim is built on each call, so a WindowDim returned earlier keeps the old
		// bounds.
		WindowDim dim = new WindowDim();
		dim.setX(CoraContext.primaryStage.getX());
	    dim.setY(CoraContext.primaryStage.getY());
	    dim.setW(CoraContext.primaryStage.getWidth());
	    dim.setH(CoraContext.primaryStage.getHeight());
	    PrefsUtil.setMainWindowX(dim.getX());
	    PrefsUtil.setMainWindowY(dim.getY());
	    PrefsUtil.setMainWindowW(dim.getW());
	    PrefsUtil.setMainWindowH(dim.getH());
	    CoraContext.mainWindowDim = dim;
		return dim;
	}

	/**
	 * Builds the settings bounds from preferences alone, without reading the dialog, so it gives a
	 * value even before the dialog exists.
	 */
	public static WindowDim getSettingsDimsFromPrefs() {
		WindowDim dim = new WindowDim();
		dim.setX(PrefsUtil.getSettingsX());
	    dim.setY(PrefsUtil.getSettingsY());
	    dim.setW(PrefsUtil.getSettingsW());
	    dim.setH(PrefsUtil.getSettingsH());
		CoraContext.settingsDim = dim;
		return dim;
	}
	
	public static WindowDim getSettingsDims() {
		WindowDim dim = new WindowDim();
		dim.setX(CoraContext.newSettingsDialog.getX());
	    dim.setY(CoraContext.newSettingsDialog.getY());
	    dim.setW(CoraContext.newSettingsDialog.getWidth());
	    dim.setH(CoraContext.newSettingsDialog.getHeight());
	    PrefsUtil.setSettingsX(dim.getX());
	    PrefsUtil.setSettingsY(dim.getY());
	    PrefsUtil.setSettingsW(dim.getW());
	    PrefsUtil.setSettingsH(dim.getH());	    
	    CoraContext.settingsDim = dim;
		return dim;
	}

	public static void setMainWindowDims(WindowDim dim) {
		// A null dim or a missing stage makes the call a no-op: the window, preferences and cache
		// all stay as they were.
		if(dim != null && CoraContext.primaryStage != null) { 	
			CoraContext.primaryStage.setX(dim.getX());
			CoraContext.primaryStage.setY(dim.getY());
			CoraContext.primaryStage.setWidth(dim.getW());
			CoraContext.primaryStage.setHeight(dim.getH());
		    PrefsUtil.setMainWindowX(dim.getX());
		    PrefsUtil.setMainWindowY(dim.getY());
		    PrefsUtil.setMainWindowW(dim.getW());
		    PrefsUtil.setMainWindowH(dim.getH());
		    // The caller's own object becomes the cached value, so later changes to it through
		    // that reference also show up in CoraContext.
		    CoraContext.mainWindowDim = dim;
		}
	}

	public static void setSettingsDims(WindowDim dim) {
		// As in setMainWindowDims, nothing changes unless both the dim and the dialog exist.
		if(dim != null && CoraContext.newSettingsDialog != null) { 	
			CoraContext.newSettingsDialog.setX(dim.getX());
			CoraContext.newSettingsDialog.setY(dim.getY());
			CoraContext.newSettingsDialog.setWidth(dim.getW());
			CoraContext.newSettingsDialog.setHeight(dim.getH());
			 PrefsUtil.setSettingsX(dim.getX());
			 PrefsUtil.setSettingsY(dim.getY());
			 PrefsUtil.setSettingsW(dim.getW());
			 PrefsUtil.setSettingsH(dim.getH());	    
		    CoraContext.settingsDim = dim;
		}
	}

}
