/*
 * Builds GET request URLs for a set of search-service endpoints: the knowledge index package
 * query, a resource package search, upload and fetch of per-user knowledge point data and its
 * rate, and upload and fetch of study counts. Each builder starts from a fixed base, appends query
 * parameters and returns the string without sending anything. Free-text values are URL-encoded as
 * UTF-8. The device product name and machine number come from TestConstantUtil. An encoding
 * failure only prints a stack trace.
 */
package com.dortevio.knowledge.down;

import android.text.TextUtils;
import android.util.Log;

import com.dortevio.baselib.TestConstantUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

@Deprecated
public class MediaSearch {
	private static final String TAG = MediaSearch.class.getSimpleName();
	
	private static final String KNOWLEDGEMEDIAURL = "http://www.vendor.example/search/online/getkpindexpack";//知识节点下载
	private static final String PACKAGEURL = "http://www.vendor.example/search/api/searchsource";
	private static final String UPLOADKNOWLEDGEDATAURL = "http://mapi.vendor.example/search/nrmp/saveuserkpdata";
	private static final String UPLOADKNOWLEDGEDATAURL_TEST = "http://203.0.113.58:19018/search/nrmp/saveuserkpdata";
	private static final String GETKNOWLEDGEDATAURL = "http://mapi.vendor.example/search/nrmp/getuserkpdata";
	private static final String GETKNOWLEDGEDATARATEURL = "http://mapi.vendor.example/search/nrmp/getRate.json";
	
	private static final String UPLOADKNOWSTUDYNUMURL = "http://mapi.vendor.example/search/nrmp/addKpMap.json";//上传学习数量
	private static final String GETKNOWSTUDYNUMURL = "http://mapi.vendor.example/search/nrmp/getKpMap.json";//获取学习数量
	
