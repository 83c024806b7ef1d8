/*
 * Holds the timestamps of one request's stages in static fields. Callers record start and end
 * values through the setters, and each getter returns a difference, either within one stage or
 * across stages, such as from the VAD start to the end of the WebView display. Because all of this
 * state is static and shared, clean() zeroes every field by reflection before a new measurement.
 * printLocalValue() logs all fields sorted by value, largest first.
 */
package com.dortevio.arlib.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class TimeDebug{
    private static long startPhotoTime=0;//开始拍照
    private static long endPhotoTime=0;//完成拍照
    private static long startImageProTime=0;//开始获取图片处理时间
    private static long endImageProTime=0;//完成获取图片处理时间
    private static long startAsrTime=0;//开始录音识别时间
    private static long endAsrTime=0;//结束录音识别时间
    private static long startIntentTime=0;//开始分析意图时间
    private static long endIntentTime=0;//结束分析意图时间
    private static long newEndIntentTime=0;//新结束分析意图时间
    private static long startServerTime=0;//开始服务器获取webview地址时间
    private static long endServerTime=0;//完成服务器获取webview地址时间
    private static long startWebViewTime=0;//开始显示webview时间
    private static long endWebViewTime=0;//完成显示webview时间
    private static long startFingerTime=0;//开始hal加载显示指尖对准的时间
    private static long endFingerTime=0;//hal加载显示指尖对准的时间

    private static long startVADTime=0;//vad开始
    private static long endVADTime=0;//vad结束

    private static long startAllTime=0;//totalac开始
    private static long endAllTime=0;//totalac结束

    private static long startWebViewFragmentTime=0;//开始创建webview时间
    private static long endWebViewFragmentTime=0;//结束创建webview时间

    private static long fingerStartOCRTime=0;//开始指尖获取图片时间
    private static long fingerEndOCRTime=0;//结束指尖获取图片时间

    private static long startUploadImageTime=0;//开始上传图片给服务器
    private static long endUploadImageTime=0;//完成上传图片给服务器

    public static void setStartUploadImageTime(long start){
        startUploadImageTime = start;
    }

    public static void setEndUploadImageTime(long start){
        endUploadImageTime = start;
    }

    /**
     * Each span getter subtracts its start from its end with no checks, so the unit is whatever
     * the setters were given. A start of 1000 and an end of 1250 give 250, while an unset end,
     * still 0, gives -1000.
     */
    public static long getUploadImageTime(){
        return endUploadImageTime - startUploadImageTime;
    }

    public static void setStartPhotoTime(long start){
        startPhotoTime = start;
    }
    public static void setEndPhotoTime(long end){
        endPhotoTime = end;
    }
    public static long getPhotoTime(){
        return endPhotoTime - startPhotoTime;
    }

    public static void setStartImageProTime(long start){
        startImageProTime = start;
    }
    public static void setEndImageProTime(long end){
        endImageProTime = end;
    }
    public static long getImageProTime(){
        return endImageProTime - startImageProTime;
    }

    public static void setStartWebViewTime(long start){
        startWebViewTime = start;
    }
    public static void setEndWebViewTime(long end){
        endWebViewTime = end;
    }
    public static long getWebViewTime(){
        return endWebViewTime - startWebViewTime;
    }


    public static void setStartServerTime(long start){
        startServerTime = start;
    }
    public static void setEndServerTime(long end){
        endServerTime = end;
    }
    public static long getServerTime(){
        return endServerTime - startServerTime;
    }
    public static void setStartAsrTime(long start){
        startAsrTime = start;
    }
    public static void setEndAsrTime(long end){
        endAsrTime = end;
    }
    public static long getAsrTime(){
        return endAsrTime - startAsrTime;
    }

    public static void setStartIntentTime(long start){
        startIntentTime = start;
    }
    public static void setEndIntentTime(long end){
        endIntentTime = end;
    }
    /**
     * Kept apart from endIntentTime; only getNewAllSibiciTime reads it.
     */
    public static void setNewEndIntentTime(long end){
        newEndIntentTime = end;
    }

    public static long getIntentTime(){
        return endIntentTime - startIntentTime;
    }


    public static void setStartVADTime(long end){
        startVADTime = end;
    }
    public static void setEndVADTime(long end){
        endVADTime = end;
    }
    public static long getVadTime(){
        return endVADTime - startVADTime;
    }

    public static void setStartFingerTime(long start){
        startFingerTime = start;
    }
    public static void setEndFingerTime(long end){
        endFingerTime = end;
    }
    public static long getFingerTime(){
        return endFingerTime - startFingerTime;
    }


    public static void setStartAllTime(long start){
        startAllTime = start;
    }
    public static void setEndAllTime(long end){
        endAllTime = end;
    }
    /**
     * Spans from the start of the photo to the end of image processing, so it covers both stages
     * and any gap between them.
     */
    public static long getAllImageTime(){
        return endImageProTime - startPhotoTime;
    }

    /**
     * Runs from the VAD start to the end of intent analysis; getNewAllSibiciTime measures to
     * newEndIntentTime instead.
     */
    public static long getAllSibiciTime(){
        return endIntentTime - startVADTime;
    }

    public static long getNewAllSibiciTime(){
        return newEndIntentTime - startVADTime;
    }

    /**
     * Starts at startVADTime, not startAllTime; getFingerAllTime is the variant that starts at
     * startAllTime.
     */
    public static long getAllTime(){
        return endWebViewTime - startVADTime;
    }

    public static long getPreTime(){
        return endIntentTime - startPhotoTime;
    }


    /**
     * Negative when image processing ended before intent analysis, e.g. an image end of 900 and an
     * intent end of 1000 give -100.
     */
    public static long getIntentToImageTime(){
        return endImageProTime - endIntentTime;
    }


    public static void setStartWebViewFragmentTime(long start){
        startWebViewFragmentTime = start;
    }
    public static void setEndWebViewFragmentTime(long end){
        endWebViewFragmentTime = end;
    }
    public static long getWebViewFragmentTime(){
        return endWebViewFragmentTime - startWebViewFragmentTime;
    }


    /**
     * Gives the same span as getFingerTime, just as getFingerWebViewTime, getFingerServerTime and
     * getFingerImageTime give the spans of getWebViewTime, getServerTime and getImageProTime.
     */
    public static long getFingerFingerTime(){
        return endFingerTime - startFingerTime;
    }

    public static long getFingerWebViewTime(){
        return endWebViewTime - startWebViewTime;
    }
    public static long getFingerServerTime(){
        return endServerTime - startServerTime;
    }


    public static long getFingerImageTime(){
        return endImageProTime - startImageProTime;
    }

    public static long getFingerAllTime(){
        return endWebViewTime - startAllTime;
    }

    /**
     * Measures from the end of fingertip loading, not from a start mark, to the end of the WebView
     * display.
     */
    public static long getFingerAllTime2(){
        return endWebViewTime - endFingerTime;
    }

    public static long getFingerOCRTime(){
        return fingerEndOCRTime - fingerStartOCRTime;
    }

    public static void setFingerStartOCRTime(long time){
        fingerStartOCRTime = time;
    }

    public static void setFingerEndOCRTime(long time){
        fingerEndOCRTime = time;
    }

    /**
     * Every declared field is static, so the receiver passed to set is ignored, and 0L is unboxed
     * into each long field.
     */
    public static void clean(){
        Field[] fields = TimeDebug.class.getDeclaredFields();
        if(fields!=null){
            // One try wraps the whole loop, so a failure on one field leaves the fields after it
            // unchanged.
            try{
                for (int i = 0; i < fields.length; i++) {
                    fields[i].set(TimeDebug.class,0L);
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public static void printLocalValue(){
        Field[] fields = TimeDebug.class.getDeclaredFields();
        // ReverseOrder sorts keys from largest to smallest, so the largest timestamps are logged
        // first and the zero-valued group comes last.
        TreeMap<Long, String> fieldsMap = new TreeMap<Long, String>(new ReverseOrder());
        try{
            // The instance only serves as the receiver for getLong, which static fields ignore;
            // newInstance uses the implicit no-argument constructor.
            Object mTimeDebug = TimeDebug.class.newInstance();
            if(fields!=null){
                for (int i = 0; i < fields.length; i++) {
                    // Keyed by value, so fields sharing a value, such as all those still 0,
                    // share one entry that lists all their names.
                    long fieldValue = fields[i].getLong(mTimeDebug);
                    String names = fieldsMap.get(fieldValue);
                    fieldsMap.put(fieldValue, names == null ? fields[i].getName() : names + "," + fields[i].getName());
                }

                for (Map.Entry<Long, String> entry : fieldsMap.entrySet()) {
                    String key = entry.getValue();
                    Long value = entry.getKey();
                    // With startPhotoTime 1200, endPhotoTime 1500 and all else unset, three lines
                    // are logged: endPhotoTime with 1500, startPhotoTime with 1200, then every
                    // other name joined by commas with 0.
                    Log.v("LEM","name=" + key+"----value="+value);
                }

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Casts both arguments to Long, so it only works for Long keys, and compares the second
     * against the first to give descending order.
     */
    public static class ReverseOrder implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            int d = Long.compare((Long) o2, (Long) o1);
            return d;
        }
    }
}
