package com.dortevio.knowledge.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dortevio.conmonmodule.manager.AppExecutors;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.Utils;
import com.dortevio.nss.aidl.IGetJkName;

/**
 * Not a singleton. Each instance holds its own binding and callback.
 */
public class GetJkNameServiceManager {

    private static final String GET_BOOK_ACTION = "com.dortevio.nss.aidl.GetJkFileInfoService";

    private boolean bindflag = false;

    private IGetJkName iGetJkName = null;

    public void bindGetBookService(Context mContext) {
        if (bindflag == false) {
            Intent intent = new Intent(GET_BOOK_ACTION);
            intent.setPackage("com.dortevio.nss");
            // Binds through the application context, and unbinding uses the same context, so the
            // binding is not tied to a short-lived caller context.
            bindflag = mContext.getApplicationContext().bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public void unBindGetBookService(Context mContext) {
        if (bindflag == true) {
            if (mConnection != null) {
                bindflag = false;
                mContext.getApplicationContext().unbindService(mConnection);
                mGetBookCallBack = null;
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        // Unlike the DDS manager, this does not rebind. Calls stay no-ops until bindGetBookService
        // is called again.
        public void onServiceDisconnected(ComponentName name) {
            KLog.e("hjl-test", "---服务绑定失败--> ");
            iGetJkName = null;
            bindflag = false;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            KLog.e("hjl-test", "---服务绑定成功--> ");
            iGetJkName = IGetJkName.Stub
                    .asInterface(service);
        }
    };

    /**
     * Does nothing until connected. The names are fetched on the disk IO executor and delivered on
     * the main thread. The callback is read at delivery time, so setting or clearing it in between
     * decides who gets the result.
     */
    public void getBookName(final String bookId) {
        if (iGetJkName != null) {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String xueduan;
                        // A value of 2 selects 小学. Every other value selects 初中.
                        if(KnowledgeApplication.getApplication().getXueDuan()==2){
                            xueduan= "小学";
                        }else{
                            xueduan= "初中";
                        }
                        final String bookName[] = iGetJkName.getJkFileNameById(bookId,
                                Utils.getSubjectName(NetworkEnvironment.getSubjectId()), xueduan);
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mGetBookCallBack != null)
                                    mGetBookCallBack.onGetBook(bookName);
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private IOnGetBookCallBack mGetBookCallBack;

    public void setGetBookCallBack(IOnGetBookCallBack mGetBookCallBack) {
        this.mGetBookCallBack = mGetBookCallBack;
    }

    public interface IOnGetBookCallBack {
        void onGetBook(String[] bookName);
    }

}
