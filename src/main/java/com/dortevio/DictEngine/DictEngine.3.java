package com.dortevio.DictEngine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import com.dortevio.knowledge.R;
import com.dortevio.movement.support.PromptDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.xml.sax.XMLReader;

/**
 * Static entry points to the dictionary engine. The synchronized blocks and the static
 * synchronized methods share the DictEngine.class lock, so engine calls from different threads run
 * one at a time, and nested calls re-enter the same lock.
 */
public class DictEngine {
	public static final String USBPATH;
	public static final String SDCARDPATH;
	
	public static int parseIntFromObj(Object i)
	{
		// Unboxing cast: a non-Integer argument throws ClassCastException and null throws
		// NullPointerException.
		Integer bb = (Integer)i;
		return bb;
	}
	
	public static Object[] GetWordInfoByWord(Context context, int nDictID, byte []bcSchWord) {
		synchronized (DictEngine.class) {
			// The results of these preloads are ignored, so a failed pronunciation load does not
			// block the word lookup below.
			if (nDictID == 5 || nDictID == 4)
			{
				// preload the pronunciation resources first
				DictEngineInit(context, 115);
				DictEngineInit(context, 116);
				if (nDictID == 5)
				{
					DictEngineInit(context, 119);
				}
			}	
			
			boolean bEngineInit;
			// Returns null, not an empty array, when the dictionary itself cannot be opened.
			if (!(bEngineInit = DictEngineInit(context, nDictID))) {
				return null;
			} else {
				Object []objWordInfo = GetWordInfoByWord(nDictID, bcSchWord);
				return objWordInfo;
			} 
		}
	}
	
	public static Object[] GetWordInfoByIndex(Context context, int nDictID, int nIndex) {
		synchronized (DictEngine.class) {
			if (nDictID == 5 || nDictID == 4)
			{
				// preload the pronunciation resources first
				DictEngineInit(context, 115);
				DictEngineInit(context, 116);
				if (nDictID == 5)
				{
					DictEngineInit(context, 119);
				}
			}	
			
			boolean bEngineInit;
			if (!(bEngineInit = DictEngineInit(context, nDictID))) {
				return null;
			} else {
				Object []objWordInfo = GetWordInfoByIndex(nDictID, nIndex);
				return objWordInfo;
			}
		}
	}
	
