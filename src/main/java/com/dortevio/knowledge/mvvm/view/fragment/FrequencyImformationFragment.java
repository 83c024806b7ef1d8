/*
 * Shows a mastery analysis for one knowledge point and shares its grasp rate through
 * LocationRelationManager. On first visibility it reads the id and name, creates relationTypeBean
 * and requests the analysis. The observer fills the view and name and writes the grasp rate into
 * that bean. Each resume passes the same bean instance to the manager with type 3.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.locationrelation.LocationRelationManager;
import com.dortevio.knowledge.manager.locationrelation.RelationTypeBean;
import com.dortevio.knowledge.mvvm.bean.FrequencyImformationBean;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.widget.ImformationRelationView;

public class FrequencyImformationFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {

    private TextView knoeledgeNameImformationTV;
    private String knowledgeName;
    private ImformationRelationView imformationRelationView;
    private String knowledgeId;
    /**
     * Null until first visibility, then kept; the observer updates it in place rather than
     * replacing it.
     */
    private RelationTypeBean relationTypeBean;


    /**
     * Four values go into the bundle, but only the knowledge id and name are read back here.
     */
    public static FrequencyImformationFragment newInstance(String bookId,String chapterID,String knowledgeId,String knowledgeName) {
        FrequencyImformationFragment fragment = new FrequencyImformationFragment();
        fragment.setArguments(bookId,chapterID,knowledgeId, knowledgeName);
        return fragment;
    }

    /**
     * Overload of setArguments that builds the bundle and passes it to the standard Bundle
     * version.
     */
    public void setArguments(String bookId,String chapterID,String knowledgeId, String knowledgeName) {
        Bundle bundle = new Bundle();
        bundle.putString("knowledgeID", knowledgeId);
        bundle.putString("knowledge_name", knowledgeName);
        bundle.putString("bookId",bookId);
        bundle.putString("chapterID",chapterID);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frequency_imformation;
    }

    @Override
    protected void findViewById(View view) {
        imformationRelationView = (ImformationRelationView) view.findViewById(R.id.frequeImformationview);
        knoeledgeNameImformationTV = view.findViewById(R.id.knoeledgeName_imformation);
    }


    @Override
    public void onFragmentFirstVisible() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment第一次可见");


        if (getArguments() != null) {
            knowledgeId = getArguments().getString("knowledgeID");
            // The name is held and shown only once analysis data arrives, not right away.
            knowledgeName = getArguments().getString("knowledge_name");
        }

        // Created before the request, so the observer has a bean to write progress into.
        relationTypeBean = new RelationTypeBean();

        mViewModel.getUserKnowledgeAnalysis(knowledgeId);
    }

    @Override
    public void onFragmentResume() {
        // Reports type 3 with the shared bean; after data arrives, the bean carries the latest
        // grasp rate.
        LocationRelationManager.getInstance().notifyChapterImformation(3, relationTypeBean);
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment可见");
    }

    @Override
    public void registViewModel() {
        mViewModel.getUserKnowledgeAnalysisMutableLiveData().observe(this, observerFrequencyImformation);
    }

    /**
     * Each emission refreshes the view and the name label, and copies the grasp rate into
     * relationTypeBean.
     */
    private Observer<FrequencyImformationBean.DataDTO> observerFrequencyImformation = new Observer<FrequencyImformationBean.DataDTO>() {
        @Override
        public void onChanged(FrequencyImformationBean.DataDTO dataDTO) {
            imformationRelationView.setBean(dataDTO);
            knoeledgeNameImformationTV.setText(knowledgeName);
            // The value is dereferenced without a null check, so each emission must carry data.
            relationTypeBean.setProgress(dataDTO.getGraspRate());
        }
    };


    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment不可见");
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }
}
