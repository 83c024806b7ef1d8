/*
 * Dumps debug data to fixed paths on external storage: text files named by keyword, and camera
 * frames, JPEGs and bitmaps named by the current millisecond. Every binary saver returns at once
 * unless CameraConstants.DEBUG_SOURCE_PIC is set, and every method prints I/O failures instead of
 * throwing them.
 */
package com.dortevio.util;

import android.graphics.Bitmap;

import com.dortevio.arlib.utils.StreamUtil;
import com.dortevio.constants.CameraConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class DebugTool {
    /**
     * Writes par to debug/<keyword>.txt, replacing any earlier file, and returns that path even
     * when the write failed.
     */
    public static String saveDebugFile(String par,String keyword) {
        String path;
        File pathfile;
        String dirstr = "/storage/emulated/0/debug/";
        String filenamestr = keyword;
        pathfile=new File(dirstr);
        // If the directory cannot be created, the FileWriter below throws and the error is only
        // printed.
        pathfile.mkdirs();
        path = dirstr+filenamestr+".txt";
        File file;
        FileWriter fwriter = null;
        try {
            file = new File(path);
            if(file.exists())
                file.delete();
            fwriter = new FileWriter(path);
            fwriter.write(par);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (fwriter != null) {
                try {
                    // flush before close pushes buffered characters to the file; both calls run
                    // only when the writer actually opened.
                    fwriter.flush();
                    fwriter.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return path;
    }
    /**
     * Works like saveDebugFile, but writes at the storage root and returns nothing.
     */
    public static void saveStrFile(String par,String keyword) {
        File file;
        FileWriter fwriter = null;
        try {
            file = new File("/storage/emulated/0/"+keyword+".txt");
            if(file.exists())
                file.delete();
            fwriter = new FileWriter("/storage/emulated/0/"+keyword+".txt");
            fwriter.write(par);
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
    public static void saveByteFile(byte[] byteArray,String model){
        // The flag is checked before any stream or directory work is done.
        if(!CameraConstants.DEBUG_SOURCE_PIC) return;
        FileOutputStream outputStream = null;
        try {
            if (byteArray != null) {
                // The name is millis directly followed by model, so two frames with the same model
                // in one millisecond share a file and the second overwrites the first.
                outputStream = new FileOutputStream("/storage/emulated/0/" + System.currentTimeMillis() + model  + ".yuv");
                outputStream.write(byteArray);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeStream(outputStream);
        }
    }
    /**
     * This variant puts frames in a subdirectory named dirkeyword and creates it on first use.
     */
    public static void saveByteFile(byte[] byteArray, String dirkeyword, String model){
        if(!CameraConstants.DEBUG_SOURCE_PIC) return;
        FileOutputStream outputStream = null;
        try {
            if (byteArray != null) {
                File dir = new File("/storage/emulated/0/" + dirkeyword);
                if (!dir.exists()) dir.mkdirs();
                outputStream = new FileOutputStream("/storage/emulated/0/" + dirkeyword + "/"
                        + System.currentTimeMillis() + model + ".yuv");
                outputStream.write(byteArray);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeStream(outputStream);
        }
    }
    public static void saveJPG(byte[] byteArray){
        if(!CameraConstants.DEBUG_SOURCE_PIC) return;
        FileOutputStream outputStream = null;
        try {
            if (byteArray != null) {
                // A null array writes nothing; the stream stays null unless the array is present.
                outputStream = new FileOutputStream("/storage/emulated/0/" + System.currentTimeMillis() + ".jpg");
                outputStream.write(byteArray);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeStream(outputStream);
        }
    }
    public static void saveJPG2(byte[] byteArray,String model){
        if(!CameraConstants.DEBUG_SOURCE_PIC) return;
        FileOutputStream outputStream = null;
        try {
            if (byteArray != null) {
                // Unlike saveByteFile, a hyphen separates the timestamp from model, giving names
                // such as <millis>-front.jpg.
                outputStream = new FileOutputStream("/storage/emulated/0/" + System.currentTimeMillis()
                        + "-" +model+ ".jpg");
                outputStream.write(byteArray);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeStream(outputStream);
        }
    }
    /**
     * Uses the same naming as saveJPG, but inside a dirkeyword subdirectory created on demand.
     */
    public static void saveJPG(byte[] byteArray, String dirkeyword){
        if(!CameraConstants.DEBUG_SOURCE_PIC) return;
        FileOutputStream outputStream = null;
        try {
            if (byteArray != null) {
                File dir = new File("/storage/emulated/0/" + dirkeyword);
                if (!dir.exists()) dir.mkdirs();
                outputStream = new FileOutputStream("/storage/emulated/0/" + dirkeyword + "/"
                        + System.currentTimeMillis() + ".jpg");
                outputStream.write(byteArray);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeStream(outputStream);
        }
    }
    /**
     * Saves a bitmap as a PNG under dirkeyword; a null bitmap or a disabled debug flag makes this
     * a no-op.
     */
    public static void saveDrawable(Bitmap bitmap,String dirkeyword) {
        if (!CameraConstants.DEBUG_SOURCE_PIC) return;
        if(bitmap==null) return;
        try {
            File dir = new File("/storage/emulated/0/" + dirkeyword);
            if (!dir.exists()) dir.mkdirs();
            File file = new File("/storage/emulated/0/" + dirkeyword + "/"
                    + System.currentTimeMillis() + ".png");
            // Removes any file that already has this millisecond name, then creates an empty one
            // before the stream opens it.
            if(file.exists()) {
                file.delete();
            }
            if(!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
