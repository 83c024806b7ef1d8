/*
 * Gives knowledge page fragments a shared way to report a knowledge item's name, id and state
 * values to UpLoadService, using an explicit intent to start the service.
 */
package com.dortevio.knowledge.base;

import android.content.Intent;

import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.pointline.bean.MainKnowledgeBean;

public abstract class BaseKnowledgePageFragment extends BaseFragment {

    // 通过UpLoadService上报知识点状态
    protected void upLoadData(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean data) {
        if (data != null) {
            // Numeric values are sent as strings, and setPackage limits delivery to this app; null
            // data sends nothing.
            Intent intent = new Intent(mActivity, UpLoadService.class);
            intent.putExtra("tag", "NH_State_Event");
            intent.putExtra("knowledgename", data.getKnowledgeName());
            intent.putExtra("knowledgeid", String.valueOf(data.getKnowledgeId()));
            intent.putExtra("knowledgestate", String.valueOf(data.getKnowledgeState()));
            intent.putExtra("knowledgeyztstate", String.valueOf(data.getKnowledgeYztState()));
            intent.setPackage(mActivity.getPackageName());
            mActivity.startService(intent);
        }
    }
}
