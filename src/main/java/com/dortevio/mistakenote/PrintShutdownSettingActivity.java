/*
 * Lets the user choose an auto-shutdown delay from a radio group, passes the chosen value to
 * GTX.setAutoShutdown, and always hands the last accepted value back to the caller as the
 * "New_Shutdown_Time" result when the activity finishes. The incoming "shutTime" extra selects the
 * button checked at start.
 */
package com.dortevio.mistakenote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnCodeListener;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.adapter.DeviceDetail;

import java.util.ArrayList;
import java.util.List;

public class PrintShutdownSettingActivity extends Activity {
    
    private List<DeviceDetail> detailList=new ArrayList<DeviceDetail>();
    private ListView listView;
    private ImageButton returnBtn;
    private RadioGroup timeRg;
    private int mShutdownTime;
    
    private long lastClickTime = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
            		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_print_shutdown_setting);
            init();
            initView();
            
    }
   
    private void init(){
    	Intent intent = getIntent();
    	mShutdownTime = intent.getIntExtra("shutTime", 0);
    }
    
    private void initView(){
    	returnBtn=(ImageButton) findViewById(R.id.return_btn);
    	timeRg = (RadioGroup) findViewById(R.id.time_rg);

        // A shutTime of 120 gives 2 and child index 4; 30 gives 0 and child 0. An index past the
        // last child returns null, so nothing is checked.
        int newShootTime = mShutdownTime / 60;
        // Radio buttons sit at even child positions of the group
        RadioButton timeRb = (RadioButton) timeRg.getChildAt(newShootTime * 2);
        if(timeRb != null) {
        	timeRb.setChecked(true);
        }
 	   
        returnBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         });

 	   
 	  // The listener is attached after the initial check, so preselecting a button does not send a
 	  // shutdown call.
 	  timeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        	//////设置关机时间
        	if(group!=null){
        		Log.v("LEM", "PrintShutdownSettingActivity set shutting time!!!!!!!!!!!!!!!!!!!!!!");
        		long clicktime = System.currentTimeMillis();
        		// A change within 3000 ms of the last accepted one is ignored: the button stays
        		// checked but mShutdownTime and the device setting stay unchanged. The first
        		// change always passes because lastClickTime starts at 0.
        		if(Math.abs(clicktime - lastClickTime) <=3000){
        			return ;
        		}

        		lastClickTime = clicktime ;
                // An unrecognised checked id leaves time at 0 and makes no GTX call.
                int time = 0;
                if (group.getCheckedRadioButtonId() == R.id.radio0){
                	GTX.setAutoShutdown(mOnCodeListener, 30, null);
                	time = 30;
                } else if (group.getCheckedRadioButtonId() == R.id.radio1){
                	GTX.setAutoShutdown(mOnCodeListener, 60, null);
                	time = 60;
                } else if (group.getCheckedRadioButtonId() == R.id.radio2){
                	GTX.setAutoShutdown(mOnCodeListener, 120, null);
                	time = 120;
                } else if (group.getCheckedRadioButtonId() == R.id.radio3){
                	GTX.setAutoShutdown(mOnCodeListener, 180, null);
                	time = 180;
                } else if (group.getCheckedRadioButtonId() == R.id.radio4){
                	GTX.setAutoShutdown(mOnCodeListener, 240, null);
                	time = 240;
                }
                mShutdownTime = time;
        	}
            //////设置关机时间结束
        }
    }); 
    }

    @Override
    protected void onResume() {
            super.onResume();
            

    }

    @Override
    protected void onPause() {
            super.onPause();
            
    }

    @Override
    public void finish() {
		Log.v("LEM", "timetest PrintShutdownSettingActivity mShutdownTime="+mShutdownTime+"----this="+this);
        Intent i = new Intent();
        i.putExtra("New_Shutdown_Time", mShutdownTime);
        // Every exit, including the return button, reports RESULT_OK with the current
        // mShutdownTime.
        setResult(RESULT_OK, i);
        super.finish();
    }

    
    @Override
    protected void onDestroy() {
            super.onDestroy();

    }

	/**
	 * The result code from the shutdown call is only logged; the chosen value is reported whatever
	 * the code is.
	 */
	private OnCodeListener mOnCodeListener = new OnCodeListener() {
        @Override 
        public void returnResult(int paramInt) {
        	Log.v("LEM","PrintShutdownSettingActivity mOnCodeListener returnResult="+paramInt);
        }
     };  
        
}
