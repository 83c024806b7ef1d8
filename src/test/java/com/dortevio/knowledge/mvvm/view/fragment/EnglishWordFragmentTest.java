package com.dortevio.knowledge.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P2 J7: the English word tab of a unit lists the unit's words from the sync-learning app's service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EnglishWordFragmentTest {

    @Rule
    public Host host = new Host();

    @Test
    public void unitWordsAreListed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EnglishWordFragment words = EnglishWordFragment.newInstance("/sdcard/同步学习/英语三年级上册", "英语三年级上册", "Unit 1 Hello");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, words).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = words.getView().findViewById(R.id.english_word);
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        View first = MvvmServer.row(list, 0);
        assertTrue(text(first).contains("hello"));
        // the unit's words all on screen, under the count of those mastered
        assertEquals(3, list.getChildCount());
        assertEquals("已掌握单词：0/3", ((TextView) words.getView().findViewById(R.id.tv_hint)).getText().toString());
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(text(((android.view.ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return all.toString();
    }
}
