/*
 * Runs one question request on its own thread. It fetches the URL with HttpGetUtil.sendGet and
 * parses the response with a fixed page size of 6. It then attaches the media listener and passes
 * the parser to the callback. The callback runs on this worker thread whether or not the load
 * succeeded, so the receiver checks loadSuccess itself.
 */
package com.dortevio.knowledge.domain.search.prac.net.test;

import android.util.Log;

import com.dortevio.knowledge.domain.search.prac.net.HttpGetUtil;
import com.dortevio.knowledge.ui.search.SearchActFace;

public class PracNetThread2 extends Thread {
	private String mUrl;
	private static final String TAG = PracNetThread2.class.getSimpleName();
	private CallBack mCallBack;
	private int pageno;
	private SearchActFace msearchAct;
	private boolean isfirst;
	private Parser_GetQuestion_Xu.AllFinishListener flistener;

	public interface CallBack {
		public void onGetQustionResult(String url, Object parser, int pageno,
				boolean isFirstload);
	}

	public PracNetThread2(int num, String url, CallBack cb,
			Parser_GetQuestion_Xu.AllFinishListener flisten, boolean isfirst, SearchActFace searchAct) {
		this.isfirst = isfirst;
		this.pageno = num;
		this.msearchAct = searchAct;
		this.mUrl = url;
		mCallBack = cb;
		this.flistener = flisten;
	}

	@Override
	public void run() {
		super.run();
		Log.d("http_prac", "========urlbefore=========" + mUrl);
		String response = HttpGetUtil.sendGet(mUrl);
		Log.d("http_prac", "========url=========" + mUrl);
		Log.d("http_prac", "======sendGet==response=========" + response);
		// Every request is parsed as a page of 6 questions, and this is the value getResultPage
		// later reports.
		int pagesize = 6;
		Parser_GetQuestion pg = new Parser_GetQuestion();

		pg.parse(response, pageno, pagesize, isfirst);
		// Attached after parse has already started the download thread. The listener still fires
		// because downloads read it only when they finish.
		pg.setOnAllFinishListener(flistener);
		if (pg.loadSuccess()) {
			Log.d("http_prac", TAG + "======loadSuccess=========");
		} else {
			Log.d("http_prac", TAG + "======load failed========");
		}
		if (mCallBack != null) {
			// The parser is handed over as an Object, and it is a Parser_GetQuestion.
			mCallBack.onGetQustionResult(mUrl, pg, pageno, isfirst);
		}
	}
}
