/*
 * Inflates a screen layout that contains an EmptyView and switches it between the server-error and
 * no-content types. It checks the message text each time, that the retry button shows and calls
 * the reload listener once under server error, and that the same button is hidden under no
 * content.
 */
package com.dortevio.conmonmodule.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The common empty view, as a screen's layout holds it: a server error shows its message and a retry
 * button that calls the screen back; "no content" shows the message without the button.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EmptyViewTest {

    @Rule
    public Host host = new Host();

    @Test
    public void serverErrorOffersRetryAndNoContentDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This layout holds an EmptyView under the id empty_view_left; the test inflates it only
        // for that view.
        activity.setContentView(R.layout.activity_solve_method);
        EmptyView empty = activity.findViewById(R.id.empty_view_left);
        // An array counter lets the listener lambda count the clicks.
        int[] retries = {0};
        empty.setReloadListener(v -> retries[0]++);

        empty.setErrorUI(EmptyView.TYPE_SERVER_ERROR, "服务器异常");
        // The retry view is looked up once and checked again after the type change, so the second
        // setErrorUI must hide this same view.
        View retry = empty.findViewById(R.id.btn_reload);
        assertEquals("服务器异常", ((TextView) empty.findViewById(R.id.tv_empty_msg)).getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, retries[0]);

        empty.setErrorUI(EmptyView.TYPE_NOT_DATA, "这里没有题目哦");
        assertEquals("这里没有题目哦", ((TextView) empty.findViewById(R.id.tv_empty_msg)).getText().toString());
        // The button is GONE, taking no space, rather than INVISIBLE.
        assertEquals(View.GONE, retry.getVisibility());
    }
}
