/*
 * Plain holder for a tone bitmap. It is left as a zero-length mark and read back by markTunes.
 */
package com.dortevio.uBuddyNew.parse;

import android.graphics.Bitmap;

public class TuneSpan {
    private static final String TAG = "TuneSpan";

    private Bitmap mBitmap;

    public TuneSpan(Bitmap b) {
        mBitmap = b;
    }

    public Bitmap getBitmap(){
        return mBitmap;
    }

}