	/**
	 * Used by DownKnowMediaIndex.downMediaFile. With an empty id no packparams is written and the
	 * query begins with "?&". For example, an empty id, version 0, xueduan 1 and subject 2 give
	 * ?&version=0&xueduanid=1&subjectid=2, then productname and rd.
	 */
	public static String knowMediaUrl(String id, long version, int xueduan, int subject) {
		Log.v(TAG, "id : " + id + " version : " + version + " xueduan : " + xueduan + " subject : " + subject);
		StringBuffer sb = new StringBuffer(KNOWLEDGEMEDIAURL);
		sb.append("?");
		if(!TextUtils.isEmpty(id)) {
			try {
				// A fixed suffix character is added to the id before encoding.
				sb.append("packparams=").append(URLEncoder.encode(id + "表", "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		sb.append("&version=").append(String.valueOf(version));
		sb.append("&xueduanid=").append(String.valueOf(xueduan));
		sb.append("&subjectid=").append(String.valueOf(subject));
		try {
			String product = getMachineType();
			if(!TextUtils.isEmpty(product)) {
				sb.append("&productname=").append(URLEncoder.encode(product, "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// rd is a value from 0 to 199, drawn from a generator seeded with the current time.
		Random ran = new Random();
		ran.setSeed(System.currentTimeMillis());
		int index = ran.nextInt(200);
		sb.append("&rd=").append(String.valueOf(index));
		Log.v(TAG, "url : " + sb.toString());
		return sb.toString();
	}
	
	public static String packUrl(int subindex, int stageindex) {
		Log.v(TAG, "subindex : " + subindex + " stageindex : " + stageindex);
		StringBuffer sb = new StringBuffer(PACKAGEURL);
		sb.append("?");
		sb.append("subjectid=").append(String.valueOf(subindex));
		sb.append("&xueduanid=").append(String.valueOf(stageindex));
		// sourtypeid is always the fixed value 492, whatever the arguments.
		sb.append("&sourtypeid=").append(String.valueOf(492));
		String product = getMachineType();
		if(!TextUtils.isEmpty(product)) {
			try {
				sb.append("&products=").append(URLEncoder.encode(product, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Log.v(TAG, "pack url : " + sb.toString());
		return sb.toString();
	}
	
	/*
	 * 上传知识点点阵图信息
	 * userid string 用户唯一标识
	 * kpid string 知识点id 
	 * kpname string 知识点名称 
	 * gradeid int 年级id 
	 * subjectid int 学科id 
	 * examrate int 测试分 
	 * graspRate int 掌握分 
	 * return 请求地址
	 * */
	public static String upLoadKnowledgeDataUrl(String userid, String kid, String kname, int gradeid, int subjectid, int examrate, int masterrate) {
        // userid and kid are appended without encoding; only kname is encoded. Every parameter up
        // to productname ends with '&', so an empty machine number leaves a trailing '&'.
        StringBuffer sb = new StringBuffer(UPLOADKNOWLEDGEDATAURL);
		sb.append("?");
		if(!TextUtils.isEmpty(userid)) {
			sb.append("userid=").append(userid).append("&");
		}
		if(!TextUtils.isEmpty(kid)) {
			sb.append("kpid=").append(kid).append("&");
		}
		if(!TextUtils.isEmpty(kname)) {
			try {
				sb.append("kpname=").append(URLEncoder.encode(kname, "utf-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The four numeric values are always sent, including zero or negative ones. grasprate
		// carries masterrate.
		sb.append("gradeid=").append(gradeid).append("&");
		sb.append("subjectid=").append(subjectid).append("&");
		sb.append("examrate=").append(examrate).append("&");
		sb.append("grasprate=").append(masterrate).append("&");
		String product = getMachineType();
		if(!TextUtils.isEmpty(product)) {
			try {
				sb.append("productname=").append(URLEncoder.encode(product, "utf-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String mno = getMachineNo();
		Log.v(TAG, "mno : " + mno);
		if(!TextUtils.isEmpty(mno)) {
			try {
				sb.append("machineno=").append(URLEncoder.encode(mno, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Log.v(TAG, "uploadknowledgedataurl : " + sb.toString());
		return sb.toString();
	}
	
	
	/*
	 * 获取点阵图信息
	 * userid string 用户唯一标识 
	 * kpid string 知识点id 
	 * kpname string 知识点名称 
	 * gradeid int 年级id，-1 时不传
	 * subjectid int 科目id，-1 时不传
	 * machineno string 机器编号
	 * pageno int 页号，-1 时不传
	 * pagesize int 每页条数，-1 时不传
	 * return 请求地址
	 * */					
	public static String GetKnowledgeDataUrl(String userid, String kid, String kname, int gradeid, int subjectid, String mno, int currentpageno, int countperpage) {
		// A value of -1 in gradeid, subjectid, currentpageno or countperpage leaves that parameter
		// out. For example, gradeid -1 and subjectid 3 write only subjectid=3&.
		StringBuffer sb = new StringBuffer(GETKNOWLEDGEDATAURL);
		sb.append("?");
		if(!TextUtils.isEmpty(userid)) {
			sb.append("userid=").append(userid).append("&");
		}
		if(!TextUtils.isEmpty(kid)) {
			sb.append("kpid=").append(kid).append("&");
		}
		if(!TextUtils.isEmpty(kname)) {
			try {
				sb.append("kpname=").append(URLEncoder.encode(kname, "utf-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(gradeid != -1) {
			sb.append("gradeid=").append(gradeid).append("&");
		}
		if(subjectid != -1) {
			sb.append("subjectid=").append(subjectid).append("&");
		}
		if(!TextUtils.isEmpty(mno)) {
			try {
				sb.append("machineno=").append(URLEncoder.encode(mno, "utf-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(currentpageno != -1) {
			sb.append("pageno=").append(currentpageno).append("&");
		}
		if(countperpage != -1) {
			sb.append("pagesize=").append(countperpage);
		}
		Log.v(TAG, "getknowledgedataurl : " + sb.toString());
		return sb.toString();
	}
	
	public static String GetKnowledgeDataRateUrl(String kid) {
		// The kpid parameter keeps a trailing '&'. An empty kid yields the base URL followed only
		// by '?'.
		StringBuffer sb = new StringBuffer(GETKNOWLEDGEDATARATEURL);
		sb.append("?");
		if(!TextUtils.isEmpty(kid)) {
			sb.append("kpid=").append(kid).append("&");
		}
		Log.v(TAG, "getknowledgedataurl : " + sb.toString());
		return sb.toString();
	}
	
	/**
	 * 功能描述:上传学习数量 <br> 
	 * 上传知识动画学习数量 */
    public static String upLoadKnowStudyNumUrl(String jsondata) {
        StringBuffer sb = new StringBuffer(UPLOADKNOWSTUDYNUMURL);
        sb.append("?");
        if(!TextUtils.isEmpty(jsondata)) {
            // jsondata is appended as given, without URL encoding, so the caller must pass text
            // that is already valid in a query.
            sb.append("jsondata=").append(jsondata);
        }
        Log.v(TAG, "upLoadKnowStudyNumUrl : "+sb.toString());
        return sb.toString();
    }
	/** 功能描述:获取学习数量 <br>
	 * 获取学习知识数据 kpid 知识动画ID kpname 知识动画名称 */
    public static String GetKnowStudyNumUrl(String kname, String kid) {
        StringBuffer sb = new StringBuffer(GETKNOWSTUDYNUMURL);
        sb.append("?");
        if(kid != null && !TextUtils.isEmpty(kid)) {
            sb.append("kpid=").append(kid);
        }
        // kpname always carries a leading '&', so when kid is empty the query begins with
        // "?&kpname=".
        if(kname != null && !TextUtils.isEmpty(kname)) {
            try {
                sb.append("&kpname=").append(URLEncoder.encode(kname, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.v(TAG, "GetKnowStudyNumUrl : "+sb.toString());
        return sb.toString();
    }
	public static String getMachineNo() {
		// Replaces every '#' in the device id with '-', so AB#12 becomes AB-12. A null id returns
		// null.
		String mno = TestConstantUtil.getDevicesId();
		if(mno == null) {
			return null;
		}
		return mno.replace("#", "-");
	}
	
	public static String getMachineType() {
		// Returns PRODUCT_NAME unchanged. Callers leave out the product parameter when it is null
		// or empty.
		String type = TestConstantUtil.PRODUCT_NAME;
		if(type == null) {
			return null;
		}
		return type;
	}
}
