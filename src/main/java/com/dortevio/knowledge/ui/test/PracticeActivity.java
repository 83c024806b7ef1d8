/*
 * Shows a PracV practice view as the whole screen, built with no page info, the user's stage from
 * Utils and the given flags. A PracGetMock is set as its question source and the activity itself
 * as its KnowFace, answering with a fixed knowledge name and id, while subject, grade and stage
 * come back as null or 0.
 */
package com.dortevio.knowledge.ui.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.prac.PracGetMock;
import com.dortevio.knowledge.domain.page.prac.PracV;

import java.util.ArrayList;

public class PracticeActivity extends Activity implements KnowFace{
	private PracV mPview;
	private PageInfo mPageInfo=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPview=new PracV(mPageInfo,PracticeActivity.this,Utils.getUserStage(this), false, false, null, false);
		setContentView(mPview);
		PracGetMock gf=new PracGetMock();
		mPview.setFetchQustionFace(gf);
		mPview.setKnowFace(this);
		testData();
		
	}
	private void testData(){
		new ArrayList<String>();
	}
	private void sendREQ() {
	}
	@Override
	public void startActivityForResultInK(Intent paramIntent, int paramInt) {
	}
	@Override
	public String getSubject() {
		return null;
	}

	@Override
	public int getKnowGrade() {
		return 0;
	}

	@Override
	public int getXueduan() {
		return 0;
	}
	
	@Override
	public String getKnowName() {
		return "知识点名";
	}
	@Override
	public String getKnowID() {
		return "know_id";
	}
}
