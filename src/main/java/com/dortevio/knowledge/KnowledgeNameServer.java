/*
 * Started service that collects every knowledge-point name for one subject and broadcasts them.
 * onStartCommand takes the "subject" extra and the user's study phase as stage text, then asks
 * FindPackage for packages. The callback posts the first package path and the subject to mHandler.
 * The handler opens that package through KnowledgeEngine and broadcasts the names on
 * COMPREHENSIVESEARCH_ACTION. mPendingCount counts outstanding lookups, so the service stops only
 * after the last posted message is handled.
 */
package com.dortevio.knowledge;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.textpage.text.Html;

import java.util.ArrayList;

@Deprecated
public class KnowledgeNameServer extends Service
{
    private Intent mIntent = null;
    private int mPendingCount = 0;

    private static final int FINDPACK = 0;
    private static final String COMPREHENSIVESEARCH_ACTION = "com.dortevio.comperhensivesearch.followlist";
    private static final String KNOWLEDGE_PACK_NAME = "com.dortevio.know.ui";
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        mIntent = intent;
        if (intent == null)
        {
            return super.onStartCommand(intent, flags, startId);
        }

        final String strSubject = intent.getStringExtra("subject");
        Utils.UserInfo ui = Utils.getUserInfo(this);
        // ui.userstudyphase must be a numeric string, because parseInt is not guarded here.
        String learnstage = Utils.getXueDuanText(this, Integer.parseInt(ui.userstudyphase));
    
        FindPackage fp = new FindPackage();   
        fp.setFindPackage(new FindPackage.Findpackend() {
            
            @Override
            public void findPackageEnd(String[] packagelist) {
                  // Work is forwarded to mHandler so that engine calls and stopSelf run on the
                  // thread that created the service.
                  Message ms = new Message();
                  ms.what = FINDPACK;
                  // Only the first entry of packagelist is used, so the callback expects a
                  // non-empty array.
                  ms.obj = new String[] { packagelist[0], strSubject };
                  mHandler.sendMessage(ms);
            }
        });
        // The counter is raised before the lookup starts, so the matching message always finds it
        // at 1 or more.
        mPendingCount++;
        fp.getPackList(this, strSubject, learnstage);
        
             
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    
    
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case FINDPACK:
                String[] data = (String[])msg.obj;
                // A null path gives -1. No broadcast is sent, but the pending count is still
                // decremented below.
                int res = (null != data[0]) ? KnowledgeEngine.initPackage(data[0]) : -1;  
                if(res >= 0) {
                    ArrayList<String> knowlist = new ArrayList<String>();
                    String strSubject = data[1];
                    int handle = KnowledgeEngine.getHandleIndex(strSubject);
                    KnowledgeEngine.getAllKnowledgeCount(handle);
                    KnowledgeEngine.Knowledge_attr[]  ka = KnowledgeEngine.getAllKnowledge(handle);
                    // A null attribute array still leads to a broadcast, carrying an empty list.
                    if(ka != null) {
                        for(int i = 0;i < ka.length;i++) {
                            knowlist.add(Html.fromHtml(ka[i].pKnowledgeName).toString());
                        }
                    }
 
                    Intent it = new Intent(COMPREHENSIVESEARCH_ACTION);
                    it.putStringArrayListExtra("list", knowlist);
                    sendBroadcast(it);                
                }
                break;
            }
            
            // Every handled message lowers the count, and clamping to 0 keeps it from going
            // negative. Two starts give a count of 2: the first message leaves 1 and the service
            // keeps running, the second leaves 0 and it stops.
            if (--mPendingCount <= 0) {
                mPendingCount = 0;
                KnowledgeNameServer.this.stopSelf();
            }
        }
    };
}
