/*
 * Fetches per-subject plan data from the clock app in one messenger call and gives the caller up
 * to four SubjectData objects, one per known subject name. The reply carries a JSON array string
 * that is parsed into SubjectData, each with its own list of TaskData. A season string, when
 * present, is reported through onSeason before onPlanData. onPlanData runs once per reply, with
 * null for any subject not found.
 */
package com.dortevio.clocklib;

import android.os.Bundle;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockLauncher {

    /**
     * 获取各个科目打卡相关信息
     * @param l
     */
    public static void getData(final OnDataListener l) {
        Bundle bundle = new Bundle();
        bundle.putInt("sizeEachSubject", -1);
        NoahMessenger.messenger(ClockInfo.getClockPackageName())
                .send("getLauncherSubjectData", bundle, new OnSenderResponseListener() {
                    @Override
                    public void onReplyMsg(boolean isSuccess, Bundle dataBundle) {
                        // With no listener the reply is dropped; a missing bundle yields four
                        // nulls and no season callback.
                        if (l == null) return;
                        if (dataBundle == null) {
                            l.onPlanData(null, null, null, null);
                            return;
                        }
                        // A reply without the flag counts as success, unlike the add and remove
                        // calls in ClockAddTask, which read false when it is absent.
                        boolean isSuc = dataBundle.getBoolean("isSuc", true);
                        SubjectData chnData = null, mathData = null, engData = null, specialData = null;
                        String data = dataBundle.getString("data");
                        String season = dataBundle.getString("season");
                        if (season != null) l.onSeason(season);

                        if (isSuc && data != null) {
                            try {
                                JSONArray dataJsonArr = new JSONArray(data);
                                // Each element is routed by its subject name. Unknown names are
                                // dropped, and a later element with the same name replaces an
                                // earlier one. If parsing fails partway, subjects matched before
                                // the error are still delivered.
                                for (int i = 0; i < dataJsonArr.length(); i++) {
                                    SubjectData subjectData = new SubjectData(dataJsonArr.getJSONObject(i));
                                    if (subjectData.subjectName != null) {
                                        switch (subjectData.subjectName) {
                                            case "语文":
                                                chnData = subjectData;
                                                break;
                                            case "数学":
                                                mathData = subjectData;
                                                break;
                                            case "英语":
                                                engData = subjectData;
                                                break;
                                            case "专项":
                                                specialData = subjectData;
                                                break;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        l.onPlanData(chnData, mathData, engData, specialData);
                    }
                });
    }

    public static class SubjectData {
        private String subjectName; // 语文，数学，英语，专项
        private String bookName; //书籍名称
        private String catalogName;
        private String catalogType;
        private String unitName;
        private int taskCount; // 任务总数

        private List<TaskData> tasks = new ArrayList<>();

        /**
         * Parses at construction, so a SubjectData is filled as soon as it is built.
         */
        public SubjectData(JSONObject json) {
            fromJson(json);
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getBookName() {
            return bookName;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public String getCatalogType() {
            return catalogType;
        }

        /**
         * Returns the internal list itself, so changes made by the caller show up in this object.
         */
        public List<TaskData> getTaskNames() {
            return tasks;
        }

        public int getTaskCount() {
            return taskCount;
        }

        public String getUnitName() {
            return unitName;
        }

        /**
         * Missing string keys read as empty strings and a missing count as 0. The task list is
         * cleared first, so calling this again replaces the tasks instead of appending to them.
         * taskCount comes from its own key and is not derived from the tasks array.
         */
        public void fromJson(JSONObject json) {
            this.subjectName = json.optString("subjectName");
            this.bookName = json.optString("bookName");
            this.catalogName = json.optString("catalogName");
            this.unitName = json.optString("unitName");
            this.catalogType = json.optString("catalogType");
            this.taskCount = json.optInt("taskCount");

            JSONArray tasksJson = json.optJSONArray("tasks");
            tasks.clear();
            if (tasksJson != null) {
                for (int i = 0; i < tasksJson.length(); i++) {
                    JSONObject taskJson = tasksJson.optJSONObject(i);
                    TaskData taskData = new TaskData();
                    taskData.fromJson(taskJson);
                    tasks.add(taskData);
                }
            }
        }

        @Override
        public String toString() {
            // catalogType is printed without quotes, unlike the other strings.
            return "SubjectData{" +
                    "subjectName='" + subjectName + '\'' +
                    ", bookName='" + bookName + '\'' +
                    ", catalogName='" + catalogName + '\'' +
                    ", unitName='" + unitName + '\'' +
                    ", catalogType=" + catalogType +
                    ", taskCount=" + taskCount +
                    ", tasks=" + tasks +
                    '}';
        }
    }

    public static class TaskData {
        private String taskId;
        private String taskName;

        public String getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        /**
         * Reads id and name with optString, so absent keys become empty strings.
         */
        public void fromJson(JSONObject json) {
            this.taskId = json.optString("taskId");
            this.taskName = json.optString("taskName");
        }

        @Override
        public String toString() {
            return "TaskData{" +
                    "taskId='" + taskId + '\'' +
                    ", taskName='" + taskName + '\'' +
                    '}';
        }
    }

    /**
     * Both callbacks come from the reply handler in getData; onSeason, if it is called, comes
     * first.
     */
    public interface OnDataListener {
        void onPlanData(SubjectData chn, SubjectData math, SubjectData eng, SubjectData spec);
        void onSeason(String season);
    }
}
