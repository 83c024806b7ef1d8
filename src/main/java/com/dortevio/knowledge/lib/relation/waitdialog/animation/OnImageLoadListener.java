/*
 * Callback interface taking loaded BitmapDrawable images and a separate finish notice.
 */
package com.dortevio.knowledge.lib.relation.waitdialog.animation;

import android.graphics.drawable.BitmapDrawable;

public interface OnImageLoadListener {
    void onImageLoad(BitmapDrawable bitmapDrawable);
    void onFinish();
}
