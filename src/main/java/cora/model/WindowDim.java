/*
 * Holds four boxed Double values, each null until its setter runs. The getters return them
 * unchanged, so a caller restoring a window must handle null before using them.
 */
package cora.model;

import java.io.Serializable;

/**
 * Position and size of a window, saved with a profile so the window reopens where it was.
 */
public class WindowDim implements Serializable {

	private Double x = null;
	private Double y = null;
	private Double w = null;
	private Double h = null;

	public Double getX() {
		return x;
	}

	public void setX(Double input) {
		x = input;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double input) {
		y = input;
	}

	public Double getW() {
		return w;
	}

	public void setW(Double input) {
		w = input;
	}

	public Double getH() {
		return h;
	}

	public void setH(Double input) {
		h = input;
	}
}
