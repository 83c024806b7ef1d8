package com.dortevio.haidianvideo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

/** P6 J4: the floating textbook video opens its window over the screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FloatMediaPlayerTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensItsWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int before = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
        File video = tmp.newFile("lesson.mp4");

        new FloatMediaPlayer(activity, video.getPath(), 10, 10, 320, 240, false);

        assertEquals(before + 1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
    }
}
