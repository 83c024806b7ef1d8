/*
 * Stand-in for the capture session of the host's camera (HostCamera), as a Robolectric shadow of
 * android.hardware.camera2.impl.CameraCaptureSessionImpl: a still capture draws the page into every ImageReader the
 * request targets and calls the request's callback (started, then completed) on its handler or the caller's looper.
 * Repeating requests are taken and deliver no frames; stopping or aborting them has nothing to stop.
 */
package camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;

@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
public class ShadowHostCameraSession {

    @RealObject
    private CameraCaptureSession realObject;
    private int sequence;

    @Implementation
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        return ++sequence;
    }

    @Implementation
    protected void stopRepeating() {
    }

    @Implementation
    protected void abortCaptures() {
    }

    @Implementation
    protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        final int id = ++sequence;
        Handler h = handler != null ? handler : new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        long time = SystemClock.elapsedRealtimeNanos();
        if (callback != null) {
            h.post(() -> callback.onCaptureStarted(realObject, request, time, id));
        }
        Collection<Surface> targets = ReflectionHelpers.callInstanceMethod(request, "getTargets");
        for (Surface target : targets) {
            Object reader = readerBehind(target);
            if (reader instanceof ImageReader) {
                HostCamera.expose((ImageReader) reader);
                target.unlockCanvasAndPost(target.lockCanvas(null));
            }
        }
        if (callback != null) {
            h.post(() -> callback.onCaptureCompleted(realObject, request,
                    TotalCaptureResultBuilder.newBuilder().setSequenceId(id).build()));
        }
        return id;
    }

    @Implementation
    protected void close() {
        CameraCaptureSession.StateCallback state = ReflectionHelpers.getField(realObject, "mStateCallback");
        state.onClosed(realObject);
    }

    /** The ImageReader whose surface this is (Robolectric's ImageReader surface keeps its reader), or null. */
    private static Object readerBehind(Surface surface) {
        try {
            Object shadowReader = ReflectionHelpers.getField(surface, "this$0");
            return ReflectionHelpers.getField(shadowReader, "imageReader");
        } catch (RuntimeException notAReader) {
            return null;
        }
    }
}
