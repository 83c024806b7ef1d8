package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.MultiCaptureView;
import com.dortevio.mistakequestion.view.activity.CameraActivity;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The mistake-book screens that size themselves from the screen open as their users open them and show their
 * parts, sized from the screen: statistics (the cause tab's bars); compose and print (the chosen mistakes are made into a
 * paper once a printer is chosen); multi-question photo cut (from the home's 指尖收集 through the camera: the photo's
 * questions come back as frames, the picked ones are sent to the mistake book, listed, and a row opens its cut).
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
    public void statisticsShowTheMistakesByCause() throws Exception {
        Activity activity = open(new Intent("android.intent.action.StatisticsActivity").putExtra("subject", "数学"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView period = activity.findViewById(R.id.timetag);
        assertTrue(period.getText().toString(), period.getText().toString().startsWith("选择时间"));

        // the cause tab: one bar per cause of the 数学 mistakes (101 计算错误, 102 审题不清), each half of them
        activity.findViewById(R.id.statisticsBar1).performClick();
        android.view.ViewGroup bars = activity.findViewById(R.id.boxfrom);
        Host.await(() -> bars.getChildCount() == 2);
        java.util.List<String> shown = com.dortevio.knowledge.mvvm.MvvmServer.texts(bars);
        assertTrue(shown.toString(), shown.contains("计算错误") && shown.contains("审题不清"));
        assertEquals(2, java.util.Collections.frequency(shown, "50.0%"));

        // the screening dialog (选择科目): 近三个月 picked, its 确定 asks for the causes from three months back to today
        long asked = host.server.calls().stream().filter(c -> c.path.endsWith("getStatisticalData")).count();
        activity.findViewById(R.id.termBt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog screening = ShadowDialog.getLatestDialog();
        Start.touch(screening.getWindow().getDecorView(), "近三个月");
        Start.touch(screening.getWindow().getDecorView(), "确定");
        assertTrue(Host.await(() -> host.server.calls().stream().filter(c -> c.path.endsWith("getStatisticalData")).count() > asked));
        assertTrue(!screening.isShowing());
        java.util.Calendar day = java.util.Calendar.getInstance();
        String today = String.format("%tF", day);
        day.add(java.util.Calendar.MONTH, -3);
        StubServer.Call reload = host.server.calls().stream().filter(c -> c.path.endsWith("getStatisticalData"))
                .reduce((a, b) -> b).get();
        assertEquals(String.format("%tF", day), reload.query.get("begin"));
        assertEquals(today, reload.query.get("end"));
    }

    @Test
    public void printPreviewMakesThePaperOfTheChosenMistakes() throws Exception {
        // as the mistake book's compose button opens it (MainActivity.uploadWrongQuestionsAndGeneratePdf)
        Intent intent = new Intent(host.app, PrintPreviewActivity.class).putExtra("questionCodeAndIds", "101,102")
                .putExtra("flags", "1,1").putExtra("sourceFrom", 1).putExtra("documentName", "卷一")
                .putExtra("choosePrintState", 2).putExtra("printer_type", 0);
        Activity activity = Robolectric.buildActivity(PrintPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.show_pdf_download_print_btn).isShown());
        assertTrue(activity.findViewById(R.id.show_pdf_bottom_setting_rg).isShown());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels,
                activity.findViewById(R.id.root_layout).getLayoutParams().height);

        // the printer settings report the chosen printer (PrintPrinterSettingActivity.sendValueChange): the paper is made
        host.app.sendBroadcast(new Intent(PrintPrinterSettingActivity.ACTION_PRINT_SETTING_VALUE_CHANGE)
                .putExtra("printer_type", 0).setPackage(host.app.getPackageName()));
        Host.await(() -> host.server.called("paper/2.pdf"));
        StubServer.Call made = host.server.calls().stream()
                .filter(c -> c.path.endsWith("uploadWrongQuestionsAndGeneratePdfNew")).findFirst().get();
        assertEquals("101,102", made.query.get("questionCodeAndIds"));
        assertEquals("卷一", made.query.get("name"));
        // and its file fetched for the preview, saved to the Download folder as the screen says
        assertTrue(host.server.called("paper/2.pdf"));
        TextView saved = activity.findViewById(R.id.show_pdf_download_info_tv);
        // the note's view is shown from the start, empty: its text comes once the download thread is done
        Host.await(() -> saved.isShown() && saved.getText().toString().endsWith("已下载至 本地磁盘/Download 文件夹中"));
        assertTrue(saved.getText().toString(), saved.getText().toString().endsWith("已下载至 本地磁盘/Download 文件夹中"));
        File[] papers = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        assertEquals(1, papers.length);
        assertTrue(saved.getText().toString().startsWith("\"" + papers[0].getName() + "\""));
        assertTrue(new String(Files.readAllBytes(papers[0].toPath()), StandardCharsets.UTF_8).startsWith("%PDF-"));
        // and the preview shows the paper's pages, one a mistake
        androidx.recyclerview.widget.RecyclerView pages = activity.findViewById(R.id.show_pdf_rv);
        assertEquals(2, pages.getAdapter().getItemCount());
        pages.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        pages.layout(0, 0, 1200, pages.getMeasuredHeight());
        assertEquals(2, pages.getChildCount());
        assertNotNull(((ImageView) pages.getChildAt(1).findViewById(R.id.item_show_pdf_iv)).getDrawable());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoOpensToBeCutIntoQuestions() throws Exception {
        // the mistake book's home: its 指尖收集 button opens the camera screen, which asks the device's camera for a photo
        Activity home = open(new Intent("android.intent.action.priknowlegerrorqustion").putExtra("subject", "数学"));
        RecyclerView list = home.findViewById(R.id.wrong_topic_srv);
        assertTrue(passing(() -> list.getAdapter().getItemCount() == 2));
        Start.touch(home.getWindow().getDecorView(), "指尖收集");
        Activity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the camera's photo of a page: its top half red, its bottom half blue
        Bitmap page = Bitmap.createBitmap(720, 560, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(page);
        canvas.drawColor(Color.RED);
        android.graphics.Paint blue = new android.graphics.Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(0, 280, 720, 560, blue);
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", page));
        Intent cut = shadowOf(camera).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(host.app.getPackageManager().resolveActivity(cut, 0)
                .activityInfo.name).asSubclass(Activity.class), cut).setup().get();
        MultiCaptureView frames = activity.findViewById(R.id.multicapture);
        Host.await(() -> org.robolectric.util.ReflectionHelpers.<java.util.List<?>>getField(frames, "captureRects").size() >= 2);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the photo is shown with the two questions the capture host found in it (its top and bottom halves),
        // framed; the user picks both by their frames' middle icons
        View photoView = activity.findViewById(R.id.bottomimg);
        assertTrue(photoView.getBackground() != null);
        assertTrue(frames.isShown());
        assertEquals(0, frames.getEnableCaptureRects().size());
        tap(frames, photoView.getWidth() / 2f, photoView.getHeight() / 4f);
        tap(frames, photoView.getWidth() / 2f, photoView.getHeight() * 3 / 4f);
        assertEquals(2, frames.getEnableCaptureRects().size());

        // both are sent to the mistake book under the chosen subject, with their photo cuts
        Start.touch(activity.getWindow().getDecorView(), "加入错题本");
        Dialog subjects = ShadowDialog.getLatestDialog();
        assertTrue(subjects.isShowing());
        Start.touch(subjects.getWindow().getDecorView(), "确定");
        Host.await(() -> host.server.called("multiQuestionRectUpdate"));
        StubServer.Call sent = host.server.calls().stream()
                .filter(c -> c.path.endsWith("multiQuestionRectUpdate")).findFirst().get();
        assertTrue(sent.body, sent.body.contains("\"index\":0") && sent.body.contains("\"index\":1"));

        // the mistake book takes both: the success screen shows and the home's list, told to reload, lists both
        assertTrue(Host.await(() -> activity.findViewById(R.id.successroot).isShown()));
        assertTrue(passing(() -> list.getAdapter().getItemCount() == 4));
        list.scrollToPosition(2);
        assertTrue(passing(() -> Start.withText(list, "拍照收集") != null));
        View row = (View) Start.withText(list, "拍照收集").getParent().getParent();
        Start.touch(home.getWindow().getDecorView(), row.findViewById(R.id.item_wrong_topic_self_cl));

        // a touch on one opens the photo viewer, which shows its own cut (a half of the page, in its colour) whole and readable
        Activity viewer = Robolectric.buildActivity(LookQuestionActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        ImageView[] picture = new ImageView[1];
        assertTrue(passing(() -> (picture[0] = shownPicture(viewer.getWindow().getDecorView())) != null));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) picture[0].getDrawable()).getBitmap();
        assertEquals(720, shown.getWidth());
        assertEquals(280, shown.getHeight(), 2);
        int colour = shown.getPixel(360, 140);
        assertTrue(Integer.toHexString(colour), Color.red(colour) > 200 && Color.blue(colour) < 60);
        assertTrue(picture[0].getWidth() > 200 && Start.whole(picture[0]));
    }

    /** Whether the condition comes to hold as the main looper runs on the wall clock (10 s at most). */
    private static boolean passing(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /** The shown picture of the photo viewer's question (iv_question01 holding a drawable), or null. */
    private static ImageView shownPicture(View window) {
        View found = window.findViewById(R.id.iv_question01);
        return found != null && found.isShown() && ((ImageView) found).getDrawable() != null ? (ImageView) found : null;
    }

    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }
}
