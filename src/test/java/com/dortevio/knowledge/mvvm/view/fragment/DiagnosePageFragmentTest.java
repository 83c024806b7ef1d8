package com.dortevio.knowledge.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dortevio.knowledge.mvvm.bean.DiagnosePagerPargm;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.pointline.bean.DiagnoseResultBean;
import com.dortevio.pointline.view.BasePointView;
import com.dortevio.start.Host;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** P2 J20: a page of the diagnosis report shows its seven-point slice; a point opens its knowledge detail. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DiagnosePageFragmentTest {

    @Rule
    public Host host = new Host();

    private static void points(View view, List<BasePointView<?>> out) {
        if (view instanceof BasePointView) {
            out.add((BasePointView<?>) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                points(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void secondPageShowsTheRestAndOpensTheTappedPoint() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 9; i++) {
            json.append(i > 1 ? "," : "").append("{\"knowledgeId\":").append(1000 + i)
                    .append(",\"knowledgeName\":\"点").append(i).append("\",\"masterLevel\":1}");
        }
        List<DiagnoseResultBean.DataDTO> results = new Gson().fromJson(json.append("]").toString(),
                new TypeToken<ArrayList<DiagnoseResultBean.DataDTO>>() { }.getType());
        DiagnosePagerPargm page = new DiagnosePagerPargm();
        page.setDiagnoseResultList(results);
        page.setIndex(1);
        page.setFrom("com.dortevio.exam");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DiagnosePageFragment.newInstance(page)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        List<BasePointView<?>> shown = new ArrayList<>();
        points(activity.getWindow().getDecorView(), shown);
        assertEquals(2, shown.size());
        shown.get(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.knowledge.mvvm.view.knowledgedetailactivity", detail.getAction());
        assertEquals("1009", ((KnowledgeDetailData) detail.getSerializableExtra("knowledgeDetailData")).getmKnowledgeId());
    }
}
