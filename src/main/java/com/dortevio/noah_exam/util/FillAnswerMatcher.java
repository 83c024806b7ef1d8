/*
 * Decides whether a fill-in-the-blank answer matches its standard answer. The input is normalised
 * first. With latex comparison on, each alternative standard answer is rendered to a bitmap and
 * compared pixel by pixel with the rendered input. Latex-tagged answers are then expanded by
 * LatexCompareUtil into candidate strings, which are compared recursively with latex off. The
 * plain comparison normalises symbols, spacing, full-width characters and serial numbers before an
 * exact or piece-wise string match.
 */
package com.dortevio.noah_exam.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.Util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  填空题答案比较逻辑：
 *  1、对输入答案做trim操作
 *  2、如果输入框中有空格 就把所有空格都去掉 进行判断
 *  3、latex比较时,先去掉<latex></latex>用latex控件转图片,再比较图片;再按<latex></latex>分别处理标准答案和输入答案
 *  4、对标准答案和用户输入答案进行匹配判断
 */

public class FillAnswerMatcher {

    public static boolean isMatchString(Context context, String strStandar, String strInput){
        return isMatchString(context, strStandar, strInput, true);
    }

    public static boolean isMatchString(Context context, String strStandar, String strInput, boolean isLatexCompare){
        strInput = Util.replaceSymbol(strInput).trim().replace(" ", "");//输入值预处理

        // Checked after trimming and removing spaces, so whitespace-only input never matches, even
        // against an empty standard.
        if(strInput.isEmpty())
            return false;

        if(isLatexCompare) {
            // The image pass works on tag-stripped copies; the originals are restored afterwards
            // because the branches below test for the latex tags.
            String tmp_strStandar = strStandar;
            String tmp_strInput = strInput;
            strInput = strInput.replaceAll("<latex>","");
            strInput = strInput.replaceAll("</latex>","");
            strStandar = strStandar.replaceAll("<latex>","");
            strStandar = strStandar.replaceAll("</latex>","");
            // Alternative standard answers are separated by the 0x04 character; matching any one
            // of them is enough.
            String[] strStandars = strStandar.split(String.valueOf((char)0x04));
            for (String strCur : strStandars) {
                if (compare2Image(context, strInput, strCur)) {
                    return true;
                }
            }
            strStandar = tmp_strStandar;
            strInput = tmp_strInput;
        }

        if( isLatexCompare && strStandar.contains("<latex>") && strStandar.contains("</latex>") ){

            //标准答案以\4分隔开
            String[] strStandars = strStandar.split(String.valueOf((char)0x04));
            //处理客户答案
            List<String> userAnswers = LatexCompareUtil.dealLatexInputAnswer(strInput);

            for (String strCur : strStandars) {
                //处理理标准答案，返回一个集合
                List<String> standardAnswers = LatexCompareUtil.dealLatexStandardAnswer(strCur);
                for(String standardAns : standardAnswers){
                    //遍历用户的答案与标准的答案进行比较
                    for(String userAns : userAnswers){
                        // Recursing with latex off sends each pair through the plain branch, so
                        // the recursion goes only one level deep.
                        if (isMatchString(context, standardAns, userAns,false)){
                            return true;
                        }
                    }
                }
            }
            return false;

        } else if(isLatexCompare && strInput.contains("<latex>") && strInput.contains("</latex>") ){
            //标准答案以\4分隔开
            String[] strStandars = strStandar.split(String.valueOf((char)0x04));
            //处理客户答案
            strInput = LatexCompareUtil.dealLatexInputAnswer2(strInput);

            for (String strCur : strStandars) {
                //处理理标准答案，返回一个集合
                List<String> standardAnswers = LatexCompareUtil.dealLatexStandardAnswer(strCur);
                for(String standardAns : standardAnswers){

                    if (isMatchString(context, standardAns, strInput,false)){
                        return true;
                    }
                }
            }
            return false;
        }else{
            String strStandar_proc = Util.replaceSymbol(strStandar).trim();
            strStandar_proc = strStandar_proc.replace(" ", "");

            //若有序列号替换，则进行序列号处理
            strStandar_proc = FillAnswerSerialNumDealer.toSerialNum(strStandar_proc);
            strInput = FillAnswerSerialNumDealer.toSerialNum(strInput);
            return isMatchNormal(strStandar_proc, strInput);
        }
    }

    private static boolean isMatchNormal(String strStandar, String strInput){
        //去除多余空格
        Pattern pattern = Pattern.compile("\\s+");
        Matcher matcher = pattern.matcher(strInput);
        strInput = matcher.replaceAll(" ");
        matcher = pattern.matcher(strStandar);
        strStandar = matcher.replaceAll(" ");
        //全角转半角
        strInput = StringUtil.toDbc(strInput);
        strStandar = StringUtil.toDbc(strStandar);

        //去除latex
        strInput = strInput.replaceAll("<latex>","");
        strInput = strInput.replaceAll("</latex>","");
        strStandar = strStandar.replaceAll("<latex>","");
        strStandar = strStandar.replaceAll("</latex>","");

        strInput = strInput.replaceAll("′","'");
        strStandar = strStandar.replaceAll("′","'");

        if(compare2Str(strInput, strStandar))
            return true;

        // A second chance applied to the input only: lowercase l becomes 1 and \% becomes %. E.g.
        // input l0\% against 10% fails the first compare and matches here.
        strInput = strInput.replaceAll("l","1");
        strInput = strInput.replaceAll("\\\\%","%");
        if(compare2Str(strInput, strStandar))
            return true;
        return false;
    }

    private static boolean compare2Image(Context context,String userInputStr,String answerStr){
        // 这个用来解析Latex公式字符串生成Bitmap
        FlexibleRichTextViewExt mFlt = new FlexibleRichTextViewExt(context);
        //两个字符串生成的图片
        Bitmap bmp1 = mFlt.getBitmap("$$" + userInputStr + "$$");
        Bitmap bmp2 = mFlt.getBitmap("$$"+ answerStr + "$$");
        int width = bmp1.getWidth();
        int height = bmp1.getHeight();
        //如果两个图片的长宽不一致，则不匹配
        if (width != bmp2.getWidth()) {
            return false;
        }
        if (height != bmp2.getHeight()) {
            return false;
        }
        //比较两个图片的像素点
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (bmp1.getPixel(i, j) != bmp2.getPixel(i, j))
                    return false;
            }
        }
        return true;
    }


    private static boolean compare2Str(String strInput, String strStandar){
        if(strStandar.isEmpty()){
            return false;
        }

        if(strStandar.contains(String.valueOf((char)0x0b))){
            // Pieces separated by 0x0b must each occur in the input, and their lengths must add up
            // to the input's length. E.g. the pieces ab and cd match both cdab and abcd but not
            // abcdx.
            List<String> curUserList = Util.splitStringByChar(strStandar, (char) 0x0b);
            int length = 0;
            if (curUserList != null) {
                for (int c_i = 0; c_i < curUserList.size(); c_i++) {
                    length += curUserList.get(c_i).length();
                    if (!strInput.contains(curUserList.get(c_i))) {
                        return false;
                    }
                }
                if (length == strInput.length())
                    return true;
            }
        }else{
            // Without 0x0b, the input must exactly equal one 0x04-separated alternative.
            List<String> curAnsList = Util.splitStringByChar(strStandar, (char) 0x04);
            if (curAnsList != null) {
                return curAnsList.contains(strInput);
            }
        }
        return false;
    }
}
