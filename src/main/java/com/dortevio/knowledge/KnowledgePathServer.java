/*
 * Started service that records a knowledge point's mastery result. onStartCommand picks a stage
 * (the "stage" extra or the user's phase) and a subject, then asks FindPackage for packages. When
 * entrance is 0 the subject comes from R.array.sublist_chs by index; otherwise it comes from the
 * "subject" extra. The callback forwards the package path and the original intent to mHandler. For
 * entrance 0 the handler only broadcasts the path. Otherwise it looks up the point through
 * KnowledgeEngine and calls inserDbUpdateServer, which rewrites content-provider rows, records the
 * mastery change and, outside demo mode, uploads over HTTP. The helpers read extras from mIntent,
 * which the handler sets first.
 */
package com.dortevio.knowledge;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.knowledge.down.HttpGetUtilDown;
import com.dortevio.knowledge.down.MediaSearch;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.tools.FindPackage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class KnowledgePathServer extends Service
{
    private Intent mIntent = null;
    private static final int FINDPACK = 0;

    private static final String CHS_ACTION = "com.dortevio.comprehensivesearch_middle.knowpath";          //知识点path
    private static final String TAG = "KnowledgePathServer";

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent == null)
        {
            return super.onStartCommand(intent, flags, startId);
        }       

        mIntent = intent;

        String strStage = intent.getStringExtra("stage");
   
        String learnstage = null;
        
        Utils.UserInfo ui = Utils.getUserInfo(this);
        if (TextUtils.isEmpty(strStage))
        {
            learnstage = Utils.getXueDuanText(this, Integer.parseInt(ui.userstudyphase));
        } else
        {
            learnstage = strStage;
        }
        
        FindPackage fp = new FindPackage();

        fp.setFindPackage(new FindPackage.Findpackend()
        {
            @Override
            public void findPackageEnd(String[] packagelist)
            {

                String strId = intent.getStringExtra("knowledgeid");
                // Proceeds when a package was found, or when the id contains "_". Such ids are
                // later stored without the engine, so "x_1" with no package still goes ahead.
                if (!TextUtils.isEmpty(packagelist[0]) || (!TextUtils.isEmpty(strId) && strId.contains("_")))
                {
                    Message ms = new Message();
                    ms.what = FINDPACK;
                    ms.obj = packagelist[0];
                    Bundle data = new Bundle();
                    // The whole start intent travels with the message, so the handler does not
                    // depend on whichever start arrived last.
                    data.putParcelable("intent", intent);
                    ms.setData(data);
                    mHandler.sendMessage(ms);
                } else
                {
                    // Without a package or an underscore id there is nothing to record, so the
                    // service stops.
                    stopSelf();
                }
            }
        });

        int entrance = intent.getIntExtra("entrance", 0);
        if (entrance == 0)
        {
            int subindex = intent.getIntExtra("subjectindex", 0);
            String[] sublist = getResources().getStringArray(R.array.sublist_chs);
            // An index outside the subject array stops the service before any lookup is made.
            if (subindex < 0 || subindex >= sublist.length)
            {
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            fp.getPackList(this, sublist[subindex], learnstage);
        } else
        {
            String strSub = intent.getStringExtra("subject");
            fp.getPackList(this, strSub, learnstage);
        }

        return super.onStartCommand(intent, flags, startId);

    }

    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case FINDPACK:
                mIntent = msg.getData().getParcelable("intent");
                int entrance = mIntent.getIntExtra("entrance", 0);
                // Entrance 0 only broadcasts the package path under "knowpath" and writes nothing
                // to the database.
                if (entrance == 0)
                {
                    int appid = mIntent.getIntExtra("appid", 0);
                    Intent it = new Intent();
                    if (appid == 0)
                    {
                        it.setAction(CHS_ACTION);
                    } else
                    {
                        it.setAction(CHS_ACTION);
                    }
                    it.putExtra("knowpath", (String) msg.obj);
                    sendBroadcast(it);
                } else
                {
                    Log.v("handleMessage", "(String)msg.obj : " + (String) msg.obj);
                    String strSub = mIntent.getStringExtra("subject");
                    int subindex = Utils.getSubIndex(strSub);
                    String strId = mIntent.getStringExtra("knowledgeid");
                    if (TextUtils.isEmpty(strId) || !strId.contains("_"))
                    {
                        int res = KnowledgeEngine.initPackage((String) msg.obj);
                        if (res >= 0)
                        {
                            int handle = KnowledgeEngine.getHandleIndex(strSub);
                            // With no handle for the subject there are no attributes, so only a
                            // name already stored for this id can be reused.
                            if(handle < 0){
                                inserDbUpdateServer(subindex, strId, null);
                            } else
                            {
                                KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttrById(handle, strId);
                                if (ka != null)
                                {
                                    inserDbUpdateServer(subindex, strId, ka);
                                }
                                Log.v("lijian", "know path run~");
                                // The engine handle is released with destoryEngine when
                                // Utils.isKnowRunning reports false.
                                if (!Utils.isKnowRunning(KnowledgePathServer.this))
                                {
                                    Log.v("lijian", "know path not run~");
                                    if (handle >= 0)
                                    {
                                        KnowledgeEngine.destoryEngine(handle);
                                    }
                                }
                            }
                        } else
                        {
                            inserDbUpdateServer(subindex, strId, null);
                        }
                    } else
                    {
                        inserDbUpdateServer(subindex, strId, null);
                    }
                }
            }

            // The service stops after every handled message, whichever branch ran.
            KnowledgePathServer.this.stopSelf();
        }
    };

    /**
     * A pushed result updates both stores, the experience URI first and then the normal one.
     * Otherwise the "isDemo" extra picks a single store.
     */
    private void inserDbUpdateServer(int subindex, String strId, KnowledgeEngine.Knowledge_attr ka)
    {
        boolean isDemo = mIntent.getBooleanExtra("isDemo", false);
        boolean isPush = mIntent.getBooleanExtra("isPush", false);
        Log.d("lijian", "isPush path === "+isPush);

        // 推送时体验模式和正常模式都要更新
        if (isPush)
        {
            for (int i = 0; i < 2; i++)
            {
                if (i == 0)
                {
                    changetDbAndUploadData(subindex, strId, ka, true);
                } else
                {
                    changetDbAndUploadData(subindex, strId, ka, false);
                }
            }
        } else
        {
            changetDbAndUploadData(subindex, strId, ka, isDemo);
        }
    }

    /**
     * Replaces the point's row in the chosen store by reading, deleting and inserting it. It then
     * inserts or updates the mastery-change row and, for the normal store, uploads the result.
     */
    private void changetDbAndUploadData(int subindex, String strId, KnowledgeEngine.Knowledge_attr ka, boolean isDemo)
    {
        int rate = mIntent.getIntExtra("masterydegree", 4);
        Uri tmpUri;
        if (isDemo)
        {
            tmpUri = Utils.EXP_CONTENT_URI;
        } else
        {
            tmpUri = Utils.CONTENT_URI;
        }
        Utils.UserInfo ui = Utils.getUserInfo(this);
        String strAddTime = getDateStringOfToday();


        // 更新知识点记录
        String[] columns = new String[] { "knowledgeid", "knowledgename", "testfrequency", "masterydegree", "subject", "userid", "sp", "addtime" };
        String selection;
        String[] selectionArgs;
        // Demo rows are matched by id alone, while normal rows must also match the current user.
        if (isDemo)
        {
            selection = "knowledgeid=?";
            selectionArgs = new String[] { strId };
        } else
        {
            selection = "knowledgeid=? and userid=? ";
            selectionArgs = new String[] { strId, ui.userid };
        }
        Cursor c = this.getContentResolver().query(tmpUri, columns, selection, selectionArgs, null);
        String strName = null;
        int fre = -1;
        int degreerate = -1;
        // Only the first matching row's values are kept as fallbacks, but the delete removes every
        // matching row.
        if (c != null && c.getCount() > 0)
        {
            c.moveToFirst();
            int nameindex = c.getColumnIndex("knowledgename");
            int freindex = c.getColumnIndex("testfrequency");
            int degreeindex = c.getColumnIndex("masterydegree");

            strName = c.getString(nameindex);
            fre = c.getInt(freindex);
            degreerate = c.getInt(degreeindex);
            this.getContentResolver().delete(tmpUri, selection, selectionArgs);
        }
        if (c != null)
            c.close();

        // Name and frequency sources rank as engine attributes, then an underscore id, then the
        // old row. A weight of 0 becomes frequency 4 and a weight of 3 stays 3. An id "a_b"
        // without attributes gets name "a_b" and frequency 1.
        if (ka != null)
        {

            strName = ka.pKnowledgeName;
            fre = (ka.nKnowledgeWeight == 0 ? 4 : ka.nKnowledgeWeight);
        } else if (!TextUtils.isEmpty(strId) && strId.contains("_"))
        {         
            strName = strId;
            fre = 1;
        }

        // Without both a name and a frequency nothing is inserted, logged or uploaded.
        if (strName == null || fre == -1)
            return;
        ContentValues cv = new ContentValues();
        cv.put("knowledgename", strName);
        cv.put("knowledgeid", strId);
        cv.put("testfrequency", fre);
        cv.put("masterydegree", rate);
        cv.put("subject", subindex);
        cv.put("userid", ui.userid);
        String strStage = mIntent.getStringExtra("stage");
        // With the "stage" extra, the stored "sp" is that stage's index from
        // Utils.getXueDuanIndex; otherwise it is the user's own phase.
        if (TextUtils.isEmpty(strStage))
        {
            cv.put("sp", ui.userstudyphase);
        } else
        {
            int stageindex = Utils.getXueDuanIndex(this, strStage);
            cv.put("sp", String.valueOf(stageindex));
        }
        cv.put("addtime", strAddTime);
        this.getContentResolver().insert(tmpUri, cv);

        // 记录掌握度变化
        ContentValues cvs = new ContentValues();
        cvs.put("knowledgename", strName);
        cvs.put("knowledgeid", strId);
        // A point with no earlier row is recorded as moving from 4 to the new rate.
        cvs.put("masterydegreeold", (degreerate == -1 ? 4 : degreerate));
        cvs.put("masterydegreenow", rate);
        cvs.put("userid", ui.userid);
        cvs.put("expmode", isDemo ? 1 : 0);

        String selection1;
        String[] selectionArgs1;
        if (isDemo)
        {
            selection1 = "knowledgeid=? and expmode=?";
            selectionArgs1 = new String[] { strId, String.valueOf(isDemo ? 1 : 0) };
        } else
        {
            selection1 = "knowledgeid=? and userid=? and expmode=?";
            selectionArgs1 = new String[] { strId, ui.userid, String.valueOf(isDemo ? 1 : 0) };
        }
        Cursor c1 = this.getContentResolver().query(Utils.CONTENT_MASTER_CHANGE_URI, null, selection1, selectionArgs1, null);
        // Updates the change rows when any match, and otherwise inserts one. A null cursor counts
        // as no match.
        if (c1 != null && c1.getCount() > 0)
        {
            this.getContentResolver().update(Utils.CONTENT_MASTER_CHANGE_URI, cvs, selection1, selectionArgs1);
        }

        if (c1 == null || (c1 != null && c1.getCount() <= 0))
        {
            this.getContentResolver().insert(Utils.CONTENT_MASTER_CHANGE_URI, cvs);
        }
        if (c1 != null)
        {
            c1.close();
        }

        // 上传服务器
        if(!isDemo) {        
            if (!Utils.isNetAvailable(this)){
               return;
            }
        int gradeid = 0;
        try
        {
            // A missing or non-numeric usergrade makes parseInt throw, which leaves gradeid at 0.
            gradeid = Integer.parseInt(ui.usergrade);
        } catch (Exception e)
        {
            gradeid = 0;
        }
        
        
        final String updataurl = MediaSearch.upLoadKnowledgeDataUrl(ui.userid, strId, strName, gradeid, subindex, fre, rate);
        Log.v(TAG, "updataurl : " + updataurl);


        // The request runs on its own thread because this code runs on the handler's main thread,
        // where Android forbids network calls. The response is only logged.
        Thread td = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
               String response = HttpGetUtilDown.sendGet(updataurl);
                Log.v(TAG, "response uploaddata : " + response);
            }
        });
        td.start();

        String product=getMachineType();
        
        Map<String, String> map_ekv = new HashMap<String, String>();
        map_ekv.put("userid", ui.userid);
        map_ekv.put("kpid", strId);
        map_ekv.put("kpname", strName);
        map_ekv.put("gradeid", String.valueOf(gradeid));
        map_ekv.put("subjectid", String.valueOf(subindex));
        map_ekv.put("examrate", String.valueOf(fre));
        map_ekv.put("grasprate", String.valueOf(rate));
        // The product name is added only when TestConstantUtil reports a non-empty one.
        if(!TextUtils.isEmpty(product))
            map_ekv.put("productname", product);
        String mno = MediaSearch.getMachineNo();
        map_ekv.put("machineno", mno);
        }
    }
    
    /**
     * Returns TestConstantUtil.getProductName() unchanged, including null.
     */
    private String getMachineType() {
        String id = TestConstantUtil.getProductName();
        if(id == null) {
            return null;
        }
        return id;
    }

    public static String getDateStringOfToday()
    {
        Calendar calendar = Calendar.getInstance();
        // Uses device-local time, with a 24-hour clock and zero-padded fields.
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString();
    }
    
}
