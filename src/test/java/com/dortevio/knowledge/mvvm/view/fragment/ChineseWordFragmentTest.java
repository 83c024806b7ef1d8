package com.dortevio.knowledge.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P2 J8: the Chinese word tab of a lesson lists its new characters from the sync-learning app's book service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChineseWordFragmentTest {

    @Rule
    public Host host = new Host();

    @Test
    public void lessonCharactersAreListed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseWordFragment words = new ChineseWordFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, words).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        words.refresh("/sdcard/同步学习/语文三年级上册", "语文三年级上册", "1 大青树下的小学", "第一单元");

        RecyclerView list = words.getView().findViewById(R.id.chinese_word);
        // the lesson's two characters, each followed by its words
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));
        // each character and word a row of its own on screen
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
    }
}
