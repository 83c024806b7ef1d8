/*
 * Represents one favor or review bookmark as public mutable fields that OperateData copies to and
 * from table columns. It also converts itself to and from JSON text under the same field names.
 * Field defaults matter because both directions skip some fields and items may be built from
 * partial data.
 */
package com.dortevio.midtesting.database;

import org.json.JSONException;
import org.json.JSONObject;

public class STBookMarkItem {
    /** 类型 */
    public int Type;
    /** 文件名 */
    public String FileName = "";
    /** 收藏或其他有文件id标识的文件id号 */
    public String FileID = "";
    /** 科目 */
    public String Subject = "";
    /** 卷序号 */
    public String TestID = "";
    /**
     * Together with FileID and Uid, this forms the row key for origins other than INDEX, MID_KNOW
     * and FROM_NET.
     */
    public String Addr = "";
    /** 当前页数以分号分隔(里面不再包含分号) */
    public String AddrIndex = "";
    /** 试卷科目 */
    public String TestSub = "";
    /** 试卷名称 */
    public String Source = "";
    /** 时间，因为是先到先看，所以这里更新之后也不会更新到最新 */
    public String Date = "";
    /** 添加时间 */
    public String AddDate = "";
    /** 次数 */
    public int State = 0;
    /** 用户ID */
    public String Uid = "04";
    /** 收藏来源 */
    public String Origin = "";
    /** 收藏知识点名称 */
    public String KnowName = "";
    /** 收藏知识点ID */
    public String KnowNameID = "";
    /** 学习阶段 */
    public String Stage = "3";
    
    /**0不选中  1.选中 */
    public int isSelect = 0;
    
    /**
     * Written only by the update path of addBookItem and incremented by updateErrorCountInReview;
     * the insert path and getSTBookItem leave it alone.
     */
    public int errorCount;
    
    /**
     * INDEX, MID_KNOW and FROM_NET make OperateData key a row on TestID and Uid instead of FileID
     * and Addr. The other three origins get the FileID and Addr key like any other value.
     */
    public static final String INDEX = "Index";
    public static final String TUTORSHIP = "tutorship";
    public static final String MID_KNOW = "mid_know";
    public static final String FROM_NET = "from_net";
    public static final String FROM_TTL = "from_ttl";
    public static final String FROM_XUERSI = "from_xuersi";
    
    /**
     * Default construction keeps the non-empty Uid and Stage defaults, so addBookItem does not
     * replace Uid with the stored user id unless Uid is cleared first.
     */
    public STBookMarkItem() {

    }

    /**
     * Type, Date, AddDate, State and isSelect are not parameters and keep their field defaults.
     */
    public STBookMarkItem(String FileName, String FileID, String Subject, String TestID, String Addr, String AddrIndex, String TestSub,
            String Source, String Uid, String Origin, String KnowName, String KnowNameID, String Stage, int errorCount) {
        this.FileID = FileID;
        this.FileName = FileName;
        this.Subject = Subject;
        this.TestID = TestID;
        this.Addr = Addr;
        this.AddrIndex = AddrIndex;
        this.TestSub = TestSub;
        this.Source = Source;
        this.Uid = Uid;
        this.Origin = Origin;
        this.KnowName = KnowName;
        this.KnowNameID = KnowNameID;
        this.Stage = Stage;
        this.errorCount = errorCount;
    }

    /**
     * 转为json字符串
     */
    public String writeToJson() {
        // isSelect is the only field left out. If put throws, the fields added so far are still
        // returned as JSON text.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", this.Type);
            obj.put("FileName", this.FileName);
            obj.put("FileID", this.FileID);
            obj.put("Subject", this.Subject);
            obj.put("TestID", this.TestID);
            obj.put("Addr", this.Addr);
            obj.put("AddrIndex", this.AddrIndex);
            obj.put("TestSub", this.TestSub);
            obj.put("Source", this.Source);
            obj.put("Date", this.Date);
            obj.put("AddDate", this.AddDate);
            obj.put("State", this.State);
            obj.put("Uid", this.Uid);
            obj.put("Origin", this.Origin);
            obj.put("KnowName", this.KnowName);
            obj.put("KnowNameID", this.KnowNameID);
            obj.put("Stage", this.Stage);
            obj.put("errorCount", this.errorCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();

    }

    /**
     * 从jsonobject 转入类结构
     */
    public static STBookMarkItem creatFromJron(JSONObject obj) {
        // Missing keys become empty strings or 0 rather than the field defaults. An object without
        // Uid therefore yields an empty Uid, which addBookItem later fills with the stored user
        // id, and Stage becomes empty. isSelect is not read and stays 0.
        STBookMarkItem thiz = new STBookMarkItem();
        thiz.Type = obj.optInt("Type");
        thiz.FileName = obj.optString("FileName");
        thiz.FileID = obj.optString("FileID");
        thiz.Subject = obj.optString("Subject");
        thiz.TestID = obj.optString("TestID");
        thiz.Addr = obj.optString("Addr");
        thiz.AddrIndex = obj.optString("AddrIndex");
        thiz.TestSub = obj.optString("TestSub");
        thiz.Source = obj.optString("Source");
        thiz.Date = obj.optString("Date");
        thiz.AddDate = obj.optString("AddDate");
        thiz.State = obj.optInt("State");
        thiz.Uid = obj.optString("Uid");
        thiz.Origin = obj.optString("Origin");
        thiz.KnowName = obj.optString("KnowName");
        thiz.KnowNameID = obj.optString("KnowNameID");
        thiz.Stage = obj.optString("Stage");
        thiz.errorCount = obj.optInt("errorCount");
        return thiz;
    }

    @Override
    public String toString() {
        // Unlike writeToJson, this text includes isSelect.
        return "STBookMarkItem [Type=" + this.Type + ", FileName=" + this.FileName + ", FileID=" + this.FileID + ", Subject=" + this.Subject
                + ", TestID=" + this.TestID + ", Addr=" + this.Addr + ", AddrIndex=" + this.AddrIndex + ", TestSub=" + this.TestSub + ", Source="
                + this.Source + ", Date=" + this.Date + ", AddDate=" + this.AddDate + ", State=" + this.State + ", Uid=" + this.Uid + ", Origin="
                + this.Origin + ", KnowName=" + this.KnowName + ", KnowNameID=" + this.KnowNameID + ", Stage=" + this.Stage + ", errorCount="
                + this.errorCount + ", isSelect=" + this.isSelect + "]";
    }
}
