package com.dortevio.noah_exam;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.subview.BaseSubInfo;

import java.util.ArrayList;

public class PicFillSubInfo extends BaseSubInfo {
    static public class PicFillPosInfo{
        public int x, y, width, height;
        public ArrayList<String> answerList = null;
    }

    private ArrayList<PicFillPosInfo> mFillPosInfoList = null;
    //选择列表
    private ArrayList<String> mOptions = null;
    //需要填充的图片地址
    private String mFillPicPath = "";

    public PicFillSubInfo() {
    }
    private void parseFillPosInfos(String fillPosInfos, String answer) {
        if(mFillPosInfoList == null) {
            mFillPosInfoList = new ArrayList<>();
        }

        ArrayList<String> answerList = Util.splitStringByChar(answer,'\u0005');

        ArrayList<String> posStrList = Util.splitStringByChar(fillPosInfos,'\u0006');

        if( posStrList != null ) {
            for( int j=0; j<posStrList.size(); j++) {
                if(posStrList.get(j) != null) {
                    String tmpStr = posStrList.get(j).replace('，', ',').replace(" ", "");
                    if(!posStrList.get(j).equals(tmpStr)) {
                        posStrList.set(j, tmpStr);
                    }
                    ArrayList<String> singleRect = Util.splitStringByChar(posStrList.get(j),',');
                    if(singleRect.size() >= 4) {
                        PicFillPosInfo info = new PicFillPosInfo();
                        try {
                            info.x = Integer.valueOf(singleRect.get(0));
                            info.y = Integer.valueOf(singleRect.get(1));
                            info.width = Integer.valueOf(singleRect.get(2));
                            info.height = Integer.valueOf(singleRect.get(3));
                        }catch (NumberFormatException e) {
                            continue;
                        }
                        if(answerList != null && j < answerList.size()) {
                            info.answerList = Util.splitStringByChar(answerList.get(j),'\u0004');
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

    @Override
    public void parseOptions(String options) {
        mOptions = Util.splitStringByChar(options, '\u0006');
    }

    public ArrayList<String> getOptions() {
        return mOptions;
    }

    public void setOptions(ArrayList<String > options) {
        mOptions = options;
    }

    private void parseFillPicPath(String contentText) {
        mFillPicPath = Util.digTagPath(contentText, "img", 0);
    }

    public String getFillPicPath() {
        return mFillPicPath;
    }

    @Override
    public void parseSubject(PaperContent.SingleQuestion vo) {
        super.parseSubject(vo);
        parseOptions(vo.options);
        parseFillPicPath(vo.question);
        parseFillPosInfos(vo.blank, vo.answer);
    }
}
