/*
 * Static helpers for a study app that tracks a user's mastery of knowledge points. Mastery and
 * practice records come from a content provider. Rows are filtered by a subject index from
 * getSubIndex and by the user id from getUserInfo, which reads KnowledgeConfig. Subject and
 * study-phase names are turned into indexes and back by their position in fixed or resource string
 * arrays. Other helpers walk a knowledge package through KnowledgeEngine and KnowledgeMediaEngine
 * handles, move downloaded media packages out of a temporary folder, scan content markup for video
 * and margin tags, and size bitmaps. The static lastClickTime field is the only mutable state the
 * shown methods read.
 */
package com.dortevio.knowledge;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.knowledge.database.KnowledgeDataBase;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.noah_popo.NodeData;
import com.dortevio.util.SubjectUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils
{
    /**
     * Each table name here matches the last path segment of one content URI below, under the
     * AUTHORITY provider.
     */
    public static final String EXPUSERUSE_MASTERRATE_TABLE_NAME = "expusermasterrate";
    public static final String USERUSE_MASTERRATE_TABLE_NAME = "usermasterrate";
    public static final String MASTERRATE_TABLE_NAME = "masterrate";
    public static final String USERUSE_TABLE_NAME = "usermakeuse";
    public static final String STUDYNUM_TABLE_NAME = "studynum";
    
    /**
     * CONTENT_URI serves the per-user mastery rows, EXP_CONTENT_URI serves the same columns for
     * getDemoMasterRate, and CONTENT_USER_URI, CONTENT_MASTER_CHANGE_URI and CONTENT_STUDYNUM_URI
     * serve the other tables.
     */
    public static final Uri CONTENT_USER_URI = Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/usermakeuse");
    public static final Uri CONTENT_URI = Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/usermasterrate");
    public static final Uri EXP_CONTENT_URI = Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/expusermasterrate");
    public static final Uri CONTENT_MASTER_CHANGE_URI = Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/masterrate");
    public static final Uri CONTENT_STUDYNUM_URI = Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/studynum");
    
    public static final String KNOW_PACK = "com.dortevio.knowledge";
    
    /**
     * Compared case-insensitively against a file suffix when choosing which temp files to move.
     */
    private static final String KNOWMEDIAEXTENSION = "zsdm";
    
    //参数信息
    public static final String MATH = "数学";
    /**
     * Position in this array gives the subject index used in provider queries. getSubIndex adds
     * one, so 语文 is 1, 数学 is 2 and 化学 is 9. getSubEngName reads sublist_eng at the same position,
     * so both arrays must keep the same order.
     */
    private static String[] sublist = {"语文", "数学", "英语", "政治", "历史", "地理", "生物", "物理", "化学"};
    public static int mMark = 0;
    public static int mRecordMark = 0;
    
    public static final String NOPACKACTION = "com.dortevio.knowledge.action.downloadpack";
    
    public static final int NOPACK_REQUESTCODE = 3000;
    public static final int NOPACK_RESULTCODE = 3001;

    //用来获取包强、外置卡的根目录
    public static String mStrS = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * mStrS and mStrU both start as the primary external storage root, read once when the class
     * loads.
     */
    public static String mStrU = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    //下面两个是文件夹的相对路径
    public static  String PrimaryPath = "小学";
    public static  String MiddlePath = "中学";
        
    /**
     * The four media paths below are built once at class init from mStrU, PrimaryPath, MiddlePath
     * and MediaTmpDir. Assigning new values to those non-final fields later does not change the
     * paths.
     */
    public static String MediaTmpDir = "mediatmpdir";
    
    //中学文库临时目录
    public static final String KNOWLEDGEMEDIAPATH_MIDDLE_TMP = mStrU+"/"+MiddlePath+"/"+MediaTmpDir;
    //小学文库临时目录
    public static final String KNOWLEDGEMEDIAPATH_TMP = mStrU+"/"+PrimaryPath+"/"+MediaTmpDir;
        
    //中学文库文件目录
    public static final String KNOWLEDGEMEDIAPATH_MIDDLE = mStrU+"/"+MiddlePath;

    //小学文库文件目录
    public static final String KNOWLEDGEMEDIAPATH = mStrU+"/"+PrimaryPath;
    
    // 用户头像所在目录
    public static final String USERIMAGEPATH = "/data/PersonalInfo/avatar/";
        
    public static String TMPFILE = "";
    
    public static String FILENAME = "";
    
    public static boolean IsDownFileFinished = false;
    
    /**
     * Time of the previous isFastClick call in milliseconds, shared by every caller. It starts at
     * 0, so the first call never counts as fast.
     */
    private static long lastClickTime;

    public static final String AUTHORITY = "com.dortevio.knowledge.KnowledgeContentProvider";
    /**
     * Authority of a separate personal-info provider, used only to build CURRENT_USER_CONTENT_URI.
     */
    public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
    public static final Uri CURRENT_USER_CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/personalinfo");

    /**
     * A non-static inner class, so an instance needs an enclosing Utils object, as in
     * getStrContainType. Each flag records whether a margin tag of one type was found.
     */
    public class ResourceId
    {
        boolean hasTx;
        boolean hasTimo;
    }

    /**
     * Filled by getPushExampleInfo. The shown code always sets examno to 0.
     */
    public class KnowExampleAttr
    {
        public int mark = -1; //0 none; 1 hd; 2 hg
        public int examno = -1;
    }
    
    /**
     * All three fields are copied from KnowledgeConfig by getUserInfo. userstudyphase must parse
     * as an int, because getUserStage passes it to Integer.parseInt.
     */
    public class UserInfo
    {
        public String userid;
        public String userstudyphase;
        public String usergrade;
    }

    /**
     * Returns one NodeData per mastery row of the current user for the subject. Rows come newest
     * first because they are sorted by id descending. strName holds the knowledge id, mFre the
     * test frequency and mMasterRate the mastery degree. If no rows match or the query returns
     * null, the list is empty.
     */
    public static ArrayList<NodeData> getKnowFromDB(Context context, String sub)
    {
        ArrayList<NodeData> datalist = new ArrayList<NodeData>();
        String projection[] = new String[] {"knowledgeid", "testfrequency", "masterydegree", "subject" };

        // The subject goes into the text as an integer from getSubIndex. An unknown subject gives
        // 0, and the query then matches subject=0. Only the user id is passed as a bound argument.
        String selection = "subject=" + Utils.getSubIndex(sub) + " and userid=?";
        UserInfo ui = Utils.getUserInfo(context);
        String selectionArgus[] = new String[] { ui.userid };

        //查询当前用户答题情况，按id倒序
        Cursor cursor = context.getContentResolver().query(Utils.CONTENT_URI, projection, selection, selectionArgus, "id DESC");
        if(cursor != null && cursor.getCount()>0)
        {
            cursor.moveToFirst();
            int column_knowid = cursor.getColumnIndex("knowledgeid");
            int column_testfre = cursor.getColumnIndex("testfrequency");
            int column_masteryrate = cursor.getColumnIndex("masterydegree");
            do
            {
                NodeData nd = new NodeData();
                nd.mFre = cursor.getInt(column_testfre);
                nd.mMasterRate = cursor.getInt(column_masteryrate);
                nd.strName = cursor.getString(column_knowid);
                datalist.add(nd);
            } while (cursor.moveToNext());
        }
        
        if(cursor != null)
        {
            cursor.close();
        }
        return datalist;
    }

    /**
     * Rounds to nearest: 10dp at density 2.0 gives 20.
     */
    public static int dp2px(float dipValue)
    {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static String getSubByHandindex(int sub)
    {
         String subsss = null;
         switch (sub) {
         case 1:
             subsss = "数学";
             break;
     }
      return subsss;
    }

    public String getBinPath(String sub)
    {
        return null;
    }

    /**
     * Returns true when this call comes less than FAST_CLICK_DELAY_TIME ms after the previous one.
     * With a delay of 500, calls at t and t+300 return false then true. lastClickTime is updated
     * even on a fast click, so a steady stream of calls 300 ms apart keeps returning true.
     */
    public static boolean isFastClick(long FAST_CLICK_DELAY_TIME)
    {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime < FAST_CLICK_DELAY_TIME)
        {
            flag = true;
        }   
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Linear search in sublist that returns a 1-based index, or 0 when nothing matches. For
     * example, "英语" gives 3. strSub must not be null, because equals is called on it.
     */
    public static int getSubIndex(String strSub)
    {
        int index = 0;
        for (int i = 0; i < sublist.length; i++)
        {
            if (strSub.equals(sublist[i])) 
            {
                return i+1;
            }
        }

        return index;
    }
    
    /**
     * Maps a Chinese subject name to the entry at the same position in R.array.sublist_eng. When
     * the name is not in sublist, it falls back to the first English entry rather than returning
     * null.
     */
    public static String getSubEngName(Context context, String strSub)
    {
        String[] strengarry = context.getResources().getStringArray(R.array.sublist_eng);
        for (int i = 0; i < sublist.length; i++)
        {
            if (strSub.equals(sublist[i])) 
            {
                return strengarry[i];
            }
        }
        return strengarry[0];
    }
    
    /**
     * Reports false when there is no active network at all, and otherwise whether the active
     * network is connected.
     */
    public static boolean isNetAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean isConnected = info == null ? false : info.isConnected();
        return isConnected;
    } 
    
    /*
     * 获取学段索引
     */
    
    public static int getXueDuanIndex(Context context, String xueduan)
    {
         if(xueduan == null)
         {
             return 5;
         }
         String[] sp = context.getResources().getStringArray(R.array.studyphase);
         for(int i = 0; i < sp.length; i++)
         {
             if(xueduan.equals(sp[i]))
             {
                 return i+1;
             }
         }
        return 5;
    }    
    
    /**
     * Inverse of getXueDuanIndex: index 1 reads the first array entry. xdindex must be between 1
     * and the array length.
     */
    public static   String getXueDuanText(Context  context, int xdindex )    
    {        
    	String sp[]=context.getResources().getStringArray(R.array.studyphase);    
    	return  sp[xdindex-1];       
    }    
    
    
    /*
     * 获取科目索引
     */
    public static int getSubjectIndex(Context context, String sub)
    {
        if(sub == null)
        {
            return 5;
        }
        
        String[] sb = context.getResources().getStringArray(R.array.sublist);
        for(int i = 0; i < sb.length; i++)
        {
            if(sub.equals(sb[i]))
            {
                return i+1;
            }
        }
        return -1;
    }
    
    /**
     * Looks the English name up in subject_eng and returns the Chinese entry at the same position
     * in subject_chn, or null when there is no match. The two resource arrays must be parallel.
     */
    public static String getChnSubject(Context context, String strEngSub)
    {
        String strChnSub=null;
        String[ ] strengarry = context.getResources().getStringArray(R.array.subject_eng);
        String[ ] strchnarry = context.getResources().getStringArray(R.array.subject_chn);
        
        if(strengarry != null)
        {
            for(int i=0; i<strengarry.length; i++)
            {
                if(strengarry[i].equals(strEngSub))
                {
                    return strchnarry[i];
                }
            }    
        }
        return strChnSub;
    }    
    
    /*
     * 获取学生错题科目索引 
     */
    public static int getWrongSubjectIndex(Context context, String sub)
    {
        if(sub == null)
        {
            return 0;
        }
        
        String[] sb = context.getResources().getStringArray(R.array.subwronglist);
        for(int i = 0; i < sb.length; i++)
        {
            if(sub.equals(sb[i]))
            {
                return i;
            }
        }
        return -1;
    }
    
    public static boolean hasExerciseRecord(Context context, String subject)
    {
        boolean result = false;

        String projection[] = new String[] { "knowledgeid", "testfrequency", "masterydegree", "subject" };

        //获取科目对应的索引
        int nSubIndex = Utils.getSubjectIndex(context, subject);
        // The filter has no userid term, so a row for this subject from any user makes the result
        // true.
        String selection = "subject=" + nSubIndex;
        //查询当前用户答题情况
        Cursor cursor = context.getContentResolver().query(Utils.CONTENT_URI, projection, selection, null, null);
        if (cursor != null && cursor.getCount()!=0)
        {
            result = true;
        }
        if (cursor != null)
        {
            cursor.close();
        }

        return result;
    }

    /**
     * 获取音频二进制数据
     * @param context
     * @param strSoundPath
     * @return
     */
    public static byte[] getSoundData(Context context, String strSoundPath)
    {
        //读音频资源数据
        InputStream is = null;
        int len=0;
        try {
            if(!TextUtils.isEmpty(strSoundPath))
            {
                is = context.getResources().getAssets().open(strSoundPath);
                len = is.available(); 
            }
        } catch (IOException e) {
            e.printStackTrace();
        } 
        byte[] data = new byte[len];
        if(is != null)
        {
            try {
                is.read(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
    
    /**
     * Picks the theme column from the user's stage: the downlearnstage string selects
     * primarytype_theme and any other stage selects middletype_theme. It then reads that column
     * from the theme provider. Every row is visited and each one overwrites the flag, so the last
     * row decides. Only the value "1" gives true.
     */
    public static boolean  getPopoStyleAttr(Context context)
    {
        boolean flag = false;
        String  strPopoStyleName="";
        
        String stage=Utils.getUserStage(context);
        
        if(stage.equalsIgnoreCase(context.getResources().getString(R.string.downlearnstage)))
        {
            strPopoStyleName = "primarytype_theme";
        }else
        {
            strPopoStyleName  ="middletype_theme";
        }
        
        Uri uri = Uri.parse("content://com.dortevio.nss.themetype/result");
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        if(c != null){
            while (c.moveToNext()) {
                int index = c.getColumnIndex(strPopoStyleName);
                String strPoStyleMark = c.getString(index);
                       
                if(strPoStyleMark.equalsIgnoreCase("0"))
                {
                    flag = false;//传统模式下风格
                }else if(strPoStyleMark.equalsIgnoreCase("1")){
                     flag =true; //Q版风格
                }else
                {
                    flag = false;//异常默认为传统模式下风格
                }
            }
            c.close(); 
        }
         return flag;
    }
    
    /**
     * Walks the catalog list of the knowledge point and returns true as soon as one catalog
     * entry's text equals the R.string.practice string. A handle of -1, an unknown knowledge point
     * or a missing catalog index gives false.
     */
    public static boolean hasOccupyBtn(Context context, int handle, String knowId)
    {
        if(handle==-1)
        {
            return false;
        }
        
        KnowledgeEngine.Knowledge_attr knowledge = KnowledgeEngine.getKnowledgeAttr(handle, knowId,  0);
        if(knowledge != null){
            KnowledgeEngine.CatalogIndexInfo info=KnowledgeEngine.getCatalogIndexInfo_1(handle, knowledge.nCatalogInfoAddr);
            if(info == null)
            {
                return false;
            }
            for(int loopa=0; loopa<info.nCatalogNum; loopa++)
            {
                KnowledgeEngine.CatalogContentInfo ci =  KnowledgeEngine.getCatalogContent(handle, info.pCatalogInfoList[loopa].nCatalogContentAddr);
                if(ci != null && ci.pCatalogContent.equals(context.getResources().getString(R.string.practice)))
                {
                    return true;
                } 
            }
        }
        return false;
    }
    
 
    /**
     * Returns the stored mastery degree of the first matching row for this knowledge id, subject
     * and current user. 4 is the fallback for null arguments and for no row, so callers cannot
     * tell a stored 4 from "not found".
     */
    public static int getMasterRate(Context context, String strId, String sub)
    {
        if(strId == null || sub ==null)
        {
            Log.d("know_debug", "=====prame==error="+sub+"==="+strId);
            return 4;
        }
        String projection[] = new String[] {"knowledgeid", "testfrequency", "masterydegree", "subject" };

        //构造查询字串
        String selection = "knowledgeid=?" + " and " + "subject=" + Utils.getSubIndex(sub) + " and " + "userid=?";
        //构造查询时所需要的值
        UserInfo ui = Utils.getUserInfo(context);
        if(ui == null)
        {
            return 4;
        }
        String userId = ui.userid;
        String selectionArgus[] = new String[] { strId, userId };
        
        //查询当前用户答题情况
        Cursor cursor = context.getContentResolver().query(Utils.CONTENT_URI, projection, selection, selectionArgus, null);
        
        String strKnowId = "";
        int nTestfre = 0;
        int nMasteryrate = 4;
        int nSubject = 0;
        int column_knowid = 0;
        int column_testfre = 0;
        int column_masteryrate = 0;
        int column_subject = 0;
        if(cursor != null && cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                column_knowid = cursor.getColumnIndex("knowledgeid");
                column_testfre = cursor.getColumnIndex("testfrequency");
                column_masteryrate = cursor.getColumnIndex("masterydegree");
                column_subject = cursor.getColumnIndex("subject");
                
                strKnowId = cursor.getString(column_knowid);
                nTestfre = cursor.getInt(column_testfre);
                nMasteryrate = cursor.getInt(column_masteryrate);
                nSubject = cursor.getInt(column_subject);
                
                cursor.close();
                cursor=null;
                return nMasteryrate;
            }
        }
        
        if(cursor != null)
        {
            cursor.close();
        }

        return nMasteryrate;
    }
    
    /**
     * Same lookup as getMasterRate, with the same fallback of 4, but it queries EXP_CONTENT_URI
     * instead of CONTENT_URI.
     */
    public static int getDemoMasterRate(Context context, String strId, String sub)
    {
        if(strId == null || sub ==null)
        {
            Log.d("know_debug", "=====prame==error="+sub+"==="+strId);
            return 4;
        }
        
        String projection[] = new String[] {"knowledgeid", "testfrequency", "masterydegree", "subject" };

        //构造查询字串
        String selection = "knowledgeid=?" + " and " + "subject=" + Utils.getSubIndex(sub) + " and " + "userid=?";
        //构造查询时所需要的值
        UserInfo ui = Utils.getUserInfo(context);
        if(ui == null)
        {
            return 4;
        }
        String userId = ui.userid;
        String selectionArgus[] = new String[] { strId, userId };
        
        //查询当前用户答题情况
        Cursor cursor = context.getContentResolver().query(Utils.EXP_CONTENT_URI, projection, selection, selectionArgus, null);
        
        String strKnowId = "";
        int nTestfre = 0;
        int nMasteryrate = 4;
        int nSubject = 0;
        int column_knowid = 0;
        int column_testfre = 0;
        int column_masteryrate = 0;
        int column_subject = 0;
        if(cursor != null && cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                column_knowid = cursor.getColumnIndex("knowledgeid");
                column_testfre = cursor.getColumnIndex("testfrequency");
                column_masteryrate = cursor.getColumnIndex("masterydegree");
                column_subject = cursor.getColumnIndex("subject");
                
                strKnowId = cursor.getString(column_knowid);
                nTestfre = cursor.getInt(column_testfre);
                nMasteryrate = cursor.getInt(column_masteryrate);
                nSubject = cursor.getInt(column_subject);
                
                cursor.close();
                cursor=null;
                return nMasteryrate;
            }
        }
        
        if(cursor != null)
        {
            cursor.close();
        }

        return nMasteryrate;
    }
    
    /**
     * Never returns null. Each call builds a fresh UserInfo, through a throwaway Utils instance
     * because UserInfo is an inner class, from the current KnowledgeConfig values.
     */
    public static UserInfo getUserInfo(Context context)
    {
        Utils u = new Utils();
        UserInfo userInfo = u.new UserInfo();
        userInfo.userid = KnowledgeConfig.getInstance().getUserId();
        userInfo.userstudyphase = KnowledgeConfig.getInstance().getEduStageId();
        userInfo.usergrade = KnowledgeConfig.getInstance().getGradeId();
        return userInfo;
    }
    
    /**
     * Returns 0 for no usable video, 1 when only sourceMark 1 entries exist, 2 when only
     * sourceMark 2 entries exist, and 3 for both. Only entries with mediaMark 1 count.
     */
    public static int getVideoMarkFromContent(int handle, String analysis)
    {
        int flag =0;
        String strVideoName="";
        String strText =  analysis;
        String tag = "vvideo";//标签
        
        String tagall = "vvideo src=\"";//标签
        String tagend= "\"/>";
        
        if(strText.contains(tag))
        {
            // The name start assumes the text right after "vvideo" is exactly ` src="`. For
            // `<vvideo src="a.mp4"/>`, pos is 1 and the start is 1+12=13, where "a" begins.
            int pos = strText.indexOf(tag);
            int postart  = pos +tagall.length();
            int posend  = strText.indexOf(tagend,pos);
            if( postart < posend){
                strVideoName = strText.substring( postart , posend);
            }
            else
            {
                return flag;
            }
        }else{
            return flag; 
        } 
        
        // The tag is parsed before the handle is checked, so a negative handle still returns 0,
        // just later.
        if(handle < 0)
        {
            return flag;
        }else
        {
            com.dortevio.knowledge.engine.KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(handle, strVideoName);
            if (km == null) {
                return flag;
            }
            boolean videoflag = false;
            boolean videoflag_hg = false;
            boolean videoflag_hd = false;
            int loopa = 0;
            int count = km.nMediaCount;
            for (loopa = 0; loopa < count; loopa++)
            {
                if (km.ptKnowledgeMediaInfoList[loopa].mediaMark == 1)
                {
                    videoflag = true;
                    if(km.ptKnowledgeMediaInfoList[loopa].sourceMark ==1)
                    {
                         videoflag_hd = true;
                    }else if(km.ptKnowledgeMediaInfoList[loopa].sourceMark ==2)
                    {
                         videoflag_hg = true;
                    }else
                    {
                         // A matching entry with any other sourceMark clears both flags, so the
                         // result depends on order. For marks [1, 0], videoflag is true but both
                         // quality flags end false, and the method returns 0.
                         videoflag_hd = false;
                         videoflag_hg = false;
                    }
                    
                }
            }
            if(videoflag == false)
            {
                return flag;
            }else
            {
                if(videoflag_hd ==true && videoflag_hg==true)
                {
                    return 3;
                }else if(videoflag_hd == true)
                {
                    return 1;
                }else if(videoflag_hg == true)
                {
                    return 2;
                }
            }
        }
       return flag;

    }
    
    /**
     * Finds the first catalog entry whose page index has pageMark 83 and returns from there
     * without looking at later entries. For each example on that page it extracts the video name
     * and looks the name up through the media handle. The first example whose media has a
     * sourceMark 1 or 2 video returns mark 1 or 2. If none has one but the page has examples, mark
     * 0 is returned. A page with no examples, an unreadable page, or no such entry gives null.
     */
    public static KnowExampleAttr getPushExampleInfo(int handle, int mediahandle, String kname)
    {
        if(handle < 0)
        {
            return null;
        }
        KnowledgeEngine.Knowledge_attr knowledge = KnowledgeEngine.getKnowledgeAttr(handle, kname,  0);
        if(knowledge != null){
            KnowledgeEngine.CatalogIndexInfo info=KnowledgeEngine.getCatalogIndexInfo_1(handle, knowledge.nCatalogInfoAddr);
            if(info == null)
            {
                return null;
            }
            for(int loopa=0; loopa<info.nCatalogNum; loopa++)
            {
                int pageAddr = info.pCatalogInfoList[loopa].nNextInfoAddr;
                KnowledgeEngine.Knowledge_PageIndex kp = KnowledgeEngine.getPageIndex(handle,  pageAddr);
               
                // 83: 例题页
                if(kp != null && kp.pageMark == 83)
                {
                    KnowledgeEngine.Knowledge_PageInfo_53 page = KnowledgeEngine.getPageInfo_53(handle,  kp.nPageInfoAddr);
                    if (page ==null) {return null;}
                    
                        int loop = 0;
                        int count = page.nExampleCount;
                        for (loop = 0; loop < count; loop++)
                        {
                            int ttaddr = page.pKnowledgeContentInfo[loop].nParseAddr;
                            String strContent = KnowledgeEngine.getContent(handle, ttaddr);
                            String strVideoName = getVideoName(strContent);
                            
                            if(!TextUtils.isEmpty(strVideoName))
                            {
                                com.dortevio.knowledge.engine.KnowledgeMediaEngine.Knowledge_Media km = null;
                                if(mediahandle >= 0)
                                {
                                    km = KnowledgeMediaEngine.getKnowledgeMediaInfo(mediahandle, strVideoName);
                                }

                                boolean bHdFlag = false;
                                boolean bHgFlag = false;
                                int loopm = 0;
                                // Scanning stops at the first null entry in the media list. It
                                // also stops at the first sourceMark 1 video, because that mark
                                // outranks 2. A sourceMark 2 video only sets its flag, and the
                                // loop keeps looking for a sourceMark 1 one.
                                for (loopm = 0;  km != null && km.ptKnowledgeMediaInfoList != null && loopm < km.ptKnowledgeMediaInfoList.length && km.ptKnowledgeMediaInfoList[loopm] != null; loopm++)
                                {
                                    KnowledgeMediaEngine.Knowledge_Media_Info info1 = km.ptKnowledgeMediaInfoList[loopm];
                                    
                                    if (info1.mediaMark == 1 && info1.sourceMark == 1 && bHdFlag == false)
                                    {
                                        bHdFlag = true;
                                        break;
                                    }else if(info1.mediaMark == 1 && info1.sourceMark == 2 && bHgFlag ==false)
                                    {
                                        bHgFlag = true;
                                    }
                                }
                                Utils ul = new Utils();
                                KnowExampleAttr kea = ul.new KnowExampleAttr();
                                
                                if(bHdFlag)
                                {
                                    kea.mark = 1;
                                    kea.examno= 0;                                  
                                }else if(bHgFlag)
                                {
                                    kea.mark = 2;
                                    kea.examno= 0;
                                }else {
                                    kea.mark = 0;
                                    kea.examno= 0;
                                }
                                if(bHdFlag || bHgFlag)
                                {
                                    return kea;
                                }
                            }
                        }
                        
                        // Reached only when no example had a marked video. Any non-empty example
                        // list still yields mark 0 instead of null.
                        if(count >0)
                        {
                            Utils ul = new Utils();
                            KnowExampleAttr kea = ul.new KnowExampleAttr();
                           
                                kea.mark = 0;
                                kea.examno= 0;
                                return kea;
                        }
                        return null;
                }
            }
        }  
        return null;
    } 
    
    /**
     * The name runs from `<vvideo src="` to the first `"/>` after it. An earlier `"/>` is
     * ignored. Empty input or a missing
     * marker returns "".
     */
    public static String getVideoName(String str)
    {
        if(TextUtils.isEmpty(str))
        {
            return "";
        }
        
        String strSearch = "<vvideo src=\"";
        String strSearch_end = "\"/>";
        
        String strVideoName="";
        
        int pos = str.indexOf(strSearch);
        int pos_end = str.indexOf(strSearch_end, pos + strSearch.length());
        
        if(pos == -1)
        {
            return "";
        }
        
        if(pos_end == -1)
        {
            return "";
        }
        
        strVideoName = str.substring(pos+strSearch.length(), pos_end);
        
        if(TextUtils.isEmpty(strVideoName))
        {
            return "";
        }
        
        return strVideoName;
    }
    
    /**
     * The same catalog walk as hasOccupyBtn, but it compares against the literal text "例题" instead
     * of a string resource.
     */
    public static boolean hasExam(int handle, String kname)
    {
        boolean flag = false;
        if(handle<0 || TextUtils.isEmpty(kname))
        {
            return false;
        }
        
        KnowledgeEngine.Knowledge_attr knowledge = KnowledgeEngine.getKnowledgeAttr(handle, kname,  0);
        if(knowledge != null){
            KnowledgeEngine.CatalogIndexInfo info=KnowledgeEngine.getCatalogIndexInfo_1(handle, knowledge.nCatalogInfoAddr);
            if(info == null)
            {
                return false;
            }
            
            int loopa, count = info.nCatalogNum;
            for(loopa=0; loopa<count; loopa++)
            {
                KnowledgeEngine.CatalogContentInfo ci =  KnowledgeEngine.getCatalogContent(handle, info.pCatalogInfoList[loopa].nCatalogContentAddr);
                if(ci!=null && ci.pCatalogContent.equals("例题"))
                {
                    return true;
                } 
            }
            
        }
        
        return flag;
    }
    
    /**
     * update or insert media package name
     * @param cx
     * @param pack
     * @param sub
     * @param stage
     */
    public static void updateOrInsertMediaPackDb(Context cx, String pack, String sub, String stage) {
        Log.v("kn_media" ,"utils pack : " + pack + " sub : " + sub + " stage : " + stage);
        KnowledgeDataBase mdb = new KnowledgeDataBase(cx);
        String selection = "packagename=? and packagesubject=? and packagelearnstage=?";
        String whereargs[];
        whereargs = new String[3];
        whereargs[0] = "knowledgemedia";
        whereargs[1] = sub;
        whereargs[2] = stage;
        ContentValues cv = new ContentValues();
        cv.put("packagename", "knowledgemedia");
        cv.put("packagesubject", sub);
        cv.put("packagelearnstage", stage);
        cv.put("packagepath", pack);
        Cursor cursor = mdb.getReadableDatabase().query(
                "knowledgepackage", null, selection,
                whereargs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            mdb.getWritableDatabase().update(
                    "knowledgepackage", cv, selection,
                    whereargs);
        } else {
            mdb.getWritableDatabase().insert("knowledgepackage", null, cv);
        }
        if (cursor != null) {
            cursor.close();
        }
        mdb.close();
    }
    
    /**
     * 获取文件后缀名
     *
     */
    public static String getFileExtensionName(String path) 
    {
        if(path==null || path.isEmpty()){
            return null;
        }
        String suff = null;
        int pos = path.lastIndexOf(".");
        if (pos != -1) {
            suff = path.substring(pos + 1).trim();
        }
        return suff;
    }
    
    /**
     * A stage equal to R.string.downlearnstage uses the primary temp and target folders. Any other
     * stage, including empty or null, uses the middle-school ones. Nothing happens if the temp
     * folder is missing.
     */
    public static void copyMediaTmpDirFileToAbsPath(Context ct, String strStage, String strSub)
    {
       String strMediaTmpDir=null;
       String strMediaDir = null;
       
       if(!TextUtils.isEmpty(strStage) && strStage.equals(ct.getResources().getString(R.string.downlearnstage)))
       {
           strMediaTmpDir = Utils.KNOWLEDGEMEDIAPATH_TMP;
           strMediaDir = Utils.KNOWLEDGEMEDIAPATH;
       }else
       {
           strMediaTmpDir = Utils.KNOWLEDGEMEDIAPATH_MIDDLE_TMP;
           strMediaDir = Utils.KNOWLEDGEMEDIAPATH_MIDDLE;
       }
       
       File file_media  = new File(strMediaTmpDir);
       if(!file_media.exists()  || !file_media.isDirectory())
       {
           return;
       }
        
       //外置SD卡中文库资源目录 
       File[] filelist = file_media.listFiles();
       if(filelist==null){return;}
       
       for(File f : filelist)
       {
             // Visible folders are skipped by the empty branch. Files, and hidden folders, fall
             // through to the extension check.
             if(f.isDirectory() == true && !f.isHidden())
             {
                
             }  else
             {   
                if(KNOWMEDIAEXTENSION.equalsIgnoreCase(Utils.getFileExtensionName(f.getPath())) == true)
                {
                    File file = new File(f.getPath());
                    // The file length is cast to int before validation, so the package must fit in
                    // an int for the size passed to isValidPackage to be right.
                    int fileLen = (int)file.length();
                    // Only files that KnowledgeMediaEngine accepts for this subject and stage are
                    // moved. Other files stay in the temp folder.
                    if ( !KnowledgeMediaEngine.isValidPackage(f.getPath(), fileLen, strSub, strStage)) {
                        continue;
                    }
                     
                     //搬移外置sd卡中的资源数据到文库对应的目录下
                      Log.v("kn_media" ,"f.getName() : " + f.getName());
                      if(f.renameTo(new File(strMediaDir+"/"+f.getName())))
                      {
                         f.delete();
                      }
                }
             }
       }
    }
    
    /**
     * With inDensity 160 and the screen's densityDpi as target, decoding scales pixels by
     * densityDpi/160. A 100 px image on a 320 dpi screen decodes to 200 px.
     */
    public static BitmapFactory.Options getDecodeBitmapOptions(Context cx) {
        DisplayMetrics displayMetrics = cx.getResources().getDisplayMetrics();
        BitmapFactory.Options pt = new BitmapFactory.Options();
        pt.inJustDecodeBounds = false; 
        pt.inTargetDensity = displayMetrics.densityDpi;
        pt.inScaled = true; 
        pt.inDensity = 160;
        return pt;
    }
    
    /*
     * 根据学生得到学段
     * @return
     */
    public static String  getUserStage(Context context)
    {
        // userstudyphase is parsed as an int and used as a 1-based index into R.array.studyphase.
        // A non-numeric value throws NumberFormatException, and an out-of-range value throws when
        // the array is indexed.
        UserInfo ui = Utils.getUserInfo(context);
        String learnstage = Utils.getXueDuanText(context, Integer.parseInt(ui.userstudyphase));
        return learnstage;
    }
    
    
    /**
     * A null context gives 0.0f rather than throwing.
     */
    public static float getDensity(Context context) {
        if (context == null) {
            return 0.0f;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
         return dm.density;
    }
    
    public static Bitmap getUserHead(Context context) {
        Bitmap head=null;
        
        Utils.UserInfo  userinfo=Utils.getUserInfo(context);
        
        // Builds the avatar path from USERIMAGEPATH, the user id and ".jpg". The result is null
        // when the file does not exist or cannot be decoded.
        String path=Utils.USERIMAGEPATH+userinfo.userid+".jpg";
        File f = new File(path);
        if(f.exists())
        {
             head =BitmapFactory.decodeFile(path);
        }
        return head;
    }
    
    /**
     * The subject's English name, as SearchActivity reads it back; null for a name without one, or null.
     */
    public static String csub2engsub(String subjectStr) {
        String eng = SubjectUtil.getSubjectENNameByName(subjectStr);
        return eng.isEmpty() ? null : eng;
    }
    
    /**
     * Maps frequency codes 1 to 4 to their labels. Any other value gives null.
     */
    public static String getFreText(int fre)
    {
         String steFreText = null;
         if(fre == 1)
         {
             steFreText = "热门考点";
         } else if(fre == 2){
             steFreText = "必考考点";
         } else if(fre == 3){
             steFreText = "高频考点";
         } else if(fre == 4){
             steFreText = "低频考点";
         }
        return steFreText;
    }
    
    // 从文件偏移12处读取以0结尾的gb2312字符串作为包ID
    public static String getAvyId(String path)
    {
        if(path == null)
        {
            return null;
        }
        File file = new File(path);
        // 第一步判断文件是否存在
        if (!file.exists())
            return null;

        // 取文件名
        String fileName = file.getName();
        // At most 256 bytes are read after the offset. If the file is shorter, the rest of the
        // buffer stays zero and is removed by the split below.
        int len = 256;
        String fileId = null;
        
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file.getPath(), "r");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (raf != null) {
            try {
                byte[] buffer = new byte[len]; 
                raf.seek(12);

                raf.read(buffer);
                String bString = new String(buffer, "gb2312");
                
                byte[] kk = {0};
                // Splits the decoded text on the NUL character. split drops trailing empty pieces,
                // so an all-zero buffer gives an empty array and the error branch. A buffer that
                // starts with 0 gives "" as the first piece. If there is no NUL within 256 bytes,
                // the whole decoded buffer becomes the id.
                String[] temp = bString.split(new String(kk,"gb2312"));                    
                if(temp != null && temp.length > 0) {
                    bString = temp[0];
                    fileId = bString;
                } else {
                    Log.e("kn_avy", "Error format! FILE: "+fileName);
                }
                
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                if(raf != null){
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }                 }
 
        }
    }
        return fileId;
    }
    
    
    /**
     * Reads only the bounds and multiplies them by densityDpi/160. For example, an outHeight of 50
     * on a 240 dpi screen returns 75. Casting to int truncates the fraction.
     */
    public static int getResourceDrawableHeight(Context context, int resid)
    {
        int height = 0;
        BitmapFactory.Options pt = new BitmapFactory.Options();
        pt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resid, pt);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();  
        float ratio  = (float)metrics.densityDpi / 160;  
        height = (int)(pt.outHeight*ratio);
        return height;
    }
    
    public static int getResourceDrawableWidth(Context context, int resid)
    {
        int width = 0;
        BitmapFactory.Options pt = new BitmapFactory.Options();
        pt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resid, pt);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();  
        float ratio  = (float)metrics.densityDpi / 160;  
        width = (int)(pt.outWidth*ratio);
        return width;
    }
    
    /**
     * Returns the decoded bounds without the extra densityDpi/160 factor applied by
     * getResourceDrawableHeight.
     */
    public static int getResourceDrawableHeightByDpi(Context context, int resid)
    {
        int height = 0;
        BitmapFactory.Options pt = new BitmapFactory.Options();
        pt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resid, pt);
        height = pt.outHeight;
        return height;
    }
    
    public static int getResourceDrawableWidthByDpi(Context context, int resid)
    {
        int width = 0;
        BitmapFactory.Options pt = new BitmapFactory.Options();
        pt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resid, pt);
        width = pt.outWidth;
        return width;
    }
    
    /**
     * Compares the subject against each subject string resource in turn and returns the matching
     * knowledge title resource. An unmatched subject or a null subject gives "".
     */
    public static String getKnowledgeName(Context context, String sub)
	{
	    String result = "";
	    if(context.getResources().getString(R.string.sub_chinese).equals(sub))
	    {
	        result = context.getResources().getString(R.string.know_chinese);
	    }else if(context.getResources().getString(R.string.sub_math).equals(sub))
	    {
	        result = context.getResources().getString(R.string.know_math);
	    }else if(context.getResources().getString(R.string.sub_english).equals(sub))
	    {
	        result = context.getResources().getString(R.string.know_english);
	    }else if(context.getResources().getString(R.string.sub_physics).equals(sub))
	    {
	        result = context.getResources().getString(R.string.know_physics);
	    }else if(context.getResources().getString(R.string.sub_chemistry).equals(sub))
	    {
	        result = context.getResources().getString(R.string.know_chemistry);
	    }else if(context.getResources().getString(R.string.sub_history).equals(sub))
	    {
	        result = context.getResources().getString(R.string.know_history);
	    }else if(context.getResources().getString(R.string.sub_geography).equals(sub))
        {
            result = context.getResources().getString(R.string.know_geography);
        }else if(context.getResources().getString(R.string.sub_political).equals(sub))
        {
            result = context.getResources().getString(R.string.know_politics);
        }else if(context.getResources().getString(R.string.sub_biology).equals(sub))
        {
            result = context.getResources().getString(R.string.know_biology);
        }
	    return result;
	}
   
    /**
     * Inverse of getSubjectIndex: index 1 reads the first entry of R.array.sublist. index must be
     * from 1 to the array length.
     */
    public static  String  getSubjectTxt(Context  context, int  index  )    
    {        
    	String sb[]=context.getResources().getStringArray(R.array.sublist);    
    	return  sb[index-1];       
    }
    /**
     * mkdir creates only the last path segment, so the parent must already exist. The folder is
     * then made readable and traversable for all users, with ownerOnly set to false, even when it
     * already existed.
     */
    public static void makeCacheDir(String strPath)
    {
        File dir = new File(strPath);
      
        if (!dir.exists()) {
            dir.mkdir();
        }

        dir.setReadable(true, false);
        dir.setExecutable(true, false);
    }
    
    /**
     * Each `&#x...` entity gets a "1" after the ampersand, so "&#x2212;" becomes "&1#x2212;". The
     * recursion ends because a rewritten entity no longer matches the pattern. Each entity costs
     * one level of recursion. Empty or null input returns null, not "".
     */
    public static String replaceMathmlTxt(String text)
    {
        if(TextUtils.isEmpty(text))
        {
            return null;
        }
        
        String pattern = "&#x[0-9a-zA-Z]*";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        
        String strText = text;
        
        boolean exsit = m.find();
        if(exsit) 
        {
            StringBuilder sb = new StringBuilder(m.group());
            sb.insert(1, "1");
            strText = m.replaceFirst(sb.toString());
            strText = replaceMathmlTxt(strText);
        }
        return strText;
    }
    
    /**
     * This reverses replaceMathmlTxt: "&1#x2212;" becomes "&#x2212;". Any `&1#x` already in the
     * text is also rewritten, whatever produced it. Empty or null input returns null.
     */
    public static String recoverMathmlTxt(String text)
    {
        if(TextUtils.isEmpty(text))
        {
            return null;
        }
        
        String pattern = "&1#x[0-9a-zA-Z]*";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        
        String strText = text;
        
        boolean exsit = m.find();
        if(exsit) 
        {
            Log.v("kn_mathml", "m.group() : " + m.group());
            StringBuilder sb = new StringBuilder(m.group());
            sb.delete(1, 2);
            strText = m.replaceFirst(sb.toString());
            m.reset();
            strText = recoverMathmlTxt(strText);
        }
        return strText;
    }
    
    /**
     * Looks only at the first margin tag and at the single character after `type="`. It returns
     * true for types 1, 2 and 3.
     */
    public static boolean containsmargin123(String str)
    {
        if(TextUtils.isEmpty(str))
        {
            return false;
        }
        
        String strSearch = "<margin per=\"0\" type=\"";
        int pos = str.indexOf(strSearch);
        
        if(pos == -1)
        {
            return false;
        }
        
        String strType = str.substring(pos+strSearch.length(), pos+strSearch.length()+1);
        if(TextUtils.isEmpty(strType))
        {
            return false;
        }
        
        if(strType.equalsIgnoreCase("1") || strType.equalsIgnoreCase("2") 
                || strType.equalsIgnoreCase("3"))
        {
            return true;
        }
        
        return false;
    }

    /**
     * Any "<br>" means false. Otherwise the greedy pattern removes the text from a `<vvideo src=`
     * to the last `/>` on the same line. Only whitespace may remain for a true result: `<vvideo
     * src="a"/> x` leaves "x" and returns false. Text with no video tag also returns false.
     */
    public static boolean isOnlyVideoTagOrEmpty(String str) {
        
        String str1 = new String(str);
        
        if (TextUtils.isEmpty(str1)) {
            return true;
        }
        
        if (str1.indexOf("<br>") != -1) {
            return false;
        }
        
        String strVideoTag = "<vvideo src=.*/>";
        Pattern p = Pattern.compile(strVideoTag);
        Matcher m = p.matcher(str1);
        
        boolean exsit = m.find();
        if (exsit) {
            String strReplace = m.replaceAll("").trim();
            if (TextUtils.isEmpty(strReplace))
                return true;
            else
                return false;
        }
        return false;
    }
    
    /**
     * Returns null for empty text or text with no margin tag. Otherwise it visits each tag in
     * order, setting hasTimo for type 1 and hasTx for type 2. The loop stops once hasTimo is set,
     * so a type 2 tag after the first type 1 tag is never seen.
     */
    public static ResourceId getStrContainType(String str)
    {
        if(TextUtils.isEmpty(str))
        {
            return null;
        }
        Utils u = new Utils();
        ResourceId ri = u.new ResourceId();
        
        String strSearch = "<margin per=\"0\" type=\"";
        int pos = str.indexOf(strSearch);
        
        if(pos == -1)
        {   return null;}
        while(pos!=-1)
        {
            String strType = str.substring(pos+strSearch.length(), pos+strSearch.length()+1);
            
            if(!ri.hasTimo && !TextUtils.isEmpty(strType) && strType.equalsIgnoreCase("1"))
            {
                ri.hasTimo = true;
            }else if(!ri.hasTx && !TextUtils.isEmpty(strType) && strType.equalsIgnoreCase("2"))
            {
                ri.hasTx =true;
            }
            // The next search starts one character past the type character, so the same tag is
            // never matched twice.
            pos = str.indexOf(strSearch, pos+strSearch.length()+1);
            if(ri.hasTimo)
            {
                break;
            }
        }
        
        return ri;
    }

    /**
     * Returns true when any running process name equals this app's package name. Only the main
     * process is matched this way, because a process with a suffixed name does not equal the
     * package name.
     */
    public static boolean isKnowRunning(Context cx) {
        ActivityManager am = (ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo ra : run) {
          if (ra.processName.equals(cx.getPackageName())) {
             return true;
          }
        }
    return false; 
    }
    
    /**
     * Formats the current local date as a ten-character year-month-day string. getExactDateOfToday
     * below adds a 24-hour time with seconds.
     */
    public static String getDateOfToday() {
        String dateString;
        final Calendar c = Calendar.getInstance();
        String timePattern = "yyyy-MM-dd";
        dateString = DateFormat.format(timePattern, c).toString();
        return dateString;
    }
    
    public static String getExactDateOfToday() {
        String dateString;
        final Calendar calendar = Calendar.getInstance();
        String timePattern = "yyyy-MM-dd HH:mm:ss";
        dateString = DateFormat.format(timePattern, calendar).toString();
        return dateString;
    }
    
}
