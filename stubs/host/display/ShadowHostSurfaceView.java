/*
 * Stand-in for the device's display behind a SurfaceView, as a Robolectric shadow (Robolectric's own gives a holder
 * without a surface and never calls its callbacks). As on a device, a SurfaceView gets a valid surface when it is
 * attached to a window: its holder's callbacks hear surfaceCreated and surfaceChanged (format, the view's size);
 * when it is detached, surfaceDestroyed, and the surface is released. lockCanvas gives a canvas over a picture of
 * the view's size (at least 1x1) that nothing shows; a media player shows video on the surface.
 */
package display;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;

    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        holder.surface = new Surface(new SurfaceTexture(0));
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(holder.getRequestedFormat(), view.getWidth(), view.getHeight());
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (holder.surface != null) {
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                c.surfaceDestroyed(holder);
            }
            holder.surface.release();
            holder.surface = null;
        }
        reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
    }

    private class Holder extends FakeSurfaceHolder {
        private volatile Surface surface;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }

        @Override
        public Canvas lockCanvas() {
            return surface == null ? null : new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()),
                    Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void onDetachedFromWindow();
    }
}
