/*
 * Stand-in for the device's camera, as Android has it on the host: one front camera ("0", 640x480 YUV_420_888 and
 * JPEG outputs, 15 or 5-30 fps, no flash) on Robolectric's camera2 manager, looking at a page of a book with a
 * fingertip under one of its lines. A still capture (ShadowHostCameraSession) draws that page into each ImageReader
 * the request targets, at the reader's size and in its format, and ShadowHostCameraImage hands the frame's planes to
 * whoever acquires the image: YUV_420_888 as a full Y plane and the interleaved chroma of an NV21 buffer (pixel
 * stride 2, row stride = width, as device HALs lay it out), JPEG as one plane holding the compressed page. Preview
 * (repeating) requests deliver no frames. The shadows (ShadowHostImageReader, ShadowHostCameraCharacteristics,
 * ShadowHostCameraDevice, ShadowHostCameraSession, ShadowHostCameraImage) are listed in robolectric.properties; install()
 * is called by the host's set-up (Host.install).
 */
package camera;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.util.Range;
import android.util.Size;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

public final class HostCamera {

    public static final String CAMERA_ID = "0";
    static final int WIDTH = 640;
    static final int HEIGHT = 480;
    /** The map's own (HAL) code of the stream that JPEG pictures come out of. */
    private static final int HAL_PIXEL_FORMAT_BLOB = 0x21;

    /** The last frame drawn into each reader, as the planes its images hand out. */
    private static final Map<ImageReader, ByteBuffer[]> FRAMES = new WeakHashMap<>();

    private HostCamera() {
    }

    @SuppressWarnings("unchecked")
    public static void install(Application app) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics sc = shadowOf(c);
        sc.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        sc.set(CameraCharacteristics.SENSOR_ORIENTATION, 0);
        sc.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        sc.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 15), new Range<>(5, 30)});
        sc.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(WIDTH, HEIGHT))
                .addOutputSize(HAL_PIXEL_FORMAT_BLOB, new Size(WIDTH, HEIGHT)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera(CAMERA_ID, c);
    }

    /** Draws the page into the reader at its size and format; its next image hands these planes out. */
    static synchronized void expose(ImageReader reader) {
        int w = reader.getWidth();
        int h = reader.getHeight();
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                argb[y * w + x] = page(x, y, w, h);
            }
        }
        ByteBuffer[] planes;
        if (reader.getImageFormat() == ImageFormat.JPEG) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            planes = new ByteBuffer[]{ByteBuffer.wrap(jpeg.toByteArray())};
        } else {
            byte[] nv21 = new byte[w * h * 3 / 2];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = argb[y * w + x];
                    int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                    nv21[y * w + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                    if ((x & 1) == 0 && (y & 1) == 0) {
                        int i = w * h + (y / 2) * w + x;
                        nv21[i] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                        nv21[i + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                    }
                }
            }
            int ySize = w * h;
            ByteBuffer v = ByteBuffer.wrap(nv21, ySize, ySize / 2 - 1).slice();
            ByteBuffer u = ByteBuffer.wrap(nv21, ySize + 1, ySize / 2 - 1).slice();
            planes = new ByteBuffer[]{ByteBuffer.wrap(nv21, 0, ySize).slice(), u, v};
        }
        FRAMES.put(reader, planes);
    }

    static synchronized ByteBuffer[] planesOf(ImageReader reader) {
        return FRAMES.get(reader);
    }

    /** A white page with dark lines of text in its upper part, and a skin-coloured fingertip pointing up at one of them. */
    private static int page(int x, int y, int w, int h) {
        int fx = w / 2;
        int tip = h * 11 / 20;
        if (y >= tip && Math.abs(x - fx) <= w / 24 + (y - tip) / 6) {
            return 0xFFE0AC8C;
        }
        int line = h / 16;
        if (y > h / 10 && y < h / 2 && (y % line) < line / 3 && x > w / 10 && x < w * 9 / 10 && (x / 12) % 4 != 3) {
            return 0xFF202020;
        }
        return 0xFFF5F5F0;
    }
}
