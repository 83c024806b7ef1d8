/*
 * Adapts ResourceAnim to the FrameProvider interface by delegating each call to a ResourceAnim
 * built from the given path at construction. Each method guards against a null resource and then
 * returns a fallback: 25 for duration, 0 for the counts, null for bitmaps, points and rect, and
 * false for retainLastFrame.
 */
package com.dortevio.midtesting.primary;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dortevio.widget.FrameProvider;

public class ScriptFrameProvider implements FrameProvider {
	
	ResourceAnim resource;
	
	public ScriptFrameProvider(String path) {
		resource = new ResourceAnim(path);
	}

	@Override
	public long getDuration() {
		// The 25 fallback matches what ResourceAnim.getDuration returns for short or missing
		// durations.
		return resource != null ? resource.getDuration() : 25;
	}

	@Override
	public int getCount() {
		return resource != null ? resource.getCount() : 0;
	}

	@Override
	public Bitmap getBitmap(int index) {
		return resource != null ? resource.getBitmap(index) : null;
	}

	@Override
	public PointF getPoint(int index) {
		return resource != null ? resource.getPoint(index) : null;
	}

	@Override
	public Bitmap getDefaultBitmap() {
		return resource != null ? resource.getDefaultBitmap() : null;
	}

	@Override
	public PointF getDefaultPoint() {
		return resource != null ? resource.getDefaultPoint() : null;
	}

	@Override
	public Rect getRect() {
		return resource != null ? resource.getRect() : null;
	}

	@Override
	public int getLoopTimes() {
		return resource != null ? resource.getLoopTimes() : 0;
	}
	@Override
	public boolean retainLastFrame() {
		return resource != null && resource.retainLastFrame();
	}

}
