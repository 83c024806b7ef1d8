/*
 * Loads application settings once into a shared static map and answers typed lookups from it. The
 * first load tries a per-product map held in a PropertiesConstants class, read by reflection.
 * Then, because readFileType selects CSV, it reads appproperty.csv from the app assets, and after
 * that the copy under /noahdata/property/, each only while the map is still empty. Every getter
 * calls the synchronized loader first. On a device with a non-empty sub-model system property, a
 * getter prefers a "<sub>_<key>" entry over the plain key. Missing keys are logged, and missing or
 * unparsable values fall back to the caller's default.
 */
package com.dortevio.appproperties.utils;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.fw.noahsys.util.NoahProduct;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static and shares propertiesMap, so the first successful load in the process
 * decides what every later lookup sees.
 */
public class PropertiesReader {

    private static final int PROPERTIES_FILE_TYPE_BYTE = 1;
    private static final int PROPERTIES_FILE_TYPE_CSV = 2;
    /**
     * readPropertiesFile branches on this value: BYTE runs the line-based .prop readers, anything
     * else runs the CSV readers.
     */
    private static final int readFileType = PROPERTIES_FILE_TYPE_CSV;
    
    /**
     * Files outside the APK are looked up under PROPERTIES_TOP_PATH + PROPERTIES_FOLDER_NAME, that
     * is /noahdata/property/, while asset paths use PROPERTIES_FOLDER_NAME alone.
     */
    private static final String PROPERTIES_TOP_PATH = "/noahdata/";
    private static final String PROPERTIES_FOLDER_NAME = "property/";
    /**
     * Not final, because setPropertiesName replaces it.
     */
    private static String PROPERTIES_NAME = "appproperties.prop";
    private static String PROPERTIES_CSV_NAME = "appproperty.csv";

    
    /**
     * null means nothing has been loaded yet. The CSV readers also treat an empty map as not
     * loaded and try again.
     */
    private static HashMap<String, String> propertiesMap = null;

