/*
 * Starts an upgrade check as soon as the screen is created, through UpgradeUtils.checkUpgrade. It
 * also offers update(), which subclasses can call to ask an external service for a forced update
 * of this app.
 */
package com.dortevio.midtesting;

import android.content.Intent;
import android.os.Bundle;

import com.dortevio.service.upgrade.UpgradeUtils;

public class AutoUpdateActivity extends com.dortevio.view.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeUtils.checkUpgrade(this);
    }

    /**
     * Builds a service intent carrying this app's package name, and setPackage limits delivery to
     * the named package. Any exception from startService is printed and swallowed, so callers get
     * no failure signal.
     */
    protected void update() {
        Intent intent = new Intent();
        intent.setAction("com.dortevio.action.FORCE_UPDATE");
        intent.putExtra("package", getPackageName());
        intent.setPackage("com.dortevio.learnstore");

        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 

}
