/*
 * Turns each message from the native engine callback into an InnerEvalResult, picks its type from
 * the message kind and its JSON fields, records final outcomes through LogUpper and hands the
 * result to the current relay. run holds _runLock for the whole conversion and delivery, so
 * concurrent callbacks are passed on one at a time. The converters set _isEnd when a message
 * closes the session: a nonzero eof, a nonzero errId, or any binary message. After delivering that
 * message, run drops the relay and removes this callback from its table.
 */
package com.lanvatia.aiengine.inner;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.EvalResult;
import com.lanvatia.aiengine.EvalResult.Type;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class AIEngineCallback implements AIEngine.aiengine_callback
{
	private static final String LOG_TAG = "lanvatia";
	
	/**
	 * Table this callback is removed from once a closing message has been delivered.
	 */
	private final AIEngineCallbackTable _table;
	/**
	 * Volatile so that a clearRelay from another thread is seen by run; while null, results are
	 * still built and logged but not delivered.
	 */
	private volatile CommonSdkCallback _relay;
	/**
	 * Written only by the converters inside run, and read after delivery; an eof of 0 sets it back
	 * to false.
	 */
	private volatile boolean _isEnd = false;
	private final Object _runLock = new Object(); // 防止同一时刻多个线程同时调用 run() 方法
	
	AIEngineCallback(CommonSdkCallback relay, AIEngineCallbackTable table)
	{
		_relay = relay;
		_table = table;
	}
	
	/**
	 * Stops delivery of later results without changing _isEnd or the table;
	 * AIEngineCallbackTable.remove and removeAll call it.
	 */
	public void clearRelay()
	{
		AILog.i(LOG_TAG, "AIEngineCallback.clearRelay()");
		_relay = null;
	}
	
	/**
	 * userdata carries the token as UTF-8 bytes, and msgType selects toJson, toBin or toOther;
	 * every path returns 0.
	 */
	@Override
	public int run(byte[] userdata, int msgType, byte[] data, int size)
	{
		// A null userdata gives a null tokenId, which then appears as "null" in the log lines.
		String tokenId = userdata != null ? FUN.bytesToUTF8String(userdata) : null;
		AILog.n(LOG_TAG, "AIEngine.aiengine_callback tokenId=" + tokenId + " type=" + msgType + " size=" + size);
		
		InnerEvalResult cValue = null;
		
		synchronized (_runLock) // 对结果回调也按先后顺序来分发
		{
			if (msgType == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) // JSON 格式
			{
				// One-element array used as an out-parameter so toJson can return the parsed
				// object too; it stays null for empty or unparsable text.
				final JSONObject[] refJson = new JSONObject[] { null };
				cValue = toJson(tokenId, data, size, refJson);
				// Only closing JSON messages are recorded; empty or unparsable payloads are never
				// last, so they are skipped. Example: {"eof":1,"uuid":"a1"} is a last RESULT and
				// records "recordId: a1".
				if (cValue.isLast())
				{
					// 记录结果信息
					EvalResult.Type type = cValue.type();
					if (type == Type.RESULT)
					{
						// 成功
						JSONObject json = refJson[0];
						// json is non-null here, because isLast can only become true after a
						// successful parse.
						String recId = getRecordId(json);
						LogUpper.singleton().append("aiengine_result_cb", tokenId + " [RESULT] recordId: " + (recId != null ? recId : "null"));
					}
					else if (type == Type.ERROR)
					{
						// 引擎错误
						LogUpper.singleton().append("aiengine_result_cb", tokenId + " [ERROR] " + cValue.text());
					}
				}
			}
			else if (msgType == AIEngine.AIENGINE_MESSAGE_TYPE_BIN) // 二进制格式
			{
				cValue = toBin(tokenId, data, size);
				LogUpper.singleton().append("aiengine_result_cb", tokenId + " [BIN] " + size);
			}
			else // 其它格式
			{
				cValue = toOther(tokenId, data, size);
				LogUpper.singleton().append("aiengine_result_cb", tokenId + " [OTHER] " + size);
			}
	
			// 异步回调结果
			CommonSdkCallback relay = _relay;
			if (relay != null)
			{
				// The volatile field is copied to a local before the check so that a clearRelay()
				// on another thread, between the check and the call, cannot cause a null dereference.
				relay.onResult(cValue);
			}
			
			// 如果已标记结束，则回调结束后，从测试列表中移除
			if (_isEnd)
			{
				// The closing result has already reached the relay above, so it is delivered
				// before the relay is dropped and the callback unregistered.
				AILog.i(LOG_TAG, "mEof == true");
				_relay = null;
				_table.remove(this);
			}
		}
		
		return 0;
	}
	
	/**
	 * Checks in this order: empty gives an empty RESULT; unparsable gives a RESULT with the raw
	 * text; a nonzero errId gives a last ERROR; then vad_status gives VAD, sound_intensity gives
	 * SOUND_INTENSITY, and anything else gives RESULT. Example: {"eof":0,"vad_status":1} gives
	 * VAD, not last.
	 */
	private InnerEvalResult toJson(String tokenId, byte[] data, int size, JSONObject[] refJson)
	{
		InnerEvalResult res = new InnerEvalResult();
		res.setTokenId(tokenId);
		res.setIsLast(false);
		res.setType(Type.UNKNOWN);
		res.setText(null);
		res.setData(null);
		res.setRecFilePath(null);
		
		// An empty payload is returned as not last, so _isEnd keeps its value.
		if (data == null || size <= 0)
		{
			AILog.e(LOG_TAG, "AIEngine.aiengine_callback: result is null or empty");
			res.setType(Type.RESULT);
			res.setText("");
			return res;
		}
		
		String text = FUN.bytesToUTF8String(data, size);
		res.setText(text);
		JSONObject json = null;
		try
		{
			// Cleared before parsing so that a parse failure leaves null for run.
			if (refJson != null && refJson.length > 0)
			{
				refJson[0] = null;
			}
			json = new JSONObject(text);
			if (refJson != null && refJson.length > 0)
			{
				refJson[0] = json;
			}
		}
		catch (JSONException e)
		{
			AILog.e(LOG_TAG, "AIEngine.aiengine_callback: not valid json: " + text);
			res.setType(Type.RESULT);
			return res;
		}
		
		AILog.n(LOG_TAG, "AIEngine.aiengine_callback: " + text);
		
		// If getInt cannot read eof, the error is logged and the result stays not last, with
		// _isEnd unchanged.
		if (json.has("eof"))
		{
			boolean isLast = true;
			try
			{
				int eof = json.getInt("eof");
				isLast = (eof != 0);
				res.setIsLast(isLast);
				_isEnd = isLast;
			}
			catch (JSONException e)
			{
				AILog.e(LOG_TAG, e.getMessage());
			}
		}
		
		int errId = 0;
		// An errId that cannot be read as an int counts as 0, which means no error.
		if (json.has("errId"))
		{
			try
			{
				errId = json.getInt("errId");
			}
			catch (JSONException e)
			{
				AILog.e(LOG_TAG, e.getMessage());
			}
		}
		// Checked after eof, so a nonzero errId closes the session even when eof is 0 or absent.
		if (errId != 0)
		{
			res.setIsLast(true);
			res.setType(Type.ERROR);
			_isEnd = true;
			return res;
		}
		
		// vad_status wins when both keys are present.
		if (json.has("vad_status"))
		{
			res.setType(Type.VAD);
			return res;
		}
		if (json.has("sound_intensity"))
		{
			res.setType(Type.SOUND_INTENSITY);
			return res;
		}
		
		res.setType(Type.RESULT);
		return res;
	}
	
	/**
	 * Every binary message closes the session; the payload is copied to exactly size bytes, or is
	 * an empty array for null or nonpositive size.
	 */
	private InnerEvalResult toBin(String tokenId, byte[] data, int size)
	{
		InnerEvalResult res = new InnerEvalResult();
		res.setTokenId(tokenId);
		res.setIsLast(true);
		res.setType(Type.BIN);
		res.setText(null);
		res.setData(data != null && size > 0 ? Arrays.copyOf(data, size) : new byte[0]);
		res.setRecFilePath(null);
		
		_isEnd = true;
		return res;
	}
	
	/**
	 * Same classification as toJson, but the raw bytes are kept, the default type is UNKNOWN
	 * rather than RESULT, and non-JSON text comes back as UNKNOWN and not last.
	 */
	private InnerEvalResult toOther(String tokenId, byte[] data, int size)
	{
		InnerEvalResult res = new InnerEvalResult();
		res.setTokenId(tokenId);
		res.setIsLast(false);
		res.setType(Type.UNKNOWN);
		res.setText(null);
		res.setData(null);
		res.setRecFilePath(null);
		
		if (data == null || size <= 0)
		{
			AILog.e(LOG_TAG, "AIEngine.aiengine_callback: result is null or empty");
			res.setText("");
			res.setData(new byte[0]);
			return res;
		}
		
		String text = FUN.bytesToUTF8String(data, size);
		AILog.n(LOG_TAG, "AIEngine.aiengine_callback: " + text);
		
		res.setText(text);
		res.setData(Arrays.copyOf(data, size));
		
		JSONObject json = null;
		try
		{
			json = new JSONObject(text);
		}
		catch (JSONException e)
		{
			// 非 JSON 内容按原样返回
			return res;
		}
		if (json.has("eof"))
		{
			boolean isLast = true;
			try
			{
				int eof = json.getInt("eof");
				isLast = (eof != 0);
				res.setIsLast(isLast);
				_isEnd = isLast;
			}
			catch (JSONException e)
			{
				AILog.e(LOG_TAG, e.getMessage());
			}
		}
		
		int errId = 0;
		if (json.has("errId"))
		{
			try
			{
				errId = json.getInt("errId");
			}
			catch (JSONException e)
			{
				AILog.e(LOG_TAG, e.getMessage());
			}
		}
		if (errId != 0)
		{
			res.setIsLast(true);
			res.setType(Type.ERROR);
			_isEnd = true;
			return res;
		}
		
		if (json.has("vad_status"))
		{
			res.setType(Type.VAD);
			return res;
		}
		if (json.has("sound_intensity"))
		{
			res.setType(Type.SOUND_INTENSITY);
			return res;
		}
		
		return res;
	}
	
	/**
	 * Prefers uuid over recordId; returns null if neither key is present, and any JSONException
	 * returns null without trying the other key.
	 */
	private static String getRecordId(JSONObject result)
	{
		String recordId = null;
		if (result != null)
		{
			try
			{
				if (result.has("uuid"))
				{
					recordId = result.getString("uuid");
					if (recordId != null)
					{
						return recordId;
					}
				}
				if (result.has("recordId"))
				{
					recordId = result.getString("recordId");
					if (recordId != null)
					{
						return recordId;
					}
				}
			}
			catch (JSONException e)
			{
			}
		}
		return recordId;
	}
}
