/*
 * Carries the settings for one exercise session, an integer kind, a network flag and up to nine
 * optional nested parameter objects, and converts them to and from a JSON string. toJson writes
 * type and fromNet, then each non-null nested object as the string its own toJson returns, so
 * nested values travel as escaped strings inside the outer object, not as nested JSON objects.
 * instanceFromJson reads those strings back with optString and passes each to the matching class's
 * instanceFromJson, so both sides must use the same key names. Nothing here checks that the nested
 * object present fits type; any mix is written and read as it is.
 */
package com.dortevio.midtesting.param;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseParam implements IParam{
	
	//类型
	private int type;

	//是否联网练习
	private boolean fromNet;
	
	/**
	 * Each nested object may be null; a null one is left out of the JSON entirely rather than
	 * written as a null value.
	 */
	private XuersiExerciseParam xuersiExerciseParam;
	private SyncTraningParam syncTraningParam;
	private JkExerciseParam jkExerciseParam;
	private NssExerciseParam nssExerciseParam;
	private CaptureExerciseParam captureExerciseParam;
	private DiagnosicExerciseParam diagnosicExerciseParam;
	private CommonExerciseParam commonExerciseParam;
	private CuotibenParam cuotibenParam;
	private ShouchangjiaParam shouchangjiaParam;
	
	/**
	 * Values for type, numbered 1 through 10 with no gaps.
	 */
	public static final int type_nss_index = 1;
	public static final int type_nss_tutorshp = 2;
	public static final int type_xuersi = 3;
	public static final int type_diagnosic = 4;
	public static final int type_sync_traning = 5;
	public static final int type_capture_exercise = 6;
	public static final int type_exercise = 7;
	public static final int type_cuotiben = 8;
	public static final int type_shouchangjia=9; //收藏家
	public static final int type_ttl=10;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isFromNet() {
		return fromNet;
	}
	public void setFromNet(boolean fromNet) {
		this.fromNet = fromNet;
	}
	public XuersiExerciseParam getXuersiExerciseParam() {
		return xuersiExerciseParam;
	}
	public void setXuersiExerciseParam(XuersiExerciseParam xuersiExerciseParam) {
		this.xuersiExerciseParam = xuersiExerciseParam;
	}
	public SyncTraningParam getSyncTraningParam() {
		return syncTraningParam;
	}
	public void setSyncTraningParam(SyncTraningParam syncTraningParam) {
		this.syncTraningParam = syncTraningParam;
	}
	public JkExerciseParam getJkExerciseParam() {
		return jkExerciseParam;
	}
	public void setJkExerciseParam(JkExerciseParam jkExerciseParam) {
		this.jkExerciseParam = jkExerciseParam;
	}
	public NssExerciseParam getNssExerciseParam() {
		return nssExerciseParam;
	}
	public void setNssExerciseParam(NssExerciseParam nssExerciseParam) {
		this.nssExerciseParam = nssExerciseParam;
	}
	
	public CaptureExerciseParam getCaptureExerciseParam() {
		return captureExerciseParam;
	}
	public void setCaptureExerciseParam(CaptureExerciseParam captureExerciseParam) {
		this.captureExerciseParam = captureExerciseParam;
	}

	public DiagnosicExerciseParam getDiagnosicExerciseParam() {
		return diagnosicExerciseParam;
	}
	public void setDiagnosicExerciseParam(DiagnosicExerciseParam diagnosicExerciseParam) {
		this.diagnosicExerciseParam = diagnosicExerciseParam;
	}
	
	public CommonExerciseParam getCommonExerciseParam() {
		return commonExerciseParam;
	}
	public void setCommonExerciseParam(CommonExerciseParam commonExerciseParam) {
		this.commonExerciseParam = commonExerciseParam;
	}
	
	public CuotibenParam getCuotibenParam() {
		return cuotibenParam;
	}
	public void setCuotibenParam(CuotibenParam cuotibenParam) {
		this.cuotibenParam = cuotibenParam;
	}
	
	public ShouchangjiaParam getShouchangjiaParam() {
		return shouchangjiaParam;
	}
	public void setShouchangjiaParam(ShouchangjiaParam shouchangjiaParam) {
		this.shouchangjiaParam = shouchangjiaParam;
	}
	@Override
	public String toJson() {
		// With type 5 and only syncTraningParam set, the result has the form
		// {"type":5,"fromNet":false,"syncTraningParam":"{\"subject\":...}"}, the inner object held
		// as an escaped string.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("fromNet", fromNet);
			if(xuersiExerciseParam != null) {
				obj.put("xuersiExerciseParam", xuersiExerciseParam.toJson());
			}
			if(syncTraningParam != null) {
				obj.put("syncTraningParam", syncTraningParam.toJson());
			}
			if(jkExerciseParam != null) {
				obj.put("jkExerciseParam", jkExerciseParam.toJson());
			}
			if(nssExerciseParam != null) {
				obj.put("nssExerciseParam", nssExerciseParam.toJson());
			}
			if(captureExerciseParam != null) {
				obj.put("captureExerciseParam", captureExerciseParam.toJson());
			}
			if(diagnosicExerciseParam != null) {
				obj.put("diagnosicExerciseParam", diagnosicExerciseParam.toJson());
			}
			if(commonExerciseParam != null) {
				obj.put("commonExerciseParam", commonExerciseParam.toJson());
			}
			if(cuotibenParam != null) {
				obj.put("cuotibenParam", cuotibenParam.toJson());
			}
			if(shouchangjiaParam != null) {
				obj.put("shouchangjiaParam", shouchangjiaParam.toJson());
			}
			
		} catch (JSONException e) {
			// The exception is only printed; keys already added stay in the returned string.
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static ExerciseParam instanceFromJson(String json) {
		// Stays null for null input, and also when the parse below throws, because the instance is
		// created only after the text parses.
		ExerciseParam param = null;
		try {
			if(json != null) {
				JSONObject obj = new JSONObject(json);
				
				param = new ExerciseParam();
				
				int type = obj.optInt("type");
				boolean fromNet = obj.optBoolean("fromNet", false);
				
				// A null fallback keeps a missing key apart from a present one, so a nested parser
				// runs only for keys present in the text.
				String tmp = obj.optString("xuersiExerciseParam", null);
				if(tmp != null) {
					// The nested parser's result goes straight into the setter; for the nested
					// classes that return null on bad text, a malformed nested string leaves this
					// field null.
					XuersiExerciseParam p = XuersiExerciseParam.instanceFromJson(tmp);
					param.setXuersiExerciseParam(p);
				}
				
				tmp = obj.optString("syncTraningParam", null);
				if(tmp != null) {
					SyncTraningParam p = SyncTraningParam.instanceFromJson(tmp);
					param.setSyncTraningParam(p);
				}
				
				tmp = obj.optString("jkExerciseParam", null);
				if(tmp != null) {
					JkExerciseParam p = JkExerciseParam.instanceFromJson(tmp);
					param.setJkExerciseParam(p);
				}
				
				tmp = obj.optString("nssExerciseParam", null);
				if(tmp != null) {
					NssExerciseParam p = NssExerciseParam.instanceFromJson(tmp);
					param.setNssExerciseParam(p);
				}
				
				tmp = obj.optString("captureExerciseParam", null);
				if(tmp != null) {
					CaptureExerciseParam p = CaptureExerciseParam.instanceFromJson(tmp);
					param.setCaptureExerciseParam(p);
				}
				
				tmp = obj.optString("diagnosicExerciseParam", null);
				if(tmp != null) {
					DiagnosicExerciseParam p = DiagnosicExerciseParam.instanceFromJson(tmp);
					param.setDiagnosicExerciseParam(p);
				}
				
				tmp = obj.optString("commonExerciseParam", null);
				if(tmp != null) {
					CommonExerciseParam p = CommonExerciseParam.instanceFromJson(tmp);
					param.setCommonExerciseParam(p);
				}
				
				tmp = obj.optString("cuotibenParam", null);
				if(tmp != null) {
					CuotibenParam p = CuotibenParam.instanceFromJson(tmp);
					param.setCuotibenParam(p);
				}
				
				tmp = obj.optString("shouchangjiaParam", null);
				if(tmp != null) {
					ShouchangjiaParam p = ShouchangjiaParam.instanceFromJson(tmp);
					param.setShouchangjiaParam(p);
				}
				
				param.setType(type);
				param.setFromNet(fromNet);
			}
		} catch (JSONException e) {
			// The parse is the step that throws, so param is still null here and null is returned.
			e.printStackTrace();
		}
		return param;
	}
	
}
