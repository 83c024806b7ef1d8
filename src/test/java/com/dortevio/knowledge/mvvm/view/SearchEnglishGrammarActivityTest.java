/*
 * Types 一般 into the search box and presses search, then waits for two results and checks that the
 * term went out as searchKey. A click on the second result starts KnowledgeDetailActivity, whose
 * KnowledgeDetailData carries that point's knowledge id 2002 and book id 801, both as strings.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.application.np2600.mathml.ui.GSEditViewNoah;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A typed grammar term is searched; a found grammar point opens its knowledge detail. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchEnglishGrammarActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void typedTermIsSearchedAndAFoundPointOpensItsDetail() throws Exception {
        SearchEnglishGrammarActivity activity = Robolectric.buildActivity(SearchEnglishGrammarActivity.class).setup().get();
        ((GSEditViewNoah) activity.findViewById(R.id.gongedit)).setText("一般");
        // The search runs when the toolbar button is clicked; setting the text alone only fills
        // the box.
        activity.findViewById(R.id.menu_toolbar_search_but).performClick();

        RecyclerView list = activity.findViewById(R.id.results_list);
        // Results reach the adapter after the request answers, so the count is awaited rather than
        // read at once.
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("一般", stub.last("englishGrammar/queryEnglishKnowledge").query.get("searchKey"));

        // Index 1 is the second result, and the click goes to its ll_root_item child rather than
        // to the row itself.
        MvvmServer.row(list, 1).findViewById(R.id.ll_root_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeDetailActivity.class.getName(), detail.getComponent().getClassName());
        KnowledgeDetailData data = (KnowledgeDetailData) detail.getSerializableExtra("knowledgeDetailData");
        assertEquals("2002", data.getmKnowledgeId());
        assertEquals("801", data.getmBookId());
    }
}
