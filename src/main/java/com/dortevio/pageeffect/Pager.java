/*
 * Contract that page animations drive: they read page bitmaps by offset, check neighbours, request
 * redraws and commit page changes.
 */
package com.dortevio.pageeffect;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface Pager {
	void update(Rect r);
	void update();
	void showNext();
	void showPrev();
	Bitmap getPageDrawingCache(int offset);
	boolean hasNext();
	void animateToNext();
	void animateToPrev();
	boolean hasPrev();
	void setPagerAnimation(PagerAnimation anim);
	void setHardwareAccelerationEnabled(boolean enabled);
}
