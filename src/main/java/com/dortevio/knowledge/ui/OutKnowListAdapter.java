/*
 * Binds a list of knowledge-point names to rows and launches an implicit intent when a row is
 * tapped. The intent carries the tapped name, the Chinese subject name, the optional action and
 * the learning-period text built from the user's study phase.
 */
package com.dortevio.knowledge.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.vv.MessageBox;

import java.util.List;

public class OutKnowListAdapter extends BaseRecyclerAdapter<String>{

    private String mSubject;
    private String mAction;

    public OutKnowListAdapter(Context context, List<String> datas, String subject, String action){
        super(context, datas, R.layout.out_klist_item);
        mSubject = subject;
        mAction = action;
    }
    @Override
    protected void convert(BaseRecyclerHolder holder, final int position, final String item) {
        holder.getTextView( R.id.menu_name_item ).setText(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMainIntent=new Intent("com.dortevio.know.in.action.knowledge");
                toMainIntent.putExtra("knowname", item);
                // If the subject cannot be converted, a toast is shown and nothing is launched.
                final String strSub = Utils.getChnSubject( mContext, mSubject );
                if ( strSub == null ) {
                    MessageBox.shortShow( mContext, "科目传输不对！" );
                    return;
                }
                if (!TextUtils.isEmpty(mAction)) {
                    toMainIntent.putExtra("action", mAction);
                }
                toMainIntent.putExtra("subject", strSub);
                final Utils.UserInfo uinfo = Utils.getUserInfo(mContext);
                // The stage defaults to 2, and values below 2 are raised to 2. Any exception,
                // including a null user info or a phase that is not a number, leaves it at 2.
                int stageindex = 2;
                try{
                    stageindex = Integer.parseInt(uinfo.userstudyphase);
                    if (stageindex < 2) stageindex = 2;
                }catch (Exception e) {}
                final String strStage = Utils.getXueDuanText(mContext, stageindex);
                toMainIntent.putExtra("learnPeriod", strStage);

                mContext.startActivity(toMainIntent);
            }
        });
    }
}
