package com.dortevio.midtesting_widget;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.subview.BaseSubInfo;

import java.util.ArrayList;

public class PicFillSubInfo extends BaseSubInfo {
	private ArrayList<PicFillPosInfo> mFillPosInfoList = null;
	private ArrayList<String> mOptions = null;
	private String mFillPicPath = "";

	private void parseFillPosInfos(String strBlank,String strAnswer) {
		if (null == mFillPosInfoList) {
			mFillPosInfoList = new ArrayList<PicFillPosInfo>();
		}
		
		//zzc中固定用0005作为分隔符
		ArrayList<String> answerList = Util.splitStringByChar(strAnswer, '\u0005');

		ArrayList<String> blankList = Util.splitStringByChar(strBlank, '\u0006');
		if (null != blankList) {
			for (int i = 0; i < blankList.size(); i++) {
				if (null != blankList.get(i)) {
					//全角逗号转为半角逗号
					String blank = blankList.get(i).replace('，', ',').replace(" ", "");
					ArrayList<String> blankItems = Util.splitStringByChar(blank, ',');
					if (blankItems.size() >= 4) {
						PicFillPosInfo info = new PicFillPosInfo();
						try {
							info.x = Integer.valueOf(blankItems.get(0));
							info.y = Integer.valueOf(blankItems.get(1));
							info.width = Integer.valueOf(blankItems.get(2));
							info.height = Integer.valueOf(blankItems.get(3));
						} catch (NumberFormatException e) {
							continue;
							
						}

						//处理多答案
						if (null != answerList && i < answerList.size()) {
							//zzc中固定用0004作为分隔符
							info.answerList = Util.splitStringByChar(answerList.get(i), '\u0004');
						}
						mFillPosInfoList.add(info);
					}
				}
			}
		}
	}

	public ArrayList<PicFillPosInfo> getFillPosInfos() {
		return mFillPosInfoList;
	}

	public void parseOptions(String strOptions) {
		mOptions = Util.splitStringByChar(strOptions, '\u0006');//zzc中是固定的，如果变化，此处注意更改字符
	}

	public ArrayList<String> getOptions() {
		return mOptions;
	}

	public void setOptions(ArrayList<String> options) {
		mOptions = options;
	}

	
	private void parseFillPicPath(String fillPicPath) {
		mFillPicPath = Util.digTagPath(fillPicPath, "img", 0);
	}
	
	public String getFillPicPath() {
		return mFillPicPath;
	}
	
	@Override
	public void parseSubject(PaperContent.SingleQuestion qs) {
		super.parseSubject(qs);
		parseOptions(qs.options);
		parseFillPicPath(qs.question);
		parseFillPosInfos(qs.blank, qs.answer);
	}
	
	// qzk中填空所处位置
	public static class PicFillPosInfo {
		public int x;
		public int y;
		public int width;
		public int height;
		public ArrayList<String> answerList;
		
		public PicFillPosInfo() {
			answerList = null;
		}
	}
}
