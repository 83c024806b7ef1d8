/*
 * Drives the maths widget end to end under Robolectric. The first test sends the widget-update
 * broadcast once for each of two tap origins and checks the activity each broadcast starts. The
 * second test saves a last-visited book, inflates the widget and taps its chapter title. It then
 * waits for the static ListWidgetRemoteViewsFactory.sDataList to fill and renders the rows from
 * the bound remote-views service into the widget's ListView, as a launcher would. A click on the
 * third row must save that chapter for subject 2 and recolour the row. The @After hook empties
 * sDataList so a later test never starts with this test's chapters.
 */
package com.dortevio.knowledge.seewo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.conmonmodule.bean.UserLastVisitBookBean;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;

import com.dortevio.knowledge.mvvm.view.KnowledgeOutTransitionActivity;
import com.dortevio.knowledge.seewo.ChapterListWidgetRemoteViewService.ListWidgetRemoteViewsFactory;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The subject widget's map and optimal-study taps open the subject's learning map through the entry; a tap on
 * a chapter of its chapter list selects that chapter.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WidgetMapTapTest {

    /**
     * Supplies host.app, the application that both tests broadcast to, bind against and read
     * started activities from.
     */
    @Rule
    public Host host = new Host();

    @Test
    public void mapAndStudyPathTapsOpenTheLearningMap() {
        // Both tap origins must lead to the same screen, so one loop checks each;
        // getNextStartedActivity pops the queue, so each pass reads only the activity its own
        // broadcast started.
        for (String from : new String[] {AppWidgetProcessReceiver.FROM_CLICK_MAP,
                AppWidgetProcessReceiver.FROM_CLICK_OPTIMAL_STUDY_PART}) {
            // setPackage keeps delivery within this app's receivers; subject_id 2 must come back
            // unchanged in the started intent's extras.
            host.app.sendBroadcast(new Intent(AppWidgetProcessReceiver.NOAH_ACTION_APP_WIDGET_UPDATE_PENDING)
                    .setPackage(host.app.getPackageName()).putExtra(AppWidgetProcessReceiver.FROM, from)
                    .putExtra("subject_id", 2));
            // The broadcast is queued on the main looper, so idling it runs the receiver before
            // the started activity is read.
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(host.app).getNextStartedActivity();
            assertEquals(KnowledgeOutTransitionActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(KnowledgeOutTransitionActivity.INITIATOR_KNOWLEDGE_ENTRY, started.getIntExtra("initiator", -1));
            assertEquals(2, started.getIntExtra("subject_id", 0));
        }
    }

    @After
    public void clearChapterList() {
        // sDataList is static and the chapter test fills it; clearing it after every test stops
        // the size-3 wait from matching leftovers.
        ListWidgetRemoteViewsFactory.sDataList.clear();
    }

    @Test
    public void chapterRowTapSelectsTheChapter() throws Exception {
        // the learner's last maths book, saved as the book picker saves it
        UserLastVisitBookBean book = new UserLastVisitBookBean();
        // The record is keyed by the current user, stage, grade and subject 2; the grade comes
        // from config as a string, so parseInt throws if it is not numeric.
        book.setBookId("数学七年级上册");
        MMKVUtils.setLastVisitBookBean(KnowledgeApplication.getApplication().getUserInfoId(),
                KnowledgeApplication.getApplication().getXueDuan(),
                Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), 2, GsonHelper.toJson(book));
        AppWidgetManager manager = AppWidgetManager.getInstance(host.app);
        // createWidget makes a widget instance of the maths provider, and getViewFor turns its
        // RemoteViews into a real view whose clicks fire their pending intents.
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(MathKnowledgeAppWidgetProvider.class,
                R.layout.layout_knowledge_app_widget));
        widget.findViewById(R.id.tv_select_chapter_title).performClick();
        // The await's result is asserted, so a load that never reaches three chapters fails here
        // rather than at the row lookup below.
        assertTrue(Host.await(() -> ListWidgetRemoteViewsFactory.sDataList.size() == 3));

        // the launcher fills the widget's list with the rows of the list's service
        IRemoteViewsFactory rows = IRemoteViewsFactory.Stub.asInterface(Robolectric.setupService(
                ChapterListWidgetRemoteViewService.class).onBind(new Intent(host.app, ChapterListWidgetRemoteViewService.class)));
        // The count is read once and captured; the adapter serves that many rows, each from
        // getViewAt applied against the list, as a launcher's remote adapter would.
        int count = rows.getCount();
        ListView list = widget.findViewById(R.id.list_view_chapter);
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return count;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                try {
                    return rows.getViewAt(position).apply(parent.getContext(), parent);
                } catch (Exception e) {
                    // Calls on the remote factory declare checked exceptions, which getView cannot
                    // throw; wrapping them in AssertionError fails the test instead.
                    throw new AssertionError(e);
                }
            }
        });
        // ListView creates child views only during layout, so without the exact 800 by 2000
        // measure and layout, getChildAt(2) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        // The list is laid out from the top with no scroll, so child index equals adapter position
        // and child 2 is the third chapter.
        TextView chapter = list.getChildAt(2).findViewById(R.id.tv_item_name);
        assertEquals("1.2 有理数", chapter.getText().toString());

        // performItemClick hands the row view at position 2 to the list's item-click handling;
        // idling then runs whatever that click posts.
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // the widget's title names the chapter from now on, and its row shows as the selected one
        assertEquals("1.2 有理数", KnowledgeOutTransitionActivity.getSaveBookBean(2).getChapterName());
        // The row is rebuilt after the click so that it reflects the factory's new selection; the
        // selected row's text must be #FF925C.
        TextView selected = rows.getViewAt(2).apply(host.app, list).findViewById(R.id.tv_item_name);
        assertEquals(Color.parseColor("#FF925C"), selected.getCurrentTextColor());
    }
}
