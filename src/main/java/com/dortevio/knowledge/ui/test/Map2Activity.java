/*
 * Shows the math menu for the user's stage in a SlidePannel. onCreate inflates map_test_layout,
 * finds the panel, and lets TestData load the top-level menu list into topList. That list is then
 * handed to setMenuData, so TestData must run first. The pack's validity is only logged, and no
 * intiPack call is made here.
 */
package com.dortevio.knowledge.ui.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.MenuInfo;
import com.dortevio.knowledge.util.PackKnowHelp;

import java.util.List;

public class Map2Activity extends Activity {
    private static final String TAG = "Map2Activity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_test_layout);
        panel = (SlidePannel) findViewById(R.id.slidepannel);
        TestData();
        panel.setMenuData(topList);
    }
    private SlidePannel panel;
    private List<MenuInfo> topList;
    private void TestData() {
        PackKnowHelp instance = PackKnowHelp.getInstance("数学", Utils.getUserStage(this));
        if (instance.isValid()) {
            Log.e("know_error","Map2Activity=====isValid====="+instance.isValid());
        } else {
            Log.e("know_error","Map2Activity=====packerr=====");
        }
        topList = instance.getAllMenuNode();
    }
}
