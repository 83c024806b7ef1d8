/*
 * Launcher screen with three buttons, each opening one demo. btn_location starts DemoNew1Activity
 * (createData), btn_average starts DemoNewActivity (getData), and btn_average_diff starts
 * DemoNew2Activity (getDataDiff). Each click builds an explicit Intent to that class, with no
 * extras and no result expected.
 */
package com.dortevio.pointline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortevio.knowledge.R;

public class DemoNewMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_demo);

        // This runs after setContentView because the three button ids can only be found once this
        // layout has been inflated.
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DemoNewMainActivity.this,DemoNew1Activity.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.btn_average).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DemoNewMainActivity.this,DemoNewActivity.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.btn_average_diff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DemoNewMainActivity.this,DemoNew2Activity.class);
                startActivity(intent);
            }
        });

    }
}
