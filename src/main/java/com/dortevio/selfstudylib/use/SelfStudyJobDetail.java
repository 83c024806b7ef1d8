/*
 * Holds the outcome of a self-study job: its id, name, star count, per-star thresholds, score and
 * pass flag. It is either filled through setters or read in one step from an Android `Bundle`
 * whose keys match the field names. `toString` renders every field, including the threshold array,
 * for logging.
 */
package com.dortevio.selfstudylib.use;

import android.os.Bundle;

import java.util.Arrays;

public class SelfStudyJobDetail {

    private String jobId;

    /**
     * -2 is the value when no star was supplied; the `Bundle` constructor falls back to the same
     * value when the key is missing.
     */
    private int star = -2;
    private int[] starStd;
    private String name;
    private int score;
    private boolean pass;

    public SelfStudyJobDetail() {

    }

    /**
     * `extras` must be non-null. Missing "score" and "pass" keys read as 0 and false, and missing
     * string keys read as null.
     */
    public SelfStudyJobDetail(Bundle extras) {
        jobId = extras.getString("jobId");
        star = extras.getInt("star",-2);
        name = extras.getString("name");
        score = extras.getInt("score");
        pass = extras.getBoolean("pass");
        // The thresholds arrive as strings and are parsed into exactly three ints.
        String[] stars = extras.getStringArray("starStd");
        starStd = new int[3];
        try {
            // Any other array length, or a missing array, leaves the result as three zeros:
            // {"1","2"} gives [0,0,0].
            if (stars!=null&&starStd.length == stars.length){
                for (int i = 0; i < starStd.length; i++) {
                    starStd[i] = Integer.parseInt(stars[i]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            starStd = null;
        }
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int[] getStarStd() {
        return starStd;
    }

    public void setStarStd(int[] starStd) {
        this.starStd = starStd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean getPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    @Override
    public String toString() {
        return "SelfStudyJobDetail{" +
                "jobId='" + jobId + '\'' +
                ", star=" + star +
                ", starStd=" + Arrays.toString(starStd) +
                ", name='" + name + '\'' +
                ", score=" + score +
                ", pass=" + pass +
                '}';
    }
}
