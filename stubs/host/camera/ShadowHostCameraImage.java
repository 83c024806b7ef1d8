/*
 * Stand-in for the pixels of an image acquired from an ImageReader fed by the host's camera (HostCamera), as a
 * Robolectric shadow of android.media.ImageReader.SurfaceImage: its planes are the frame last drawn into its reader.
 */
package camera;

import android.media.Image;
import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
public class ShadowHostCameraImage extends ShadowImageReader.ShadowSurfaceImage {

    @RealObject
    private Image image;

    @Implementation
    protected Image.Plane[] getPlanes() {
        ImageReader reader = ReflectionHelpers.getField(image, "this$0");
        ByteBuffer[] buffers = HostCamera.planesOf(reader);
        // Before any capture has drawn into this reader, this stub hands out no planes at all,
        // unlike Android, whose image carries the planes its producer filled.
        if (buffers == null) {
            return new Image.Plane[0];
        }
        Image.Plane[] planes = new Image.Plane[buffers.length];
        for (int i = 0; i < buffers.length; i++) {
            boolean chroma = i > 0;
            planes[i] = new FramePlane(buffers[i].duplicate(), chroma ? 2 : 1,
                    buffers.length == 1 ? 0 : reader.getWidth());
        }
        return planes;
    }

    private static final class FramePlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int pixelStride;
        private final int rowStride;

        FramePlane(ByteBuffer buffer, int pixelStride, int rowStride) {
            this.buffer = buffer;
            this.pixelStride = pixelStride;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
