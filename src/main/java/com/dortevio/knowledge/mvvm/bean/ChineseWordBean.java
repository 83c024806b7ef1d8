/*
 * Holds one Chinese character or word for study: its text and pinyin, which cannot change after
 * construction, plus a mastery code, the previous code, a selection flag and a change flag. The
 * static getWordMasterInfoList turns a list of sync data elements into these beans and pairs each
 * with its saved mastery code, defaulting to "-1" when none is found.
 */
package com.dortevio.knowledge.mvvm.bean;

import android.text.TextUtils;

import com.dortevio.synclearning.support.DataElementSync;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Title: 语文生字bean
 * @Package com.dortevio.knowledge.mvvm.bean
 */
public class ChineseWordBean {


	public static final String MASTER_DEFAULT = "-1";     //不认识
	public static final String MASTER_Ok = "1"; //认识
	public static final String MASTER_NO = "2";     //模糊
	public static final String STUDY_NO = "3";


	private boolean isSelect;	//是否被选中了
	private boolean isChange;	//自己是否被修改
	private final  String word;	//生字
	private final  String   pinyin;	//生字拼音
	private       String   master = "-1";	//掌握情况
	private String oldMaster = "-1";
	private DataElementSync dataElementSync;

	public void setMaster(String master) {
		this.master = master;
	}

	private int type;	//生字的类型。1. 拼音、2. 词语注音、3. 默写

	public String getOldMaster() {
		return oldMaster;
	}

	public void setOldMaster(String oldMaster) {
		this.oldMaster = oldMaster;
	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean change) {
		isChange = change;
	}

	/**
	 * Leaves pinyin null, since both fields are final and only the three-argument constructor can
	 * set them.
	 */
	public ChineseWordBean(String word, String master) {
		this(word, null,master);
	}

	public ChineseWordBean(String word, String pinyin, String master) {
		this.word = word;
		this.pinyin = pinyin;
		// This overwrites the "-1" field initializer, so passing null here leaves master null, not
		// "-1".
		this.master = master;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public String getWord() {
		return word;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getMaster() {
		return master;
	}

	public DataElementSync getDataElementSync() {
		return dataElementSync;
	}

	public void setDataElementSync(DataElementSync dataElementSync) {
		this.dataElementSync = dataElementSync;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	@Override
	public String toString() {
		return "ChineseWordBean{" +
			"isSelect=" + isSelect +
			", word='" + word + '\'' +
			", pinyin='" + pinyin + '\'' +
			", master='" + master + '\'' +
			'}';
	}

	/**
	 * Returns null, not an empty list, when syncDataElementList is null; a null masterInfoList is
	 * allowed and gives every word "-1". Example: terms [A, B] with saved info [A:"1"] give A "1"
	 * and B "-1".
	 */
	public static List<ChineseWordBean> getWordMasterInfoList(List<DataElementSync> syncDataElementList, List<ChineseWordBean> masterInfoList) {
		if (syncDataElementList == null)
			return null;
		List<ChineseWordBean> wordMasterInfoList = new ArrayList<>();
		for (DataElementSync dataElementSync : syncDataElementList) {
			// Elements without a term are dropped, so the result can be shorter than the input
			// list.
			if (dataElementSync == null || TextUtils.isEmpty(dataElementSync.term)) {
				continue;
			}
			String word = dataElementSync.term;
			String pinyin = dataElementSync.pinyin;
			int type = dataElementSync.type;
			//遍历掌握情况
			String master = "-1";//默认不认识
			if (masterInfoList != null) {
				Iterator<ChineseWordBean> iterator = masterInfoList.iterator();
				while (iterator.hasNext()) {
					ChineseWordBean item = iterator.next();
					if (item != null) {
						// A linear scan that stops at the first bean with the same word, so a
						// duplicate saved entry is ignored and the cost grows with both list
						// sizes.
						if (word.equals(item.getWord())) {
							master = item.getMaster();
							break;
						}
					}
				}
			}
			ChineseWordBean wordIinfo = new ChineseWordBean(word, pinyin, master);
			wordIinfo.setType(type);
			wordIinfo.setDataElementSync(dataElementSync);
			wordMasterInfoList.add(wordIinfo);
		}
		return wordMasterInfoList;
	}
}
