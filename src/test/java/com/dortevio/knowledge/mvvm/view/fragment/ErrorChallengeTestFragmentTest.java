/*
 * Adds ErrorChallengeTestFragment of the error type for a given lesson id to a bare activity and
 * searches the whole window's text. The MvvmServer rule answers the fragment's requests and
 * records them. For a known lesson the tests look for entry titles and the lessonId sent; for an
 * unknown one they look for the empty view carrying the server-failure string.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The easy-error tab of a chapter (as the map adds it) lists one entry a point of the chapter; a lesson the
 * server does not know gets its refusal, shown as the empty view with the server-failure text.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class ErrorChallengeTestFragmentTest {

    /**
     * stub.last reads back the query of the latest request recorded at a path.
     */
    @Rule
    public MvvmServer stub = new MvvmServer();

    /**
     * Returns the decor view rather than the fragment's view, so text searches cover everything in
     * the window.
     */
    private View tab(int lessonId) {
        FragmentActivity map = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ErrorChallengeTestFragment tab = ErrorChallengeTestFragment.newInstance(ErrorChallengeTestFragment.FRAGMENT_TYPE_ERROR, lessonId);
        map.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return map.getWindow().getDecorView();
    }

    @Test
    public void chaptersEasyErrorEntriesAreListed() throws Exception {
        View root = tab(30101);
        // Only the first title is awaited, and the second is asserted at once, so both must be on
        // screen by the time the first is.
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("减法 易错题")));
        assertTrue(MvvmServer.texts(root).contains("加法 易错题"));
        // Recorded query values are strings, so lesson 30101 is compared as "30101".
        assertEquals("30101", stub.last("getSpecialQuestionByLessonIdV2").query.get("lessonId"));
    }

    @Test
    public void unknownLessonShowsTheServerFailure() throws Exception {
        View root = tab(99901);
        View empty = root.findViewById(R.id.empty_view);
        // The empty view is awaited because the refusal arrives after an asynchronous request.
        assertTrue(Host.await(() -> empty.getVisibility() == View.VISIBLE));
        // Searching only the empty view's own texts keeps the string from matching elsewhere in
        // the window.
        assertTrue(MvvmServer.texts(empty).contains(root.getContext().getString(R.string.empty_server_fail_text)));
    }
}
