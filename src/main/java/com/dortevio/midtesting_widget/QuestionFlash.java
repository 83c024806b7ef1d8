/*
 * Plays a courseware item found by name. The constructor runs an EwfSearchSearch for the name and
 * keeps the first EwfDataSearch result whose path exists as a file; path stays null if none does.
 * play() checks that file again, opens it in a Flash player activity when present, and otherwise
 * starts the GetCourseware action with the name so it can be requested.
 */
package com.dortevio.midtesting_widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.search.ISearchSearch;
import com.dortevio.search.ewf.EwfDataSearch;
import com.dortevio.search.ewf.EwfSearchSearch;

import java.io.File;

public class QuestionFlash implements IVideo{
	
	private String path;
	private String name;
	
	private Context context;
	
	public  QuestionFlash(Context context, String name){
		this.context = context;
		this.name = name;
		
		ISearchSearch ss = new EwfSearchSearch(name);
		
		int count = ss.getCount();
		
		for(int i = 0; i < count; i++){
			Object obj = ss.getData(i);
			// instanceof also rejects null, so non-EwfDataSearch results are skipped.
			if(obj != null && obj instanceof EwfDataSearch){
				EwfDataSearch ds = (EwfDataSearch)obj;
				if(ds == null){
					continue;
				}
				String tmp = ds.getPath();
				if(tmp == null){
					continue;
				}
				File f = new File(tmp);
				if(f.exists()){
					path = tmp;
					break;
				}
			}
		}
		
	}
	
	@Override
	public void play() {
		boolean isExistLocal = false;
		if(path != null){
			// Checks again because the file may have been removed after the constructor ran.
			File f = new File(path);
			isExistLocal = f.exists();
		}
		
		if(isExistLocal){
			enterEwf(path);
		}else{
			//本地不存在时请求获取课件
			Bundle b = new Bundle();
			b.putString("name", name);
			enterActivity("dortevio.action.diagnosis.push.GetCourseware", b);
		}
	}
	
	private void enterEwf(String path) {
		
		log(" path = " + path);
		
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		
		final boolean is64;
		// is64 is fixed to true, so the landscape player action is the one started.
		is64 = true;
		
		final String action;
		if(is64){
			action = "android.intent.action.FlashPlayerLandscape";
		}else{
			action = "android.intent.action.FlashPlayer";
		}
		enterActivity(action, bundle);
				
	}
	
	private void enterActivity(String action, Bundle bundle){
		Intent intent = new Intent(action);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		// Any exception from startActivity, such as no matching activity, is swallowed, so play()
		// gives no sign of failure.
		try{
			context.startActivity(intent);
		}catch(Exception e){
			
		}
	}

	private void enterActivity(String packageName, String className, Bundle bundle){
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		try{
			context.startActivity(intent);
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void recyle() {
		
	}
	
	//--------------------日志--------------------------//
	private final static String tag = "QuestionFlash";
	
	protected static void log(int severity, String msg){
		PrintLog.printLog(tag, msg, severity);
	}
	
	protected static void log(String msg){
		log(1, msg);
	}
}
