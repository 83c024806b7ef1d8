package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The subject-buttons widget shows the layout of the user's stage (junior school here) and its six buttons start their subjects' actions; biology, chemistry and physics open the program's own screens
 * (politics, history and geography screens are not in the program: their actions resolve to no activity).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowOtherAppWidgetProviderTest {

    @Rule
    public Host host = new Host();

    @Test
    public void subjectButtonsStartTheirSubjects() {
        String stage = com.dortevio.baselib.KnowledgeConfig.getInstance().getEduStageId();
        com.dortevio.baselib.KnowledgeWrap.setEduStageId("3"); // junior school, as the launcher hands it on
        try {
            subjectButtons();
        } finally {
            com.dortevio.baselib.KnowledgeWrap.setEduStageId(stage);
        }
    }

    private void subjectButtons() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        View widget = widgets.getViewFor(widgets.createWidget(KnowOtherAppWidgetProvider.class, R.layout.knowother_appwidgetlayout));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.juniorlayout).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.seniorlayout).getVisibility());
        int[] buttons = {R.id.kp_chem_btn, R.id.kp_pol_btn, R.id.kp_his_btn, R.id.kp_bio_btn, R.id.kp_geo_btn, R.id.kp_phy_btn};
        String[] subjects = {"midchemistry", "midpolitics", "midhistory", "midbiology", "midgeography", "midphysics"};
        for (int i = 0; i < buttons.length; i++) {
            widget.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(host.app).getNextStartedActivity();
            assertEquals("com.dortevio.knowledge." + subjects[i], started.getAction());
            boolean own = !host.app.getPackageManager().queryIntentActivities(started, 0).isEmpty();
            assertEquals(subjects[i], i == 0 || i == 3 || i == 5, own);
        }
        widget.findViewById(R.id.kp_phy_btn_j).performClick();
        assertTrue(shadowOf(host.app).getNextStartedActivity().getAction().endsWith("midphysics"));
    }
}
