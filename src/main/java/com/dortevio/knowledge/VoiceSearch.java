/*
 * Turns a voice-recognized query into a jump to the right screen. onCreate reads the subject id,
 * phase id and text, converts the ids to subject and stage text and asks FindPackage for the
 * installed packages. The callback posts the result to mHandler, which opens the knowledge and
 * media packages. It then starts the knowledge detail screen when the engine returns attributes
 * for the text, or the search screen otherwise, and finishes. Without a usable knowledge handle it
 * opens the download screen instead and closes when that returns 3001; onDestroy releases the
 * engine handles only when Utils.isKnowRunning reports false.
 */
package com.dortevio.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.knowledge.util.KnowUtil;

/**
 * 语音解析到的检索内容跳转
 */
@Deprecated
public class VoiceSearch extends Activity {
	private static final String TAG = VoiceSearch.class.getSimpleName();
	private static final int MSG_FINDPACK = 0;
	private String mSearchText = null;
	private String mSub = null;
	private int mHandle = -1, mMediaHandle = -1;
	/**
	 * Subject, knowledge package path and media package path, in that order, sent to the detail
	 * screen as "publicvariate".
	 */
	private String mPublicVariateArray[] = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		if (it != null) {
			// Both ids default to 2 when the caller leaves them out.
			int subjectid = it.getIntExtra(KnowUtil.VOICE_SEARCH_SUBJECT_ID, 2);
			int phaseid = it.getIntExtra(KnowUtil.VOICE_SEARCH_PHASE_ID, 2);
			mSearchText = it.getStringExtra(KnowUtil.VOICE_SEARCH_TEXT);
			String learnstage = Utils.getXueDuanText(VoiceSearch.this, phaseid);
			mSub = Utils.getSubjectTxt(VoiceSearch.this, subjectid);
			mPublicVariateArray[0] = mSub;
			FindPackage fp = new FindPackage();
			fp.setFindPackage(new FindPackage.Findpackend() {

				@Override
				public void findPackageEnd(String[] packagelist) {
					// Hands the package list to mHandler so package opening and the screen
					// launches run on the thread that created the activity.
					Message ms = new Message();
					ms.what = MSG_FINDPACK;
					ms.obj = packagelist;
					mHandler.sendMessage(ms);
				}
			});

			fp.getPackList(VoiceSearch.this, mSub, learnstage);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3000 && resultCode == 3001) {
			this.finish();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FINDPACK) {
				String[] packlist = (String[]) msg.obj;
				proPackInit(packlist);
				proSearch();
				// mHandle is still -1 when there was no package path, the package failed to open
				// or no handle matched the subject.
				if (mHandle < 0) {
					Intent it = new Intent("com.dortevio.knowledge.action.downloadpack");
					it.putExtra("subject", mSub);
					startActivityForResult(it, 3000);
				} else {
					VoiceSearch.this.finish();
				}

			}
		}
	};

	protected void proSearch() {
		if (mHandle >= 0) {
			Intent it = new Intent();

			KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle, mSearchText, 0);
			if (ka != null) {
				it.setAction("com.dortevio.know.out.action.knowledge");
				it.putExtra("knowname", mSearchText);
				it.putExtra("subject", mSub);
				it.putExtra("publicvariate", mPublicVariateArray);
				it.putExtra("fromknowledge", true);
			} else {
				it.setAction("com.dortevio.knowledge.search");
				it.putExtra("search_keyword", mSearchText);
				// The search screen takes the English subject key, so the Chinese subject is
				// converted back.
				it.putExtra("subject_str", Utils.csub2engsub(mSub));
				it.putExtra("isSearchQues", false);
			}
			startActivity(it);
		}
	}

	protected void proPackInit(String[] packlist) {
		// Entry 0 is the knowledge package and entry 1 the media package; an empty entry leaves
		// its handle unchanged.
		if (packlist != null && packlist.length > 0) {
			if (!TextUtils.isEmpty(packlist[0])) {
				Log.v(TAG, "pack : " + packlist[0]);
				mPublicVariateArray[1] = packlist[0];
				int val = KnowledgeEngine.initPackage(packlist[0]);
				if (val >= 0) {
					mHandle = KnowledgeEngine.getHandleIndex(mSub);
				} else {
					mHandle = -1;
				}
			}

			if (!TextUtils.isEmpty(packlist[1])) {
				Log.v(TAG, "media pack : " + packlist[1]);
				mPublicVariateArray[2] = packlist[1];
				int val = KnowledgeMediaEngine.initPackage(packlist[1]);
				if (val >= 0) {
					mMediaHandle = KnowledgeMediaEngine.getHandleIndex(mSub);
				} else {
					mMediaHandle = -1;
				}
			}
			Log.v(TAG, "mHandle : " + mHandle + " mMediaHandle : " + mMediaHandle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Engine handles are released only when Utils.isKnowRunning reports false; each is reset
		// to -1 so it is not released twice.
		if (!Utils.isKnowRunning(this)) {
			if (mHandle >= 0) {
				KnowledgeEngine.destoryEngine(mHandle);
				mHandle = -1;
			}
			if (mMediaHandle >= 0) {
				KnowledgeMediaEngine.destoryEngine(mMediaHandle);
				mMediaHandle = -1;
			}
		}

	}

}
