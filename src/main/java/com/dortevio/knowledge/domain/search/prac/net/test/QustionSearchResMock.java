/*
 * Holds one page of question-search results for the UI. parse takes a completed
 * Parser_GetQuestion, copies its page values and derives the page count. The getters then expose
 * that parser's questions, either directly, as SearchInfo items tagged with the constructor's
 * subject, or as its media-wait flag. The field values before parse (60 total, 6 per page, 10
 * pages) hold until the first parse.
 */
package com.dortevio.knowledge.domain.search.prac.net.test;

import android.util.Log;

import com.dortevio.knowledge.domain.search.SearchInfo;
import com.dortevio.knowledge.domain.search.prac.net.SearchPracNet;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.ArrayList;
import java.util.List;

public class QustionSearchResMock {

	private static final String TAG = QustionSearchResMock.class.getSimpleName();
	public int total = 60;
	public int numPerPage = 6;
	public int mtotalPage = 10;
	private Parser_GetQuestion qest = null;
	public int pageno = 1;

	public int pageno_begin = 0;
	public int pageno_End = 0;

	private String mmsub;

	public QustionSearchResMock(String sub) {
		mmsub = sub;
	}

	/**
	 * Requires a parser whose page result was set. A null ResultPage throws NullPointerException.
	 */
	public void parse(Parser_GetQuestion pg) {
		qest = pg;
		ResultPage rp = pg.getPageResult();
		total = rp.getTotal();
		numPerPage = rp.getPagesizePerPage();
		pageno = rp.getCurpageNO();
		// For example, 61 items at 6 per page give ceil(10.17) = 11 pages. A page size of 0 turns
		// the division into Infinity or NaN, which the int cast maps to Integer.MAX_VALUE or 0.
		mtotalPage = (int) Math.ceil((total * 1d) / (numPerPage));

		Log.d(TAG, "total==" + total);
		Log.d(TAG, "numPerPage==" + numPerPage);
		Log.d(TAG, "mtotalPage==" + mtotalPage);
	}

	public PaperContent.Question[] getPageQust() {
		if (qest != null) {
			return qest.getAllQust();
		}
		return null;
	}

	/**
	 * Returns null before parse or when the parser has no questions. A null array entry is still
	 * wrapped as it is.
	 */
	public List<SearchInfo> getPageSearch() {
		if (qest != null) {
			List<SearchInfo> rlist = new ArrayList<SearchInfo>();
			PaperContent.Question[] arr = this.getPageQust();
			if (arr == null) {
				return null;
			}
			Log.d(TAG, "===arr.length====" + arr.length);
			for (int i = 0; i < arr.length; i++) {
				rlist.add(new SearchPracNet(arr[i], mmsub));
			}
			return rlist;
		}
		return null;
	}

	public boolean hasResult() {
		return total > 0;
	}

	public boolean isWaitmedia() {
		if (qest != null) {
			return qest.isMustWaitMedia();
		} else {
			return false;
		}
	}

}
