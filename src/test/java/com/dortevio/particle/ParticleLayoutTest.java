/*
 * Draws ParticleLayout and ParticleLayoutCustom into offscreen bitmaps to see where particles
 * land. NATIVE graphics mode makes drawing produce real pixels. Particles appear over time, so the
 * tests poll with real sleeps until the pixel at (110, 110) is no longer 0 (fully transparent).
 * The second test covers a custom layout attached to a window that is already shown, before that
 * layout's first layout pass.
 */
package com.dortevio.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** Particles asked for at a place are drawn there over the layout; their class stopped, they are cleared. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticleLayoutTest {

    @Rule
    public Host host = new Host();

    @Test
    public void particlesAreDrawnWhereAskedAndClearedWhenStopped() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        ParticleLayout layout = new ParticleLayout(screen.get());
        screen.get().setContentView(layout);
        // Content is set while only created, so the layout is laid out as the window becomes
        // visible.
        screen.start().resume().visible();

        // a butterfly that stays, at (100, 100); it fades in over about a second
        layout.creatParticle(100, 100, 100, 100, 1, ParticleLayout.CLASS_NAME_STATICBUTTERFLY);
        // Up to 100 polls 30 ms apart, about 3 s, before the assertion below gives up.
        for (int i = 0; i < 100 && pixel(layout, 110, 110) == 0; i++) {
            Thread.sleep(30);
        }
        assertNotEquals(0, pixel(layout, 110, 110));
        // (90, 90) lies above and left of the particle's place, so it must stay empty; this shows
        // the particle is placed rather than filling the view.
        assertEquals(0, pixel(layout, 90, 90));

        layout.stop(ParticleLayout.CLASS_NAME_STATICBUTTERFLY);
        // Checked straight away with no waiting, so stop must clear the particles at once.
        assertEquals(0, pixel(layout, 110, 110));
        screen.pause().stop().destroy();
    }

    @Test
    public void customLayoutShownBeforeItsFirstLayoutDrawsParticles() throws Exception {
        // setup() takes the activity all the way to a visible window before the layout is made.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ParticleLayoutCustom layout = new ParticleLayoutCustom(screen.get());
        // attached to the shown window before its first layout
        screen.get().setContentView(layout);
        // Gives the window 100 ms of looper time to lay out the newly attached view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        layout.creatParticle(100, 100, 100, 100, 1, ParticleLayoutCustom.CLASS_NAME_STATICBUTTERFLY);
        for (int i = 0; i < 100 && pixel(layout, 110, 110) == 0; i++) {
            Thread.sleep(30);
        }
        assertNotEquals(0, pixel(layout, 110, 110));
        screen.pause().stop().destroy();
    }

    /** A pixel of the layout as drawn now. */
    private static int pixel(View layout, int x, int y) {
        // The bitmap is sized to the view; a view still at zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(picture));
        return picture.getPixel(x, y);
    }
}
