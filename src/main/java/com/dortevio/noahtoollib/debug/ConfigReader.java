/*
 * Loads "name=value" lines from a file under external storage and writes each value into the field
 * of the given class with that name, by reflection. readConfig scans the file line by line and
 * passes each well-formed pair to config, which converts the value according to the field's
 * declared type. Missing, unreadable or malformed input is skipped, so fields keep the values they
 * already had.
 */
package com.dortevio.noahtoollib.debug;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;

public class ConfigReader {

	public static void readConfig(Class<?> subCls, String file){
		File path = new File(Environment.getExternalStorageDirectory(), file);
		if(path.exists()==false || path.isDirectory()==true || path.canRead() == false){
			return;
		}
		
		LineNumberReader lnr = null;
		try {
			lnr = new LineNumberReader(new FileReader(path));
			String line;
			String[] values;
			while ((line = lnr.readLine()) != null) {
				// Only lines with exactly one '=' are used: "port=80" passes, but "a=b=c" gives
				// three parts and "port=" gives one (trailing empty strings are dropped), so both
				// are skipped.
				values = line.split("=");
				if(values!=null && values.length==2){
					config(subCls, values[0].trim(), values[1].trim());
				}
			}
			
        } catch (FileNotFoundException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }finally{
        	if(lnr!=null){
        		try {
        			lnr.close();
                } catch (IOException e) {
	                e.printStackTrace();
                }
        	}
        }

		return;
	}
	
	private static void config(Class<?> subCls, String name, String value){
		try {
			Class<String> c = String.class;
			// The Class object is passed as the target instance, so only static fields can be set.
			// A missing or inaccessible field is printed and its line skipped.
			Field f = subCls.getDeclaredField(name);
			Class<?> cls = f.getType();

			if(c.equals(cls)){
				f.set(subCls, value);
			}
			
			if(int.class.equals(cls)){
				// An empty or unparsable number is ignored and the field keeps its current value.
				if(!TextUtils.isEmpty(value)){
					try {
						int temp = Integer.parseInt(value);
						f.set(subCls, temp);
					} catch (Exception e) {
					}
				}
			}else if(float.class.equals(cls)){
				if(!TextUtils.isEmpty(value)){
					try {
						float temp = Float.parseFloat(value);
						f.set(subCls, temp);
					} catch (Exception e) {
					}
				}
			}else if(long.class.equals(cls)){
				if(!TextUtils.isEmpty(value)){
					try {
						long temp = Long.parseLong(value);
						f.set(subCls, temp);
					} catch (Exception e) {
					}
				}
			}else{
				f.setBoolean(subCls, "true".equalsIgnoreCase(value));
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
