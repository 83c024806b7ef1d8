/*
 * Writes debugging data under /mnt/sdcard: a string to a named .txt file, and byte arrays to .yuv
 * or .jpg files named by the current time in milliseconds, optionally inside a folder made on
 * demand. IOException is caught and only printed, so callers never learn that a write failed.
 */
package com.dortevio.clipvideo.view.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 为调试开发所用
 */
public class DebugTool {
	
	public static void saveStrFile(String xmlStr,String fileName){
		FileWriter fwriter = null;
		try {
			// A file with the same name is deleted first, so each call replaces the earlier
			// content.
			File file = new File("/mnt/sdcard/" + fileName + ".txt");
			if(file.exists()){
				file.delete();
			}
			fwriter = new FileWriter("/mnt/sdcard/" + fileName + ".txt");
			fwriter.write(xmlStr);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (fwriter != null) {
				try {
					fwriter.flush();
					fwriter.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将byte数组保存到文件
	 */
	public static void saveByteFile(byte[] str,String fileInfo){
		// A null array writes nothing; an empty array still creates an empty file.
		if(str == null){
			return;
		}
		try{
			// The name is the millisecond time followed by fileInfo, e.g. "<millis>_cam.yuv"; two
			// calls in the same millisecond with equal fileInfo write the same file.
			OutputStream outputStream = new FileOutputStream("/mnt/sdcard/" + System.currentTimeMillis() +fileInfo+".yuv");
			try {
				outputStream.write(str);
			} finally {
				outputStream.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	
	public static void saveByteFile(byte[] str,String folderName,String fileInfo){
		if(str == null){
			return;
		}
		try{
			File file = new File("/mnt/sdcard/" + folderName);
			if(!file.exists()){
				// mkdirs also creates missing parents; if it fails, the stream below throws and
				// the error is only printed.
				file.mkdirs();
			}
			OutputStream outputStream = new FileOutputStream("/mnt/sdcard/" + folderName + "/" + System.currentTimeMillis() +fileInfo+".yuv");
			try {
				outputStream.write(str);
			} finally {
				outputStream.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 将byte数组的数据转换成jpg文件保存到文件
	 */
	public static void saveJPG(byte[] byteArray){
		if(byteArray == null){
			return;
		}
		try{
			OutputStream outputStream = new FileOutputStream("/mnt/sdcard/" + System.currentTimeMillis() + ".jpg");
			try {
				// Bytes are written unchanged, so the caller must pass data already encoded as
				// JPEG.
				outputStream.write(byteArray);
			} finally {
				outputStream.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	
	public static void saveJPG(byte[] byteArray,String folderName){
		if(byteArray == null){
			return;
		}
		try{
			File file = new File("/mnt/sdcard/" + folderName);
			if(!file.exists()){
				file.mkdirs();
			}
			OutputStream outputStream = new FileOutputStream("/mnt/sdcard/" + folderName + "/" + System.currentTimeMillis() + ".jpg");
			try {
				outputStream.write(byteArray);
			} finally {
				outputStream.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
}
