/*
 * Stand-in for the personal-info program's recommendation service (package com.dortevio.pinfo, bound through the
 * action com.dortevio.pinfo.service.ACTION_RECOMMEND_SERVICE): keeps each recommendation it is given, in order,
 * as its fields (type, time-stamp, date, user, stage, grade, source type, from, to, unique flag, subject, other
 * data, essence flag, essence type, essence data, extra data).
 */
package pinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dortevio.Recommend.monitor.IRecommendAidlService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendServiceStandIn extends IRecommendAidlService.Stub {

    /** The service the host installed last. */
    public static RecommendServiceStandIn installed;

    public final List<List<String>> recommendations = new ArrayList<>();

    public static void install(Application app) {
        installed = new RecommendServiceStandIn();
        Intent bind = new Intent("com.dortevio.pinfo.service.ACTION_RECOMMEND_SERVICE").setPackage("com.dortevio.pinfo");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.dortevio.pinfo", "com.dortevio.pinfo.service.RecommendService"), installed);
    }

    @Override
    public synchronized void newAddOneRecommend(String type, String shijiancu, String date, String uid, String eduStage,
            String gradeId, String srcType, String fromId, String toId, String uniqueFlag, String subject,
            String otherData, String essenceFlag, String essenceType, String essenceData, String extData) {
        recommendations.add(Arrays.asList(type, shijiancu, date, uid, eduStage, gradeId, srcType, fromId, toId,
                uniqueFlag, subject, otherData, essenceFlag, essenceType, essenceData, extData));
    }

    @Override
    public void setNewTaskOneFinish() {
    }
}
