/*
 * Home-screen widget that binds six subject buttons to activities started by implicit action
 * strings, and shows either the junior or the senior layout based on the user's stage. onUpdate
 * builds the views for each given widget id. After the default broadcast handling, onReceive
 * rebuilds the same views and pushes them to every instance of this provider, but only when the
 * stage matches one of the two stage strings. Three extra buttons with a _j suffix reuse the
 * chemistry, politics and physics intents.
 */
package com.dortevio.knowledge;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

@Deprecated
public class KnowOtherAppWidgetProvider extends AppWidgetProvider {

	/**
	 * Action strings only; the system resolves each one to whatever activity declares a matching
	 * intent filter, and nothing in this class names a target class.
	 */
	private static final String ACTION_CHEM_KNOWLEDGE = "com.dortevio.knowledge.midchemistry";
	private static final String ACTION_POL_KNOWLEDGE = "com.dortevio.knowledge.midpolitics";
	private static final String ACTION_HIS_KNOWLEDGE = "com.dortevio.knowledge.midhistory";
	private static final String ACTION_BIO_KNOWLEDGE = "com.dortevio.knowledge.midbiology";
	private static final String ACTION_GEO_KNOWLEDGE = "com.dortevio.knowledge.midgeography";
	private static final String ACTION_PHY_KNOWLEDGE = "com.dortevio.knowledge.midphysics";

