/*
 * Shares what OperateData needs for bookmark rows: the column names, the favor and review table
 * URIs, the two type strings and the review-interval tables. It also declares getDaysForTest,
 * which reports whether an item is due for review.
 */
package com.dortevio.midtesting.database;

import android.net.Uri;

public interface InterfaceFavorAndReview{
    String IFRFileName = "FileName";
    String IFRFileID = "FileID";
    String IFRSubject = "Subject";
    String IFRTestID = "testID";
    String IFRAddr = "Addr";
    String IFRAddrIndex = "AddrIndex";
    String IFRTestSub = "TestSub";
    String IFRSource = "Source";
    String IFRDate = "Date";
    String IFRAddDate = "AddDate";
    String IFRState = "State";
    String IFRUid = "Uid";
    String IFROrigin = "Origin";
    String IFRKnowName = "KnowName";
    String IFRKnowNameID = "KnowNameID";
    String IFRStage = "stage";
    String IFRType = "Type";
    String IFRErrorCount = "errorCount";

    Uri CONTENT_URI_FAVOR = Uri.parse("content://com.jacp.provider.demo.common/nssfavor");
    Uri CONTENT_URI_REVIEW = Uri.parse("content://com.jacp.provider.demo.common/nssreview");

    String BookItemType_Favor = "favor";
    String BookItemType_Review = "review";
    
    
    /**
     * OperateData.getDaysForTest indexes these by an item's State. Each entry is the number of
     * days added to the item's stored Date.
     */
    int[] IFRdays_Wen = { 0, 4, 3, 14 };//收藏的复习设置[0]是fixed
    int[] IFRdays_Li = { 0, 7, 0, 0 };//收藏的复习设置[0]是fixed
    public  int getDaysForTest( STBookMarkItem item);
}
