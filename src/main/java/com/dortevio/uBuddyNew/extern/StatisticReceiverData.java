/*
 * Holds one set of speech-evaluation statistics and moves it between objects and a flat JSON
 * string by reflection over the class's declared fields. covertToJsonString writes every declared
 * field, statics included, as a quoted string value. convertToObj reads each value back with
 * optString and parses it by the field's type, so the two agree on that all-strings format.
 * saveToLearnReport fills the three score fields, serializes them that way and sends the string as
 * a broadcast extra. Any field it does not set keeps its default of zero.
 */
package com.dortevio.uBuddyNew.extern;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticReceiverData {

    /**
     * These are the values stored in fromType; saveToLearnReport always uses FROM_ENGLISH_SPEAK.
     */
    public static final int FROM_ENGLISH_SPEAK = 1;
    public static final int FROM_RECITE = 2;

    //评测数据来源
    public int fromType;

    public int userId;

    //准确性
    public float accurence;
    //完整性
    public float completeness;
    //流畅性
    public float fluency;
    public float speak_score;
    public long evaluat_count;//评测总句数
    public long correct_words;//正确单词数
    public long incorrect_words;//错读单词数
    public long total_words;//单词总数

    /**
     * Parses a JSON object string into a new instance. If the outer parse throws a JSONException,
     * it is printed and the returned object keeps all its defaults. Each field is looked up by its
     * exact name as the JSON key. Only String, int, long, double, float and boolean fields, boxed
     * or primitive, are filled.
     */
    public static StatisticReceiverData convertToObj(String jsonObjStr){
        StatisticReceiverData statisticReceiverData = new StatisticReceiverData();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonObjStr);
            Field[] allFields = StatisticReceiverData.class.getDeclaredFields();
            try {
                for(Field field:allFields){
                    field.setAccessible(true);
                    if(field.getType().getName().equals(String.class.getName())){
                        field.set(statisticReceiverData,jsonObject.optString(field.getName()));
                    }else if(field.getType().getName().equals(Integer.class.getName()) || field.getType().getName().equals("int")){
                        field.set(statisticReceiverData,Integer.valueOf(jsonObject.optString(field.getName())));
                    }else if(field.getType().getName().equals(Long.class.getName()) || field.getType().getName().equals("long")){
                        field.set(statisticReceiverData,Long.valueOf(jsonObject.optString(field.getName())));
                    }else if(field.getType().getName().equals(Double.class.getName()) || field.getType().getName().equals("double")){
                        field.set(statisticReceiverData,Double.valueOf(jsonObject.optString(field.getName())));
                    }else if(field.getType().getName().equals(Float.class.getName()) || field.getType().getName().equals("float")){
                        field.set(statisticReceiverData,Float.valueOf(jsonObject.optString(field.getName())));
                    }else if(field.getType().getName().equals(Boolean.class.getName()) || field.getType().getName().equals("boolean")){
                        field.set(statisticReceiverData,Boolean.valueOf(jsonObject.optString(field.getName())));
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statisticReceiverData;
    }

    /**
     * Builds the JSON by hand: userId = 7 appends "userId":"7", so numbers come out as quoted
     * strings. Static fields are written too, because field.get ignores the instance for them. Key
     * order is whatever getDeclaredFields returns, and Java does not fix that order.
     */
    public static String covertToJsonString(StatisticReceiverData statisticReceiverData){
        Field[] allFields =  StatisticReceiverData.class.getDeclaredFields();
        String json = "{";
        try {
            for(Field field:allFields){
                field.setAccessible(true);
                json+="\""+field.getName()+"\":";
                json+="\""+field.get(statisticReceiverData)+"\",";

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Drops the trailing comma left after the last field before the closing brace is added.
        json = json.substring(0,json.length()-1);
        json+="}";
        return json;
    }

    @Override
    public String toString() {
        return "StatisticReceiverData{" +
                "fromType=" + fromType +
                ", userId=" + userId +
                ", accurence=" + accurence +
                ", completeness=" + completeness +
                ", fluency=" + fluency +
                ", speak_score=" + speak_score +
                ", evaluat_count=" + evaluat_count +
                ", correct_words=" + correct_words +
                ", incorrect_words=" + incorrect_words +
                ", total_words=" + total_words +
                '}';
    }

    /**
     * The parameters arrive as fluency, integrity, accuracy and land in fluency, completeness and
     * accurence, widened from int to float. fromType is set to FROM_ENGLISH_SPEAK. Receivers of
     * the STATISTIC_RECEIVER action get the JSON in the "statistic" extra and can rebuild it with
     * convertToObj.
     */
    public static void saveToLearnReport(Context context, int fluency, int integrity, int accuracy){
        Intent intent = new Intent("android.intent.action.STATISTIC_RECEIVER");
        StatisticReceiverData statisticReceiverData = new StatisticReceiverData();
        statisticReceiverData.fromType = StatisticReceiverData.FROM_ENGLISH_SPEAK;
        statisticReceiverData.accurence = accuracy;
        statisticReceiverData.completeness = integrity;
        statisticReceiverData.fluency = fluency;
        intent.putExtra("statistic", StatisticReceiverData.covertToJsonString(statisticReceiverData));
        context.sendBroadcast(intent);
    }
}
