package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The mistake-book screens that size themselves from the screen (P5 J6 statistics, J7 compose and print, J12
 * multi-question photo cut) open as their users open them and show their parts, sized from the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScreenSizeScreensTest {

    @Rule
    public Host host = new Host();

    private Activity open(Intent intent) throws Exception {
        intent.setPackage(host.app.getPackageName());
        ResolveInfo found = host.app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(host.app, found.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void statisticsOpenOnTheMistakesOfThisWeek() throws Exception {
        Activity activity = open(new Intent("android.intent.action.StatisticsActivity").putExtra("subject", "数学"));
        shadowOf(Looper.getMainLooper()).idle();

        TextView period = activity.findViewById(R.id.timetag);
        assertTrue(period.getText().toString(), period.getText().toString().startsWith("选择时间"));
        assertTrue(activity.findViewById(R.id.statistics_axis_view).isShown());
    }

    @Test
    public void printPreviewOffersItsPrintChoices() throws Exception {
        Intent intent = new Intent(host.app, PrintPreviewActivity.class).putExtra("questionCodeAndIds", "101")
                .putExtra("documentName", "卷一");
        Activity activity = Robolectric.buildActivity(PrintPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.show_pdf_download_print_btn).isShown());
        assertTrue(activity.findViewById(R.id.show_pdf_bottom_setting_rg).isShown());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels,
                activity.findViewById(R.id.root_layout).getLayoutParams().height);
    }

    @Test
    public void photoOpensToBeCutIntoQuestions() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity activity = open(new Intent("com.dortevio.mistakequestion.view.activity.MultiQuestionActivity")
                .putExtra("imgpath", photo.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();

        // the photo is shown to be cut (its rectangles come from the capture host, mistakenote.cfg's
        // MISTAKEQUESTION_BASE_URL, once that setting is read before the first request)
        assertTrue(activity.findViewById(R.id.bottomimg).getBackground() != null);
        assertTrue(activity.findViewById(R.id.addmistakebook).isShown());
        assertTrue(activity.findViewById(R.id.multicapture).isShown());
    }
}
