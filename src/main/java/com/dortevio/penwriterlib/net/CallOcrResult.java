/*
 * Builds a POST request to the handwriting OCR endpoint and parses the response into
 * BeanOcrResult, sending the annotated fields as query or form parameters. The host depends on a
 * Config flag. One constructor sends an image URL; the other sends trackInfo and leaves url null.
 */
package com.dortevio.penwriterlib.net;

import com.selvotec.BaseCall;
import com.selvotec.annotation.CallPost;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamForm;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.penwriterlib.constant.Config;
import com.dortevio.penwriterlib.net.bean.BeanOcrResult;

@CallPost("/newures/handwritingOcr/v2")
@CallResp(value = BeanOcrResult.class)
public class CallOcrResult extends BaseCall {

	/**
	 * Both constructors assign fileType, so this initial value is always replaced.
	 */
	@ParamQuery
	private String fileType = "image";
	/**
	 * 图片URL
	 */
	@ParamQuery
	private String url;

	/**
	 * Sent as a form field rather than in the query, with encoded = false, as is trackInfo.
	 */
	@ParamForm(value = "answer", encoded = false)
	private String answer;

	@ParamQuery
	private int type;

	@ParamQuery
	private String subjectName;

	@ParamForm(value = "trackInfo", encoded = false)
	private String trackInfo;



	@Override
	protected String onBaseUrl() {
		// Uses the test host when Config.ocrRecogTestServer is true, otherwise BASE_URL_NEWURES.
		return
				Config.ocrRecogTestServer ? "https://ocrtest.example" :
						Config.BASE_URL_NEWURES;
	}

	public CallOcrResult(String url, String answer, int type, String subjectName, String fileType) {
		this.url = url;
		this.answer = answer;
		this.type = type;
		this.subjectName = subjectName;
		this.fileType = fileType;
	}

	public CallOcrResult(String answer, int type, String subjectName, String fileType, String trackInfo) {
		this.answer = answer;
		this.type = type;
		this.subjectName = subjectName;
		this.fileType = fileType;
		this.trackInfo = trackInfo;
	}

}
