/*
 * Base activity that HookInDo may replace at creation with the activity mapped to the launching
 * intent's action.
 */
package com.dortevio.noahrouter.facade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RouterInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 由业务自行判断是否继续逻辑,默认返回true
     */
    public boolean onAppJump(String action, String fromPackageName, Intent intent) {
        return true;
    }

}