    // Reads the "ro.product.noahmodel.sub" system property; null if it cannot be read.
    private static String getSubName(){
        String subName = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get", String.class, String.class);
            if (method != null) {
                // With "" as the default, an unset property comes back as "", so only a reflection
                // failure yields null.
                subName = (String) method.invoke(null, "ro.product.noahmodel.sub", "");
            }
        } catch (Exception e) {
            subName = null;
            e.printStackTrace();
        }
        return subName;
    }
    
    private static boolean isLearningManagementMachine() {
        boolean result = false;
        String sub = getSubName();
        // Checking null first makes a reflection failure count as false. The emptiness test
        // queries the system property a second time instead of reusing sub.
        if (sub == null || TextUtils.isEmpty(getSubName())) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
    
    /**
     * Only the .prop readers use this name, and only loads that run after the call see it.
     */
    public static void setPropertiesName(String name) {
        PROPERTIES_NAME = name;
    }
    
    /**
     * Forces loading before the first lookup, so the file reads happen at a time the caller picks.
     */
    public static void preInit() {
        readPropertiesFile();
    }
    
    public static boolean getBoolean(String key, boolean defaultvalue){
        readPropertiesFile();
        boolean value = defaultvalue;
        // On a sub-model device, "<sub>_<key>" wins over "<key>". For example, sub "a3" with key
        // "camera" checks "a3_camera" first and then "camera".
        if (isLearningManagementMachine()) {
            if (propertiesMap.containsKey(getSubName() + "_" + key)) {
                String valuestr = propertiesMap.get(getSubName() + "_" + key);
                // File-sourced values are already lowercased and the comparison lowercases again,
                // so "TRUE" counts as true. Any other text, such as "1" or "yes", leaves
                // defaultvalue in place.
                if (valuestr.toLowerCase().equals("true")){
                    value = true;
                }else if(valuestr.toLowerCase().equals("false")){
                    value = false;
                }
            } else if (propertiesMap.containsKey(key)) {
                String valuestr = propertiesMap.get(key);
                if (valuestr.toLowerCase().equals("true")){
                    value = true;
                }else if(valuestr.toLowerCase().equals("false")){
                    value = false;
                }
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        }else {
            if (propertiesMap.containsKey(key)) {
                String valuestr = propertiesMap.get(key);
                if (valuestr.toLowerCase().equals("true")){
                    value = true;
                }else if(valuestr.toLowerCase().equals("false")){
                    value = false;
                }
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        }
        return value;
    }
    
    /**
     * Uses the same sub-model-first lookup as getBoolean. A value that Long.parseLong rejects,
     * such as "5.0" or an empty cell, is logged and defaultvalue is returned.
     */
    public static long getLong(String key, long defaultvalue){
        readPropertiesFile();
        long value = defaultvalue;
        if (isLearningManagementMachine()) {
            if (propertiesMap.containsKey(getSubName() + "_" + key)) {
                String valuestr = propertiesMap.get(getSubName() + "_" + key);
                try{
                    value = Long.parseLong(valuestr);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            } else if (propertiesMap.containsKey(key)) {
                String valuestr = propertiesMap.get(key);
                try{
                    value = Long.parseLong(valuestr);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        } else {
            if (propertiesMap.containsKey(key)) {
                String valuestr = propertiesMap.get(key);
                try{
                    value = Long.parseLong(valuestr);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        }
        return value;
    }
    
    public static float getFloat(String key, float defaultvalue){
        readPropertiesFile();
        float value = defaultvalue;
        if (isLearningManagementMachine()) {
            if (propertiesMap.containsKey(getSubName() + "_" + key)) {
                String valuestr = propertiesMap.get(getSubName() + "_" + key);
                try{
                    // Float.valueOf accepts forms like "1.5" or "1e3". Catching Exception also
                    // covers the NullPointerException it throws for a null value.
                    value = Float.valueOf(valuestr);
                }catch(Exception e){
                    e.printStackTrace();
                }
            } else if (propertiesMap.containsKey(key)) {
                String valuestr = propertiesMap.get(key);
                try{
                    value = Float.valueOf(valuestr);
                }catch(Exception e){
                    e.printStackTrace();
                }
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        } else {
            if (propertiesMap.containsKey(key)) {
                String valuestr = propertiesMap.get(key);
                try{
                    value = Float.valueOf(valuestr);
                }catch(Exception e){
                    e.printStackTrace();
                }
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        }
        return value;
    }
    
    /**
     * Integer.parseInt rejects values outside int range, so "3000000000" keeps defaultvalue.
     */
    public static int getInt(String key, int defaultvalue){
        readPropertiesFile();
        int value = defaultvalue;
        if (isLearningManagementMachine()) {
            if (propertiesMap.containsKey(getSubName() + "_" + key)) {
                String valuestr = propertiesMap.get(getSubName() + "_" + key);
                try{
                    value = Integer.parseInt(valuestr);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            } else if (propertiesMap.containsKey(key)) {
                String valuestr = propertiesMap.get(key);
                try{
                    value = Integer.parseInt(valuestr);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        } else {
            if (propertiesMap.containsKey(key)) {
                String valuestr = propertiesMap.get(key);
                try{
                    value = Integer.parseInt(valuestr);
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        }
        return value;
    }
    
    /**
     * Returns the stored text unchanged, which for file-sourced entries is already trimmed and
     * lowercased. A present but empty cell gives "" rather than defaultvalue.
     */
    public static String get(String key, String defaultvalue){
        readPropertiesFile();
        String value = defaultvalue;
        if (isLearningManagementMachine()) {
            if (propertiesMap.containsKey(getSubName() + "_" + key)) {
                value = propertiesMap.get(getSubName() + "_" + key);
            } else if (propertiesMap.containsKey(key)) {
                value = propertiesMap.get(key);
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        } else {
            if (propertiesMap.containsKey(key)) {
                value = propertiesMap.get(key);
            } else {
                
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        }
        return value;
    }

    /**
     * Same lookup as get(key, defaultvalue) with null as the default, so a null result means no
     * entry was found.
     */
    public static String get(String key){
        readPropertiesFile();
        String value = null;
        if (isLearningManagementMachine()) {
            if (propertiesMap.containsKey(getSubName() + "_" + key)) {
                value = propertiesMap.get(getSubName() + "_" + key);
            } else if (propertiesMap.containsKey(key)) {
                value = propertiesMap.get(key);
            } else {
                
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        } else {
            if (propertiesMap.containsKey(key)) {
                value = propertiesMap.get(key);
            } else {
                Log.e("PropertiesReader", "properties " + key + " is not in the prop files!");
            }
        }
        return value;
    }
    
    /**
     * Turns one "key=value" line of a .prop file into a map entry. Lines without "=" or starting
     * with "#" are ignored. Only the text between the first and second "=" is kept, so "a = B = c"
     * stores a -> "b".
     */
    private static void writeMap(String linestr) throws DuplicateKeyException{
        if (linestr.contains("=") && !linestr.startsWith("#")) {
            String[] values = linestr.split("=");
            // A line that is only "=" splits into no parts, because String.split drops trailing
            // empty strings.
            if (values == null || values.length < 1) {
                return;
            }
            
            String key = values[0].trim();

            // A key already in the map, whether from this file or an earlier source, aborts
            // loading with DuplicateKeyException, and the remaining lines are not read.
            if (propertiesMap.containsKey(key)) {
                throw new DuplicateKeyException(key + ":properties key duplicate!!!!!!!");
            }
            
            // "key=" splits into one part, so the key is stored with "" instead of being skipped.
            if (values.length == 1) {
                propertiesMap.put(key, "");
            } else {
                propertiesMap.put(key, values[1].trim().toLowerCase());
            }
        }
    }
    
    private static void readAssetsProperties() throws DuplicateKeyException{
        // If PropertiesConstants already supplied a map, the asset .prop files are not read at
        // all.
        if (propertiesMap != null) {
            return;
        }
        propertiesMap = new HashMap<String, String>();
        AssetManager assManager = getApplication().getAssets();
        InputStream fis = null;
        try {
            // The product name is prefixed to the file name with no separator, so product "X1"
            // opens "property/x1appproperties.prop". If that fails, the generic name is tried
            // next.
            fis = assManager.open(PROPERTIES_FOLDER_NAME + NoahProduct.getProductName().toLowerCase() + PROPERTIES_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fis == null) {
            try {
                fis = assManager.open(PROPERTIES_FOLDER_NAME + PROPERTIES_NAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // With neither asset present, the map stays empty but non-null, which still lets
        // readNoahDataProperties add entries.
        if (fis == null){
            return;
        }
        
        BufferedReader bfr = null;

        try {
            bfr = new BufferedReader(new InputStreamReader(fis));
            String line;
            while((line = bfr.readLine()) != null) {
                writeMap(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Adds to the map built from the assets, so a key present in both files raises
     * DuplicateKeyException rather than overriding the asset value.
     */
    private static void readNoahDataProperties() throws DuplicateKeyException{
        if (propertiesMap == null) {
            return;
        }
        File dir = new File(PROPERTIES_TOP_PATH + PROPERTIES_FOLDER_NAME);
        if (!dir.exists()) {
            return;
        }
        // Uses the same order as the asset lookup: the product-prefixed file first, then the
        // generic file.
        String filepath = PROPERTIES_TOP_PATH + PROPERTIES_FOLDER_NAME + NoahProduct.getProductName().toLowerCase() + PROPERTIES_NAME;
        File file = new File(filepath);
        if (!file.exists()) {
            filepath = PROPERTIES_TOP_PATH + PROPERTIES_FOLDER_NAME + PROPERTIES_NAME; 
        }
        File path = new File(filepath);
        // setReadable(true, true) asks for owner-only read permission. Its result is ignored, and
        // a missing file is rejected by the next check.
        path.setReadable(true, true);
        if (!path.exists() || path.isDirectory()) {
            return;
        }
        LineNumberReader lnr = null;
        try {
            lnr = new LineNumberReader(new FileReader(path));

            String line;
            while((line = lnr.readLine()) != null) {
                writeMap(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(lnr != null){
                try {
                    lnr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    


    /**
     * Pairs each cell with the header cell at the same index, so the first header cell also
     * becomes a key whose value is the row name, such as "default". Values are trimmed and
     * lowercased, while header keys are only trimmed and keep their case.
     */
    private static void doAddDataToMap(List<String> row, HashMap<Integer, String> keyMap) throws DuplicateKeyException {
        for (int i = 0; i < row.size(); i++) {
            String key = keyMap.get(i).trim();
            String value = row.get(i);
            // A header that names the same key twice fails here, leaving the map filled only up to
            // that column.
            if (propertiesMap.containsKey(key)) {
                throw new DuplicateKeyException(key + ":properties key duplicate!!!!!!!");
            }
            if (value == null) {
                propertiesMap.put(key, "");
            } else {
                propertiesMap.put(key, value.trim().toLowerCase());
            }
        }
    }
    
    // The first CSV line holds the keys; data rows start at the third line and begin with
    // "default" or the product name. A product row replaces the default values.
    private static void writeCsvMap(LineNumberReader lnr) throws DuplicateKeyException, IOException {
        String line;
        HashMap<Integer, String> keyMap = new HashMap<Integer, String>();
        int lineIndex = 0;
        // The CSV must spell the product name in lowercase, because the row match below is
        // case-sensitive against this lowercased name.
        String machinename = NoahProduct.getProductName().toLowerCase();
        boolean complete = false;
        while((line = lnr.readLine()) != null) {
            if (lineIndex == 0) {
                List<String> row = split(line, ",");
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        keyMap.put(i, row.get(i));
                    }
                }
            }else if (lineIndex > 1) {
                // "default" is matched without a trailing comma, so a row like "defaults,..."
                // passes this test and is then dropped by the equals checks below.
                if (startWith(line, "default") || startWith(line, machinename + ",")){
                    List<String> row = split(line, ",");
                    if (row != null) {
                        // Only the first default row is used, because once it fills the map size()
                        // is no longer 0. Example: header "name,camera,vol", rows "default,true,5"
                        // then "x1,false,7", and product X1 give {name=x1, camera=false, vol=7}.
                        if (row.get(0).equals("default") && propertiesMap.size() == 0) {
                            doAddDataToMap(row, keyMap);
                        } else if (row.get(0).equals(machinename)){
                            // Clearing first keeps the product row from failing as a duplicate of
                            // the keys the default row added.
                            propertiesMap.clear();
                            doAddDataToMap(row, keyMap);
                            complete = true;
                        }
                    }
                }
            }
            // Stopping at the product row means a later default row is never read, so the product
            // row wins whatever the row order.
            if (complete) {
                break;
            }
            lineIndex++;
        }
    }
    
    /**
     * If neither CSV yields a matching row, the map stays empty and every later lookup repeats
     * both file reads.
     */
    private static void readNoahDataCsvProperties() throws DuplicateKeyException{
        
        // Runs only while the map is missing or empty, as readAssetsCsvProperties leaves it when
        // its asset does not open or holds no matching row.
        if (propertiesMap != null && propertiesMap.size() > 0) {
            return;
        }
        Log.v("LEM", "readNoahDataCsvProperties ENABLE_SYSTEM_CAMERA_MIRROR");
        File dir = new File(PROPERTIES_TOP_PATH + PROPERTIES_FOLDER_NAME);
        if (!dir.exists()) {
            return;
        }
        // Unlike the .prop readers, there is no product-specific file name; the product is chosen
        // by row inside the CSV.
        String filepath = PROPERTIES_TOP_PATH + PROPERTIES_FOLDER_NAME + PROPERTIES_CSV_NAME;
        File path = new File(filepath);
        path.setReadable(true, true);
        if (!path.exists() || path.isDirectory()) {
            return;
        }
        LineNumberReader lnr = null;
        try {
            lnr = new LineNumberReader(new FileReader(path));
            writeCsvMap(lnr);
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(lnr != null){
                try {
                    lnr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Replaces a null or empty map with a new one, including an empty per-product map taken from
     * PropertiesConstants, so CSV rows are written into the new map.
     */
    private static void readAssetsCsvProperties() throws DuplicateKeyException{
        if (propertiesMap != null && propertiesMap.size() > 0) {
            return;
        }
        Log.v("LEM", "readAssetsCsvProperties ENABLE_SYSTEM_CAMERA_MIRROR");
        propertiesMap = new HashMap<String, String>();
        AssetManager assManager = getApplication().getAssets();
        InputStream fis = null;
        try {
            fis = assManager.open(PROPERTIES_FOLDER_NAME + PROPERTIES_CSV_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With no asset present, the new empty map is left for readNoahDataCsvProperties to fill.
        if (fis == null) {
            return;
        }
        try {
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(fis));
            writeCsvMap(lnr);
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a boolean field of the named class by reflection. Returns false when the class or
     * field is absent, inaccessible or not boolean. Passing the Class object as the instance works
     * for a static field, whose instance argument getBoolean ignores. For an instance field,
     * getBoolean throws IllegalArgumentException, which is caught.
     */
    public static boolean getConstants(String clsName, String fieldName) {
        Class<?> clasz;
        boolean keyVal = false;
        try {
            clasz = Class.forName(clsName);
            Field field = clasz.getDeclaredField(fieldName);
            keyVal = field.getBoolean(clasz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return keyVal;
    }

    /**
     * Checked exception thrown by writeMap and doAddDataToMap. readPropertiesFile catches it, so
     * any entries loaded before the duplicate stay in place and, being non-empty, stop further CSV
     * reads.
     */
    public static class DuplicateKeyException extends Exception{

        public DuplicateKeyException(String message){
            super(message);
        }
        
    }
    
    /**
     * Synchronized on the class, so concurrent first lookups build the map one at a time. Because
     * every getter calls this method, each call after a successful load costs only the readers'
     * early-return checks.
     */
    private static synchronized void readPropertiesFile(){

        try {
            if (propertiesMap == null) {
                try {
                    Class<?> clasz;
                    // The static field is read as a map from lowercased product names, plus
                    // "default", to key/value maps. Any failure, including a missing class, leaves
                    // propertiesMap null for the file readers.
                    clasz = Class.forName("com.dortevio.appproperties.PropertiesConstants");
                    Field field;
                    field = clasz.getDeclaredField("propertiesMap");
                    if(null!=field){
                        field.setAccessible(true);
                        HashMap<String, HashMap<String, String>> productMaps = (HashMap<String, HashMap<String, String>>)
                                field.get(clasz);
                        if(productMaps.containsKey(NoahProduct.getProductName().toLowerCase())){
                            propertiesMap = productMaps.get(NoahProduct.getProductName().toLowerCase());
                        }else{
                            // If there is no "default" entry either, propertiesMap stays null, and
                            // readAssetsCsvProperties then creates a new map.
                            propertiesMap = productMaps.get("default");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            // Both readers of a pair run on each call, and each one decides for itself whether to
            // return early.
            if (readFileType == PROPERTIES_FILE_TYPE_BYTE) {
                readAssetsProperties();                
                readNoahDataProperties();
            } else {
                readAssetsCsvProperties();
                readNoahDataCsvProperties();
            }
        } catch (DuplicateKeyException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Finds the current Application without a Context by calling framework methods through
     * reflection. Returns null when both attempts fail.
     */
    private static Application getApplication(){
        Application application = null;

        try {
            Class activityThread = Class.forName("android.app.ActivityThread");

            Method currentApplicationMethod = activityThread.getDeclaredMethod ("currentApplication");
            currentApplicationMethod.setAccessible(true);
            application = (Application)currentApplicationMethod.invoke(null);
        }catch(Exception e) {
            Log.d("fw_create", "e:" + e.toString());
        }

        // AppGlobals.getInitialApplication is tried only when ActivityThread yields no
        // Application.
        if(application != null)
            return application;

        try {
            Class activityThread = Class.forName("android.app.AppGlobals");

            Method currentApplicationMethod = activityThread.getDeclaredMethod ("getInitialApplication");
            currentApplicationMethod.setAccessible(true);
            application = (Application)currentApplicationMethod.invoke(null);
        } catch(Exception e) {
            Log.d("fw_create", "e:" + e.toString());
        }

        return application;
    }
    
    /**
     * Unlike String.split, this keeps empty pieces, including trailing ones: split("a,,b,", ",")
     * gives ["a", "", "b", ""]. The text after the last delimiter is always added, so "" gives
     * [""]. Quotes are not handled, so a comma inside a cell always splits it.
     */
    public static List<String> split(String str, String delim){
        
        List<String> stringList = new ArrayList<String>();
        int k = 0;
        String s = null;
        while((k = str.indexOf(delim)) >= 0){
            s = str.substring(0, k);
            stringList.add(s);
            // Advancing by k + 1 skips exactly one character, so delim must be a single character.
            str = str.substring(k + 1);
        }
        stringList.add(str);
        return stringList;

  }

    /**
     * Character-by-character prefix test. Returns false for a null argument or a source shorter
     * than the prefix. It also returns false for an empty matchstr, because yes is set only inside
     * the loop, whereas String.startsWith would return true.
     */
    public static boolean startWith(String sourcestr, String matchstr) {

        boolean yes = false;
        if (sourcestr == null || matchstr == null) {
            return yes;
        }
        int sourcelen, matchlen;
        sourcelen = sourcestr.length();
        matchlen = matchstr.length();
        if (sourcelen < matchlen) {
            return yes;
        }

        for (int i = 0; i < matchlen; i++) {
            if (matchstr.charAt(i) != sourcestr.charAt(i)) {
                return false;
            }
            yes = true;
        }

        return yes;
    }
}
