package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** P1 J27: the subject-buttons widget opens each subject's knowledge screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KnowOtherAppWidgetProviderTest {

    @Test
    public void subjectButtonsStartTheirSubjects() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(KnowOtherAppWidgetProvider.class, R.layout.knowother_appwidgetlayout);
        View widget = widgets.getViewFor(id);
        widget.findViewById(R.id.kp_phy_btn).performClick();
        Intent physics = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dortevio.knowledge.midphysics", physics.getAction());
        widget.findViewById(R.id.kp_chem_btn_j).performClick();
        assertEquals("com.dortevio.knowledge.midchemistry", shadowOf(app).getNextStartedActivity().getAction());
    }
}
