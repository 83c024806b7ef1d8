package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;

import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.adapter.StudyShortPathTestNewAdapter;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** The short study path of a chapter shows its points, each with its study, exercise, mistake and test steps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StudyShortPathActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /** The views with this id under a row that show: visible, of some size, inside the 1280x800 window. */
    private static void shown(View view, int id, List<View> out) {
        Rect seen = new Rect();
        if (view.getId() == id && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(seen) && seen.right <= 1280 && seen.bottom <= 800) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void chaptersPathShowsItsPoints() throws Exception {
        StudyShortPathActivity screen = MvvmServer.open(StudyShortPathActivity.class,
                from -> StudyShortPathActivity.start(from, "301", 30101));
        View root = screen.getWindow().getDecorView();
        RecyclerView path = root.findViewById(R.id.recycler_view_test);
        assertTrue(Host.await(() -> path.getAdapter() != null && path.getAdapter().getItemCount() > 0));
        assertEquals("30101", stub.last("userknowledge/getUserBookStudyPathKnowledgeInfo").query.get("chapterId"));
        // 加法's four steps show their pictures over the two pages; the path's steps hide the point's name
        // (StudyPathPartNewView.setImgType), so no name shows. Each page's step pictures (the missing steps' too)
        // lie whole inside the window, none over another
        List<View> steps = new ArrayList<>();
        for (int i = 0; i < path.getAdapter().getItemCount(); i++) {
            View row = MvvmServer.row(path, i);
            int from = steps.size();
            shown(row, R.id.image_part, steps);
            List<View> page = new ArrayList<>(steps.subList(from, steps.size()));
            shown(row, R.id.image_part_nor, page);
            List<Rect> seen = new ArrayList<>();
            for (View step : page) {
                Rect at = new Rect();
                step.getGlobalVisibleRect(at);
                assertTrue(at.width() == step.getWidth() && at.height() == step.getHeight());
                for (Rect other : seen) {
                    assertFalse(at + " over " + other, Rect.intersects(at, other));
                }
                seen.add(at);
            }
            assertNull(Start.withText(row, "加法"));
        }
        assertEquals(2, path.getAdapter().getItemCount());
        assertEquals(4, steps.size());

        // a touch at the centre of the first page's second step (exercise, partType 1) opens that step
        MvvmServer.row(path, 0);
        View exercise = ((StudyShortPathTestNewAdapter.ShortPathViewHolder) path.findViewHolderForAdapterPosition(0))
                .getImgPartList(1).findViewById(R.id.image_part);
        Start.touch(root, exercise);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, ((KnowledgeDetailData) opened.getSerializableExtra("knowledgeDetailData")).getSelectPosition());
    }

    /** Taps a shown control that reads the word, after the half second the screen's taps wait (Utils.isFastClick, on the wall clock). */
    private static void tap(View root, String word) throws InterruptedException {
        TextView control = Start.inWindow(root, word);
        Thread.sleep(501);
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker (it reads the mode shown) opens the three modes: 易错路径 leaves one page without the point's steps,
     * 全部路径 brings the whole path back. */
    @Test
    public void pickedModeShowsItsPath() throws Exception {
        View root = MvvmServer.open(StudyShortPathActivity.class,
                from -> StudyShortPathActivity.start(from, "301", 30101)).getWindow().getDecorView();
        RecyclerView path = root.findViewById(R.id.recycler_view_test);
        assertTrue(Host.await(() -> path.getAdapter() != null && path.getAdapter().getItemCount() > 0));

        tap(root, "全部路径");
        View modes = root.findViewById(R.id.ll_select_mode);
        tap(modes, "易错路径");
        assertEquals("易错路径", ((TextView) root.findViewById(R.id.tv_select_mode)).getText().toString());
        assertEquals(View.GONE, modes.getVisibility());
        assertEquals(1, path.getAdapter().getItemCount());
        List<View> steps = new ArrayList<>();
        shown(MvvmServer.row(path, 0), R.id.image_part, steps);
        assertEquals(0, steps.size());

        tap(root, "易错路径");
        tap(modes, "全部路径");
        assertEquals(2, path.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            shown(MvvmServer.row(path, i), R.id.image_part, steps);
        }
        assertEquals(4, steps.size());
    }

    /** After the screen turns, the restored path's close button still closes the screen. */
    @Test
    public void afterTheScreenTurnsTheCloseButtonStillCloses() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StudyShortPathActivity.start(from, "301", 30101);
        ActivityController<StudyShortPathActivity> controller = Robolectric.buildActivity(StudyShortPathActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        StudyShortPathActivity screen = controller.recreate().get();
        RecyclerView path = screen.findViewById(R.id.recycler_view_test);
        assertTrue(Host.await(() -> path.getAdapter() != null && path.getAdapter().getItemCount() > 0));

        Thread.sleep(501);
        screen.findViewById(R.id.img_back_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
