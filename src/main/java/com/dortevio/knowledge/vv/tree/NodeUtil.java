/*
 * Holds the two nail bitmaps that Node draws beside a parent box. getIns decodes both resources
 * again on every call, and getNail picks the collapsed or expanded image.
 */
package com.dortevio.knowledge.vv.tree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;

@Deprecated
public class NodeUtil{
	private NodeUtil(Context ctx) {
		this.cc = ctx;
		intiBitmap();
	}

	private Context cc;

	private Bitmap[] nailArrs;

	public static NodeUtil getIns(Context c) {
		return new NodeUtil(c);
	}

	private void intiBitmap() {
		nailArrs = new Bitmap[2];
		Resources res = cc.getResources();
		Options pt = Utils.getDecodeBitmapOptions(cc);
		// Index 0 holds the expanded image and index 1 the collapsed one, which is the mapping
		// getNail relies on.
		nailArrs[0] = BitmapFactory.decodeResource(res, R.drawable.extend_nail, pt);
		nailArrs[1] = BitmapFactory.decodeResource(res, R.drawable.collapse_nail, pt);
	}

	public Bitmap getNail(boolean isCollapse) {
		if (isCollapse) {
			return nailArrs[1];
		} else {
			return nailArrs[0];
		}
	}
}
