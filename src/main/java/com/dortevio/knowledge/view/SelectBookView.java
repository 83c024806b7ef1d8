/*
 * A compound view that shows the current textbook name and, when tapped, launches a book-picker
 * screen through an implicit intent chosen by stage and subject. init seeds the subject and stage
 * from NetworkEnvironment and the application and sets the default request code. The host must
 * call setCurrentActivity before taps do anything, and setBookName updates the label afterwards.
 * enterSyncChangeBook can also be called directly. It stores its arguments, so later taps reuse
 * the last stage, subject and request code, and the result arrives in the host's onActivityResult.
 */
package com.dortevio.knowledge.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.network.NetworkEnvironment;

import java.util.ArrayList;

/**
 * Description : 显示当前课本并可点击进入选择课本页面的视图
 */
public class SelectBookView extends LinearLayout {
    private TextView mTvBookName;
    /**
     * Host used for startActivityForResult. It is null until setCurrentActivity is called, and
     * taps are ignored while it is null.
     */
    private Activity mActivity;
    private int mSubject;//科目
    private int mXueDuan;//学段
    private int mCode;//返回的requestcode返回的时候校验使用

    /**
     * Default request code. The host's onActivityResult should compare against whichever code was
     * last passed to enterSyncChangeBook.
     */
    public static final int REQUEST_CODE_CHOOSE_BOOK = 168;

    public SelectBookView(Context context) {
        this(context, null);
    }

    public SelectBookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs){
        // Read once at construction, so later changes to the global subject or stage are not seen
        // unless enterSyncChangeBook is called with new values.
        mSubject = NetworkEnvironment.getSubjectId();
        mXueDuan = KnowledgeApplication.getApplication().getXueDuan();
        mCode = REQUEST_CODE_CHOOSE_BOOK;
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // returned v is this view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.view_select_book, this, true);
        mTvBookName = v.findViewById(R.id.tv_book_name);
        mTvBookName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActivity != null){
                    // Passes the stored fields back in, so a tap leaves them unchanged.
                    enterSyncChangeBook(mActivity, mSubject,mXueDuan,mCode);
                }
            }
        });
    }

    public void setCurrentActivity(Activity activity){
        this.mActivity = activity;
    }

    public void setBookName(String bookName){
        if(mTvBookName != null){
            mTvBookName.setText(bookName);
        }
    }

    /**
     * desc:根据学段和科目跳转至选择课本页面
     * param: activity 用于调用startActivityForResult的页面
     * currentSubject 当前科目id xueDuan 当前学段 validateCode 返回时校验使用的requestCode
     * return:
     */
    public void enterSyncChangeBook(Activity activity, int currentSubject, int xueDuan, int validateCode){
        // Stored before any branch, even when no screen is started, so the next tap reuses these
        // values.
        mSubject = currentSubject;
        mXueDuan = xueDuan;
        mCode = validateCode;
        Intent intent = new Intent();
        // Stages 3 and 4 share one action table, stage 2 uses a single action with a bundle, and
        // any other stage starts nothing.
        if(xueDuan == 3 || xueDuan == 4){
            //初高中
            switch (currentSubject){
                case 1:
                    intent.setAction("com.dortevio.search.chinese");
                    break;
                case 2:
                    intent.setAction("com.dortevio.search.math");
                    break;
                case 3:
                    intent.setAction("com.dortevio.search.english");
                    break;
                case 7:
                    intent.setAction("com.dortevio.search.biological");
                    break;
                case 8:
                    intent.setAction("com.dortevio.search.physical");
                    break;
                case 9:
                    intent.setAction("com.dortevio.search.chemistry");
                    break;
                case 10:
                    // Science uses a different action and passes its name as the subject extra.
                    // For subjects not listed, no action is set and nothing is started.
                    intent.setAction("com.dortevio.nss.selectbook.new");
                    intent.putExtra("subject", "科学");
                    break;
                default:
                    return;
            }
            // Every action in this branch receives the same caller class name and a false history
            // flag.
            intent.putExtra("From", "com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity");
            intent.putExtra("isLoadHistory", false);
            // An implicit intent with no matching activity makes this throw
            // ActivityNotFoundException.
            activity.startActivityForResult(intent, validateCode);
        }else if(xueDuan == 2){
            //小学
            String subject = "";
            String suffixStr = "";
            // Subjects 1 to 3 get an English subject key and a one-entry suffix. For any other
            // subject both stay empty, and the request is still sent with an empty key and a list
            // holding one empty string.
            switch (currentSubject){
                case 1:
                    subject = "chinese";
                    suffixStr = "sac";
                    break;
                case 2:
                    subject = "math";
                    suffixStr = "sam";
                    break;
                case 3:
                    subject = "english";
                    suffixStr = "sae";
                    break;
                default:
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("subject",subject);
            bundle.putString("enterType","knowledge_map");
            ArrayList<String> suffixList = new ArrayList<>();
            suffixList.add(suffixStr);
            // ArrayList is Serializable, so the list can be stored with putSerializable.
            bundle.putSerializable("suffixList",suffixList);
            bundle.putBoolean("isOnActivityResultBack",true);
            // A fresh intent is built here, so nothing set on the earlier one carries over; only
            // the action and the bundle extras are sent.
            intent = new Intent();
            intent.setAction("com.dortevio.action.CHOOSE_PSYNC_BOOK");
            intent.putExtras(bundle);
            activity.startActivityForResult(intent,validateCode);
        }
    }
}
