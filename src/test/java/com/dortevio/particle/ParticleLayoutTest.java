package com.dortevio.particle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P7 J18: the particle layout loads its particle bitmaps from the resource package and draws them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ParticleLayoutTest {

    @Rule
    public Host host = new Host();

    @Test
    public void buildsAndDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParticleLayout layout = new ParticleLayout(activity);
        activity.setContentView(layout);
        layout.measure(400, 400);
        layout.layout(0, 0, 400, 400);
        layout.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertTrue(layout.getWidth() == 400);
    }
}
