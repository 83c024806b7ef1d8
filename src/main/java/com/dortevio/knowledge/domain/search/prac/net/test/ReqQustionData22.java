/*
 * Builds a GET query URL for a question search from the subject name and phase id stored in the
 * instance, plus the difficulty, keyword, knowledge-point name and paging values passed to each
 * call. The nested QueryConstant maps each Chinese subject name to a numeric subject id.
 * makeSearchUrl calls it first, so an unknown subject throws before any parameter is added. Every
 * appended value goes through URLEncoder with UTF-8.
 */
package com.dortevio.knowledge.domain.search.prac.net.test;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReqQustionData22 {
	private static final String TAG = ReqQustionData22.class.getSimpleName();
	
	public static final String QUESTION_QUERY_URL1217 = "http://search.example/search/nrmp/getquestionbynrmp";
	
	 public static final String QUESTION_QUERY_URL = "http://questions.example:8080/MP/machine";

	public static final String KPVIDEO_QUERY_URL222 = "http://localhost:8080/NRMP/machineSend?keyword=123";

	
	/**
	 * Neither value is checked here; the subject must match one of the QueryConstant names, or
	 * makeSearchUrl will throw.
	 */
	public ReqQustionData22(String  sub,int tphaseId){
		this.mSub = sub;
		this.mphaseId = tphaseId;
	}
	
	 
	 private String mSub;
	 private int mphaseId;
	
	/**
	 * Subject names in Chinese and their numeric query ids. The pairing is done in
	 * getSubIdForNetByName, so SUB_HuaXue gives 9 and SUB_WULI gives 8.
	 */
	public static class QueryConstant{
		public static final String SUB_CN = "语文";
		public static final String SUB_Math= "数学";
		public static final String SUB_EN= "英语";
		public static final String SUB_ZhenZi= "政治";
		public static final String SUB_HISTORY= "历史";
		public static final String SUB_DILI= "地理";
		public static final String SUB_SHENGWU= "生物";
		public static final String SUB_HuaXue= "化学";
		public static final String SUB_WULI= "物理";
		
		
		public static final int chinese = 1;
		public static final int math = 2;
		public static final int english = 3;
		public static final int zhengzi = 4;
		public static final int history = 5;
		public static final int dili = 6;
		public static final int shengwu = 7;
		public static final int wuli = 8;
		public static final int huaxue = 9;
		
		/**
		 * Calls equals on each constant, so a null sub matches nothing and throws like any unknown
		 * name. The RuntimeException is unchecked and is not caught by makeSearchUrl.
		 */
		public static int getSubIdForNetByName(String sub){
			
			if(SUB_CN.equals(sub)){
				return chinese;
			}

			if(SUB_Math.equals(sub)){
				return math;
			}
			if(SUB_EN.equals(sub)){
				return english;
			}
			
			if(SUB_ZhenZi.equals(sub)){
				return zhengzi;
			}
			
			if(SUB_HISTORY.equals(sub)){
				return history;
			}
			if(SUB_DILI.equals(sub)){
				return dili;
			}
			if(SUB_SHENGWU.equals(sub)){
				return shengwu;
			}
			if(SUB_HuaXue.equals(sub)){
				return huaxue;
			}
			if(SUB_WULI.equals(sub)){
				return wuli;
			}
			throw new RuntimeException("科目错误");
		}
	}
	 //难度ID
    public static final int IGNORE_VALID_ID = -1000;
   
    
    /**
     * Appends parameters in a fixed order: subjectId, phaseId, the optional difficultyID, keyword
     * and kPointName, then pageNo and pageSize, each followed by '&', so the result ends in '&'.
     * Example: subject 数学, phase 2, difficulty IGNORE_VALID_ID, empty keyword, null kPointName,
     * pagesize 10 and pageno 1 give ...?subjectId=2&phaseId=2&pageNo=1&pageSize=10&.
     */
    public String makeSearchUrl(int difficultyID, String keyword, String kPointName,int pagesize,int pageno){
        StringBuffer sb = new StringBuffer(QUESTION_QUERY_URL1217);
        sb.append("?");
        try {
			// 科目ID
        	int subid = QueryConstant.getSubIdForNetByName(mSub);
			 sb.append("subjectId=").append( URLEncoder.encode(subid+"","utf-8") ).append("&");
			 sb.append("phaseId=").append( URLEncoder.encode(mphaseId+"","utf-8") ).append("&");
			// The value -1000 drops the difficultyID parameter entirely instead of sending it.
			if (difficultyID == IGNORE_VALID_ID) {
			        // ignore diffculty
				Log.d(TAG," ==== difficultyID ignore====");
			}else{
				
				 sb.append("difficultyID=").append( URLEncoder.encode(difficultyID+"","utf-8") ).append("&");
			}
			
			// TextUtils.isEmpty treats null and the empty string alike, so either one leaves out
			// the parameter.
			if(!TextUtils.isEmpty(keyword ) ){
				Log.d("know_debug", "===makeurl====keyword==="+keyword);
				 sb.append("keyword=").append( URLEncoder.encode(keyword,"utf-8") )
		         	.append("&");
			}
			
			if(!TextUtils.isEmpty(kPointName) ){
				 sb.append("kPointName=").append( URLEncoder.encode(kPointName,"utf-8") )
	         	.append("&");
			}
			
			  sb.append("pageNo=").append( URLEncoder.encode(pageno+"","utf-8") )
	         	.append("&");
			  
			  sb.append("pageSize=").append( URLEncoder.encode(pagesize+"","utf-8") )
	         	.append("&");
			
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the URL built up to that point is still returned below.
			e.printStackTrace();
		}
        return sb.toString();
    }

}
