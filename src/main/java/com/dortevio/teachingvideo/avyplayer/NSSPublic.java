/*
 * Shared static helpers for the video player: string cleanup, GBK byte decoding, little-endian
 * integer reading, and search for video files on external storage. The file searches scan the
 * storage root and two named subfolders, and they work in pairs. Each overload taking an index
 * scans one directory. The overload without an index loops over the indices and merges the
 * results. Text is rendered to a PNG through a temp file made by bufferToTempFile and
 * bufferToFile. Shell commands go through Cmd with a fixed prefix.
 */
package com.dortevio.teachingvideo.avyplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import com.dortevio.cmd.Cmd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class NSSPublic
{

    /**
     * Mutable process-wide flag with no synchronization; any thread can flip it.
     */
    public static boolean nssReboot = false;

    /**
     * Both storage constants are built from the same expression, so they hold the same path.
     * Searches that scan "both" roots read the same directory twice.
     */
    public static final String nssSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String nssUsrDiskPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String nssTmpPath = "/nlsp/nss/";

    /**
     * Charset name used to decode every byte buffer in this class.
     */
    public static final String csGBK = "GBK";

    public static final int nssScoreFontSize = 40;

    public static final int nssErrorCountFontSize = 28;

    public static final int nssErrorFontSize = 22;

    public static final int nssListFontSize = 22;

    public static final int nssTextFontSize = 20;
    

    public static final int FONT_SIZE_L = 26;
    public static final int FONT_SIZE_LX = 28;
    public static final int FONT_SIZE_M = 24;
    public static final int FONT_SIZE_S = 22;
    public static final int FONT_SIZE_SX = 20;

    public static final int nssTextFontSize_I = 18;
    public static final int nssBookFontSize = 16;

    public static final int nssTitleFontSize = 23;

    public static final String nssRepeaterPath = "/data/data/com.dortevio.repeaterwidget/files/";
    public static final String nssHelpFile = "com.dortevio.nss.html";

    /**
     * Fixed 800 by 480 dimensions, kept as constants for callers.
     */
    public static final int nssWidth = 800;
    public static final int nssHeight = 480;

    public static final byte sp0x09 = 0x09;

    public static final byte sp0x0A = 0x0a;
    
    public static final byte sp0x11 = 0x11;
    

    /**
     * Writes to standard output only, with no log tag or level.
     */
    public static void MSG(String msg)
    {
        System.out.println(msg);
    }


    /**
     * Repeatedly finds the first "<" and the next ">" after it, and replaces that span, brackets
     * included, with tags, or removes it when tags is null. The loop stops once no "<" remains or
     * a "<" has no closing ">" after it. For example, "a<b>c<i>d" with tags null becomes "ac" and
     * then "acd".
     */
    public static String SimplifyHtmlString(String str, String tags)
    {
        String newStr = str;
        int index = -1, endmatch = -1;

        do
        {
            index = newStr.indexOf("<");
            if (index < 0)
            {
                break;
            }
            endmatch = newStr.indexOf(">", index);
            if (endmatch < 0)
            {
                break;
            }
            newStr = newStr.substring(0, index)
                    + (tags == null ? "" : tags) + newStr.substring(endmatch + 1);
        } while (true);

        return newStr;
    }

    /**
     * Same loop as SimplifyHtmlString with caller-chosen markers. The cut runs from the start of
     * markhead through the first character at the position where marktail was found. With markhead
     * "[" and marktail "]", "x[1]y" becomes "xy".
     */
    public static String SimplifyMarkString(String str, String markhead, String marktail,
            String tags)
    {
        String newStr = str;
        int index = -1, endmatch = -1;

        do
        {
            index = newStr.indexOf(markhead);
            if (index < 0)
            {
                break;
            }
            endmatch = newStr.indexOf(marktail, index);
            if (endmatch < 0)
            {
                break;
            }
            newStr = newStr.substring(0, index)
                    + (tags == null ? "" : tags) + newStr.substring(endmatch + 1);
        } while (true);

        return newStr;
    }


    /**
     * Draws str in black on a 20x20 ARGB bitmap and saves it as PNG to a fresh temp file. It
     * returns an img tag pointing at that file. If the temp file cannot be created, it returns str
     * unchanged.
     */
    public static String string2img(String str, int font)
    {
        String returnValue = str;
        int fontSize = 20;
        
        Bitmap mBitmap  = Bitmap.createBitmap(fontSize, fontSize, Bitmap.Config.ARGB_8888); 
        Canvas mCanvas = new Canvas(mBitmap);  
        Paint mPaint = new Paint();      
        mPaint.setColor(Color.BLACK);
        int x = 0;
        int y = 0;
        System.out.println("string2img="+str+",flag="+font);
        // The y value is the text baseline. Flag 1 puts it at 10, the middle of the bitmap, and
        // any other value puts it at 20, the bottom edge.
        if(font == 1)
          y = fontSize/2;
         else
           y = fontSize;
      
        mCanvas.drawText(str, x, y, mPaint);
        // A one-byte placeholder so that bufferToTempFile creates the file on disk. The stream
        // opened below overwrites it with the PNG data.
        byte[] content = new byte[1];
      
        // A null directory makes File.createTempFile use the platform default temp directory. The
        // name starts with "sub" and ends in ".png".
        String filename = bufferToTempFile(content,0,1,"sub",".png",null);
        if(filename != null)
        {
          File f=new File(filename);
          FileOutputStream fOut=null;
          try
          {
              fOut = new FileOutputStream(f);
          }
          
          catch (FileNotFoundException e)
          {
              e.printStackTrace();
          }
      
          mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
      
          try
          {
              fOut.flush();
          }
          
          catch (IOException e)
          {
              e.printStackTrace();
          }
      
          try
          {
              fOut.close();
          }
          
          catch (IOException e)
          {
              e.printStackTrace();
          }
          returnValue = "<img src='"+filename+"' />";
          System.out.println("string2img ok:"+filename);
        }
        
        System.out.println("string2img:"+returnValue);
        return returnValue; 
   }
   
    /**
     * Letters are tested in the fixed order A, B, C, D, and the first one present anywhere in the
     * text wins. For example, "B or A" returns "A". It returns the empty string when none of the
     * four appears.
     */
    public static String getABCD(final String optText)
    {
        if (optText.indexOf("A") >= 0)
        {
            return "A";
        }
        else if (optText.indexOf("B") >= 0)
        {
            return "B";
        }
        else if (optText.indexOf("C") >= 0)
        {
            return "C";
        }
        else if (optText.indexOf("D") >= 0)
        {
            return "D";
        }

        return "";
    }

    /**
     * Removes every occurrence of each character decoded from the byte table below. It works on a
     * copy, so optText is left unchanged. If GBK were unavailable, the text would come back
     * unfiltered.
     */
    public static String filterPunctuationCh(final String optText)
    {
        String fText = new String(optText);

        try
        {
            byte[] vb = new byte[]
            {
                    127, 31, (byte)0x1C, (byte)0x1D, (byte)0x1E
            };

            String allChar = new String(vb, "GBK");

            for (int i = 0; i < allChar.length(); i++)
            {
                fText = fText.replace(allChar.substring(i, i + 1), "");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return fText;
    }

    /**
     * Decodes len bytes starting at beginOff as GBK. It rejects a negative offset, a non-positive
     * length, and an offset at or past the end of buf.
     */
    public static String getStringFromBytes(byte[] buf, int beginOff, int len)
            throws Exception
    {
        if (beginOff < 0 || len <= 0)
        {
            throw new Exception("parameter error!");
        }

        if (beginOff + 1 > buf.length)
        {
        	
            throw new Exception("parameter error!");
        }
        
        String tmpstrString = null;
        // The buffer is one byte longer than len, and its last byte is set to zero. The decoded
        // string therefore also covers that trailing zero byte.
        byte[] tmpbytes = new byte[len + 1];

        for (int i = beginOff; i < (beginOff + len); i++)
        {
            tmpbytes[i - beginOff] = buf[i];
        }
        tmpbytes[len] = 0;
        tmpstrString = new String(tmpbytes, csGBK);
        return tmpstrString;

    }


    /**
     * Reads up to four bytes little-endian, starting at byteIndex[index]; any bytes past the
     * fourth are ignored. For example, {0x34, 0x12} with nsize 2 gives 0x1234 = 4660. A fourth
     * byte of 0x80 or more makes the result negative.
     */
    public static int converseIntByArray(byte[] byteIndex, int index, int nsize)
    {
        int res = 0;
        for (int i = 0; i < nsize && i < 4; i++)
        {
            int tmpInt = byteIndex[i + index] & 0xFF;

            res += (tmpInt << (i * 8));
        }
        return res;
    }

    /**
     * Uses the whole array as the source, but only its first four bytes count.
     */
    public static int bytesToInt(byte[] buf)
    {
        return converseIntByArray(buf, 0, buf.length);
    }


    /**
     * Linear scan from off to the end. It returns the first matching index, or -1 when there is no
     * match or off is at or past the end.
     */
    public static int findByte(byte b, byte[] ab, int off)
    {
        int res = -1;

        for (int i = off; i < ab.length; i++)
        {
            if (b == ab[i])
            {
                res = i;
                break;
            }
        }

        return res;
    }

 // 在所有目录中按文件名查找
    public static ArrayList<String> findAvyByName(String fileNameId) // 文件名
    {
        ArrayList<String> fileName = new ArrayList<String>();

        for (int j = 0; j < 6; j++)
        {
            if (!(findAvyByName(j, fileNameId)).isEmpty())
            {
                for(int i =0;i<findAvyByName(j, fileNameId).size();i++)
                {
                    fileName.add(findAvyByName(j, fileNameId).get(i));
                }
                
            }
        }
        return fileName;
    }


    /**
     * Merges header-based matches from the four directory choices of getAVXFind. It returns full
     * paths, not bare names.
     */
    public static ArrayList<String> getAVXfFileNameById(String fileNameId)
    {
        ArrayList<String> pathname = new ArrayList<String>();
        for (int j = 0; j < 4; j++)
        {
            if (!(getAVXFind(j, fileNameId)).isEmpty())
            {
                for (int i = 0;i<getAVXFind(j, fileNameId).size();i++)
                {
                	pathname.add(getAVXFind(j, fileNameId).get(i));
                }
            }
        }
        return pathname;
    }

    /**
     * Indices 4 to 7 all fall into the last branch of findAllAvyNames(int), so that folder is
     * scanned several times. The map is keyed by file name. A later scan overwrites an earlier
     * path for the same name, so root-level entries from findAllAvyNamesEx win over subfolder
     * entries with the same name.
     */
    public static HashMap<String, String> findAllAvyNames()
    {

        HashMap<String, String> fileMap = new HashMap<String, String>();
        for (int j = 0; j < 8; j++)
        {
            if (!(findAllAvyNames(j)).isEmpty())
            {
                for (int i = 0; i < findAllAvyNames(j).size(); i++)
                {
                    fileMap.putAll(findAllAvyNames(j));
                }

            }
        }

        for (int j = 0; j < 2; j++)
        {
            if (!(findAllAvyNamesEx(j)).isEmpty())
            {
                // Repeating putAll with the same map changes nothing after the first pass. It only
                // adds directory rescans.
                for (int i = 0; i < findAllAvyNamesEx(j).size(); i++)
                {
                    fileMap.putAll(findAllAvyNamesEx(j));
                }

            }
        }

        return fileMap;
    }

    /**
     * Choices 0 and 1 pick one of the two named subfolders. Choice 2 picks the first again and any
     * other value the second, because both roots are the same path. The whole tree below the
     * chosen folder is walked.
     */
    public static HashMap<String, String> findAllAvyNames(int stype)
    {
        HashMap<String, String> pathname = new HashMap<String, String>();
        File dir = null;
        if (stype == 0)
            dir = new File(nssSdcardPath + "/小学视频/");
        else if (stype == 1)
            dir = new File(nssSdcardPath + "/海淀视频/");
        else if (stype == 2)
            dir = new File(nssUsrDiskPath + "/小学视频/");
        else
            dir = new File(nssUsrDiskPath + "/海淀视频/");

        getAllFileName(dir, pathname);
        return pathname;
    }

    /**
     * Lists only the files directly in the storage root, without recursion. It accepts names
     * containing ".avy" or ".avx". Any type other than 0 or 1 yields an empty map.
     */
    public static HashMap<String, String> findAllAvyNamesEx(int type)
    {

        HashMap<String, String> pathname = new HashMap<String, String>();
        File dir = null;

        if (type == 0)
        {
            dir = new File(nssSdcardPath);
        }
        else if (type == 1)
        {
            dir = new File(nssUsrDiskPath);
        }
        else if (type == 2)
        {
            dir = null;
        }
        else
        {
            dir = null;
        }
        if (dir == null)
        {
            return pathname;
        }
        File[] file = dir.listFiles();
        // listFiles returns null when the path is missing or not a directory, so an empty map is
        // returned instead.
        if (file == null)
            return pathname;
        for (int i = 0; i < file.length; i++)
        {
            if (file[i].isDirectory())
            {
            }
            else
            {
                String strPath = file[i].getPath();
                String fileName = file[i].getName();
                // With no dot, lastIndexOf gives -1 and the suffix is the whole name. The suffix
                // is empty only for names ending in ".", so only those are skipped.
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1)
                        .toLowerCase();
                if (suffix != null)
                {
                    if (suffix.length() != 0)
                    {
                        if ((fileName.indexOf(".avy") != -1)
                                || (fileName.indexOf(".avx") != -1))
                        {
                            pathname.put(fileName, strPath);
                        }
                    }
                }
            }
        }
        return pathname;
    }

    /**
     * Walks dir depth-first and fills pathname with file name to path. It also accepts any name
     * containing ".at", in addition to ".avy" and ".avx". The check is a substring test, so
     * "clip.avy.bak" also matches.
     */
    public static void getAllFileName(File dir, HashMap<String, String> pathname)
    {
        File[] file = dir.listFiles();
        if (file == null)
            return;

        for (int i = 0; i < file.length; i++)
        {
            if (file[i].isDirectory())
            {
                getAllFileName(file[i], pathname);
            }
            else
            {
                String strPath = file[i].getPath();
                String fileName = file[i].getName();

                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1)
                        .toLowerCase();
                if (suffix != null)
                {
                    if (suffix.length() != 0)
                    {
                        if ((fileName.indexOf(".avy") != -1)
                                || (fileName.contains(".at"))
                                || (fileName.indexOf(".avx") != -1))
                        {
                            pathname.put(fileName, strPath);

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns at most one entry, the bare file name, and only when it exactly equals fileNameId.
     * The name must also contain ".avy", ".avx" or ".avi". Subdirectories are not searched.
     * Choices 0 and 2 are the same root, 1 and 5 the same subfolder, and 3 and 4 the same other
     * subfolder.
     */
    public static ArrayList<String> findAvyByName(int stype,
            final String fileNameId)
    {
        ArrayList<String> pathname = new ArrayList<String>();
        File dir = null;
        if (stype == 0)
            dir = new File(nssSdcardPath);
        else if (stype == 1)
            dir = new File(nssSdcardPath + "/海淀视频/");
        else if (stype == 2)
            dir = new File(nssUsrDiskPath);
        else if (stype == 3)
            dir = new File(nssSdcardPath+"/小学视频/");
        else if(stype == 4)
            dir = new File(nssUsrDiskPath+"/小学视频/");
        else
            dir = new File(nssUsrDiskPath+"/海淀视频/");

        File[] file = dir.listFiles();
        if (file == null)
            return pathname;

        for (int i = 0; i < file.length; i++)
        {
            if (file[i].isDirectory())
            {

            }
            else
            {

                String fileName = file[i].getName();
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1)
                        .toLowerCase();
                if (suffix != null)
                {
                    if (suffix.length() != 0)
                    {

                        if ((fileName.indexOf(".avy") != -1)
                                || (fileName.indexOf(".avx") != -1)
                                || (fileName.indexOf(".avi") != -1))
                        {
                            if (fileName.equals(fileNameId))
                            {
                                pathname.add(fileName);
                                break;
                            }

                        }
                    }
                }
            }
        }
        return pathname;
    }

    /**
     * Matches by file content, not by name. It reads up to the first 256 bytes of each candidate
     * file in the chosen directory. The first file whose header text contains fileNameId is
     * returned as a full path, and the scan then stops.
     */
    public static ArrayList<String> getAVXFind(int stype,
            final String fileNameId)
    {

        ArrayList<String> pathname = new ArrayList<String>();
        File dir = null;

        if (stype == 0)
        {
            dir = new File(nssSdcardPath);
        }
        else if (stype == 1)
        {
            dir = new File(nssSdcardPath+"/海淀视频/");
        }
        else if (stype == 2)
        {
            dir = new File(nssUsrDiskPath);
        }
        else
        {
            dir = new File(nssUsrDiskPath+"/海淀视频/");
        }
        File[] file = dir.listFiles();
        if (file == null)
            return pathname;

        for (int i = 0; i < file.length; i++)
        {
            if (file[i].isDirectory())
            {

            }
            else
            {
                String strPath = file[i].getPath();
                String fileName = file[i].getName();

                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1)
                        .toLowerCase();
                if (suffix != null)
                {
                    if (suffix.length() != 0)
                    {
                        if ((fileName.indexOf(".avy") != -1)
                                || (fileName.indexOf(".avx") != -1)
                                || (fileName.indexOf(".avi") != -1))
                        {
                            try
                            {
                                RandomAccessFile m_pHandle = new RandomAccessFile(strPath, "r");

                                // 在文件头前256字节中查找标识
                                byte[] buffer = new byte[256];
                                try
                                {
                                    m_pHandle.read(buffer, 0, 256);
                                    String bString = new String(buffer, "GBK");
                                    // Keeps the text after the first NUL character and drops the
                                    // final character. When there is no NUL, indexOf gives -1, so
                                    // the text starts at 0. For example, a header
                                    // "ABC\0lesson7\0\0" is searched as "lesson7\0".
                                    bString = bString.substring(bString.indexOf((byte)0) + 1,
                                            bString.length() - 1);
                                    if (bString.indexOf(fileNameId) != -1)
                                    {
                                        pathname.add(strPath);
                                        break;
                                    }

                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                                finally
                                {
                                    try
                                    {
                                        m_pHandle.close();
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
        return pathname;
    }

      

    /**
     * Creates a uniquely named temp file and writes buffer[offset..offset+count) into it. It
     * returns the absolute path. It returns null if creation or the write fails.
     */
    protected static String bufferToTempFile(byte[] buffer, int offset, int count,
      String prefix, String suffix, File directory)
    {
    String s = null;
    try
    {
      File f = File.createTempFile(prefix, suffix, directory);
      String name = f.getAbsolutePath();
      boolean r = bufferToFile(buffer, offset, count, name);
      return r ? name : s;
    }
    catch (Exception e)
    {
      return null;
    }
    }


    /**
     * Opens the file in "rw" mode and writes from the file's start. Existing bytes past count are
     * not truncated. Any exception is swallowed and reported as false.
     */
    protected static boolean bufferToFile(byte[] buffer, int offset, int count,
      String fileName)
    {
    try
    {
      RandomAccessFile raf = new RandomAccessFile(fileName, "rw");
      raf.write(buffer, offset, count);
      raf.close();
      return true;
    }
    catch (Exception e)
    {
    return false;
    }
    }
    
    /**
     * Runs the command through a fixed su-style wrapper via Cmd. Both exceptions and errors are
     * only printed, and the method returns true whatever happens.
     */
    public static boolean runRootCommand(String command)
    {
        try
        {
            Cmd.execCmd("/system/xbin/xsu exec "+command);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
        return true;
    }
}
