/*
 * Wraps one Parser_GetQuestion_Xu and passes the page number, page size and first-load flag to it
 * before it parses, then keeps the ResultPage it builds. The getters all read from that same inner
 * parser, so call parse first. getPageResult stays null if the response is null or empty, or if an
 * exception escapes before the page result is stored.
 */
package com.dortevio.knowledge.domain.search.prac.net.test;

import android.util.Log;

import com.dortevio.middleschoolsync.index.PaperContent;

public class Parser_GetQuestion {
    private Parser_GetQuestion_Xu mParseXu = new Parser_GetQuestion_Xu();
    private ResultPage mPageRes;
    private String questionString;

    public void parse(String mmresponse, int pageno, int pagesizePerpage, boolean isfirst) {
        if (mmresponse == null || mmresponse.isEmpty()) {
            return;
        }
        try {
            mParseXu.setMustPage(pageno, pagesizePerpage, isfirst);
            Log.d("know_debug", "==get=response==" + mmresponse);
            mParseXu.parse(mmresponse);
            mPageRes = mParseXu.getResultPage();
            Log.d("know_debug", "==get=mPageRes==" + mPageRes);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void setOnAllFinishListener(Parser_GetQuestion_Xu.AllFinishListener flisten) {
        mParseXu.setOnAllFinishListener(flisten);
    }

    public boolean loadSuccess() {
        return mParseXu.loadSuccess();
    }

    public String getFailedMsg() {
        return mParseXu.loadFailedMsg();
    }

    public PaperContent.Question[] getAllQust() {
        return mParseXu.getAllQust();
    }

    public ResultPage getPageResult() {
        return mPageRes;
    }

    public boolean isMustWaitMedia() {
        return mParseXu.isMustWaitMedia();
    }
}
