/*
 * Plain record of one favorite or review question. Its public fields map one to one onto the table
 * columns named in InterfaceFavorAndReview, plus the UI flag isSelect, and OperateData fills and
 * reads them directly.
 */
package com.dortevio.knowledge.domain.wrong;

import android.util.Log;

import com.dortevio.knowledge.util.DateUtil;
import com.dortevio.knowledge.util.StrUtil;

import java.util.Date;

@Deprecated
public class STBookMarkItem {
	private static final String TAG = STBookMarkItem.class.getSimpleName();
	public String FileName = "";
	public String FileID = "";
	public String Subject = "";
	public String TestID = "";
	public String Addr = "";
	public String AddrIndex = "";
	public String TestSub = "";
	public String Source = "";
	public String Date = "";
	public int State = 0;
	/**
	 * Non-empty default, so OperateData.addBookItem keeps "04" instead of looking up the current
	 * user.
	 */
	public String Uid = "04";
	public String Origin = "";
	public String KnowName = "";
	public String KnowNameID = "";
	public String Stage = "3";
	
	/**
	 * 用于在界面中标示多选时是否被选中
	 */
	public int isSelect = 0;

	/**
	 * Origin values: OperateData matches Index and mid_know rows on TestID, and the others on
	 * FileID and Addr.
	 */
	public static final String INDEX = "Index";
	public static final String MID_KNOW = "mid_know";
	public static final String TUTORSHIP = "tutorship";

	public static final String FROM_NET = "from_net";

	public STBookMarkItem() {

	}

	/**
	 * Date and State are not parameters, so they stay empty and 0 until set.
	 */
	public STBookMarkItem(String FileName, String FileID, String Subject, String TestID, String Addr, String AddrIndex,
                          String TestSub, String Source, String Uid, String Origin, String KnowName, String KnowNameID, String Stage) {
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
	}

	@Override
	public String toString() {
		// Uid, Stage and TestSub are left out of the text, and it begins with a comma.
		String t = ",Subject==" + Subject +
				",TestID===" + TestID +
				",Origin===" + Origin +
				",KnowName===" + KnowName +
				",KnowNameID===" + KnowNameID +
				",FileName===" + FileName +
				",Date===" + Date +
				",FileID===" + FileID +
				",Addr===" + Addr +
				",AddrIndex===" + AddrIndex +
				",Source===" + Source +
				",isSelect===" + isSelect +
				",State===" + State;
		return t;
	}
	
	/**
	 * Returns epoch milliseconds of Date parsed as yyyy.MM.dd, or 0 when Date is empty or the
	 * parser returns null.
	 */
	public long getDateValue(){
		if(StrUtil.isEmpty(Date)){
			Log.e("know_error", TAG+"===item date error=====");
			return 0;
		}else{
			Date d = DateUtil.parseStringToDate22(Date, "yyyy.MM.dd");
			if(d == null){
				return 0;
			}else{
				return d.getTime();
			}
		}
		
	}
}
