/*
 * Builds signed request addresses for the mistake-book server and the file-upload service. Each
 * builder takes a fixed endpoint, which is computed once when the class initializes, and adds the
 * client key, a fresh random UUID, a machine id and the values specific to that call. It puts
 * those values into a map, has SignUtil derive a signature from the endpoint, HTTP method, secret
 * key and map, then appends the same values plus the signature as query text. One builder returns
 * POST parameter entities instead of a query string. The client and secret keys come from Resource
 * and are shared by every builder; no method keeps state between calls.
 */
package com.dortevio.tool;

import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.network.ParamterEntity;
import com.dortevio.system.SystemLibrary;
import com.dortevio.tools.Config;
import com.dortevio.tools.SignUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 网络url工具类
 * 
 */
public class NetDataUtil {

	static {
		// Runs when the class first initializes. Static initializers run in textual order, so this
		// call happens before any of the endpoint fields below are assigned.
		Config.initConfig(NetDataUtil.class, "mistakenote.cfg");
	}

	/** 文件上传域名 */
	public static String fileBaseUrl = "http://rms.example/rsi";
	/** 文件上传地址 */
	public static String url_fileLoadInfo = fileBaseUrl
			+ "/cstorage/manage/get_upload_msg.json";
	/** 错题url前缀 */
	public static String baseUrl = Resource.DOMAIN_HOST + "/ures";
	/** 错题本-获取错题的总数 */
	private static String url_allMistakesCount = baseUrl
			+ "/mistakesCollection/getMistakesCollectionCount";
	/** 错题本-上传答题错误题目到服务器 */
	private static String url_uploadQuestions = baseUrl
			+ "/mistakesCollection/uploadQuestionsNew";
	/** 错题本-根据题目code串获取错题信息 */
	private static String url_downloadQuestions = baseUrl
			+ "/mistakesCollection/getQuestionByCodesNew";
	/** 错题本-同步错题本 */
	private static String url_syncQuestions = baseUrl
			+ "/mistakesCollection/syncMistakesByConditions";
	/** 错题本-根据questionid获取错题记录 */
	private static String url_mistakeRecordByKey = baseUrl
			+ "/mistakesCollection/getMistakeRecordByConditions";
	/** 根据问题ID获取问题 */
	public static String url_getQuestionByIds = baseUrl
			+ "/svc/famouseCource/getQuestionByIds";
	/** 根据知识点名称获取问题 */
	private static String url_getQuestionBykpointName = baseUrl
			+ "/mistakesCollection/getQuestionIdsByNewKpointName";
	/**
	 * Older knowledge-point lookup endpoint, selected by getKpointquestionUrl when its flag is
	 * true.
	 */
	private static String url_getQuestionBykpointNameOld = baseUrl
			+ "/mistakesCollection/getQuestionIdsByKpointName";
	/** 获取统计数据 */
	private static String url_getStatisticalData = baseUrl
			+ "/mistakesCollection/getStatisticalData";
	/** 获取问题答题信息 */
	public static String url_doQuestionInfo = baseUrl
			+ "/mistakesCollection/getQuestionInfo";
	/** 获取知识点名称一级知识点、知识点、知识点回答的错误的题 */
	public static String url_KpointQuestionInfo = baseUrl
			+ "/mistakesCollection/getKpointQuestionInfo";
	/** 获取一级知识点、知识点、回答的总题数 */
	public static String url_questionInfoForSubject = baseUrl
			+ "/mistakesCollection/getQuestionInfoForSubject";

	/****** 参数名称 ******/
	public static final String CLIENT_KEY = "client_key";
	/**
	 * Query names shared by the signing map and the URL text. The sign name itself is only ever
	 * appended to the query or the entity list, never put into the map that is signed.
	 */
	public static final String SIGN = "sign";
	public static final String RAND = "rand";
	public static final String FILE_NAMES = "file_names";
	public static final String MACHINE_NO = "machine_no";
	public static final String SYS_FLAG = "sys_flag";
	/**
	 * Fixed value that getFileUploadInfoUrl sends under sys_flag, both in the signed map and in
	 * the query.
	 */
	public static final String SYS_FLAG_VALUE = "wrong_topic_this";
	public static final String SUB_MODEL_NAME = "sub_model_name";
	public static final String USERID = "userid";
	public static final String QUESTIONID = "questionid";
	public static final String QUESTIONIDS = "questionids";
	public static final String PHASEID = "phaseid";
	public static final String SUBJECTID = "subjectid";
	public static final String BEGIN = "begin";
	public static final String END = "end";
	public static final String KPOINTNAME = "kpointname";
	public static final String JSON = "json";
	public static final String QUESTIONCODE = "questioncode";
	public static final String CODES = "codes";
	public static final String IDS = "ids";
	public static final String START_DATE = "start_date";
	public static final String END_DATE = "end_date";

