/*
 * Reads the current user's id, head image and education stage. Each read first constructs a
 * UserInfo from the context and then reads KnowledgeConfig. Stage numbers become Chinese labels
 * through two changeStage overloads, which fall back differently.
 */
package com.dortevio.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.usercenter.UserInfo;

public class UserCenterTool {

	public static String getUID(Context aContext) {
		// The UserInfo is built and discarded before the config is read.
		new UserInfo(aContext);
		return KnowledgeConfig.getInstance().getUserId();
	}

	public static Bitmap getHead(Context aContext) {
		UserInfo userinfo = new UserInfo(aContext);
		return userinfo.getHead();
	}
	
	/**
	 * return: 学前、小学、初中、高中.
	 * @return
	 */
	public static String getChineseStage (Context aContext){
		new UserInfo(aContext);
		// The stage defaults to 2 when the configured id fails to parse.
		int stage = 2;
		try{
			stage = Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
		}catch(Exception e){
			e.printStackTrace();
		}
		return changeStage(stage);
	}
	public static int getUsrStage (Context aContext){
		new UserInfo(aContext);
		int stage = 2;
		try{
			stage = Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
		}catch(Exception e){
			e.printStackTrace();
		}
		return stage;
	}

	/**
	 * Any value other than 1, 2 or 3, such as 0 or 5, maps to the label for 4.
	 */
	public static String changeStage (int stage){
		if(stage==1){
			return "学前";
		}else if(stage==2){
			return "小学";
		}else if(stage==3){
			return "初中";
		}else{
			return "高中";
		}
	}
	
	/**
	 * Unmatched strings map to the label for 2, unlike the int overload. A null stage throws
	 * NullPointerException from equals.
	 */
	public static String changeStage (String stage){
		if(stage.equals("1")){
			return "学前";
		}else if(stage.equals("2")){
			return "小学";
		}else if(stage.equals("3")){
			return "初中";
		}else if(stage.equals("4")){
			return "高中";
		}else{
			return "小学";
		}
	}
}
