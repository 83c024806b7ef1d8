/*
 * Declares the drawing, shadow, class, death, start, stop and depth calls a drawable item must
 * offer.
 */
package com.dortevio.particle;

import android.graphics.Canvas;

public interface Item{
	void drawShadow(Canvas canvas, int distance);
	void drawShadow(Canvas canvas);
	void onDraw(Canvas canvas);
	int getClassNum();
	boolean isDead();
	void start();
	void stop();
	float getZ();
}
