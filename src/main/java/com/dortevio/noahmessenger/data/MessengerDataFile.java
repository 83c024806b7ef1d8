/*
 * Persists the id-to-receiver-class table in a private SharedPreferences file and reads it back.
 * saveAllReceiver validates the scanned classes, replaces the whole file and sets a completion
 * flag. isFileExist reports that flag, and getAllReceiverData turns the stored class names back
 * into Class objects for ReceiverData.
 */
package com.dortevio.noahmessenger.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortevio.noahmessenger.facade.IReceiver;
import com.dortevio.noahmessenger.facade.MessengerReceiver;
import com.dortevio.noahmessenger.receive.IIReceiver;
import com.dortevio.noahmessenger.util.ApplicationGetter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据保存在文件中
 */
public class MessengerDataFile {

    private static final String SP_NAME = "messenger_data";
    private static final String SP_PREFIX = "_messenger_data_167_";
    /**
     * The flag shares the file with the receiver ids, so getAllReceiverData removes this key
     * before reading the remaining entries as class names.
     */
    private static final String SP_OK = SP_PREFIX + "file_ok";

    public static boolean isFileExist() {
        Context context = ApplicationGetter.get();
        return getSp(context).getBoolean(SP_OK,false);
    }

    /**
     * 保存
     * @param classes
     */
    public static void saveAllReceiver(List<Class> classes) {
        Context context = ApplicationGetter.get();
        Map<String,String> map = new HashMap<>();
        for(Class clazz:classes){
            if(!IIReceiver.class.isAssignableFrom(clazz)){
                throw new IllegalStateException("声明注解"+MessengerReceiver.class.getSimpleName()+"的类必须继承"+ IReceiver.class.getSimpleName()+"或"+ IIReceiver.class.getSimpleName()+"接口");
            }
            MessengerReceiver messengerReceiver =  (MessengerReceiver)clazz.getAnnotation(MessengerReceiver.class);
            String[] ids = messengerReceiver.ids();
            String className = clazz.getName();
            // Ids must be unique across all classes: if class A declares {"x","y"} and class B
            // declares {"y"}, the second "y" throws here before anything is written.
            for(String id:ids){
                if(map.containsKey(id)){
                    throw new IllegalStateException("注解MessengerReceiver声明了重复的id:"+id);
                }
                map.put(id,className);
            }
        }
        SharedPreferences.Editor editor = getSp(context).edit();
        // Clearing first drops ids from earlier scans and the old flag; the flag and the full
        // table are then written together in one synchronous commit.
        editor.clear();
        for(String id:map.keySet()){
            editor.putString(id, map.get(id));
        }
        editor.putBoolean(SP_OK,true);
        editor.commit();
    }

    public static Map<String,Class<? extends IIReceiver>> getAllReceiverData() {
        SharedPreferences sp = getSp(ApplicationGetter.get());
        Map<String,?> data = sp.getAll();
        data.remove(SP_OK);
        Map<String,Class<? extends IIReceiver>> returnMap = new HashMap<>();
        for(String path:data.keySet()){
            String className = (String)data.get(path);
            try {
                Class clazz = Class.forName(className);
                if(clazz != null) {
                    returnMap.put(path, clazz);
                }
            } catch (ClassNotFoundException e) {
                // A stored class that can no longer be loaded is skipped, leaving its id unmapped.
                e.printStackTrace();
            }
        }
        return returnMap;
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

}
