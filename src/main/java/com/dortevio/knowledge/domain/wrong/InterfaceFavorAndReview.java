/*
 * Declares the contract for storing favorite and review questions, along with the constants its
 * implementation shares. These are the table column names, the type strings that pick a table, and
 * the content URIs of the two tables. A review row's State indexes IFRdays_Wen or IFRdays_Li to
 * give the days added to its last Date before it is due again.
 */
package com.dortevio.knowledge.domain.wrong;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

@Deprecated
public interface InterfaceFavorAndReview {
    String IFRFileName = "FileName"; // 资源文件名
    String IFRFileID = "FileID"; // 资源文件ID
    String IFRSubject = "Subject"; // 科目
    String IFRTestID = "testID"; // 习题ID
    String IFRAddr = "Addr"; // 习题地址
    String IFRAddrIndex = "AddrIndex"; // 习题ID（对应题号）
    String IFRTestSub = "TestSub"; // 习题所属的科目
    String IFRSource = "Source"; // 习题来源
    String IFRDate = "Date"; // 收藏或复习的日期
    String IFRState = "State"; // 复习的状态
    String IFRUid = "Uid"; // 用户ID
    String IFROrigin = "Origin"; //资源来源,"Index":系统视频,"mid_know":知识点库,"from_net":网络（无网络数据的离线收藏和复习部分）
    String IFRKnowName = "KnowName"; // 知识点名称
    String IFRKnowNameID = "KnowNameID"; // 知识点ID
    String IFRStage = "stage"; // 年级

    /**
     * OperateData compares only against "favor"; any other type string selects the review table.
     */
    String BookItemType_Favor = "favor";
    String BookItemType_Review = "review";
    String TableNameFavor = "nssfavor";
    String TableNameReview = "nssreview";

    // 添加到收藏
    void addToFavor(STBookMarkItem newItem, Context mContext);

    // 添加到复习(默认状态为：收藏)
    void addToReview(STBookMarkItem mWrongQ_choice, Context mContext);

    // 获取收藏/复习中的某一课程的所有题目
    ArrayList<STBookMarkItem> getBookItems(Context mContext, String type, String stage);

    // 清空收藏/复习文件
    void clearBookItemFile(Context mContext, String type);

    // 根据列表删除收藏
    void removeBookItemByList(Context mContext, String type, ArrayList<STBookMarkItem> mList);

    /**
     * In OperateData the result is -1 for a finished item, 0 when it is due today or earlier, and
     * 1 when its due day is still ahead.
     */
    int getDaysForTest(STBookMarkItem item);

    Uri CONTENT_URI_FAVOR = Uri.parse("content://com.jacp.provider.demo.common/nssfavor");
    Uri CONTENT_URI_REVIEW = Uri.parse("content://com.jacp.provider.demo.common/nssreview");
    /**
     * Days added for each State of arts subjects: State 0 is due at once, then after 4, 3 and 14
     * days. Science uses only indexes 0 and 1, because its State stops at 2.
     */
    int[] IFRdays_Wen = { 0, 4, 3, 14 };
    int[] IFRdays_Li = { 0, 7, 0, 0 };
}
