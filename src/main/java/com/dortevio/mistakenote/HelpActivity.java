/*
 * Help screen with two entries that each launch a tutorial video through an implicit intent; when
 * offline it shows a network-settings dialog with an error tip, and the back button finishes it.
 */
package com.dortevio.mistakenote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.tool.Utils;

public class HelpActivity extends BaseActivity {
	private static final String TAG = "dortevio.HelpActivity";
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViews();
		init();
		addListener();
	}
	
	private void findViews() {
		// Both video entries pass the same fixed video id.
		this.findViewById(R.id.help_use_guide_look_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playHelpVideo("按图索骥_汉听动漫");
			}
		});
		
		this.findViewById(R.id.help_printer_tutorial_look_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playHelpVideo("按图索骥_汉听动漫");
			}
		});
	}
	
	private void init() {
		// This is set after the click listeners are attached, which works because mContext is only
		// read when a click runs.
		mContext = this;
	}
	
	private void addListener() {
		this.findViewById(R.id.help_back_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void playHelpVideo(String id) {
		
		if(Utils.IsConnect(mContext)){
			Intent mIntent = new Intent();
			// The video is started by action name with the id in the "VD_ID" extra, so whichever
			// activity handles that action plays it.
			mIntent.setAction("com.dortevio.teachingvideo.activity.videolayerex");//视频请求名称
			mIntent.putExtra("VD_ID",id);
			startActivity(mIntent);
		}else{
			Utils.startDialogNetSetting(mContext, getResources().getString(R.string.net_connect_error_tip));
		}
		
		
	}

	
}
