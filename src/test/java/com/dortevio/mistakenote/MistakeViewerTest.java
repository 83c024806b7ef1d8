package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakequestion.service.MistakeNoteBean;
import com.dortevio.mistakequestion.service.MistakeNoteManager;
import com.dortevio.mistakequestion.service.MistakeNoteService;
import com.dortevio.noah_exam.widget.CustomFillComView;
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

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * A mistake tapped in the mistake-book home opens the question viewer, which shows that question's body and, on
 * 查看解析, its answer and analysis; a photo mistake opens in the photo viewer, which shows its answer on 查看.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MistakeViewerTest {

    @Rule
    public Host host = new Host();

    @Test
    public void tappedMistakeShowsItsQuestion() throws Exception {
        Activity home = home(2);
        RecyclerView list = home.findViewById(R.id.wrong_topic_srv);
        Start.touch(home.getWindow().getDecorView(), list.getChildAt(0).findViewById(R.id.item_wrong_topic_self_cl));
        Intent look = shadowOf(home).getNextStartedActivity();
        assertNotNull(look);
        Activity viewer = Robolectric.buildActivity(LookQuestionActivity.class, look).setup().get();
        waitFor(() -> host.server.called("getQuestionInfo"));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the viewer asks for the tapped mistake by its code and shows its body: the choice question's two options
        assertEquals("q101", host.server.calls().stream().filter(c -> c.path.endsWith("getQuestionInfo")).findFirst()
                .get().query.get("questionids"));
        ViewGroup options = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        assertEquals(2, options.getChildCount());
        assertTrue(options.isShown());
        // its stem drawn across the question area's width
        View stem = ((ViewGroup) viewer.findViewById(R.id.base_hori_left_linear)).getChildAt(1);
        assertTrue(stem.isShown() && stem.getHeight() > 0);
        // within the window, below the mistake's subject and source line
        int[] at = new int[2];
        options.getLocationInWindow(at);
        assertTrue(options.getHeight() > 0);
        assertTrue(at[1] + options.getHeight() <= viewer.getWindow().getDecorView().getHeight());
        TextView source = viewer.findViewById(R.id.layout_question_source_tv);
        assertEquals("同步练习", source.getText().toString());
        int[] sourceAt = new int[2];
        source.getLocationInWindow(sourceAt);
        assertTrue(sourceAt[1] + source.getHeight() <= at[1]);

        // 查看解析 shows the mistake's answer and its analysis in the window
        View window = viewer.getWindow().getDecorView();
        Start.touch(window, "查看解析");
        assertTrue(drawnInWindow(window, "答案:A"));
        Start.inWindow(window, "解答过程");
        assertTrue(drawnInWindow(window, "1+1=2，选 A"));
    }

    @Test
    public void photoMistakeOpensInThePhotoViewer() throws Exception {
        // a photo question collected through the mistake-note service, as the collecting apps call it
        MistakeNoteManager manager = MistakeNoteManager.Stub.asInterface(Robolectric.buildService(MistakeNoteService.class)
                .create().get().onBind(new Intent("com.dortevio.mistakequestion.service.MistakeNoteService")));
        File photo = new File(Environment.getExternalStorageDirectory(), "q.jpg");
        host.removeAfter(photo);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(480, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        MistakeNoteBean bean = new MistakeNoteBean();
        bean.setPicPath(photo.getPath());
        bean.setSubject("数学");
        bean.setFrom("指尖收集");
        bean.setAnswer("x=2");
        long collected = System.currentTimeMillis() / 60000 * 60000;
        manager.addMistakeNoteByListener(null, bean);
        waitFor(() -> host.server.called("uploadQuestionsNew"));

        // the mistake book lists it with its source; a touch on it opens the photo viewer, whose 查看 shows its answer
        Activity home = home(3);
        RecyclerView list = home.findViewById(R.id.wrong_topic_srv);
        list.scrollToPosition(2);
        waitFor(() -> Start.withText(list, "指尖收集") != null);
        View row = (View) Start.withText(list, "指尖收集").getParent().getParent();
        // collected now: the row shows the date and time it was collected, the 最新 flag and the photo, downloaded for it
        TextView date = row.findViewById(R.id.item_wrong_topic_time_tv);
        long listed = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date.getText().toString()).getTime();
        assertTrue(date.getText().toString(), listed >= collected && listed <= System.currentTimeMillis());
        assertTrue(row.findViewById(R.id.item_wrong_topic_latest_flag_tv).isShown());
        // answered wrong once: 做对 0, 做错 1
        assertEquals("0", ((TextView) row.findViewById(R.id.item_wrong_topic_right_count_tv)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.item_wrong_topic_wrong_count_tv)).getText().toString());
        ImageView picture = row.findViewById(R.id.item_wrong_topic_iv);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        assertTrue(new File(shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath()).isFile());
        Start.touch(home.getWindow().getDecorView(), row.findViewById(R.id.item_wrong_topic_self_cl));
        Activity viewer = Robolectric.buildActivity(LookQuestionActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        View window = viewer.getWindow().getDecorView();
        waitFor(() -> Start.withText(window, "查看") != null);
        Start.touch(window, "查看");
        int[] header = new int[2], answer = new int[2];
        Start.inWindow(window, "正确答案").getLocationInWindow(header);
        Start.inWindow(window, "x=2").getLocationInWindow(answer);
        assertTrue(answer[1] > header[1]);
        // the question's picture is the photo sent, as large as it was taken
        ImageView question = viewer.findViewById(R.id.iv_question01);
        assertTrue(question.isShown() && Start.whole(question));
        assertEquals(480, question.getDrawable().getIntrinsicWidth());
        assertEquals(200, question.getDrawable().getIntrinsicHeight());

        // sent with no cause, the statistics by cause count it under none: 计算错误 (101) and 审题不清 (102) a third each
        Activity statistics = Robolectric.buildActivity(StatisticsActivity.class,
                new Intent("android.intent.action.StatisticsActivity").putExtra("subject", "数学")).setup().get();
        Start.touch(statistics.getWindow().getDecorView(), statistics.findViewById(R.id.statisticsBar1));
        ViewGroup bars = statistics.findViewById(R.id.boxfrom);
        waitFor(() -> bars.getChildCount() == 2);
        java.util.List<String> shown = com.dortevio.knowledge.mvvm.MvvmServer.texts(bars);
        assertTrue(shown.toString(), shown.contains("计算错误") && shown.contains("审题不清"));
        assertEquals(shown.toString(), 2, java.util.Collections.frequency(shown, "33.0%"));
    }

    @Test
    public void knowledgePointStatisticsShowNoDataOnAnErrorAnswer() throws Exception {
        // the server answers the knowledge-point statistics with an error status and no data array
        host.server.route("mistakesCollection/getKpointQuestionInfo", call -> "{\"msgCode\":500,\"message\":\"server error\"}");
        Activity statistics = Robolectric.buildActivity(StatisticsActivity.class,
                new Intent("android.intent.action.StatisticsActivity").putExtra("subject", "数学")).setup().get();
        Start.touch(statistics.getWindow().getDecorView(), statistics.findViewById(R.id.statisticsBar2));
        TextView hint = statistics.findViewById(R.id.hintkpoint);
        // the tab stays up and says it has no data
        assertTrue(hint.getText().toString(), Host.await(() -> host.server.called("getKpointQuestionInfo")
                && "暂无数据！".equals(hint.getText().toString())));
        assertTrue(hint.isShown());
    }

    /** The mistake book's home on its 数学 mistakes, as its action opens it, once it lists the given number of mistakes. */
    private Activity home(int rows) throws Exception {
        Intent intent = new Intent("android.intent.action.priknowlegerrorqustion").putExtra("subject", "数学")
                .setPackage(host.app.getPackageName());
        ResolveInfo found = host.app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(host.app, found.activityInfo.name);
        Activity home = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class),
                intent).setup().get();
        RecyclerView list = home.findViewById(R.id.wrong_topic_srv);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Whether a shown view under this one draws the rich text (its markup left out) whole inside the 1280x800 window. */
    private static boolean drawnInWindow(View view, String text) {
        if (view instanceof CustomFillComView && view.isShown()
                && text.equals(((CustomFillComView) view).getDrawString().replaceAll("<[^>]*>", "").trim())) {
            return Start.whole(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (drawnInWindow(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
