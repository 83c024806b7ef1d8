package com.dortevio.knowledge.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P1 J8: the search screen, opened by its action, lays out its page link bar with one numbered button a page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void pageLinkBarShowsNumberedPages() {
        Intent intent = new Intent("com.dortevio.knowledge.search").setPackage(host.app.getPackageName())
                .putExtra("keyword", "三角形").putExtra("subject", "数学");
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout pages = activity.findViewById(R.id.page_link_bar).findViewById(R.id.Page_Btn_Layout);
        assertEquals(5, pages.getChildCount());
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals(String.valueOf(i + 1), ((Button) pages.getChildAt(i)).getText().toString().trim());
        }
    }
}
