/*
 * Lists several knowledge names as buttons and opens the one the user picks. jumpHere starts the
 * activity with a divider-joined name string, a subject and a stage (xueduan). onCreate and
 * onNewIntent both go through refreshIntent, which clears the list and builds one button per name.
 * Each button keeps its name in its tag and passes it, with the stored subject and stage, to
 * KnowledgeJump.jumpKnowledge.
 */
package com.dortevio.knowledge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortevio.util.ContextUtil;
import com.dortevio.util.EmptyUtil;
import com.dortevio.util.HandlerUtil;
import com.dortevio.view.BaseActivity;

public class KnowsChooseActivity extends BaseActivity {

    public static final String EXTRA_KNOW_NAMES = "knowNames";
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_XUEDUAN = "xueduan";

    private String subject;
    private String xueduan;
    private LinearLayout itemArea;

    public static void jumpHere(Context context, String knowNames,String subject,String xueduan){

        Intent intent = new Intent(context, KnowsChooseActivity.class);

        intent.putExtra(EXTRA_KNOW_NAMES,knowNames);
        intent.putExtra(EXTRA_SUBJECT,subject);
        intent.putExtra(EXTRA_XUEDUAN,xueduan);

        // Any exception from startActivity is caught and only logged, so callers get no failure
        // signal.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.knows_choose);

        itemArea = (LinearLayout) findViewById(R.id.know_choose_area);

        refreshIntent(getIntent());

        // After a 50 ms delay the scroll view has been laid out and has a height, which becomes
        // the item area's minimum height so the list fills the visible area. The alive check skips
        // this if the activity is already gone.
        HandlerUtil.getMainH().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!ContextUtil.isContextAlive(KnowsChooseActivity.this)) return;

                View scrollView = findViewById(R.id.knows_choose_scroll);

                itemArea.setMinimumHeight(scrollView.getHeight());
            }
        },50);

    }

    /**
     * Used when there is nothing to show: it toasts and then closes the screen.
     */
    private void noKnowledge(){

        Toast.makeText(this,"无知识点",Toast.LENGTH_SHORT).show();

        finish();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When a new intent reaches this instance, the list is rebuilt from that intent rather
        // than appended to.
        refreshIntent(intent);

    }

    public void refreshIntent(Intent intent){

        // Old buttons are cleared first so that repeated intents do not pile up items.
        itemArea.removeAllViews();

        if(intent == null){

            noKnowledge();

            return;
        }

        String knowNames = intent.getStringExtra(EXTRA_KNOW_NAMES);
        subject = intent.getStringExtra(EXTRA_SUBJECT);
        xueduan = intent.getStringExtra(EXTRA_XUEDUAN);

        // Example: "A\006B" gives two buttons, A and B. An empty string still yields one item.
        String[] knowNameArr = knowNames.split(KnowledgeUtil.KNOW_NAME_DIV);

        for(String knowName : knowNameArr){

            ViewGroup itemView = (ViewGroup) View.inflate(this, R.layout.know_choose_item, null);
            Button itemBt = (Button) itemView.findViewById(R.id.know_choose_item_bt);

            if(!EmptyUtil.isEmpty(knowName)){
                // Names are rendered as HTML, so markup inside a name is formatted, while the tag
                // keeps the raw string for the jump.
                itemBt.setText(Html.fromHtml(knowName));
            }

            itemBt.setTag(knowName);

            itemBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String knowName = (String) v.getTag();

                    // subject and xueduan are read from the fields at click time, so they reflect
                    // the most recent intent.
                    KnowledgeJump.jumpKnowledge(KnowsChooseActivity.this, subject, knowName,xueduan);


                }
            });

            itemArea.addView(itemView);
        }

    }

    }
