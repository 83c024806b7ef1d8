package com.dortevio.knowledge.seewo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.dortevio.conmonmodule.utils.klog.KLog;

/**
 * Base of the per-subject knowledge widgets. Each subclass names its subject id; an update builds
 * that subject's widget through AppWidgetProcessReceiver, whose clicks come back as
 * APPWIDGET_UPDATE_PENDING broadcasts.
 */
public abstract class KnowledgeAppWidgetProvider extends AppWidgetProvider {

    /**
     * 学科ID，与 AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId 一致
     */
    protected abstract int getSubjectId();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        KLog.w("onUpdate subjectId: " + getSubjectId());
        AppWidgetProcessReceiver.onUpdateWidget(context, appWidgetIds, getSubjectId());
    }
}
