/*
 * Stand-in for a page of the device's PDF renderer (android.graphics.pdf.PdfRenderer.Page), opened by
 * ShadowPdfRendererStandIn: A4 at 72 dpi (595 x 842 points); rendering gives blank white paper, as the stand-in
 * draws no content.
 */
package pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfPageStandIn {

    private int index;
    private boolean closed;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.index = index;
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return 595;
    }

    @Implementation
    protected int getHeight() {
        return 842;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        if (closed) {
            throw new IllegalStateException("Already closed");
        }
        destination.eraseColor(Color.WHITE);
    }

    @Implementation
    protected void close() {
        closed = true;
    }
}
