/*
 * Checks WebViewActivity on a report URL and title. One test starts it through its own start
 * helper, confirms the WebView loaded that URL with JavaScript enabled, then calls the registered
 * JavaScript interface by reflection, as a page would, and expects the activity to finish with
 * RESULT_CODE. The other test compares the header after a start without and with the trailing flag
 * argument. Because the looper is paused, posted work runs only when the test idles the main
 * looper, so each step goes invoke, then idle, then assert.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Method;

/** A report page is shown under its title; the page's "open the learning map" call closes it with result 1. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebViewActivityTest {

    /**
     * JUnit applies a rule only from a public field, so this cannot be made private.
     */
    @Rule
    public Host host = new Host();

    @Test
    public void reportPageAsksForTheMapAndCloses() throws Exception {
        String url = "http://localhost/report/p1";
        // The lambda gets the starting context and calls WebViewActivity.start, so the intent
        // comes from the activity's own helper rather than being built here; open hands back the
        // created activity.
        WebViewActivity activity = MvvmServer.open(WebViewActivity.class, from -> WebViewActivity.start(from, url, "详细诊断报告"));
        WebView web = activity.findViewById(R.id.webview);
        // ShadowWebView records the argument of the last loadUrl, so equality shows the URL
        // reached the page unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // the page's WebViewJavascriptBridge.callHandler("starKnowledgeRelation", ...) reaches the bridge interface
        Object bridge = shadowOf(web).getJavascriptInterface("DortevioJsBridge");
        // getMethod finds only public methods. setAccessible is still needed because reflective
        // calls on a public method of a non-public class fail from another package without it.
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        // The handler name comes first, and the other two arguments are passed as text exactly as
        // shown.
        call.invoke(bridge, "starKnowledgeRelation", "null", "");
        // In paused mode anything the bridge posted to the main thread waits until this idle, so
        // isFinishing is read only after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The activity shadow reports the code last passed to setResult.
        assertEquals(WebViewActivity.RESULT_CODE, shadowOf(activity).getResultCode());
    }

    /** Started without the header flag the page shows its title bar; with flag 1 the bar is hidden. */
    @Test
    public void headerShowsUnlessTheFlagHidesIt() throws Exception {
        WebViewActivity shown = MvvmServer.open(WebViewActivity.class, from -> WebViewActivity.start(from, "http://localhost/report/p1", "详细诊断报告"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.rl_head).getVisibility());
        assertEquals("详细诊断报告", ((TextView) shown.findViewById(R.id.tv_center_title)).getText().toString());
        // The four-argument start passes the header flag 1.
        WebViewActivity hidden = MvvmServer.open(WebViewActivity.class, from -> WebViewActivity.start(from, "http://localhost/report/p1", "详细诊断报告", 1));
        // GONE rather than INVISIBLE means the bar also gives up its space in the layout.
        assertEquals(View.GONE, hidden.findViewById(R.id.rl_head).getVisibility());
    }
}
