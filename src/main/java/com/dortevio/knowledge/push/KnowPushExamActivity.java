/*
 * Shows a pushed exam or practice view for one knowledge item, configured by a JSON string in the
 * "recommend_data" intent extra. onCreate parses subject, stage, package paths, name, id, push
 * type and item numbers, then tries to open the content package directly. If that fails,
 * searchPack asks FindPackage for candidates, and its callback posts MSG_INIT to mHandler. The
 * handler either builds the view or starts a download activity with request 3000; a 3001 result
 * closes this screen. mPublicVariateArray ([subject, pack path, media path]) is shared with
 * PageAllInfo, and the ConnectionManager, bound in onStart and unbound in onStop, supplies the
 * DownloadManager returned through DownFace.
 */
package com.dortevio.knowledge.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownFace;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowPushExamActivity extends Activity implements DownFace {
    
    
    /**
     * Message code posted by the FindPackage callback once package discovery ends.
     */
    private static final int MSG_INIT = 0;
    
    /**
     * Kind of push item; initPushExamView maps it to the page type and the push-type number passed
     * to KnowExamPushView.
     */
    public static enum PushType {
        NOTYPE,
        EXAM,
        YZT,
    }
    
    private KnowExamPushView mKepv = null;
    private int mHandle = -1;
    private String mSub = null;
    private String mStage = null;
    private String mKnowName = null;
    private String mKid = null;
    private PushType mPushType = PushType.NOTYPE;
    private int mExamNo = -1;
    private int mYztNo = -1;
    
    private MediaHandlerImpl  mMediaHandler = new MediaHandlerImpl(this,this);
    /**
     * Slots: 0 = subject, 1 = content package path, 2 = media package path; passed into
     * PageAllInfo, so it must be filled before initPushExamView runs.
     */
    private String[] mPublicVariateArray=new String[3];
    
    /**
     * Created on the thread that creates the activity, so found package lists are handled there
     * even though FindPackage reports through a callback.
     */
    private Handler mHandler = new Handler() {
    	
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		switch(msg.what){
    		case MSG_INIT:
    	    	String pathlist[] =  (String[]) msg.obj;
    	    	// pathlist[0] is taken as the content package path and pathlist[1] as the media
    	    	// path, overwriting any media path set in onCreate.
    	    	if(pathlist != null && pathlist.length>0 ){
    	    		mPublicVariateArray[0]=mSub;
    				mPublicVariateArray[1]=pathlist[0];
    				mPublicVariateArray[2]=pathlist[1];
    				if(TextUtils.isEmpty(mPublicVariateArray[1])){
    					// no package found: ask the user to download one
    					Intent it = new Intent("com.dortevio.knowledge.action.downloadpack");
    					it.putExtra("subject",mSub);
    					startActivityForResult(it, 3000 );
    				}else{
    					initPushExamView();
    				}
    	    	}else{
    	    		// An empty or null list ends the screen, since nothing can be shown.
    	    		finish();
    	    	}
    	    	break;
    		}
    		
    	}
    	
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Stays false unless a recommend_data extra is present.
        mMediaHandler.setPush(false);
        String strPath = null;
        String strMediaPath = null;
        Intent it = getIntent();
        if(it != null){
            String recommend_data = it.getStringExtra("recommend_data");
            if(!TextUtils.isEmpty(recommend_data)){
                try {
                    JSONObject jo = new JSONObject(recommend_data);
                    mSub = jo.getString("subject");
                    mPublicVariateArray[0]=mSub;
                    mStage = jo.getString("stage");
                    strPath = jo.getString("pack");
                    strMediaPath = jo.getString("mediapack");
                    
                    mKnowName = jo.getString("kname");
                    mKid = jo.getString("kid");
                    
                    // A missing or non-numeric "pushtype" is caught here and stays -1; a value
                    // other than 0 or 1 also leaves mPushType at NOTYPE.
                    int pushtype = -1;
                    try{
                        pushtype = Integer.parseInt(jo.getString("pushtype"));
                    }catch(Exception e){
                        
                    }
                    if(pushtype == -1){
                        mPushType = PushType.NOTYPE;
                    }else if(pushtype == 0){
                        mPushType = PushType.EXAM;
                    }else if(pushtype == 1){
                        mPushType = PushType.YZT;
                    }
                    
                    try{
                        mExamNo = Integer.parseInt(jo.getString("examno"));
                    }catch(Exception e){
                        mExamNo = -1;
                    }
                    
                    try{
                        mYztNo = Integer.parseInt(jo.getString("yztno"));
                    }catch(Exception e){
                        mYztNo = -1;
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
               
                
                mMediaHandler.setPush(true);
            }
        }
        if(!TextUtils.isEmpty(strPath)){
        	
    		// The media package is optional: its path is recorded only if the file exists and
    		// initPackage returns a non-negative result.
    		if(!TextUtils.isEmpty(strMediaPath)){
				File mediapackfile = new File(strMediaPath);
				if(mediapackfile.exists()){
					int val = KnowledgeMediaEngine.initPackage(strMediaPath);
					if(val >= 0){
						mPublicVariateArray[2]=strMediaPath;
					}
				}
			}
    		
    		File packfile = new File(strPath);
    		// A missing file or a negative initPackage result falls back to the asynchronous
    		// search, so the view may be built here or later in mHandler.
    		if(packfile.exists()){
    			int val = KnowledgeEngine.initPackage(strPath);
    			if(val >= 0){
    				mPublicVariateArray[1]=strPath;
    				initPushExamView();
    			}else{
    				searchPack();
    			}
    		}else{
    			searchPack();
    		}
    		
    	}else{
    		searchPack();
    	}
        
    	// Created after any synchronous view setup, and before onStart, so onStart can connect it.
    	mConnectManager = new ConnectionManager(this, mConnectionListener);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only the download request started from mHandler is handled; 3001 from it closes this
    	// screen.
    	if(requestCode == 3000 && resultCode == 3001){
    		finish();
    	}
    }
    
    
    private void initPushExamView(){
            
        
        // NOTYPE keeps -1 for both; EXAM gives 83 and 0, YZT gives 256 and 1.
        int type = -1;
        int ptype = -1;
        if(mPushType == PushType.NOTYPE){
            type = -1;
            ptype = -1;
        }else if(mPushType == PushType.EXAM){
            type = 83;
            ptype = 0;
        }else if(mPushType == PushType.YZT){
            type = 256;
            ptype = 1;
        }
        
        FrameLayout fl = new FrameLayout(this);
        fl.setBackgroundResource(R.drawable.knowdetailbg);
        TextView tv = new TextView(KnowPushExamActivity.this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(30);
        tv.setTextColor(0xffffffff);
        tv.setText(R.string.push_jh);
        // The title's height and the push view's top margin both use R.dimen.pushexamtitle, so the
        // view starts right under the title.
        FrameLayout.LayoutParams fl_tv = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                KnowPushExamActivity.this.getResources().getDimensionPixelSize(R.dimen.pushexamtitle));
        fl_tv.gravity = Gravity.CENTER_HORIZONTAL;
        fl.addView(tv,fl_tv);
        PageAllInfo pai = new PageAllInfo(mPublicVariateArray, type);
        pai.mStrKnowName = mKnowName;
        mKepv = new KnowExamPushView(this, pai,mStage, ptype,mExamNo,mYztNo);
        mKepv.setMediaHandler(mMediaHandler);
        mKepv.createUI();
        
        FrameLayout.LayoutParams fl_kpv = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT);
        
        fl_kpv.topMargin = KnowPushExamActivity.this.getResources().getDimensionPixelSize(R.dimen.pushexamtitle);
        fl.addView(mKepv,fl_kpv);
        
        // Replaces the whole content view, so the title and push view are the only UI.
        this.setContentView(fl);
    }
    
    private void searchPack(){
    	FindPackage f = new FindPackage();
    	f.setFindPackage(new FindPackage.Findpackend() {
			
			@Override
			public void findPackageEnd(String []packagelist) {
				Message m = mHandler.obtainMessage();
	    		m.what = MSG_INIT;
	    		m.obj = packagelist;
	    		mHandler.sendMessage(m);
			}

		});
    	// The callback fires later; mSub and mStage may still be null if parsing failed.
    	f.getPackList(this,mSub,mStage);
    }

    private DownloadManager mManager;
    private ConnectionManager mConnectManager;

    private ConnectionListener mConnectionListener = new ConnectionListener() { 
		@Override
		public void onDisconnected() {
			
		}
		@Override
		public void onConnected(DownloadManager downloadManager) {
			
			// Kept for getDownManger; it stays null until the connection reports success.
			mManager = downloadManager;
			
		}
	};
    
    @Override
    protected void  onStart(){
    	super.onStart();
    	if (null != mConnectManager) {
    		mConnectManager.connect();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // The view is told it is stopping before its player is released.
        if(mKepv!=null){
            mKepv.onKnowPushViewStop();
        }
        if(mKepv != null)
            mKepv.releasePlayer();
        
        if (null != mConnectManager) {
        	mConnectManager.disconnect();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(mKepv != null){
                // While something is playing, Back only stops playback and consumes the key; a
                // second press goes to the default handling.
                if(mKepv.isPlaying()){
                    mKepv.releasePlayer();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is destroyed only when Utils.isKnowRunning returns false.
        if(!Utils.isKnowRunning(this)){
            if(mKepv != null)
                mKepv.destoryEngine();
        }
    }

	@Override
	public DownloadManager getDownManger() {
		// May return null before onConnected has run.
		return mManager;
	}
}
