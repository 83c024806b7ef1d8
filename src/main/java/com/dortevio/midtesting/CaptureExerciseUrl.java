/*
 * Builds the question-request URL: Define.URL_GETQUESTION, then subjectid, then num (2 for a
 * single knowledge point, else 1), then up to maxSize knowledge ids joined by "|" under kpids. The
 * URL is built once in the constructor, and getUrl returns it unchanged.
 */
package com.dortevio.midtesting;

import com.dortevio.network.IUrl;

import java.util.ArrayList;

/**
 * 出题url
 *
 */
public class CaptureExerciseUrl implements IUrl {

    private String url;

    /**
     * Uses a limit of 5 knowledge ids.
     */
    public CaptureExerciseUrl(String subject, ArrayList<String> knowIdList) {
        this(subject, knowIdList, 5);
    }

    public CaptureExerciseUrl(String subject, ArrayList<String> knowIdList, int maxSize) {
        int subjectId = getSubjectID(subject);
        url = Define.URL_GETQUESTION;
        url += "subjectid=" + subjectId;
        // num is 2 only for exactly one id; zero ids or two or more give 1. A null list throws
        // here.
        if (knowIdList.size() == 1) {
            url += "&num=2";
        } else {
            url += "&num=1";
        }

        int size = knowIdList.size();
        ArrayList<String> kntemp;
        // With more ids than maxSize, the first maxSize values of GetRandom.getRandomArray(size)
        // are used as indices into the list. So 7 ids with a limit of 5 send 5 of them.
        if (size > maxSize) {
            kntemp = new ArrayList<String>();
            int[] array = GetRandom.getRandomArray(size);
            for (int i = 0; i < maxSize; i++) {
                kntemp.add(knowIdList.get(array[i]));
            }
        } else {
            kntemp = knowIdList;
        }
        StringBuilder kpString = new StringBuilder();
        // For [k1, k2, k3] this builds "k1|k2|k3", and the prefix below turns it into
        // "&kpids=k1|k2|k3". An empty list leaves out the kpids parameter altogether.
        for (int i = 0; i < kntemp.size(); i++) {
            kpString.append(kntemp.get(i));
            if (i < kntemp.size() - 1)
                kpString.append("|");
        }
        if (kpString.length() > 0)
            kpString.insert(0, "&kpids=");
        url += kpString;

    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Maps ten fixed subject names to 1 through 10 in the order tested. Any other value gives 11,
     * including null, since the literal is the receiver of equalsIgnoreCase.
     */
    public static int getSubjectID(String subject) {
        if ("语文".equalsIgnoreCase(subject)) {
            return 1;
        } else if ("数学".equalsIgnoreCase(subject)) {
            return 2;
        } else if ("英语".equalsIgnoreCase(subject)) {
            return 3;
        } else if ("政治".equalsIgnoreCase(subject)) {
            return 4;
        } else if ("历史".equalsIgnoreCase(subject)) {
            return 5;
        } else if ("地理".equalsIgnoreCase(subject)) {
            return 6;
        } else if ("生物".equalsIgnoreCase(subject)) {
            return 7;
        } else if ("物理".equalsIgnoreCase(subject)) {
            return 8;
        } else if ("化学".equalsIgnoreCase(subject)) {
            return 9;
        } else if ("科学".equalsIgnoreCase(subject)) {
            return 10;
        } else {
            return 11;
        }
    }
}
