/*
 * Hosts ChineseWordFragment in a bare FragmentActivity, refreshes it with a book folder, book
 * name, lesson and unit, and waits for its RecyclerView adapter to hold at least two rows. One
 * test checks that every adapter row is attached on screen. The other selects everything, starts
 * the dictation, and checks that the started intent's action and every visible row's unselected
 * background are correct. Both tests need the same order: add the fragment with commitNow, idle,
 * refresh, then wait for the list.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** The Chinese word tab of a lesson lists its new characters from the sync-learning app's book service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChineseWordFragmentTest {

    @Rule
    public Host host = new Host();

    @Test
    public void lessonCharactersAreListed() throws Exception {
        // setup() drives the activity through create, start and resume, so the fragment is added
        // to a live container.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseWordFragment words = new ChineseWordFragment();
        // commitNow runs the transaction synchronously, which is why getView() below is already
        // non-null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, words).commitNow();
        // Runs anything the fragment posted while being created before refresh is called.
        shadowOf(Looper.getMainLooper()).idle();

        // The arguments are the book folder path, book name, lesson title and unit title, in that
        // order.
        words.refresh("/sdcard/同步学习/语文三年级上册", "语文三年级上册", "1 大青树下的小学", "第一单元");

        RecyclerView list = words.getView().findViewById(R.id.chinese_word);
        // the lesson's two characters, each followed by its words
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));
        // each character and word a row of its own on screen
        shadowOf(Looper.getMainLooper()).idle();
        // getChildCount counts only attached row views, so it equals the adapter count only after
        // the idle above has let layout run and no row is left off screen.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
    }

    @Test
    public void dictationClearsTheShownSelection() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseWordFragment words = new ChineseWordFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, words).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        words.refresh("/sdcard/同步学习/语文三年级上册", "语文三年级上册", "1 大青树下的小学", "第一单元");
        RecyclerView list = words.getView().findViewById(R.id.chinese_word);
        // Same wait as the first test; wholeSelect needs the rows to exist before it can mark
        // them.
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));

        // every word picked, then handed on to the dictation; the grid shows none picked afterwards
        words.wholeSelect(true);
        // Lets the selection reach the bound row views before they are handed on.
        shadowOf(Looper.getMainLooper()).idle();
        words.jumpToListenWrite();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes and returns the oldest intent the activity started, or
        // null if none was started, in which case getAction fails here.
        Intent dictation = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.chinese_dictation", dictation.getAction());
        for (int i = 0; i < list.getChildCount(); i++) {
            // getCreatedFromResId gives the resource id the background drawable was inflated from,
            // so each attached row must show english_item_unselect.
            assertEquals(R.drawable.english_item_unselect,
                    shadowOf(list.getChildAt(i).findViewById(R.id.tv_select).getBackground()).getCreatedFromResId());
        }
    }
}
