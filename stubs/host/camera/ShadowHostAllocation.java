/*
 * Stand-in for RenderScript's allocations on this host (the host runs no RenderScript, so an allocation held nothing),
 * as a Robolectric shadow: it keeps the bytes copied in and the colours the YUV intrinsic's stand-in
 * (ShadowHostYuvToRgb) writes, and copyTo(Bitmap) gives the bitmap those colours.
 */
package camera;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Allocation.class)
public class ShadowHostAllocation {

    byte[] bytes;
    int[] argb;

    @Implementation
    protected void copyFrom(byte[] data) {
        bytes = data.clone();
    }

    /** An allocation no script wrote leaves the bitmap as it is. */
    @Implementation
    protected void copyTo(Bitmap bitmap) {
        if (argb != null) {
            bitmap.setPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }
}
