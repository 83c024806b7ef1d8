/*
 * Clicks the OCR button and checks that it asks, for a result, for the OCR action with type 2.
 * Returning the formula 加法 as that result sends it to searchKnowledgeByText. The test then waits
 * for two results and checks the total label and the row texts. A click on the second row starts
 * KnowledgeDetailActivity with knowledge 1756 of book 301.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A formula read by the OCR app is searched; a found point opens its knowledge detail. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchKnowledgeActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void ocrFormulaIsSearchedAndAFoundPointOpensItsDetail() throws Exception {
        // Confirms that the lazily created application is KnowledgeApplication before the screen
        // relies on it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof KnowledgeApplication);
        SearchKnowledgeActivity activity = Robolectric.buildActivity(SearchKnowledgeActivity.class).setup().get();
        activity.findViewById(R.id.ocrbtn).performClick();
        // The OCR screen is started for a result, so it is taken from the for-result queue; its
        // intent routes the answer back.
        Intent ocr = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.OCR", ocr.getAction());
        // The default 0 makes a missing type extra fail rather than pass.
        assertEquals(2, ocr.getIntExtra("type", 0));

        // Passing back the same request intent ties this answer to the OCR call; RESULT_OK with
        // formula is what starts the search.
        shadowOf(activity).receiveResult(ocr, Activity.RESULT_OK, new Intent().putExtra("formula", "加法"));
        RecyclerView list = activity.findViewById(R.id.results_list);
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("加法", stub.last("search/searchKnowledgeByText").query.get("text"));
        // The label is only checked to contain the count, 2, not for its exact wording.
        assertTrue(((TextView) activity.findViewById(R.id.tv_item_total)).getText().toString().contains("2"));

        // each found point a row with its name
        assertTrue(MvvmServer.texts(MvvmServer.row(list, 0)).size() > 0);
        // The row's texts serve as the failure message; the first text of the second row must name
        // the point.
        assertTrue(MvvmServer.texts(MvvmServer.row(list, 1)).toString(),
                MvvmServer.texts(MvvmServer.row(list, 1)).get(0).contains("加法"));
        MvvmServer.row(list, 1).findViewById(R.id.ll_root_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeDetailActivity.class.getName(), detail.getComponent().getClassName());
        KnowledgeDetailData data = (KnowledgeDetailData) detail.getSerializableExtra("knowledgeDetailData");
        assertEquals("1756", data.getmKnowledgeId());
        assertEquals("301", data.getmBookId());
    }
}