	/****
	 * 获取文件上传信息的url
	 * 
	 * @param file_names
	 * @return
	 */
	public static String getFileUploadInfoUrl(String file_names) {
		// Starts from the bare upload-info endpoint; the signature below is taken over this
		// endpoint before any query text is appended.
		String url = url_fileLoadInfo;
		// A new UUID on every call makes each returned URL distinct, even for identical file
		// names.
		String rand_value = UUID.randomUUID().toString();

		// 键值对保存，主要为了签名（排序的需要）
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The signature is computed from this map alone, so it must hold the same keys and values
		// that are later appended to the query. Adding a query parameter without putting it here,
		// or the reverse, leaves the two out of step.
		paramMap.put(SYS_FLAG,  SYS_FLAG_VALUE);
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(FILE_NAMES, file_names);
		paramMap.put(RAND, rand_value);
		// 利用签名工具类获取签名 URL/GET 且请求非上传操作
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL 关键字1+"="+关键字值1+..+"&"+..
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		// Example: for file_names "a.jpg" the result reads
		// endpoint?client_key=K&sign=S&rand=R&sys_flag=wrong_topic_this&file_names=a.jpg, where K,
		// S and R are the key, signature and UUID. Values are concatenated exactly as given.
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + SYS_FLAG + "=" + SYS_FLAG_VALUE;
		url = url + "&" + FILE_NAMES + "=" + file_names;

		return url;
	}

	/******************
	 * 获取错题总数的url
	 * 
	 * @return
	 */
	public static String getAllMistakesCountUrl() {
		String url = url_allMistakesCount;
		// The machine id here comes from SystemLibrary. Some other builders take
		// TestConstantUtil.PRODUCT_ID instead, so the two groups can send different machine_no
		// values.
		String bodeCoding = SystemLibrary.getProductID();

		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;

		return url;
	}

	/***
	 * 获取上传错题的url
	 * 
	 * @return
	 */
	public static String getUploadQuestionUrl(String machine_no) {
		// Returns the bare upload endpoint with no query. The signed POST fields come from
		// getUploadQuestionParamterEntity, which signs against this same endpoint.
		String url = url_uploadQuestions;

		return url;
	}

	/***
	 * 获取上传错题的参数
	 * 
	 * @return
	 */
	public static ParamterEntity[] getUploadQuestionParamterEntity(
			String machine_no) {
		// This URL is used only as input to the signature. It must match the endpoint the entities
		// are posted to, which getUploadQuestionUrl returns.
		String url = url_uploadQuestions;
		// Sized for four entries: the three signed values plus the signature.
		ParamterEntity[] paramters = new ParamterEntity[4];
		String rand_value = UUID.randomUUID().toString();

		// 键值对保存，主要为了签名（排序的需要）
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, machine_no);
		// 利用签名工具类获取签名 URL/POST 且请求是上传操作
		String sign_value = SignUtil.getSign(url, "POST",
				secret_key_value, paramMap);

		// Entity order is client key, rand, machine number, then signature. The signature comes
		// last because it is computed from the first three.
		paramters[0] = new ParamterEntity(CLIENT_KEY, client_key_value);
		paramters[1] = new ParamterEntity(RAND, rand_value);
		paramters[2] = new ParamterEntity(MACHINE_NO, machine_no);
		paramters[3] = new ParamterEntity(SIGN, sign_value);

