package com.dortevio.DictEngine;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;
import com.dortevio.textpage.TextPage;
import java.io.UnsupportedEncodingException;

public class DictEngine {
	private static SoundPlayer mSoundPlayer;
	private static SoundPlayerParam mPlayerParam;
	static char[] pNoahUnicodeGBKWAIZICode;
	static int[][] pNoahGBKWAIZICode;

	public static void StopSpeakWordOnline(Context context, String strFile) {
		Intent SpeakWordOnlineOnlineIntent = new Intent();
		SpeakWordOnlineOnlineIntent
				.setAction("com.dortevio.dict.word.stopspeak.online");
		SpeakWordOnlineOnlineIntent.putExtra("mp3FileName", strFile);
		context.sendBroadcast(SpeakWordOnlineOnlineIntent);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		while (true) {
			NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
			if (networkinfo == null) {
				return false;
			}
			NetworkInfo.State networkState = networkinfo.getState();
			if (NetworkInfo.State.CONNECTED.equals(networkState)) {
				return true;
			}
			if (NetworkInfo.State.CONNECTING.equals(networkState)) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else
				return false;
		}
	}

	public static int connectedType(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		while (true) {
			NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
			if (networkinfo == null) {
				return -1;
			}
			NetworkInfo.State networkState = networkinfo.getState();
			if (NetworkInfo.State.CONNECTED.equals(networkState)) {
				if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return 0;
				}
				else {
					return 1;
				}
			}
			if (networkinfo.isConnected()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else
				return -1;
		}
	}

	public static int DictGetUserXueDuan(Context ctx) {
		Cursor cursor = null;
		String provider = "personalinfo";
		String autohority = "com.dortevio.provider." + provider;
		Uri contentUriUser = Uri.parse("content://" + autohority + "/"
				+ provider);
		ContentResolver contentResolver = ctx.getContentResolver();
		if (contentResolver == null)
			return 3;
		cursor = contentResolver.query(contentUriUser, null, null, null, null);

		int xueduanId = 2;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					xueduanId = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("edu_stage")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		if (xueduanId < 1 || xueduanId > 4) {
			xueduanId = 3;
		}
		return xueduanId;
	}

