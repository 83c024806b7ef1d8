/*
 * Starts the more-videos screen through its registered action with a course id, video id and
 * grade-term, and checks the unit title, the session and video names in the list, and that three
 * cover pictures load from the server. It also builds a CommonDialog on a bare Activity, shows it,
 * and checks that its message appears and that tapping the confirm text reaches only the
 * listener's confirm.
 */
package com.dortevio.clipvideo.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.clipvideo.view.customview.CommonDialog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * More videos of a video's unit, started by its action, show the unit and its videos session by session, each
 * video with its cover picture from the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MoreActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void unitsVideosShowBySession() throws Exception {
        Intent intent = new Intent("com.dortevio.clipvideo.morevideo").setPackage(host.app.getPackageName());
        String screen = host.app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class,
                Start.intent(host.app, screen, "courseid=41,videoid=503,grade=三年级-上学期")).setup().get();
        TextView title = activity.findViewById(R.id.title);
        View list = activity.findViewById(R.id.list);
        // Each poll advances the main looper's clock by 100 ms so delayed posts run; the wait ends
        // once the last video's title has been bound into the list.
        assertTrue(Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MvvmServer.texts(list).contains("经过的时间");
        }));
        // The title joins the unit's ordinal and its name in one text.
        assertEquals("第一单元 时分秒", title.getText().toString());
        List<String> shown = MvvmServer.texts(list);
        assertTrue(shown.containsAll(List.of("秒的认识", "时间的计算", "认识秒", "秒针走一圈", "经过的时间")));
        // Three covers, one per video, must hold a drawable, and the cover of k3 must have been
        // fetched from the server's cover path.
        assertTrue(Host.await(() -> covers(list) == 3));
        assertTrue(host.server.called("/clipvideo/cover/k3.png"));
    }

    @Test
    public void dialogMadeFromAScreenAloneShowsItsMessageAndTakesConfirm() {
        // The dialog gets only a plain Activity, with no fragment around it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setDialogMsg("网络未连接，请先连接网络吧~");
        dialog.setConfirmBtText("去设置");
        List<String> taps = new ArrayList<>();
        dialog.setListener(new CommonDialog.OnDialogListener() {
            @Override
            public void dismiss(Dialog d) {
            }

            @Override
            public void confirm(Dialog d) {
                taps.add("confirm");
            }

            @Override
            public void cancel(Dialog d) {
                taps.add("cancel");
            }

            @Override
            public void show(Dialog d) {
            }
        });
        dialog.getDialog().show();
        // Idling the main looper lets the show finish so the decor view holds the laid-out message
        // and button.
        shadowOf(Looper.getMainLooper()).idle();

        View box = dialog.getDialog().getWindow().getDecorView();
        assertTrue(MvvmServer.texts(box).contains("网络未连接，请先连接网络吧~"));
        Start.withText(box, "去设置").performClick();
        // Only confirm is recorded; the cancel callback must not run on a confirm tap.
        assertEquals(List.of("confirm"), taps);
    }

    /** How many cover pictures the rows show. */
    private static int covers(View view) {
        // Walks the view tree depth-first, counting a view only when its id is the cover id and
        // its image has a drawable. For a row group with a cover holding a picture and a title
        // text, the result is 1 from the cover plus 0 from the text. A view carrying the cover id
        // is cast to ImageView without a check.
        int n = view.getId() == R.id.cover && ((ImageView) view).getDrawable() != null ? 1 : 0;
        // The instanceof test is in the loop condition, so a leaf view runs no iterations and
        // returns its own count.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += covers(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
