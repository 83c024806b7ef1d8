/*
 * Float rectangle under the module's own type name; both constructors only pass their arguments on
 * to RectF.
 */
package com.dortevio.application.np2600.mathml.graphics;

import android.graphics.RectF;

/**
 * The module's own name for android.graphics.RectF.
 */
public class CommonRectF extends RectF {

	public CommonRectF() {
		super();
	}

	public CommonRectF(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}
}