		return paramters;
	}

	/***
	 * 根据题目code串获取错题的url
	 * 
	 * @param codes
	 * @return
	 */
	public static String getDownloadQuestionUrl(String codes) {
		String url = url_downloadQuestions;
		String bodeCoding = SystemLibrary.getProductID();

		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		// codes is signed and appended exactly as the caller passed it, so the caller decides its
		// format.
		paramMap.put(CODES, codes);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + CODES + "=" + codes;

		return url;
	}

	public static String getNetQuestionUrl(String ids) {
		String url = url_getQuestionByIds;
		// This builder takes its machine number from TestConstantUtil.PRODUCT_ID, not from
		// SystemLibrary.getProductID.
		String bodeCoding = TestConstantUtil.PRODUCT_ID;
		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(IDS, ids);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + IDS + "=" + ids;

		return url;
	}

	/***
	 * 根据知识点名称获取题目的url
	 * 
	 * @param isSeniorStage
	 *            是否使用旧接口
	 * @param kpointname
	 *            知识点
	 * @return
	 */
	public static String getKpointquestionUrl(boolean isSeniorStage,
			String kpointname) {
		String url = url_getQuestionBykpointName;
		// The endpoint must be chosen before signing, because the signature covers the chosen URL;
		// true selects the older lookup path.
		if (isSeniorStage) {
			url = url_getQuestionBykpointNameOld;
		}

		String bodeCoding = TestConstantUtil.PRODUCT_ID;
		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(KPOINTNAME, kpointname);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + KPOINTNAME + "=" + kpointname;

		return url;

	}

	/***
	 * 同步错题本的url
	 * 
	 * @param userid
	 *            用户id
	 * @param phaseid
	 *            阶段id
	 * @return
	 */
	public static String getSyncQuestionsInfoUrl(String userid, int subjectId,
			int phaseid) {
		// Takes the sync endpoint from Resource rather than from this class's url_syncQuestions
		// field, so both the signature and the query are built against Resource's address.
		String url = Resource.url_syncQuestions;
		String bodeCoding = SystemLibrary.getProductID();

		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(USERID, userid);
		// subjectId and phaseid go into the map boxed as Integer and into the query as decimal
		// text. For example, subjectId 2 and phaseid 3 give &subjectid=2&phaseid=3.
		paramMap.put(SUBJECTID, subjectId);
		paramMap.put(PHASEID, phaseid);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + USERID + "=" + userid;
		url = url + "&" + SUBJECTID + "=" + subjectId;
		url = url + "&" + PHASEID + "=" + phaseid;

		return url;
	}

	/**
	 * 根据题目code获取错题记录的url
	 * 
	 * @param userid
	 * @param questioncode
	 * @return
	 */
	public static String getLocalMistakeRecordsUrl(String userid,
			String questioncode) {
		String url = url_mistakeRecordByKey;
		String bodeCoding = SystemLibrary.getProductID();

		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(USERID, userid);
		// Shares its endpoint with getNetMistakeRecordsUrl; the two differ only in sending
		// questioncode here and questionid there.
		paramMap.put(QUESTIONCODE, questioncode);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + USERID + "=" + userid;
		url = url + "&" + QUESTIONCODE + "=" + questioncode;

		return url;
	}

	/**
	 * 根据题目id获取错题记录的url
	 * 
	 * @param userid
	 * @param questionid
	 * @return
	 */
	public static String getNetMistakeRecordsUrl(String userid, String questionid) {
		String url = url_mistakeRecordByKey;
		String bodeCoding = SystemLibrary.getProductID();

		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(USERID, userid);
		paramMap.put(QUESTIONID, questionid);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + USERID + "=" + userid;
		url = url + "&" + QUESTIONID + "=" + questionid;

		return url;
	}

	/***
	 * 获取统计数据的url
	 * 
	 * @param userid
	 *            用户id
	 * @param phaseid
	 *            学段
	 * @param begin
	 *            开始日期
	 * @param end
	 *            结束日期
	 * @return
	 */
	public static String getStatisticalDataUrl(String userid, int phaseid,
			String begin, String end) {
		String url = url_getStatisticalData;
		String bodeCoding = SystemLibrary.getProductID();

		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(USERID, userid);
		paramMap.put(PHASEID, phaseid);
		// begin and end are signed and appended unchanged; no date format is checked here.
		paramMap.put(BEGIN, begin);
		paramMap.put(END, end);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + USERID + "=" + userid;
		url = url + "&" + PHASEID + "=" + phaseid;
		url = url + "&" + BEGIN + "=" + begin;
		url = url + "&" + END + "=" + end;

		return url;
	}

	/***
	 * 获取问题答题信息的url
	 * 
	 * @param questionids
	 * @return
	 */
	public static String getDoQuestionInfoUrl(String questionids) {
		String url = url_doQuestionInfo;
		// Like getNetQuestionUrl, this builder takes the machine number from
		// TestConstantUtil.PRODUCT_ID.
		String bodeCoding = TestConstantUtil.PRODUCT_ID;
		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(QUESTIONIDS, questionids);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + QUESTIONIDS + "=" + questionids;

		return url;
	}

	/***
	 * 获取知识点错题信息的url
	 * 
	 * @param userid
	 * @param phaseid
	 * @param subjectid
	 * @param start_date
	 * @param end_date
	 * @return
	 */
	public static String getKpointQuestionInfoUrl(String userid, int phaseid,
			int subjectid, String start_date, String end_date) {
		String url = url_KpointQuestionInfo;
		String bodeCoding = SystemLibrary.getProductID();

		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The insertion order here differs from other builders. That does not matter for a
		// HashMap, which keeps no order, so any ordering the signature needs must come from
		// SignUtil.
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		paramMap.put(USERID, userid);
		paramMap.put(PHASEID, phaseid);
		paramMap.put(SUBJECTID, subjectid);
		paramMap.put(START_DATE, start_date);
		paramMap.put(END_DATE, end_date);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + USERID + "=" + userid;
		url = url + "&" + PHASEID + "=" + phaseid;
		url = url + "&" + SUBJECTID + "=" + subjectid;
		url = url + "&" + START_DATE + "=" + start_date;
		url = url + "&" + END_DATE + "=" + end_date;

		return url;
	}

	/***
	 * 获取各科目答题信息的url
	 * 
	 * @param userid
	 * @param phaseid
	 * @param start_date
	 * @param end_date
	 * @return
	 */
	public static String getQuestionInfoForSubject(String userid, int phaseid,
			String start_date, String end_date) {
		String url = url_questionInfoForSubject;
		// This one also sends TestConstantUtil.PRODUCT_ID as machine_no, unlike
		// getKpointQuestionInfoUrl, which uses the device id from SystemLibrary.
		String bodeCoding = TestConstantUtil.PRODUCT_ID;

		String rand_value = UUID.randomUUID().toString();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(CLIENT_KEY, client_key_value);
		paramMap.put(RAND, rand_value);
		paramMap.put(MACHINE_NO, bodeCoding);
		paramMap.put(USERID, userid);
		paramMap.put(PHASEID, phaseid);
		paramMap.put(START_DATE, start_date);
		paramMap.put(END_DATE, end_date);
		String sign_value = SignUtil.getSign(url, "GET",
				secret_key_value, paramMap);

		// 拼URL
		url = url + "?" + CLIENT_KEY + "=" + client_key_value;
		url = url + "&" + SIGN + "=" + sign_value;
		url = url + "&" + RAND + "=" + rand_value;
		url = url + "&" + MACHINE_NO + "=" + bodeCoding;
		url = url + "&" + USERID + "=" + userid;
		url = url + "&" + PHASEID + "=" + phaseid;
		url = url + "&" + START_DATE + "=" + start_date;
		url = url + "&" + END_DATE + "=" + end_date;

		return url;
	}

	/***************************** 注册信息 *****************************/
	public static final String client_key_value = Resource.client_key_value;
	/************** 签名密钥串 ***************/
	public static final String secret_key_value = Resource.secret_key_value;

	/**
	 * 清除空格
	 * 
	 * @param str
	 * @return
	 */
	public static String clearBlank(String str) {
		// The pattern \\s* also matches empty runs, but replacing those with empty text changes
		// nothing, so the net effect is to drop every whitespace character; for example, " a b\n"
		// becomes "ab". A null str throws NullPointerException.
		return str.replaceAll("\\s*", "");
	}

}
