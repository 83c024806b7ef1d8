/*
 * Holds the launch parameters of an exercise screen and moves them to and from intent extras under
 * the same eleven keys, so getExtras output read back by instanceFromJson gives equal field
 * values. Getters and setters are plain field access with no checks.
 */
package com.dortevio.midtesting;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class CaptureExerciseIntentData {

    private boolean isDemoMode;
    private boolean isShowAnswer;
    private String path;
    private String subject;
    private boolean isPush;
    /**
     * Defaults to 0 on a new instance but to -1 when read from an intent that lacks the "offset"
     * key.
     */
    private int offset;
    /**
     * Lists are stored by reference, both from the Bundle and through setters, so outside changes
     * show up here.
     */
    private ArrayList<String> knowIdList;
    private ArrayList<String> knowNameList;
    private String grade;
    private String stage;
    private String data;
    
    public boolean isDemoMode() {
        return isDemoMode;
    }

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public String getPath() {
        return path;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isPush() {
        return isPush;
    }

    public int getOffset() {
        return offset;
    }

    public ArrayList<String> getKnowIdList() {
        return knowIdList;
    }

    public ArrayList<String> getKnowNameList() {
        return knowNameList;
    }

    public String getGrade() {
        return grade;
    }

    public void setDemoMode(boolean isDemoMode) {
        this.isDemoMode = isDemoMode;
    }

    public void setShowAnswer(boolean isShowAnswer) {
        this.isShowAnswer = isShowAnswer;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPush(boolean isPush) {
        this.isPush = isPush;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setKnowIdList(ArrayList<String> knowIdList) {
        this.knowIdList = knowIdList;
    }

    public void setKnowNameList(ArrayList<String> knowNameList) {
        this.knowNameList = knowNameList;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Reads the intent's extras Bundle; no JSON is parsed. It returns null when the intent or its
     * extras are null. Otherwise every field is set, and absent keys give false for booleans, null
     * for strings and lists, and -1 for offset.
     */
    public static CaptureExerciseIntentData instanceFromJson(Intent intent) {
        CaptureExerciseIntentData result = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                boolean isDemoMode = extras.getBoolean("isDemoMode", false);
                boolean isShowAnswer = extras.getBoolean("isShowAnswer", false);
                String path = extras.getString("path", null);
                String subject = extras.getString("subject", null);
                boolean isPush = extras.getBoolean("isPush", false);
                int offset = extras.getInt("offset", -1);
                ArrayList<String> knowIdList = extras.getStringArrayList("knowIdList");
                ArrayList<String> knowNameList = extras.getStringArrayList("knowNameList");
                String grade = extras.getString("grade", null);
                String stage = extras.getString("stage", null);
                String data = extras.getString("data", null);
                result = new CaptureExerciseIntentData();
                result.setDemoMode(isDemoMode);
                result.setShowAnswer(isShowAnswer);
                result.setPath(path);
                result.setSubject(subject);
                result.setPush(isPush);
                result.setOffset(offset);
                result.setKnowIdList(knowIdList);
                result.setKnowNameList(knowNameList);
                result.setGrade(grade);
                result.setStage(stage);
                result.setData(data);
            }
        }
        return result;
    }

    /**
     * Writes all eleven fields under the keys instanceFromJson reads. Null strings and lists are
     * stored as null entries rather than left out, and both lists are put by reference.
     */
    public Bundle getExtras() {
        Bundle extras = new Bundle();
        extras.putBoolean("isDemoMode", isDemoMode);
        extras.putBoolean("isShowAnswer", isShowAnswer);
        extras.putString("path", path);
        extras.putString("subject", subject);
        extras.putBoolean("isPush", isPush);
        extras.putInt("offset", offset);
        extras.putStringArrayList("knowIdList", knowIdList);
        extras.putStringArrayList("knowNameList", knowNameList);
        extras.putString("grade", grade);
        extras.putString("stage", stage);
        extras.putString("data", data);
        return extras;
    }

    @Override
    public String toString() {
        // Lists every field, including both lists, so the whole parameter set can be logged in one
        // line.
        return "CaptureExerciseIntentData [isDemoMode=" + isDemoMode + ", isShowAnswer=" + isShowAnswer + ", path=" + path + ", subject=" + subject +  ", isPush=" + isPush
                + ", offset=" + offset + ", knowIdList=" + knowIdList + ", knowNameList=" + knowNameList + ", grade=" + grade
                + ", stage=" + stage + ", data=" + data + "]";
    }

}
