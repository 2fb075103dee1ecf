package com.solsatra.android.ANMP.GloftSOHP.ML;

/**
 * A finger's zone on GameGLSurfaceView in touch-zone mode: a point that follows the finger, with
 * a fixed reach around it, and the position it was made with to go back to.
 */
final class TouchZone {
	/** How far from its position, in pixels along each axis, a touch still belongs to the zone. */
	private static final float REACH = 100.0F;

	boolean active = false;
	private final float startX;
	private final float startY;
	private float x;
	private float y;

	TouchZone(GameGLSurfaceView view, float x, float y) {
		startX = x;
		startY = y;
		setPosition(x, y);
	}

	void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	void reset() {
		setPosition(startX, startY);
	}

	boolean contains(float px, float py) {
		return Math.abs(px - x) <= REACH && Math.abs(py - y) <= REACH;
	}
}
