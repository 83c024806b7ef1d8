/*
 * Moves a sprite in a straight line from a source point to a destination while fading it in.
 * setDestXY sets the speeds, each run advances one step, and the sprite snaps onto the destination
 * once x reaches or passes it.
 */
package com.dortevio.mathmodel.addsub;

import android.graphics.Bitmap;

class myAnimationSprite extends AnimationSprite {
	public int destX;
	public int destY;
	public boolean isStart;
	public int srcX;
	public int srcY;

	myAnimationSprite(Bitmap bmp, int x, int y) {
		super(bmp);
		setSrcXY(x, y);
	}

	public void setSrcXY(int x, int y) {
		srcX = x;
		srcY = y;
	}

	private void reset() {
		if (destX > srcX) {
			xSpeed = 10;
		} else {
			xSpeed = -10;
		}
		// Vertical speed keeps the path straight using integer math: from (0,0) to (30,10), xSpeed
		// is 10 and ySpeed is 10*10/30 = 3.
		ySpeed = destX == srcX ? 0 : xSpeed * (destY - srcY) / (destX - srcX);

		alpha_d = 10;
		alpha = 0;

		x = srcX;
		y = srcY;
	}

	public void setDestXY(int x, int y) {
		destX = x;
		destY = y;
		reset();
	}

	public void start() {
		isStart = true;
	}

	public void testIsOk() {
		if (xSpeed > 0) {
			if (x >= destX) {
				isStart = false;

				alpha = 255;
				x = destX;
				y = destY;
			}
		}
		if (xSpeed < 0) {
			if (x <= destX) {
				isStart = false;

				alpha = 255;
				x = destX;
				y = destY;
			}
		}
	}

	public boolean isStart() {
		return isStart;
	}

	@Override
	public void run() {
		super.run();
		if (alpha_d != 0) {
			alpha += alpha_d;

			if (alpha_d > 0) {
				if (alpha > 255) {
					alpha = 255;
				}
			} else if (alpha_d < 0) {
				if (alpha < 0) {
					alpha = 0;
				}
			}
		}

		move(xSpeed, ySpeed);
		testIsOk();
	}
}
