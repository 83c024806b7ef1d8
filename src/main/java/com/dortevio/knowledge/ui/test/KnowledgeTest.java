/*
 * Entry screen with five buttons that open the knowledge map, the worked examples, the search
 * screen with a fixed query, smart practice and the new map. onCreate first calls
 * PackageUtil.getIns, builds the buttons in a padded LinearLayout, and finally obtains the math
 * pack instance for the user's stage. Closing this screen ends the whole process.
 */
package com.dortevio.knowledge.ui.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.ui.search.SearchActivity;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.util.PackageUtil;

public class KnowledgeTest extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageUtil.getIns(this);
        LinearLayout root = new LinearLayout(this);
        root.setPadding(30, 30, 30, 30);
        setContentView(root);
        Button createBut = createBut();
        createBut.setText("知识点地图");
        createBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte = new Intent(v.getContext(),KnowMapActivity.class);
                startActivity(inte);
            }
        });
        root.addView(createBut);
        
        Button but77 = createBut();
        but77.setText("例题解析");
        but77.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Intent to = new Intent(v.getContext(),ExamActivity.class);
                startActivity(to);
            }
        });
        root.addView(but77);
        
        but77 = createBut();
        but77.setText("搜索");
        but77.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Intent to = new Intent(v.getContext(),SearchActivity.class);
                // SearchActivity reads its query from the "searchkey" extra, which is fixed to "我"
                // here.
                to.putExtra("searchkey","我");
                startActivity(to);
            }
        });
        root.addView(but77);
        
        
        but77 = createBut();
        but77.setText("智能练习");
        but77.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Intent to = new Intent(v.getContext(),PracticeActivity.class);
                startActivity(to);
            }
        });
        root.addView(but77);
        
        but77 = createBut();
        but77.setText("新地图");
        but77.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent to = new Intent(v.getContext(),Map2Activity.class);
                startActivity(to);
            }
        });
        root.addView(but77);
        
        testData();
    }
    
    /**
     * Only the getInstance call is made; the returned pack is not kept.
     */
    private void testData() {
         PackKnowHelp.getInstance("数学", Utils.getUserStage(this));
    }  

    /**
     * Returns a button with no text; each caller sets the label.
     */
    private Button createBut() {
        return new Button(this);
    }
    
    /**
     * System.exit(0) ends the whole process after finishing, so every other activity running in
     * the same process goes away with it.
     */
    @Override
        public void finish() {
            super.finish();
            System.gc();
            System.exit(0);
        }
}
