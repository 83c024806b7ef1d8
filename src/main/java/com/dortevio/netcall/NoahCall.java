/*
 * Call base that adds shared identification data to every request and, for base URLs with a
 * registered sign listener, a client key, a random nonce and a signature. Listeners live in a
 * static map keyed by exact base URL and shared by all calls. Headers get common entries through
 * onParamHeader; onInterceptCall then appends device parameters to the URL query and signs the
 * query plus form content.
 */
package com.dortevio.netcall;

import android.text.TextUtils;

import com.selvotec.BaseCall;
import com.selvotec.NetCall;
import com.selvotec.core.Param;
import com.selvotec.core.Params;
import com.selvotec.core.SendData;
import com.selvotec.util.NetMachineUtil;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.TestConstantUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Demo框架定制公用参数
 * 
 */
public class NoahCall extends BaseCall {
	public interface OnGetSignListener {
		String getClientKey();

		String getSecretCode();
	}

	/**
	 * When false, onInterceptCall skips the device parameters but still adds the key and signs.
	 */
	private boolean commonParamEnable = true;
	private static Map<String, OnGetSignListener> signListenerMap = new HashMap<>();
	protected String interfaceTag;

	public static void setHttpsBothAuthHost(String... names) {
		NetCall.setHttpsAuthData(new NoahHttpsData(names));
	}

	public static void registerSign(String base, OnGetSignListener listener) {
		signListenerMap.put(base, listener);
	}

	public static void unregisterSign(String base) {
		signListenerMap.remove(base);
	}

	public static void clearSignData() {
		signListenerMap.clear();
	}

	public void setCommonParam(boolean enable) {
		commonParamEnable = enable;
	}

	public static OnGetSignListener getSignListener(String base) {
		return signListenerMap.get(base);
	}

	public void setInterfaceTag(String interfaceTag) {
		this.interfaceTag = interfaceTag;
	}

	@Override
	protected Params onParamHeader() {
		Params p = super.onParamHeader();
		NetCommonParams.addCommonHeaders(this, p);
		return p;
	}

	@Override
	protected void onInterceptCall(SendData data) {
		super.onInterceptCall(data);

		// 获取签名
		String base = data.getBaseUrl();
		// Lookup is by the exact base URL string, so it has to equal the registered key.
		OnGetSignListener listener = signListenerMap.get(base);

		Params query = data.getUrlParams();
		Params form = data.getFormParams();
		// Common entries go into the URL query parameters, which are also part of the signed set.
		Params common = query;
		String method = data.getMethod();

		// 再次添加公用参数
		UUID uuid = UUID.randomUUID();

		if (commonParamEnable) {
			common.add(new Param("machine_no", getMachineId(), true));
			common.add(new Param("modelCode", getModelName(), true));
			common.add(new Param("company", TestConstantUtil.getCompanyName(),
					true));
			common.add(new Param("volcFlag", KnowledgeConfig.getInstance().getIsRemoveLogo()+"",
					true));
		}

		if (listener != null) {
			/** 私有key */
			String key = "";
			/** 公共key，自动带上参数 */
			if (TextUtils.isEmpty(key)) {
				key = "client_key";
			}
			// A fresh random UUID per request, added before signing, so the signature differs on
			// each request.
			common.add(new Param("rand", uuid.toString(),
					false));
			common.add(new Param(key, listener.getClientKey(), true));
		}

		if (listener == null) {
			return;
		}

		// 签名
		Params all = new Params();
		all.addAll(query);
		all.addAll(form);
		String sig = SignUtil.sign(data.getMethod(),
				data.getUrlWithoutParam(), all, listener.getSecretCode());
		common.add(new Param("sign", sig, false));
	}

	/**
	 * 获取盒子唯一码
	 */
	public static String getMachineId() {
		return NetMachineUtil.getMachineId();
	}

	/**
	 * 获取机器型号
	 */
	public static String getModelName() {
		return NetMachineUtil.getProductName();
	}

}
