/*
 * Wraps the native Tts engine so that several screens can share it. open creates the engine from a
 * fixed resource file if none exists and records the caller's id in a list static to the class.
 * close empties that shared list, stops playback and destroys the engine for every holder. speak
 * stops any current playback, applies a voice type and speed read from a settings content
 * provider, and raises the screen-off timeout while the engine speaks.
 */
package com.dortevio.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.tts.TtsService.AudioData;
import com.iflytek.tts.TtsService.Tts;

import java.util.ArrayList;
import java.util.List;

public final class NoahTts
{
	private final String  AUTHORITY   =  "com.android.settings.dataprovider.DataProvider";
    
    private final Uri     CONTENT_URI = Uri.parse( "content://" + AUTHORITY + "/SYS_TABLE" ); //内容提供者的访问地址
    private final String[]PROJECTION  = new String[]{ "sys_tbsj", "sys_xtkd", "sys_xtys","sys_pmtj","sys_zmbj",
            "sys_pmdj", "sys_zdgj", "sys_fylx", "sys_fysd", "sys_jftx" };
    
	private Context mContext = null;
	private String  mStrID = null;
	/**
	 * Shared by all instances, so one close clears every holder's id.
	 */
	private static List<String> mContextString = null;
	
	public NoahTts(Context context)
	{
		mContext = context;
		mStrID = context.toString();
		if(mContextString == null){
			mContextString = new ArrayList<String>();
		}
	}
	
	@Deprecated
	public NoahTts(Context context, String ttsID)
	{
		mContext = context;
		mStrID = ttsID;
		if(mContextString == null){
			mContextString = new ArrayList<String>();
		}
	}
	
	
	public boolean open()
	{
		// close() 后列表被置空，重新打开时需要重建
		if (mContextString == null)
		{
			mContextString = new ArrayList<String>();
		}
		
		if (!Tts.JniIsCreated())
		{
			int nRet = Tts.JniCreate("/noahdata/NoahDictData/Resource.irf");
			if (nRet != 0)
			{
				Toast.makeText(mContext, "TTS 启动失败", Toast.LENGTH_SHORT).show();
				// On a failed create the list is dropped, so the next open rebuilds it.
				mContextString.clear();
				mContextString = null;
				return false;
			}
		}
		
		
		// Ids are kept unique, so reopening with the same id adds nothing.
		if (!mContextString.contains(mStrID))
		{
			mContextString.add(mStrID);
		}
		
		return true;
	}
	
	public synchronized boolean close()
	{
		if (mContextString != null)
		{
			mContextString.clear();
			Log.i("NoahTts", "TTS close sucess!");
		}
		else
		{
			// A second close with no open in between returns false and leaves the engine alone.
			return false;
		}
		mContextString = null;
		
		stop();
		Tts.JniDestory();
		
		return true;
	}
	
	public synchronized boolean speak(String spText)
	{
		if (!Tts.JniIsCreated() || spText == null)
		{
			/*
			 * 说之前先判断一下是否有初始化成功
			 */
			return false;
		}
		// A new text interrupts the one still playing.
		if (Tts.JniIsPlaying() == 1)
		{
			stop();
		}
		
	    Tts.JniSetParam( 0x0100, 1); 
	    
	    //---------------------------- 读取数据库中设置的发音类型和语速 --------------------------------
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cur = contentResolver.query( CONTENT_URI, PROJECTION, null, null, null );
        Log.i( "NoahTts Debug", "cur = " + cur );
        if( cur != null )
        {
            if( cur.moveToFirst() )
            {
                // Columns are read by position in PROJECTION: 7 is sys_fylx and 8 is sys_fysd.
                int sys_fylx = cur.getInt( 7 );    //发音类型
                int sys_fysd = cur.getInt( 8 );    //发音速度
                Log.i( "NoahTts Debug", "sys_fylx = " + sys_fylx + "; sys_fysd = " + sys_fysd );
                Tts.JniSetParam( 0x500, sys_fylx == 0 ? 4 : 9 );
                // Speed maps linearly: 0 gives -30000, 50 gives 0 and 100 gives 30000.
                Tts.JniSetParam( 0x502, sys_fysd * 600 - 30000 );
            }
            cur.close();
        }
      //-----------------------------------------------------------------------------------------

       int nOldTime=Settings.System.getInt(contentResolver,"screen_off_timeout",Integer.MAX_VALUE);
        Log.i( "NoahTts Debug", "Time is Start , nOldTime = " + nOldTime );
        Settings.System.putInt(contentResolver,"screen_off_timeout",Integer.MAX_VALUE);
	    if (Tts.JniIsCreated())
		{
			Tts.JniSpeak(spText);
			AudioData.stop();
		}
        Settings.System.putInt(contentResolver,"screen_off_timeout",nOldTime);
        Log.i( "NoahTts Debug", "Time is Out!" );
		return true;
	}
	
	public int stop()
	{
		// Stops only while playing; the result is always 0.
		if (Tts.JniIsPlaying() == 1)
		{
			Tts.JniStop();
			AudioData.stop();
		} 
		return 0;
	}
	
	public static boolean isPlaying()
	{
		return Tts.JniIsPlaying() == 1;
	}
	
	public static boolean isCreated()
	{
		return Tts.JniIsCreated();
	}
}