	public static synchronized boolean DictEngineInit(Context context, int nDictID) {
		Log.i("DictEngineInit", "nDictID=" + nDictID + ", version=2");
		
		if (!CheckDictID(nDictID) || context == null) {
			return false;	
		}
		
		// The original ID is kept for the engine calls below; only the file-info lookup uses the
		// remapped value.
		int nDictIdTemp = nDictID;
		if (nDictID >= 137 && nDictID <= 152) {
			nDictID = 13;	// these dictionaries take their file info from dictionary 13
		} 
		
		// After the remapping, only IDs 1..135 reach the info table. Any other ID returns false
		// here.
		if (!(nDictID > 0 && nDictID < 136)) {
			return false;
		}
		
		if (nDictID >= DictInfo.getInfoSize()) {
			return false;
		}
		
		DictInfoST infoST = (DictInfoST) DictInfo.getInfoST(nDictID);
		if (null == infoST) {
			return false;
		}
		
		// A -1 resource ID means the table has no file path or file name for this dictionary.
		if (infoST.nFilePathID == -1 || infoST.nFileNameID == -1) {
			return false;
		}
		
		boolean bEngineInit;
			
		// For IDs 3, 5, 115, 116 and 117, a file on USB or SD card is tried before the path stored
		// in the info table.
		bEngineInit = openUdataFirst(context, nDictIdTemp, "综合");
		
		if (!bEngineInit) {
			// A -1 nFileSpdID means the dictionary has no second file, so null is passed for it.
			if (infoST.nFileSpdID != -1) {
				bEngineInit = DictEngineInit(nDictIdTemp, 
						GetStringByteWithEncoding(context.getString(infoST.nFilePathID) + context.getString(infoST.nFileNameID), "UTF-8"),
						GetStringByteWithEncoding(context.getString(infoST.nFilePathID) + context.getString(infoST.nFileSpdID), "UTF-8"));
			}
			else {
				bEngineInit = DictEngineInit(nDictIdTemp, 
						GetStringByteWithEncoding(context.getString(infoST.nFilePathID) + context.getString(infoST.nFileNameID), "UTF-8"), null);
			}	
		}
		
		// For an ID not in this list, or after a successful open, the first branch runs. ID 125 is
		// reopened from external storage even if already open. IDs 100..113 are retried there only
		// if still closed, with 108 looked up under its own directory. A listed ID that failed
		// gets one more try in the 综合 directory, using its file name only.
		if ((nDictIdTemp != 10 && 
				nDictIdTemp != 86 &&
				nDictIdTemp != 8 &&
				nDictIdTemp != 117 &&
				nDictIdTemp != 115 &&
				nDictIdTemp != 154 &&
				nDictIdTemp != 14 &&
				nDictIdTemp != 119 &&
				nDictIdTemp != 120 &&
				nDictIdTemp != 12 &&
				nDictIdTemp != 13 &&
				!(nDictIdTemp >= 137 && nDictIdTemp <= 152) &&
				!(nDictIdTemp >= 127 && nDictIdTemp <= 135) &&
				nDictIdTemp != 2 &&
				nDictIdTemp != 1 &&
				nDictIdTemp != 5 &&
				nDictIdTemp != 109 &&
				nDictIdTemp != 87
				         ) || bEngineInit) {
			if (nDictIdTemp == 125) {
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(infoST.nFileNameID), 
						context.getString(infoST.nFileSpdID));
			} else if (nDictIdTemp >= 100 && nDictIdTemp <= 113 && !bEngineInit) {
				if (nDictIdTemp == 108) {
					bEngineInit = openUdata(context, nDictIdTemp, "小学英语语法", context.getString(infoST.nFileNameID), 
							null);
				} else {
					bEngineInit = openUdata(context, nDictIdTemp, "幼教", context.getString(infoST.nFileNameID), 
							null);
				}
			}
		} else {
			bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(infoST.nFileNameID), 
					null);
		}
		
		return bEngineInit;
	}
	
	private static boolean openUdataFirst(Context context, int nDictIdTemp, String dirname) {
		boolean bEngineInit = false;
		// Any other ID returns false, so the caller falls back to the info-table path.
		switch (nDictIdTemp) {
			case 3:
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(R.string.DATA_OXFORD_CJ), 
					null);
				break;
			case 5:
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(R.string.DATA_NEW_CURSTD), 
						null);
				break;
			case 115:
			case 116:
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(R.string.DATA_SPEAK_WORD_USA), 
						null);
				break;
			case 117:
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(R.string.DATA_SPEAK_PUPILCI), 
						null);
				break;
		}
		
		return bEngineInit;

	}
	
	// tries the USB and SD card locations in turn until the engine opens the file
	private static boolean openUdata(Context context, int nDictIdTemp, String dirname, String filename, String bcFileSpd) {
	
		boolean bEngineInit = false;
		// Search order is USB subdirectory, USB root, SD subdirectory, SD root. The first location
		// that opens wins.
		String[] path = {
				DictEngine.USBPATH + dirname + File.separator, DictEngine.USBPATH, 
				DictEngine.SDCARDPATH + dirname + File.separator, DictEngine.SDCARDPATH
		};
		
		for (int i = 0; i < path.length; i++) {
			// Null and "" both count as having no second file.
			if (TextUtils.isEmpty(bcFileSpd)) {
				bEngineInit = DictEngineInit(nDictIdTemp, 
						GetStringByteWithEncoding(path[i] + filename, "UTF-8"), null);
			} else {
				bEngineInit = DictEngineInit(nDictIdTemp, 
						GetStringByteWithEncoding(path[i] + filename, "UTF-8"),
						GetStringByteWithEncoding(path[i] + bcFileSpd, "UTF-8"));
			}
			if (bEngineInit) {
				break;
			}
		}
		
		return bEngineInit;
	}
	
	public static synchronized boolean DictStartUpMainEngine(Context context, int nDictID) {
		boolean bEngineInit = false;
		if (CheckDictID(nDictID)) {
			bEngineInit = true;
			
			// Full initialization runs only if switching the main engine fails.
			if (!DictMainEngineChange(nDictID)) {
				if (!DictEngineInit(context, nDictID)) {
					bEngineInit = false;
				}
			}
		} 
		
		// Only the IDs listed here produce a toast or a log line; other failures are silent.
		if (!bEngineInit) {	//词典引擎启动失败
			if (nDictID == 10) {
				DictToastPopMsg(context, "请下载动漫词典资源");
			} else if(nDictID == 8) {
				DictToastPopMsg(context, "请下载百万科技词典资源");
			} else if(nDictID == 12) {
				DictToastPopMsg(context, "请下载缩略语资源");
			} else if(nDictID == 13) {
				DictToastPopMsg(context, "请下载分级词典资源");
			} else if (nDictID == 115) {
				Log.i("hhw", "词典声音资源初始化未成功!");
			} else if (nDictID == 116) {
				Log.i("hhw", "词典美式声音资源初始化未成功!");
			} else if (nDictID == 117) {
				Log.i("hhw", "小学词典声音资源初始化未成功!");
			} else if (nDictID == 5) {
				Log.i("hhw", "新课标词典初始化未成功!");
			} else if (nDictID == 1) {
				DictToastPopMsg(context, "请下载牛津高阶词典资源");
			} else if (nDictID == 87) {
				DictToastPopMsg(context, "请下载小学生字典资源");
			}else if (nDictID == 76) {
				DictToastPopMsg(context, "请下载汉英大词典资源");
			}
		}
		
		return bEngineInit;
	}
	
	public static synchronized boolean DictStartUpMainEngineEx(Context context, int nDictID) {
		boolean bEngineInit = false;
		if (CheckDictID(nDictID)) {
			bEngineInit = true;
			
			if (!DictMainEngineChange(nDictID)) {
				if (!DictEngineInit(context, nDictID)) {
					bEngineInit = false;
				}
			}
		} 
		
		if (!bEngineInit) {	//词典引擎启动失败
			if (nDictID < DictInfo.getInfoSize()) {
				DictInfoST infoST = (DictInfoST) DictInfo.getInfoST(nDictID);
				Log.i("hhw", context.getString(infoST.nFileNameID));
			}	
		}
		
		return bEngineInit;
	}
	
	public static boolean DictStartUpMainEngine(Context context, String strFile, int []nOutDictID) {
		synchronized (DictEngine.class) {
			StringBuffer strDictID = new StringBuffer();
			StringBuffer strFileName = new StringBuffer();
			// strFile is "<id>\t<name>\t<path>". The name is not requested, and the buffer
			// strFileName receives the trailing path field. A non-numeric ID field throws
			// NumberFormatException.
			if (DictCheckDownLoadDict(strFile, strDictID, null, strFileName)) {
				int nDictID =  Integer.valueOf(strDictID.toString()).intValue();
				if (nOutDictID != null) {
					nOutDictID[0] = nDictID;
				}
				
				// The existing instance is destroyed before being reopened from the downloaded
				// file.
				DictEngineDestroy(nDictID, false);
				
				if (DictEngineInit(nDictID, GetStringByteWithEncoding(strFileName.toString(), "UTF-8"), null)) {
					return true;
				} else if (nDictID == 10) {
					DictToastPopMsg(context, "请下载动漫词典资源");
				} else if(nDictID == 8) {
					DictToastPopMsg(context, "请下载百万科技词典资源");
				} else if(nDictID == 12) {
					DictToastPopMsg(context, "请下载缩略语资源");
				} else if(nDictID == 13) {
					DictToastPopMsg(context, "请下载分级词典资源");
				} else if (nDictID != 118 && nDictID != 119 && nDictID != 120) {
					DictToastPopMsg(context, "词典引擎启动失败...");
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Splits "<id>\t<name>\t<path>". The ID and path must be non-empty, otherwise the method
	 * returns false and no buffer is touched. Example: "13\tgrade.dat\t/sdcard/g" gives "13",
	 * "grade" and "/sdcard/g". Results are appended, so pass empty buffers.
	 */
	public static synchronized boolean DictCheckDownLoadDict(String strFile, StringBuffer strDictID, StringBuffer strFileName, StringBuffer strFilePath) {
		boolean bRet = false;
		do{
			if (strFile == null) {
				break;
			}
			
			int nDictPos = strFile.indexOf("\t", 0);
			if (nDictPos <= 0) {
				break;
			}
					
			// When there is no second tab, indexOf returns -1, which this check rejects.
			int nFilePos = strFile.indexOf("\t", nDictPos+1);
			if (nFilePos <= 0 || nFilePos >= (strFile.length()-1)) {
				break;
			}
			
			if (strDictID != null) {
				strDictID.append(strFile.substring(0, nDictPos));
			}
			
			if (strFileName != null) {
				String sName = strFile.substring(nDictPos+1, nFilePos);// the extension is cut off
				if (sName.contains(".")) {
					// Only the last extension is removed, so "a.b.c" becomes "a.b".
					strFileName.append(sName.substring(0, sName.lastIndexOf(".")));		
				}else {
					strFileName.append(sName.substring(0, sName.length()));
				}
				
			}
			
			if (strFilePath != null) {
				strFilePath.append(strFile.substring(nFilePos+1, strFile.length()));
			}
			
			bRet = true;
		}while(false);
		
		return bRet;
	}
	
	/**
	 * Re-emits unhandled opening tags as literal text, except html, body and img. Closing tags are
	 * dropped.
	 */
	public static void UserTabDealMethod(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (opening) {
			if (!tag.equals("html") && !tag.equals("body") && !tag.equals("img")) {
				Log.e("*******|UserTab|*******", "******|Tag = " + tag + "|******");
				output.append("<" + tag + ">");
			}
		}
	}
	
	/**
	 * Returns null for null input or an unsupported encoding name.
	 */
	public static byte[] GetStringByteWithEncoding(String strData, String encode) {
		byte[] strByte = null;
		if (strData != null) {
			try {
				strByte = strData.getBytes(encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return strByte;
	}
	
	/* Returns the word-video table file with the highest version found on USB and SD card.
   */
  public static String getWordVideoPath(Context context, int nCurDict) {
	  String[] sActivePath = {DictEngine.USBPATH + "综合" + File.separator,
			  					 DictEngine.USBPATH,
			  					 DictEngine.SDCARDPATH + "综合" + File.separator,
			  					 DictEngine.SDCARDPATH};
	  String strWordVideoName = null;
	  if (nCurDict == 3) {
		  strWordVideoName = "牛津初阶词汇视频关系表";
	  } else if (nCurDict == 2) {
		  strWordVideoName = "牛津中阶词汇视频关系表";
	  } else {
		  return null;
	  }
	  
	  String filename =  null;
	  		 String tt = null;
	  for (int j=0; j<sActivePath.length; j++) {
		  File  f = new File(sActivePath[j]);
		  File [] kk = f.listFiles();
		  if (kk == null) {
				 continue;
			 }
			 File[] filesTmp = kk;
			 int len = filesTmp.length;
			 
             for (int i=0; i<len; i++) {
            	 File file = filesTmp[i];
            	 if (file == null || file.isDirectory()) {
            		 continue;
            	 }
             
                 String getfile = file.getAbsolutePath();
                 // Only .deay files count. Header field (1, 9) up to the first '-' must equal the
                 // table name, and files without a '-' are skipped.
                 if (getfile != null && getfile.endsWith(".deay")) {
                     String getFileNameStr = DictGetFileHeadInfo(getfile, 1, 9);
                    if (getFileNameStr != null) {
                    	int pos = getFileNameStr.indexOf('-');
                    	if (pos != -1) {
           					getFileNameStr = getFileNameStr.substring(0, pos);
                    	
	           				if (strWordVideoName.equals(getFileNameStr)) {
	           					// Versions from header field (1, 1) are compared as strings, so
	           					// "10" sorts before "9". Only a strictly greater version replaces
	           					// a match, so on a tie the earlier location in scan order wins.
	           					if (filename != null) {
	           						String vnStr = DictGetFileHeadInfo(getfile, 1, 1);
		                	  		if (vnStr.compareTo(tt) > 0) {
		                	  			tt = vnStr;
		                	  			filename = getfile;
		                	  		}
	           					} else {
	           						filename = getfile;
	           						tt = DictGetFileHeadInfo(filename, 1, 1);
	           					}
	           				}
                    	}
	           		}

               	}
            }
      }

	return filename;
  }
  
 
  public static void UpdateWordVideoTable(Context context, int dictid) {
	  String filename = DictEngine.getWordVideoPath(context, dictid);
	  Intent intent = new Intent();
	  intent.setAction("com.dortevio.dict.autoUpdate.wordVideo");
	  intent.putExtra("dictno", dictid);
	  // filename may be null when no table was found; the broadcast is still sent.
	  intent.putExtra("localFileName", filename);
	  context.sendBroadcast(intent);
  }
  
  public static String getVideoByWord(Context context, String wordstr, int nOrdinaryDictNo) {
	  if (TextUtils.isEmpty(wordstr)) {
		  return null;
	  }
	  
	  if ( (nOrdinaryDictNo != 3) &&  (nOrdinaryDictNo != 2)) {
		  return null;
	  }
	
	  // The current main engine is remembered so it can be restored after the temporary switch to
	  // nOrdinaryDictNo.
	  int olddictid = DictEngine.DictGetMainEngine();
	  
	  int nMainIndex = -1;
	  if (DictEngine.DictStartUpMainEngine(context, nOrdinaryDictNo)) {
		  // The search key is GBK-encoded, unlike the UTF-8 file paths.
		  int []nSearchIndex = DictEngine.DictSearchWordIndex(GetStringByteWithEncoding(wordstr, "GBK"));
		  if (nSearchIndex != null && nSearchIndex.length > 1 &&
					(nSearchIndex[0] == 0 || nSearchIndex[0] == 2) ) {
			  if (nSearchIndex[0] == 0) {
				  nMainIndex = DictEngine.DictOrderID2MainID(nSearchIndex[1]);
			  } else {
				  int index = DictEngine.DictDeformatIDToQueryID(nSearchIndex[1]);
				  nMainIndex = DictEngine.DictOrderID2MainID(index);
			  }
		  }		
		  DictEngine.DictEngineDestroy(nOrdinaryDictNo, false);
	  }
	  
	  if (olddictid != -1) {
		  DictEngine.DictMainEngineChange(olddictid);
	  }
	  
	  if (nMainIndex != -1) {
		  // The update broadcast is sent before the local table path is resolved for the video ID
		  // lookup.
		  UpdateWordVideoTable(context, nOrdinaryDictNo);
		  String filename = DictEngine.getWordVideoPath(context, nOrdinaryDictNo);
		  return DictEngine.DictGetWordVideoID(nOrdinaryDictNo, nMainIndex, filename);
	  }
	  
	  return null;
  }
  
 
	public static void SpeakWordOnline(Context context, String mp3FileName, int type)
	{
		// type is ignored.
		SpeakWordOnline(context, mp3FileName);
	}
	
	public static void SpeakWordOnline(Context context, String mp3FileName)
	{
		if (TextUtils.isEmpty(mp3FileName)) {
			return;
		}
		// Without Wi-Fi, only the connect prompt is shown and no request is broadcast.
		if (!isWifiConnected(context)) {
			ConnectDialog(context);
			return;
		} else {
			Intent intent = new Intent();
			intent.setAction("com.dortevio.dict.word.speak.online");
			intent.putExtra("mp3FileName", mp3FileName);
			context.sendBroadcast(intent);
		}
	}
	
	public static void ConnectDialog(final Context context) {
    	PromptDialog.Builder builder = new PromptDialog.Builder(context);
    	builder.setMessage(R.string.pd_connect_msg);
    	builder.setNegativeButton(R.string.pd_cancel, 
    					new DialogInterface.OnClickListener() {
  		@Override
  				public void onClick(DialogInterface dialog, int which) {
  					dialog.cancel();
  				}
		});
    	builder.setPositiveButton(R.string.pd_connect, 
  			  	  new DialogInterface.OnClickListener() {
  		@Override
  		public void onClick(DialogInterface dialog, int which) {
  			// Failures to open settings are swallowed, and the dialog closes either way.
  			try {	
  				Intent intent = new Intent("android.settings.WIFI_SETTINGS");
  				context.startActivity(intent);
  			} catch (Exception e) {}

  			dialog.cancel();
  		}
		});
    	Dialog dialog = builder.create();
	    dialog.setCanceledOnTouchOutside(false);
	    // The width is overridden from dialog_wid after create() and before show().
	    WindowManager.LayoutParams arg = dialog.getWindow().getAttributes();
	    arg.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_wid);
	    dialog.getWindow().setAttributes(arg);
	    dialog.show();
      
    }
	
	 public static void DownloadDialog(final Context context) {
    	 PromptDialog.Builder builder = new PromptDialog.Builder(context);
    	 builder.setMessage(R.string.pd_down_res_msg);
    	 builder.setNegativeButton(R.string.pd_cancel, 
    			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
    	 builder.setPositiveButton(R.string.pd_down, 
	    			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent it = new Intent();
						it.setAction("android.intent.action.uSearchExplorerView");
						it.putExtra("function", context.getString(R.string.dict_menu_name));
						it.putExtra("keyword", context.getString(R.string.DATA_SPEAK_WORD));
						// NEW_TASK is needed because context may not be an Activity.
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
					
					} catch (Exception e) {}

					dialog.cancel();
				}
			});
   		Dialog dialog = builder.create();
   		dialog.setCanceledOnTouchOutside(false);
   		WindowManager.LayoutParams arg = dialog.getWindow().getAttributes();
   		arg.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_wid);
   		dialog.getWindow().setAttributes(arg);
   		dialog.show();
    }
	
	public static void ConnectDialogSetMsg(final Context context, int msgId, DialogInterface.OnCancelListener listener) {
		PromptDialog.Builder builder = new PromptDialog.Builder(context);
		builder.setMessage(msgId);
		builder.setNegativeButton(R.string.pd_cancel, 
					new DialogInterface.OnClickListener() {
		@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
		});
		builder.setPositiveButton(R.string.pd_connect, 
			  	  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {	
				Intent intent = new Intent("android.settings.WIFI_SETTINGS");
				context.startActivity(intent);
			} catch (Exception e) {}

			dialog.cancel();
		}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
	    // Both buttons call cancel(), so listener also runs after the positive button, as well as
	    // on back.
	    dialog.setOnCancelListener(listener);

	    WindowManager.LayoutParams arg = dialog.getWindow().getAttributes();
	    arg.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_wid);
	    dialog.getWindow().setAttributes(arg);
		dialog.show();
	}
	
	public static Dialog EarlyEduResDownloadDialog(final Activity activity,
			String msg, String back, String goon, 
			final int backcode, final String function, final String keyword) {
		PromptDialog.Builder builder = new PromptDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setNegativeButton(back, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setPositiveButton(goon, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent it = new Intent();
							it.setAction("android.intent.action.uSearchExplorerView");
							it.putExtra("function", function);
							// keyword is omitted from the intent when empty.
							if (!TextUtils.isEmpty(keyword))
								it.putExtra("keyword", keyword);
							// A positive backcode routes the result back to activity.
							if (backcode > 0) {
								activity.startActivityForResult(it, backcode);
							} else {
								activity.startActivity(it);
							}
						} catch (Exception e) {
						}
					}
				});
		
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams arg = dialog.getWindow().getAttributes();
		arg.width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_wid);
		dialog.getWindow().setAttributes(arg);
		dialog.show();
		// Returned so the caller can dismiss it later.
		return dialog;
	}
}
