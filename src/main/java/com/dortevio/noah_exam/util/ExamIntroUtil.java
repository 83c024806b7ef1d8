/*
 * Builds the intro (shared material) view for a question and overlays native widgets where media
 * tags appear in it. The first addView takes the intro text from a single or combined question, or
 * adds a blank intro view for any other data type. The second draws the text into a new
 * InstanceRichMediaComView and adds it to the parent at its drawn height. It then reads the tag
 * positions recorded during drawing and adds a calculator, video player or math model view at each
 * matching media position.
 */
package com.dortevio.noah_exam.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.Util;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.List;

public class ExamIntroUtil {

    /**
     * Tag group set on the intro view and later used to fetch its tag positions; both steps must
     * use the same id.
     */
    private static final int TAG_GROUP_DESCRIBE = 2002;//intro下 材料Tag组
    private static final int DESCRIBE_COMVIEW_ID = 2000;

    public static InstanceRichMediaComView addView(Context context, PaperDoInfo.SubDoInfo subDoInfo, ViewGroup parentView, int viewWidth){
        String strIntro;

        if(subDoInfo.subData instanceof PaperContent.SingleQuestion){//单题
            strIntro = ((PaperContent.SingleQuestion) subDoInfo.subData).intro;
        }else if(subDoInfo.subData instanceof PaperContent.MultiQuestion){//组合题
            strIntro = ((PaperContent.MultiQuestion) subDoInfo.subData).intro;
        }else{
            // Other data types get an intro view that is neither drawn nor given layout params.
            InstanceRichMediaComView richComView = newRichComView(context, subDoInfo.subID);
            parentView.addView(richComView);
            return richComView;
        }

        return addView(context, strIntro, subDoInfo.subID, parentView, viewWidth);
    }

    public static InstanceRichMediaComView addView(Context context, String strIntro, int subId, ViewGroup parentView, int viewWidth){
        InstanceRichMediaComView richComView = newRichComView(context, subId);

        if (!TextUtils.isEmpty(strIntro)){
            richComView.draw(strIntro, viewWidth);
        }

        // Height is read after draw so it reflects the drawn intro text.
        LinearLayout.LayoutParams llp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, richComView.getCustomFillComView().mHeight);
        parentView.addView(richComView, llp);

        // Tag 添加
        List<Util.TagStringInfo> introTagPosInfoList = richComView.getCustomFillComView().getTagPosInfoList(TAG_GROUP_DESCRIBE);
        // Null means no tags were recorded, so only the intro view itself is added.
        if(introTagPosInfoList !=null){
            int introTagPosInfoListSize = introTagPosInfoList.size();
            for (int index = 0; index < introTagPosInfoListSize; index++) {
                Util.TagStringInfo  tagInfo = introTagPosInfoList.get(index);
                if (tagInfo.tag.equalsIgnoreCase("media")) {

                    if (tagInfo.type.equalsIgnoreCase("5") || tagInfo.type.equalsIgnoreCase("4")){

                        //得到计算器公式
                        String str = tagInfo.attribute;
                        // Takes the text from just after the first content=" up to the last quote
                        // of the whole attribute string, so content must be the last quoted value;
                        // e.g. type="5" content="1+2" yields 1+2.
                        int start = str.indexOf("content=\"") + "content=\"".length();
                        int end = str.lastIndexOf("\"");
                        String formula = str.substring(start, end);

                        //显示公式的计算器
                        CalculatorView calculatorView = new CalculatorView(context);
                        calculatorView.setFormula(formula);

                        //显示计算器
                        AbsoluteLayout.LayoutParams calculatorLayout = new AbsoluteLayout.LayoutParams(tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y + 10);
                        parentView.addView(calculatorView, calculatorLayout);

                    }else if(tagInfo.type.equalsIgnoreCase("3")) //视频
                    {
                        //得到视频地址
                        String str = tagInfo.attribute;
                        // Same extraction as the formula, keyed on path=" instead of content=".
                        int start = str.indexOf("path=\"") + "path=\"".length();
                        int end = str.lastIndexOf("\"");
                        String videoPath = str.substring(start, end);

                        //造一个原生的视频控件
                        DmplayerView videoView = new DmplayerView(context);
                        videoView.setPath(videoPath, 0);

                        AbsoluteLayout.LayoutParams videoLayout = new AbsoluteLayout.LayoutParams(tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y + 10);//视频控件
                        parentView.addView(videoView, videoLayout);

                        // The player is only given its path here; playback starts when the user
                        // taps the view.
                        videoView.setOnClickListener(new View.OnClickListener() {//点击时播放视频
                            @Override
                            public void onClick(View v) {
                                DmplayerView videoView = ((DmplayerView) v);
                                videoView.start();
                            }
                        });
                    }else if(tagInfo.type.equalsIgnoreCase("1")) // 数学模型
                    {
                        //得到数学模型地址
                        String str = tagInfo.attribute;
                        int start = str.indexOf("path=\"") + "path=\"".length();
                        int end = str.lastIndexOf("\"");
                        String mathModelPath = str.substring(start, end);

                        //造数学模型控件
                        MathModelView mathModelView = new MathModelView(context);
                        mathModelView.setFilePath(mathModelPath);

                        AbsoluteLayout.LayoutParams mathModelLayout = new AbsoluteLayout.LayoutParams(tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y + 10);
                        parentView.addView(mathModelView, mathModelLayout);

                    }else if(tagInfo.type.equalsIgnoreCase("2")) // 音频，此处不处理
                    {
                    }
                } else if (tagInfo.tag.equalsIgnoreCase("frames")) { // frames，此处不处理
                }
            }
        }

        return richComView;
    }


    private static InstanceRichMediaComView newRichComView(Context context, int subID) {
        // The view id is the sub-question id plus DESCRIBE_COMVIEW_ID.
        InstanceRichMediaComView richComView = new InstanceRichMediaComView(context, subID + DESCRIBE_COMVIEW_ID);
        richComView.setTagGroupId(TAG_GROUP_DESCRIBE);
        return richComView;
    }
}
