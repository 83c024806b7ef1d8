/*
 * Turns four incoming broadcast actions, each matched without regard to case, into explicit start
 * requests for services in this app's own package. The "chs" action and the sync-middle group of
 * actions go to KnowledgePathServer, with "entrance" set to 0 or 1 so the two routes can be told
 * apart. The diagnosis-push and net-push actions go to KnowPushService, with "net" set to false or
 * true. A diagnosis push flagged fromyouxuebang also sends a pushexam broadcast. A null or
 * unmatched action does nothing.
 */
package com.dortevio.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class ChsBdReceiver extends BroadcastReceiver {

	/**
	 * Log tag used only by the net-push branch; the other branches log under their own fixed tags.
	 */
	private static final String TAG = "ChsBdReceiver";
	private static final String PUSH_BROADCAST="com.dortevio.knowledge.diagnosis.push";
	
	/**
	 * Action for the fourth branch, which relays the text and source fields of a push message
	 * received from the net.
	 */
	private static final String NET_PUSH_BROADCAST="com.dortevio.knowledge.net.push";
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch checks getAction for null itself, so an intent with no action falls through
		// every branch and nothing is started.
		if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.dortevio.knowledge.chs")) {

            String  strStusyphase = intent.getStringExtra("studyphase");
            // Missing extras default to 0, so the service always receives an int for subjectindex
            // and appid.
            int  subindex = intent.getIntExtra("subjectindex", 0);
            int  appid = intent.getIntExtra("appid", 0);
            Intent it = new Intent(context, KnowledgePathServer.class);
            // 0 marks this route, while the sync-middle branch below sends 1 to the same service.
            it.putExtra("entrance", 0);
            // KnowledgePathServer reads the stage under "stage", as the sync-middle path sends it.
            it.putExtra("stage", strStusyphase);
            it.putExtra("subjectindex", subindex);
            it.putExtra("appid", appid);
            // The component is already explicit; setPackage also limits delivery to this app's own
            // package.
            it.setPackage(context.getPackageName());
            context.startService(it);
		} 
		else if (intent.getAction() != null && (intent.getAction().equalsIgnoreCase("com.dortevio.knowledge.sync_middle") ||
				intent.getAction().equalsIgnoreCase("com.dortevio.knowledge.youxuebang")||intent.getAction().equalsIgnoreCase("com.dortevio.knowledge.youxuefudaoban"))) {
			Log.v("knowdev", "broadcast from middle_sync");

            String StrId = intent.getStringExtra("knowledgeid");
            // When the sender omits masterydegree, the level forwarded is 4.
            int nMasterRate = intent.getIntExtra("masterydegree",4); //掌握程度等级
            String strSub= intent.getStringExtra("subject");  //学科
            boolean isDemo= intent.getBooleanExtra("isDemo", false);
            String strStage = intent.getStringExtra("stage");
            boolean isPush = intent.getBooleanExtra("isPush", false);
            Log.v("knowdev", "StrId : " + StrId + " strSub : " +strSub +
                    " isPush : " + isPush + " nMasterRate : " + nMasterRate +" isDemo : " + isDemo + " strStage : " + strStage);
            Intent it = new Intent(context, KnowledgePathServer.class);
            it.putExtra("entrance", 1);
            it.putExtra("knowledgeid", StrId);
            it.putExtra("masterydegree", nMasterRate);
            it.putExtra("subject", strSub);
            it.setPackage(context.getPackageName());
            it.putExtra("isDemo", isDemo);
            it.putExtra("isPush", isPush);
            // Stage is added only when it is non-empty, so a blank stage reaches the service as a
            // missing extra rather than as an empty string.
            if(!TextUtils.isEmpty(strStage)){
            	it.putExtra("stage", strStage);
            }
            context.startService(it);

        }
		else if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.dortevio.knowledge.diagnosis.push")) {
            Log.v("pushdev", "broadcast from exercise");

            // Either list is null when the sender did not include it, and it is forwarded
            // unchanged.
            ArrayList<String> kIdList = intent.getStringArrayListExtra("knowIdList");
            ArrayList<String> kNameList = intent.getStringArrayListExtra("knowNameList");
            String strSub= intent.getStringExtra("subject");  //学科
            boolean isDemoMode= intent.getBooleanExtra("isDemoMode", false);   //是否演示模式
            boolean isYouxuebang = intent.getBooleanExtra("fromyouxuebang", false);
            String strStage= intent.getStringExtra("stage");

            Intent it = new Intent(context, KnowPushService.class);
            it.putStringArrayListExtra("knowIdList", kIdList);
            it.putStringArrayListExtra("knowNameList", kNameList);
            it.putExtra("subject", strSub);
            it.putExtra("isDemoMode", isDemoMode);
            it.setPackage(context.getPackageName());
            it.putExtra("fromyouxuebang", isYouxuebang);
            if(!TextUtils.isEmpty(strStage)){
            	it.putExtra("stage", strStage);
            }
            // false here is paired with true in the net branch, which sends its push to the same
            // service.
            it.putExtra("net", false);//标识是不是从net传过来，此处不是，默认为false
            context.startService(it);

            // Only a push flagged fromyouxuebang also sends the pushexam broadcast with type 3. It
            // reuses the same lists under the keys kidlist and knamelist, and it sends stage even
            // when it is null or empty.
            if (isYouxuebang) {
            	// Implicit broadcast with no package set, so any receiver registered for this
            	// action can get it.
            	Intent pit = new Intent("com.dortevio.knowledge.action.pushexam");
            	pit.putExtra("pushexamtype", 3);
            	
            	pit.putExtra("subject", strSub);
            	pit.putExtra("stage", strStage);
            	pit.putStringArrayListExtra("kidlist", kIdList);
            	pit.putStringArrayListExtra("knamelist", kNameList);
            	
            	context.sendBroadcast(pit);
            }
        }
        else if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(NET_PUSH_BROADCAST)) {
        	Log.v(TAG, "broadcast from userinfo net");

        	// Every field is read as a String; an absent extra becomes null and is passed on as
        	// null.
        	String kid = intent.getStringExtra("knowid");
        	String gradeid = intent.getStringExtra("grade_id");
        	String sub = intent.getStringExtra("subject");
        	String type = intent.getStringExtra("type");
        	String time = intent.getStringExtra("time_shijiancu");
        	String mediatime = intent.getStringExtra("src_time_str");
        	
        	String causetxt = intent.getStringExtra("cause_str");
        	String recommendtxt = intent.getStringExtra("recommend_to_str");
        	String desktxt = intent.getStringExtra("desktop_title_str");
        	String bytxt = intent.getStringExtra("breviary_str");
        	
        	String es = intent.getStringExtra("edu_stage");
        	
        	String srctype = intent.getStringExtra("src_type");
        	String tmid = intent.getStringExtra("tmId");
        	String essence = intent.getStringExtra("essence");
        	String title = intent.getStringExtra("title");
        	String knowledge = intent.getStringExtra("knowledge");
        	
        	// "from" does not come from the intent; it is the fixed text held in the app's
        	// push_net_from_txt string resource.
        	String from = context.getResources().getString(R.string.push_net_from_txt);
        	
        	String difficulty = intent.getStringExtra("difficulty");
        	String studypeoplenum = intent.getStringExtra("studypeoplenum");
        	String src_id = intent.getStringExtra("src_id");

        	Intent it = new Intent(context, KnowPushService.class);
        	// true marks intents that came through this branch, in contrast to the false set by
        	// the diagnosis branch.
        	it.putExtra("net", true);//标识是不是从net传过来，是的话为true
            it.putExtra("knowid", kid);
            it.putExtra("grade_id", gradeid);//年级
            it.putExtra("subject", sub);//学科
            it.putExtra("type", type);//消息类型
            it.putExtra("time_shijiancu", time);//时间戳
            it.putExtra("src_time_str", mediatime);
            it.putExtra("cause_str", causetxt);//推荐原因
            it.putExtra("recommend_to_str", recommendtxt);
            it.putExtra("desktop_title_str", desktxt);//推送消息标题字段
            it.putExtra("breviary_str", bytxt);//简介
            it.putExtra("edu_stage", es);
            it.putExtra("src_type", srctype);//素材类型
            it.putExtra("tmId", tmid);//素材id
            it.putExtra("essence", essence);
            it.putExtra("title", title);// 标题
            it.putExtra("knowledge", knowledge); //知识点名称
            it.putExtra("from", from);
            it.putExtra("difficulty", difficulty);
            it.putExtra("studypeoplenum", studypeoplenum);
            it.putExtra("src_id", src_id);
            it.setPackage(context.getPackageName());
            context.startService(it);
        }
	}
}
