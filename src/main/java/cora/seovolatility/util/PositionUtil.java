/*
 * Moves the main window's position and size between the JavaFX primary stage, the stored
 * preferences and the cached GlobalContext.mainWindowDim. Reading and applying both persist the
 * values and refresh the cache.
 */
package cora.seovolatility.util;

import cora.seovolatility.GlobalContext;
import cora.model.WindowDim;

/**
 * Utility class for window dimensions and setters.
 * 
 */
public class PositionUtil  {
	
	/**
	 * Reads the live stage geometry, saves it as preferences and caches it before returning it.
	 * primaryStage must already be set, because there is no null check here.
	 */
	public static WindowDim getMainWindowDims() {
		WindowDim dim = new WindowDim();
		dim.setX(GlobalContext.primaryStage.getX());
		dim.setY(GlobalContext.primaryStage.getY());
		dim.setW(GlobalContext.primaryStage.getWidth());
		dim.setH(GlobalContext.primaryStage.getHeight());
		PrefsUtil.setMainWindowX(dim.getX());
		PrefsUtil.setMainWindowY(dim.getY());
		PrefsUtil.setMainWindowW(dim.getW());
		PrefsUtil.setMainWindowH(dim.getH());
		GlobalContext.mainWindowDim = dim;
		return dim;
	}

	/**
	 * Applies, stores and caches the dimensions. It does nothing at all when either the argument
	 * or the primary stage is null.
	 */
	public static void setMainWindowDims(WindowDim dim) {
		if (dim != null) {
			if (GlobalContext.primaryStage != null) {
				GlobalContext.primaryStage.setX(dim.getX());
				GlobalContext.primaryStage.setY(dim.getY());
				GlobalContext.primaryStage.setWidth(dim.getW());
				GlobalContext.primaryStage.setHeight(dim.getH());
				PrefsUtil.setMainWindowX(dim.getX());
				PrefsUtil.setMainWindowY(dim.getY());
				PrefsUtil.setMainWindowW(dim.getW());
				PrefsUtil.setMainWindowH(dim.getH());
				GlobalContext.mainWindowDim = dim;
			}
		}
	}
}
