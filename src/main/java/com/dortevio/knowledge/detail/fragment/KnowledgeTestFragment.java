/*
 * Holds the book, unit, level, subject and name and id list arguments for a test, and when the
 * start image is tapped forwards them in an implicit intent to an exercise activity for a result.
 * newInstance writes each value into the argument bundle and onCreate reads it back, while the
 * intent renames a few keys, such as popo_names to popoNameList and en_unit_id to unit_id. A
 * result with code 100 for REQ_FOR_ZHINENG_DIA finishes the host activity.
 */
package com.dortevio.knowledge.detail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortevio.knowledge.R;

import java.util.ArrayList;

public class KnowledgeTestFragment extends Fragment implements View.OnClickListener {
    private String subject;
    private boolean isWholeClass;
    private String unitId, bookId, type, firstLevel, secondLevel;
    private ArrayList<String> popoNameList;
    private ArrayList<String> popoIdList;
    private ImageView startIv;

    /**
     * Request code that ties the launch in startQsActivity to the check in onActivityResult.
     */
    public static int  REQ_FOR_ZHINENG_DIA = 4099;

    private int chineseType;
    private int englishType;

    /**
     * The bundle keys written here must match the ones onCreate reads; the book_name key holds
     * bookId.
     */
    public static KnowledgeTestFragment newInstance(String bookId, String unitId,
                                                    String firstLevel, String secondLevel,
                                                    String subject, ArrayList<String> popoNameList, String type,
                                                    boolean isWholeClass, int chineseType, int englishType, ArrayList<String> popoIdList) {
        KnowledgeTestFragment fragment = new KnowledgeTestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("book_name", bookId);
        bundle.putString("en_unit_id", unitId);
        bundle.putString("firstLevel", firstLevel);
        bundle.putString("secondLevel", secondLevel);
        bundle.putString("subject", subject);
        bundle.putStringArrayList("popo_names", popoNameList);
        bundle.putStringArrayList("popo_ids", popoIdList);
        bundle.putString("type", type);
        bundle.putBoolean("isWholeClass", isWholeClass);
        bundle.putInt("chinese_type",chineseType);
        bundle.putInt("english_type",englishType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        subject = bundle.getString("subject");
        type = bundle.getString("type");
        isWholeClass = bundle.getBoolean("isWholeClass");
        bookId = bundle.getString("book_name");
        unitId = bundle.getString("en_unit_id");
        firstLevel = bundle.getString("firstLevel");
        secondLevel = bundle.getString("secondLevel");
        popoNameList = bundle.getStringArrayList("popo_names");
        popoIdList = bundle.getStringArrayList("popo_ids");
        // getInt falls back to 0 when a type was never supplied.
        chineseType = bundle.getInt("chinese_type");
        englishType = bundle.getInt("english_type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_detail_test, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        startIv = view.findViewById(R.id.iv_start);
        startIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the start image is registered with this listener in initView, so only its id is
        // handled.
        switch (v.getId()) {
            case R.id.iv_start:
                startQsActivity();
                break;
        }
    }

    public void startQsActivity() {
        // The system resolves this action to whichever activity declares it; if none does, the
        // start call throws ActivityNotFoundException.
        Intent it = new Intent("dortevio.action.diagnosis.knowledge.capture.exercise");
        it.putExtra("book_id", bookId);
        it.putExtra("unit_id", unitId);
        it.putExtra("type", type);
        it.putExtra("isWholeClass", isWholeClass);
        it.putExtra("firstLevel", firstLevel);
        it.putExtra("secondLevel", secondLevel);
        it.putStringArrayListExtra("popoNameList", popoNameList);
        it.putStringArrayListExtra("popo_ids", popoIdList);
        it.putExtra("subject", subject);
        it.putExtra("chinese_type",chineseType);
        it.putExtra("english_type",englishType);
        // Starting from the fragment routes the result back to this fragment's onActivityResult.
        startActivityForResult(it, REQ_FOR_ZHINENG_DIA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 closes the whole host activity, not just this fragment; super still runs
        // for every result.
        if(requestCode == REQ_FOR_ZHINENG_DIA && resultCode == 100){
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