	/**
	 * Each id in appWidgetIds gets a fresh RemoteViews with all click intents and stage visibility
	 * set; an empty array updates nothing.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// 每次桌面组建更新时都被调用
		final int N = appWidgetIds.length; 
		// 循环更新所有的窗口小部件
		for (int i=0; i<N; i++) {
			// Every widget id gets identical views, so all instances look and behave the same.
			int appWidgetId = appWidgetIds[i];
			//化学图标点击事件
			Intent intent_chem = new Intent(ACTION_CHEM_KNOWLEDGE);
			// The intent is fired from the launcher through a PendingIntent, outside any activity,
			// so it carries FLAG_ACTIVITY_NEW_TASK; RESET_TASK_IF_NEEDED resets an existing task
			// for it when needed.
			intent_chem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// All six PendingIntents use request code 0 and the immutable flag. They stay separate only
			// because their actions differ, so two buttons with the same action would share one
			// PendingIntent.
			PendingIntent pendingIntent_chem = PendingIntent.getActivity(context, 0, intent_chem, PendingIntent.FLAG_IMMUTABLE);
			
			//政治图标点击事件
			Intent intent_pol = new Intent(ACTION_POL_KNOWLEDGE);
			intent_pol.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pendingIntent_pol = PendingIntent.getActivity(context, 0, intent_pol, PendingIntent.FLAG_IMMUTABLE);
			//历史图标点击事件
			Intent intent_his = new Intent(ACTION_HIS_KNOWLEDGE);
			intent_his.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pendingIntent_his = PendingIntent.getActivity(context, 0, intent_his, PendingIntent.FLAG_IMMUTABLE);
			//生物图标点击事件
			Intent intent_bio = new Intent(ACTION_BIO_KNOWLEDGE);
			intent_bio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pendingIntent_bio = PendingIntent.getActivity(context, 0, intent_bio, PendingIntent.FLAG_IMMUTABLE);
			//地理图标点击事件
			Intent intent_geo = new Intent(ACTION_GEO_KNOWLEDGE);
			intent_geo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pendingIntent_geo = PendingIntent.getActivity(context, 0, intent_geo, PendingIntent.FLAG_IMMUTABLE);
			//物理图标点击事件
			Intent intent_phy = new Intent(ACTION_PHY_KNOWLEDGE);
			intent_phy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pendingIntent_phy = PendingIntent.getActivity(context, 0, intent_phy, PendingIntent.FLAG_IMMUTABLE);
			//设置相关按钮的点击事件
			//取得自定义小部件的外观RemoteViews类是更改XML文件中所写的数值
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.knowother_appwidgetlayout);
			views.setOnClickPendingIntent(R.id.kp_chem_btn, pendingIntent_chem);
			views.setOnClickPendingIntent(R.id.kp_pol_btn, pendingIntent_pol);
			views.setOnClickPendingIntent(R.id.kp_his_btn, pendingIntent_his);
			views.setOnClickPendingIntent(R.id.kp_bio_btn, pendingIntent_bio);
			views.setOnClickPendingIntent(R.id.kp_geo_btn, pendingIntent_geo);
			views.setOnClickPendingIntent(R.id.kp_phy_btn, pendingIntent_phy);
			// Only chemistry, politics and physics have a _j button; history, biology and
			// geography are bound only to their non-suffixed ids.
			views.setOnClickPendingIntent(R.id.kp_chem_btn_j, pendingIntent_chem);
			views.setOnClickPendingIntent(R.id.kp_pol_btn_j, pendingIntent_pol);
			views.setOnClickPendingIntent(R.id.kp_phy_btn_j, pendingIntent_phy);
			//处理初中和高中学段展示的不同
			String stage = Utils.getUserStage(context);
			if(!TextUtils.isEmpty(stage)){
				if(stage.equalsIgnoreCase(context.getResources().getString(R.string.prac_invokewrong_juniorstage))){
					views.setViewVisibility(R.id.seniorlayout, View.GONE);
					views.setViewVisibility(R.id.juniorlayout, View.VISIBLE);
				}else if(stage.equalsIgnoreCase(context.getResources().getString(R.string.prac_invokewrong_seniorstage))){
					views.setViewVisibility(R.id.juniorlayout, View.GONE);
					views.setViewVisibility(R.id.seniorlayout, View.VISIBLE);
				}
			}
			//告诉AppWidget管理器对当前窗口小部件进行更新
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		
	}

	/**
	 * super.onReceive dispatches the standard widget broadcasts (an update broadcast reaches
	 * onUpdate), and then every broadcast runs the rebuild below as well, so an update with a
	 * known stage builds the views twice.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String stage = Utils.getUserStage(context);
		// Runs only for the junior or senior stage string, so the views below are never pushed for
		// an empty or unknown stage.
		if(!TextUtils.isEmpty(stage) && (stage.equalsIgnoreCase(context.getResources().getString(R.string.prac_invokewrong_juniorstage))|| stage.equalsIgnoreCase(context.getResources().getString(R.string.prac_invokewrong_seniorstage)))){
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
				//化学图标点击事件
				Intent intent_chem = new Intent(ACTION_CHEM_KNOWLEDGE);
				intent_chem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent pendingIntent_chem = PendingIntent.getActivity(context, 0, intent_chem, PendingIntent.FLAG_IMMUTABLE);
				
				//政治图标点击事件
				Intent intent_pol = new Intent(ACTION_POL_KNOWLEDGE);
				intent_pol.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent pendingIntent_pol = PendingIntent.getActivity(context, 0, intent_pol, PendingIntent.FLAG_IMMUTABLE);
				//历史图标点击事件
				Intent intent_his = new Intent(ACTION_HIS_KNOWLEDGE);
				intent_his.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent pendingIntent_his = PendingIntent.getActivity(context, 0, intent_his, PendingIntent.FLAG_IMMUTABLE);
				//生物图标点击事件
				Intent intent_bio = new Intent(ACTION_BIO_KNOWLEDGE);
				intent_bio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent pendingIntent_bio = PendingIntent.getActivity(context, 0, intent_bio, PendingIntent.FLAG_IMMUTABLE);
				//地理图标点击事件
				Intent intent_geo = new Intent(ACTION_GEO_KNOWLEDGE);
				intent_geo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent pendingIntent_geo = PendingIntent.getActivity(context, 0, intent_geo, PendingIntent.FLAG_IMMUTABLE);
				//物理图标点击事件
				Intent intent_phy = new Intent(ACTION_PHY_KNOWLEDGE);
				intent_phy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent pendingIntent_phy = PendingIntent.getActivity(context, 0, intent_phy, PendingIntent.FLAG_IMMUTABLE);
				//设置相关按钮的点击事件
				//取得自定义小部件的外观RemoteViews类是更改XML文件中所写的数值
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.knowother_appwidgetlayout);
				views.setOnClickPendingIntent(R.id.kp_chem_btn, pendingIntent_chem);
				views.setOnClickPendingIntent(R.id.kp_pol_btn, pendingIntent_pol);
				views.setOnClickPendingIntent(R.id.kp_his_btn, pendingIntent_his);
				views.setOnClickPendingIntent(R.id.kp_bio_btn, pendingIntent_bio);
				views.setOnClickPendingIntent(R.id.kp_geo_btn, pendingIntent_geo);
				views.setOnClickPendingIntent(R.id.kp_phy_btn, pendingIntent_phy);
				views.setOnClickPendingIntent(R.id.kp_chem_btn_j, pendingIntent_chem);
				views.setOnClickPendingIntent(R.id.kp_pol_btn_j, pendingIntent_pol);
				views.setOnClickPendingIntent(R.id.kp_phy_btn_j, pendingIntent_phy);
				//处理初中和高中学段展示的不同
				if(!TextUtils.isEmpty(stage)){
					if(stage.equalsIgnoreCase(context.getResources().getString(R.string.prac_invokewrong_juniorstage))){
						views.setViewVisibility(R.id.seniorlayout, View.GONE);
						views.setViewVisibility(R.id.juniorlayout, View.VISIBLE);
					}else if(stage.equalsIgnoreCase(context.getResources().getString(R.string.prac_invokewrong_seniorstage))){
						views.setViewVisibility(R.id.juniorlayout, View.GONE);
						views.setViewVisibility(R.id.seniorlayout, View.VISIBLE);
					}
				}
				//告诉AppWidget管理器对当前窗口小部件进行更新
				ComponentName name = new ComponentName(context.getPackageName(),"com.dortevio.knowledge.KnowOtherAppWidgetProvider");
		        // Replaces the views of every instance of the provider at once, unlike the per-id
		        // update in onUpdate.
		        appWidgetManager.updateAppWidget(name, views);
			}
		}
}
