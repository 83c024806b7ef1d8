/*
 * Stand-in for RenderScript's ScriptIntrinsicYuvToRGB on this host (which runs no RenderScript, so the colour picture
 * stayed black), as a Robolectric shadow: forEach turns the input allocation's NV21 bytes into the colours of the
 * output allocation's width and height, as the JPEG encoder's stand-in does (ShadowHostYuvImage); the allocations
 * keep them (ShadowHostAllocation).
 */
package camera;

import android.graphics.ImageFormat;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicYuvToRGB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicYuvToRGB.class)
public class ShadowHostYuvToRgb {

    private Allocation input;

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        int width = aout.getType().getX();
        int height = aout.getType().getY();
        byte[] nv21 = ((ShadowHostAllocation) Shadow.extract(input)).bytes;
        ((ShadowHostAllocation) Shadow.extract(aout)).argb = ShadowHostYuvImage.argb(nv21, ImageFormat.NV21, width,
                height, new int[]{0, width * height}, new int[]{width, width});
    }
}