	// Private-use characters are looked up in the Noah GBK tables; extended
	// (WAIZI) characters are written as the byte 8 followed by their two-byte code.
	public static byte[] GetStringByteWithEncoding_CHN(String strData,
			String strEncoding) {
		byte[] b = null;
		if (null == strData) {
			return b;
		}

		try {
			Log.e("GetStringByteWithEnc...", "0000000###"
					+ strData.length() + "####" + strData);
			int n = 0;
			boolean ok = false;
			if (strEncoding.equals("GBK")) {
				if (strData.length() == 0) {
					b = strData.getBytes(strEncoding);
					return b;
				}

				int nExtendLen = 0;

				if (strData.length() * 2 + 1 > 1024)
					nExtendLen = strData.length() * 2 + 1;
				else
					nExtendLen = 1024;

				b = new byte[nExtendLen];

				String tem;
				byte[] tem1;

				for (int i = 0; i < strData.length(); i++) {
					int nOffset = -1;

					char ch = strData.charAt(i);
					if (ch < 0xE000 || ch > 0xF863)
					{
						if ((ch != '\u20AC')) {
							tem = strData.substring(i, i + 1);
							tem1 = tem.getBytes(strEncoding);
							for (int j = 0; j < tem1.length; j++) {
								b[n] = tem1[j];
								n++;
							}
							continue;
						}
					}
					if ((ch >= 0xE795 && ch <= 0xF863) || (ch == '\u20AC')) {
						nOffset = -1;

						int nL = 0;
						int nR = pNoahUnicodeGBKWAIZICode.length - 1;
						int nC = 0;
						char chR = '\u0000';

						while (nL <= nR) {
							nC = (nL + nR) / 2;

							chR = pNoahUnicodeGBKWAIZICode[nC];
							if (ch > chR)
								nL = nC + 1;
							else if (ch < chR)
								nR = nC - 1;
							else {
								nOffset = nC;
								break;
							}
						}

						if (nOffset >= 0) {
							b[n] = 8;
							n++;
							b[n] = ((byte) pNoahGBKWAIZICode[nOffset][0]);
							n++;
							b[n] = ((byte) pNoahGBKWAIZICode[nOffset][1]);
							n++;
							ok = true;
						}
					}

					if ((!ok)
							&& (ch >= 0xE000) && (ch <= 0xE864)) {
						nOffset = -1;

						int nL = 0;
						int nR = DictEngineGBK.pNoahUnicodeGBKZICode.length - 1;
						int nC = 0;

						while (nL <= nR) {
							nC = (nL + nR) / 2;

							if (ch > DictEngineGBK.pNoahUnicodeGBKZICode[nC])
								nL = nC + 1;
							else if (ch < DictEngineGBK.pNoahUnicodeGBKZICode[nC])
								nR = nC - 1;
							else {
								nOffset = nC;
								break;
							}
						}
						if (nOffset >= 0) {
							b[n] = ((byte) DictEngineGBK.pNoahGBKZICode[nOffset][0]);
							n++;
							b[n] = ((byte) DictEngineGBK.pNoahGBKZICode[nOffset][1]);
							n++;
							ok = true;
						}
					}
					if (!ok) {
						tem = strData.substring(i, i + 1);
						tem1 = tem.getBytes(strEncoding);
						for (int j = 0; j < tem1.length; j++) {
							b[n] = tem1[j];
							n++;
						}
					} else {
						ok = false;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return b;
		}
		return b;
	}

	public static void DictToastPopMsg(Context ctx, String strErr) {
		Toast toast = Toast.makeText(ctx, strErr, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static boolean CheckNoahEngDictID(int nDictID) {
		return (nDictID == 1 || nDictID == 16 || nDictID == 2 || nDictID == 6
				|| nDictID == 7 || nDictID == 11 || nDictID == 9
				|| nDictID == 4 || nDictID == 5 || nDictID == 15
				|| CheckGradeDictID(nDictID) || nDictID == 86);
	}

	public static boolean CheckNoahChnDictID(int nDictID) {
		return (nDictID == 70 || nDictID == 76 || nDictID == 75
				|| nDictID == 71 || nDictID == 74 || nDictID == 77
				|| nDictID == 88 || nDictID == 72 || nDictID == 73
				|| nDictID == 87 || (nDictID >= 82 && nDictID <= 85));
	}

	public static boolean CheckCBNDictID(int nDictID) {
		return (nDictID == 124 || nDictID == 125 || CheckMulDictID(nDictID));
	}

	public static boolean CheckMulDictID(int nDictID) {
		return (nDictID >= 126 && nDictID <= 135 && nDictID != 130 && nDictID != 131);
	}

	public static boolean CheckGradeDictID(int nDictID) {
		return (nDictID == 13 || (nDictID >= 137 && nDictID <= 152));
	}

	public static boolean CheckAddendDictID(int nDictID) {
		return (nDictID == 47 || (nDictID >= 48 && nDictID <= 56));
	}

	public static boolean CheckOXFORDFLDictID(int nDictID) {
		return (nDictID == 18 || (nDictID >= 19 && nDictID <= 29));
	}

	public static boolean CheckNetDictID(int nDictID) {
		return (nDictID == 14 || nDictID == 15);
	}

	public static boolean Check2ExpDictID(int nDictID) {
		return (nDictID == 11 || nDictID == 2 || nDictID == 1 || nDictID == 16);
	}

	public static boolean CheckDictID(int nDictID) {
		return (nDictID > 0 && nDictID < 155);
	}

	public static boolean CheckGrammarType(int nNoahYYType) {
		return (nNoahYYType >= 0 && nNoahYYType <= 78);
	}

	public static boolean CheckDictChnDictID(int nDictID) {
		return (nDictID > 69 && nDictID < 99 && nDictID != 86);

	}

	public static boolean CheckDictEngDictID(int nDictID) {
		return ((nDictID > 0 && nDictID < 69) || nDictID == 13
				|| (nDictID >= 137 && nDictID <= 152) || nDictID == 86);
	}

	public static void addHeadWordImage(String strExplain, TextView tvExplain,
			Html.ImageGetter imgGetter) {
		if (strExplain.equals("IMG_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(Html.fromHtml("<img src=\"" + "8IMG_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_EN_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(Html.fromHtml("<img src=\"" + "8IMG_EN_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_AM_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(Html.fromHtml("<img src=\"" + "8IMG_AM_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_TTS_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(Html.fromHtml("<img src=\"" + "8IMG_TTS_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		}
	}

	public static void addHeadWordImage(String strExplain, TextPage tvExplain,
			com.dortevio.textpage.text.Html.ImageGetter imgGetter) {
		if (strExplain.equals("IMG_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(com.dortevio.textpage.text.Html.fromHtml("<img src=\"" + "8IMG_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_EN_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(com.dortevio.textpage.text.Html.fromHtml("<img src=\"" + "8IMG_EN_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_AM_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(com.dortevio.textpage.text.Html.fromHtml("<img src=\"" + "8IMG_AM_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_TTS_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(com.dortevio.textpage.text.Html.fromHtml("<img src=\"" + "8IMG_TTS_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		}
	}

	public synchronized static void DictSpeakHeadWord(Object data, SoundPlayerParam.onStatusListener listener) {
		if (data != null) {
			if (!InitMediaPlayer()) {
				Log.e("DictEngine", "InitMediaPlayer init failed!");
				return;
			}

			Object[] objData = (Object[]) data;
			int len = (Integer) objData[0];
			byte[] mp3 = (byte[]) objData[1];
			if (len <= 0) {
				Log.e("DictEngine", "InitMediaPlayer len of data is " + len);
				return;
			}

			if (mp3 == null) {
				Log.e("DictEngine", "InitMediaPlayer data is null");
				return;
			}

			if (len != mp3.length) {
				Log.e("DictEngine", "InitMediaPlayer nLen(" + len
						+ ") is not equ len(" + mp3.length + ") of data");
				return;
			}

			mPlayerParam.setBuffer(mp3, 0, len);
			if(listener != null){
				mPlayerParam.setOnStatusListener(listener);
			}
			try {
				mSoundPlayer.prepare(mPlayerParam);
				mSoundPlayer.play();
			} catch (Exception e) {
				Log.i("DictEngine Debug", "mSoundPlayer play error!e="
						+ e);
				e.printStackTrace();
			}
		}
	}

	public synchronized static void DictSpeakHeadWord2(Object data) {
		if (data == null) {
			Log.w("dbg", "DictSpeakHeadWord2: data == null");
			return;
		}
		if (!InitMediaPlayer()) {
			Log.e("DictEngine", "InitMediaPlayer init failed!");
			return;
		}

		byte[] mp3 = (byte[]) data;
		if (mp3 == null) {
			Log.e("DictEngine", "InitMediaPlayer data is null");
			return;
		}

		mPlayerParam.setBuffer(mp3, 0, mp3.length);
		try {
			mSoundPlayer.prepare(mPlayerParam);
			mSoundPlayer.play();
		} catch (Exception e) {
			Log.i("DictEngine Debug", "mSoundPlayer play error!e="
					+ e);
			e.printStackTrace();
		}
	}

	public static boolean InitMediaPlayer() {
		if (null == mSoundPlayer) {
			mSoundPlayer = new SoundPlayer();
			if(mPlayerParam == null)
			{
				mPlayerParam = new SoundPlayerParam();
			}
			return true;
		} else {
			if(mPlayerParam == null)
			{
				mPlayerParam = new SoundPlayerParam();
			}
			try {
				mSoundPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static void releaseMediaPlayer() {
		if (null != mSoundPlayer) {
			try {
				mSoundPlayer.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSoundPlayer = null;
		}
		if(mPlayerParam != null)
		{
			mPlayerParam = null;
		}
	}

	public static void resetMediaPlayer() {
		 if (null != mSoundPlayer) {
			 try {
				 mSoundPlayer.stop();
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	}

	public static boolean CheckEngAlpha(char ch) {
		return ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'));
	}

	public static boolean CheckChnAlpha(char ch) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
		return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
	}

	public static boolean CheckNumAplha(char ch) {
		return ((ch >= '0' && ch <= '9'));
	}

	public static boolean CheckPinYinAlpha(char ch) {
		String strPinYin = "\u0251\u0101\u00e1\u01ce\u00e0\u014d\u00f3\u01d2\u00f2\u0113\u00e9\u011b\u00e8\u012b\u00ed\u01d0\u00ec\u016b\u00fa\u01d4\u00f9\u01d6\u01d8\u01da\u01dc\u0144\u0148\ue7c8\u0261";
		if (strPinYin.indexOf(ch) >= 0) {
			return true;
		}
		if (ch >= 'a' && ch <= 'z') {
			return true;
		}
		return false;
	}

	public static boolean checkAvailableAlpha(char ch) {
		if (DictEngine.CheckEngAlpha(ch) || DictEngine.CheckChnAlpha(ch)) {
			return true;
		}
		return false;
	}

	public static String getExplainByNewBook(Context context, int nNoahDictID,
			int nIndex) {
		String strExplain = "";
		Object[] objExplain = null;
		if (nNoahDictID >= 165)
			return strExplain;

		if (nNoahDictID == 8
				|| nNoahDictID == 12) {
			int tempDict = DictGetMainEngine();
			if (tempDict != nNoahDictID
					&& (nNoahDictID == 8 || nNoahDictID == 12)) {
				DictEngineDestroy(nNoahDictID, false);
			}
		} else if (nNoahDictID == 83 || nNoahDictID == 84 || nNoahDictID == 85) {
			int tempDict = DictGetMainEngine();
			if (tempDict != nNoahDictID
					&& (nNoahDictID == 83 || nNoahDictID == 84 || nNoahDictID == 85)) {
				DictEngineDestroy(nNoahDictID, false);
			}
		}

		if (DictStartUpMainEngine(context, nNoahDictID)) {
			DictSetDispImage(0);
			DictSetExapMode(3);
			objExplain = DictGetExplainByIndex(nIndex);

			if (objExplain != null) {
				// For dictionary 53 the entry holds an index into dictionary 11,
				// whose explanation is returned instead.
				if (nNoahDictID == 53) {
					int nLmddIndex = (Integer) objExplain[2];
					if (nLmddIndex < 0) {
						nLmddIndex = 0;
					}

					if (false == DictStartUpMainEngine(context, 11)) {
						Log.e("DictEngine",
								"updateExplain DICT_ID_ADDENDA_WORD_BUILD StartUp error!");
						return strExplain;
					}

					objExplain = DictGetExplainByIndex(nLmddIndex);
					if (objExplain == null) {
						Log.e("DictEngine",
								"updateExplain DICT_ID_ADDENDA_WORD_BUILD objExplain error!");
						return strExplain;
					}
				}

				if (objExplain[2] != null) {
					strExplain = (String) objExplain[2];
				}
			}
		}

		return strExplain;
	}

	// Returns the sound data of an entry as pairs of (first, second) items.
	public static Object[] DictGetAllSoundInfo(Context context, int nDictID,
			int nIndex) {
		Object[] objData = null;
		Object[] mObjMp3Data = null;
		Object[] mAllMp3Data = null;
		if (nDictID >= 165)
			return mAllMp3Data;

		if (nDictID != 72 && nDictID != 84 && nDictID != 85) {
			if (nDictID == 8
					|| nDictID == 12) {
				int tempDict = DictGetMainEngine();
				if (tempDict != nDictID
						&& (nDictID == 8 || nDictID == 12)) {
					DictEngineDestroy(nDictID, false);
				}
			} else if (nDictID == 83 || nDictID == 84 || nDictID == 85) {
				int tempDict = DictGetMainEngine();
				if (tempDict != nDictID
						&& (nDictID == 83 || nDictID == 84 || nDictID == 85)) {
					DictEngineDestroy(nDictID, false);
				}
			}

			boolean bSoundInit = false;
			if (nDictID == 73 || nDictID == 83) {
				bSoundInit = DictStartUpMainEngine(context, 117);
			} else {
				// both the default and the USA sound engines are started
				bSoundInit |= DictStartUpMainEngine(context, 115);
				bSoundInit |= DictStartUpMainEngine(context, 116);
			}

			if (bSoundInit && DictStartUpMainEngine(context, nDictID)) {
				objData = DictGetExplainByIndex(nIndex);
				if (objData == null) {
					return null;
				}
				mObjMp3Data = DictGetSoundInfo(2, nIndex);
				mAllMp3Data = new Object[4];
				int iAm = 0;
				if (mObjMp3Data != null) {
					mAllMp3Data[0] = mObjMp3Data[0];
					mAllMp3Data[1] = mObjMp3Data[1];
					iAm = 2;
				}
				Object[] mObjMp3UsaData = DictGetSoundInfo(5, nIndex);
				if (mObjMp3UsaData != null) {
					mAllMp3Data[iAm] = mObjMp3UsaData[0];
					mAllMp3Data[iAm + 1] = mObjMp3UsaData[1];
				}
			}
		} else {
			if ((nDictID == 84 || nDictID == 85)
					&& !DictStartUpMainEngine(context, 117)) {
				return null;
			}

			if (nDictID == 83 || nDictID == 84 || nDictID == 85) {
				int tempDict = DictGetMainEngine();
				if (tempDict != nDictID
						&& (nDictID == 83 || nDictID == 84 || nDictID == 85)) {
					DictEngineDestroy(nDictID, false);
				}
			}

			if (DictStartUpMainEngine(context, nDictID)) {
				objData = DictGetExplainByIndex(nIndex);
				if (objData == null) {
					return null;
				}
				int mTotalCountSound = DictGetSoundCount(nIndex);
				mAllMp3Data = new Object[mTotalCountSound * 2];
				for (int i = 0; i < mTotalCountSound; i++) {
					mObjMp3Data = DictGetSoundInfo(i + 1, nIndex);
					if (mObjMp3Data != null) {
						mAllMp3Data[i * 2] = mObjMp3Data[0];
						mAllMp3Data[i * 2 + 1] = mObjMp3Data[1];
					}
				}
			}
		}
		return mAllMp3Data;
	}

	public static Object[] DictSchSoundData(Context context, Object object) {
		return DictSchSoundDataByDictId(context, object,
				115);

	}
	public static Object[] DictSchSoundData_USA(Context context, Object object) {
		return DictSchSoundDataByDictId(context, object,
				116);

	}


	public static Object[] DictSchSoundDataByDictId(Context context, Object object,
												int dictId) {
		int nOldDictID = DictGetMainEngine();
		boolean bSpeakEngin = DictMainEngineChange(dictId);
		if (!bSpeakEngin) {
			boolean bStart = DictEngineInit(context, dictId);
			if (!bStart) {
				Log.e("DictEngine Debug", "DICT_ID_SPEAK_WORD StartUp error!");
				return null;
			}
		}
		Object[] objData = DictGetSoundInfo(object);

		if (nOldDictID == -1) {
			DictEngineDestroy(dictId, true);
		} else {
			if (!bSpeakEngin) {
				DictEngineDestroy(dictId, false);
			}
			DictStartUpMainEngine(context, nOldDictID);
		}
		return objData;
	}

}
