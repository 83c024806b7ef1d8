/*
 * Opens knowledge-point pages from a click. jumpKnowledge splits the given names, removes
 * duplicates and picks a page: KnowsChooseActivity.jumpHere when more than one distinct name
 * remains, or an intent carrying subject, name and stage when exactly one remains. jumpKnowledge2
 * sends its raw arguments as one JSON string under "recommend_data" on a different action.
 * convertLearnStageByName turns a stage name back into a stage number. No state is shared between
 * the methods.
 */
package com.dortevio.knowledge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能描述 ：点击跳转按钮的统一的跳转页面代码 包含跳转到知识点选择页面和知识点页面的代码
 */
public class KnowledgeJump {
        
        /**
         * 点击按钮后 知识点名去重，多个时跳转到选择页面，一个时跳转到知识点页面
         * @param subject 学科
         * @param kname 知识点名，多个以 KnowledgeUtil.KNOW_NAME_DIV 分隔
         * @param learnPeriod 学段 1 —- 4 或学段名
         */
        public static void jumpKnowledge(Context context,String subject,String kname,String learnPeriod) {
            if(kname == null) {
                return;
            }
            StringBuilder noRepeatKname = new StringBuilder();
            String[] knowNameArr = kname.split(KnowledgeUtil.KNOW_NAME_DIV);
            ArrayList<String> tempArray = new ArrayList<String>();
            for(String km:knowNameArr) {
                // List lookup keeps the first occurrence of each name in its original order. With
                // divider D, "aDbDa" becomes "aDb", which holds two distinct names and goes to the
                // chooser.
                if(!tempArray.contains(km)) {
                    tempArray.add(km);
                    
                    if(noRepeatKname.length() > 0) {
                        noRepeatKname.append(KnowledgeUtil.KNOW_NAME_DIV);
                    }
                    noRepeatKname.append(km);
                }
            }
            
            if(tempArray.size() > 1) {
                //选择界面
                KnowsChooseActivity.jumpHere(context,noRepeatKname.toString(),subject,learnPeriod);
            } else if(tempArray.size() == 1) {
                //jump 进知识点
                try{
                    // If no activity handles this action, startActivity throws and the catch below
                    // only prints the stack trace.
                    Intent intent = new Intent("com.dortevio.know.out.action.knowledge");
                    Bundle bundle = new Bundle();
                    bundle.putString("subject", subject);
                    bundle.putString("knowname", noRepeatKname.toString());
                    // Codes "1" to "4" become their stage names. Any other value, including a
                    // stage name, is passed through unchanged.
                    if("1".equals(learnPeriod)){
                        learnPeriod="学前";
                    }else if("2".equals(learnPeriod)){
                        learnPeriod="小学";
                    }else if("3".equals(learnPeriod)){
                        learnPeriod="初中";
                    }else if("4".equals(learnPeriod)){
                        learnPeriod="高中";
                    }
                    bundle.putString("learnPeriod", learnPeriod); // 学段
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    
                }catch(Exception e){
                    e.printStackTrace();
                }
                
            }
            
        }
        
        
        
        /**
         * 通知知识点2.0接口
         * @param subject
         * @param kname
         * @param learnPeriod
         */
        public static void jumpKnowledge2(Context context,String subject,String kname,String learnPeriod) {
            try {
                // Unlike jumpKnowledge, kname is neither split nor deduplicated here, and
                // learnPeriod is not translated.
                Intent intent = new Intent("com.dortevio.know.in.action.knowledge");
                Bundle bundle = new Bundle();
                JSONObject json = new JSONObject();
                // org.json's put removes the key when the value is null, so a null argument is
                // simply absent from the JSON.
                json.put("kname", kname);
 
                json.put("subject", subject);
                json.put("learnPeriod", learnPeriod);
 
                bundle.putString("recommend_data", json.toString());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
 
        public static int convertLearnStageByName(String stageName){
            if ("学前".equals(stageName)) {
                return 1;
            } else if ("小学".equals(stageName)) {
                return 2;
            } else if ("初中".equals(stageName)) {
                return 3;
            } else if ("高中".equals(stageName)) {
                return 4;
            }
            return 1;
        }
 
}
