/*
 * Gives static access to device details and to a private data string kept in the EEPROM. Disk
 * size, EEPROM path, product ID and product name come from NoahDisk and NoahProduct. Serial
 * number, password and the Avy calls go to native methods in the library loaded by the static
 * block. Several other methods only log a warning. The private string sits in a 96-byte region at
 * offset 96 of the EEPROM file: mPMdataWrite stores it and sets a system property after a verified
 * write, and mPMdataRead reuses its static cache only while that cache matches the property.
 */
package com.dortevio.system;

import android.os.SystemProperties;
import android.util.Log;

import com.dortevio.fw.noahsys.util.NoahDisk;
import com.dortevio.fw.noahsys.util.NoahProduct;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/**
 * A Noah specific method for get state of the system. Product ID, product name, serial number, password, private data etc.
 */
public final class SystemLibrary{
/**
 * Description: LOG_TAG for print logs.
 */	
    private static final String TAG = "SystemLibrary";
	/**
	 * Set during class initialization. Static initializers run in source order, so this runs
	 * before the native library load below; getProductName only goes through NoahProduct.
	 */
	public static final String MODEL = getProductName();
    private int mJniInt = -1;
    /**
     * Used both as the file offset of the region and as its size. Layout: bytes 0 to 75 hold data,
     * 76 is the format byte, 77 the 0x5f marker, 78 and 79 two copies of the byte length, and 80
     * to 95 hold up to 16 extra data bytes in format 2 (76 + 4 + 16 = 96).
     */
    private static final int mPMdataSeek      = 96;
    private static final int mPMdataLength    = 76;
    private static final int mPMdataAdditionLength    = 16;
    private static final int mPMChecksumLength    = 4;
    /**
     * Last string decoded by mPMdataRead. An empty or null value means no usable cache.
     */
    private static String mPMCdata  = "";

    static
    {
        // Every native method below needs this library. If loading fails, class initialization
        // throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("system_library_jni");
    }

    public static long getDiskSize(String type) {
        return NoahDisk.getDiskSize(type);
    }



    public static String getEepromPath() {
        return NoahDisk.getEepromPath();
    }


    public static String getProductID() {
        return NoahProduct.getProductID();
    }


    public static String getProductNameCode() {

        return NoahProduct.getProductNameCode();
    }



    /**
     * Description: get product name.
     *
     * @return product name string.
     */
    public static String getProductName(){
        return NoahProduct.getProductName();
    }

    /**
     * Declares IOException but only logs, so callers never see it thrown.
     */
    private static void execCommand(String command) throws IOException {
        //DO nothing

        Log.w(TAG, "execCommand have nothing to do");
    }


    private static void executeCommand(String str){
        //do nothing
        Log.w(TAG,"executeCommand have nothing to do");
    }

    public static void setSn(String str)
    {
        setJniSn(str);
    }
    public static String getSn()
    {
        return getJniSn();
    }
    public static void setPw(String str)
    {
        setJniPw(str);
    }
    public static String getPw()
    {
        return getJniPw();
    }
    public static void writePrivateData(int id, byte[] data, int offset, int length)
    {
        Log.w(TAG, "writePrivateData have nothing to do");
    }
    /**
     * Only logs and returns null, so callers must handle a null array.
     */
    public static byte [] readPrivateData(int bufLength, int offset, int length)
    {
        Log.w(TAG, "readPrivateData have nothing to do");
        return null;
    }

	/**
	 * Reads the file once into a 255-char buffer with the platform default charset. The returned
	 * string is always 255 chars long, with '\0' in every position not filled by the read. On any
	 * failure it returns null after closing whatever was opened.
	 */
	private static String readFileData(String strFile) {
		String strData = null;
		FileInputStream fIn = null;
		InputStreamReader isr = null;
		char[] inputBuffer = new char[255];

		try {
			fIn = new FileInputStream(strFile);
			isr = new InputStreamReader(fIn);
			isr.read(inputBuffer);
			strData = new String(inputBuffer);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
				if (fIn != null) {
					fIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strData;
	}
    public static void calcNoahChecksum(NoahChecksumClass cgetClass)
    {
        Log.w(TAG, "calcNoahChecksum have nothing to do");
    }
    public static String initAvy()
    {
        return initJniAvy();
    }
    public static void releaseAvy()
    {
        releaseJniAvy();
    }
    private static void  yodel(String msg) {
      Log.d(TAG, "yodel: " + msg);
    }

//Private Data read & write in PMC
    public static String mPMdataRead(int mfg) {
        String mPMdataStr = null;
        if(mfg == 0){
            boolean needRead = true;
            // The property is set only by a verified write, so the cache is trusted only when it
            // is non-empty and equal to that last written string.
            String mPMdataStrFalg = SystemProperties.get("noah.system.pmc.privatedata", "");
            if((mPMCdata != null)&&!mPMCdata.isEmpty()&&(mPMCdata.compareTo(mPMdataStrFalg) == 0)){
                mPMdataStr = mPMCdata;
                needRead = false;
                Log.e("SystemPmc","mPMdataRead = " + mPMdataStr);
            }
            if(!needRead)
                return mPMdataStr;

            RandomAccessFile rf = null;
            try
            {
               // One read pulls the whole 96-byte region, header and extra bytes included.
               byte[] buf = new byte[mPMdataSeek];
               int checkout = 0x00;
               rf=new RandomAccessFile(getEepromPath(), "rw");
               rf.seek(mPMdataSeek);
               rf.read(buf,0,buf.length);
               // Format 1 holds up to 76 bytes. If the two length copies differ, checkout stays 0
               // and the result is null. Example: length bytes 10 and 10 decode bytes 0 to 9 as
               // UTF-8.
               if( (buf[mPMdataLength] == 1)&&(buf[mPMdataLength+1]==0x5f) ){
                   if(buf[mPMdataLength+2] == buf[mPMdataLength+3])
                       checkout = buf[mPMdataLength+2];
                   if((checkout > 0)&&(checkout <= mPMdataLength))
                   {
                       mPMdataStr = new String(buf, 0, checkout, "utf-8");
                   }
               }
               else if( (buf[mPMdataLength] == 2)&&(buf[mPMdataLength+1]==0x5f) ){
                   if(buf[mPMdataLength+2] == buf[mPMdataLength+3])
                       checkout = buf[mPMdataLength+2];
                   if((checkout > 0)&&(checkout <= mPMdataLength))
                   {
                       mPMdataStr = new String(buf, 0, checkout, "utf-8");
                   }
                   else if((checkout >mPMdataLength)&&(checkout<=(mPMdataLength+mPMdataAdditionLength))){
                       for(int i = 0; i < mPMdataAdditionLength; i++){
                           buf[mPMdataLength+i] = buf[mPMdataLength+mPMChecksumLength+i];
                       }
                       mPMdataStr = new String(buf, 0, checkout, "utf-8");
                   }
               }
              
               // Runs even when the header was invalid, so a null result replaces the cache and
               // the next call reads the file again.
               mPMCdata = mPMdataStr;
               Log.i("SystemPmc","mPMdataRead:" + mPMdataStr);
           } catch (Exception e) {
               // After an exception the result is null and the cache keeps its earlier value.
               mPMdataStr = null;
               e.printStackTrace();
           }finally {
               try{
                    if(rf != null)
                    {
                        rf.close();
                    }
                }catch (Exception e){
                }
           }
        }
        else{
            Log.e("SystemPmc","mPMdataRead don't support");
        }
        return mPMdataStr;
    }

    /**
     * Public writes always use the format 2 layout.
     */
    public static int mPMdataWrite(String mPMdataStr,int mfg) {
        return mPMdataWrite_v2(mPMdataStr, mfg);
    }
    /**
     * Returns 1 on success, -1 for a bad length, -2 when the read-back differs, -3 for an
     * unsupported mfg, and -4 on an exception. mPMdataStr must be non-null because length() is
     * called outside the try.
     */
    private static int mPMdataWrite_v2(String mPMdataStr,int mfg){
        int iRet = 0;
        if(mfg == 0){
            // This checks chars. The UTF-8 byte count is checked again below, because multibyte
            // characters can push a string of 92 or fewer chars past 92 bytes.
            if((mPMdataStr.length() <= (mPMdataLength+mPMdataAdditionLength))&&(mPMdataStr.length() > 0))
            {
                //write mPMdataStr to pmc
                RandomAccessFile rf = null;
                boolean writeok = true;
                try
                {
                   byte[] buf;
                   byte[] machineMPMdata = new byte[mPMdataSeek];
                   rf=new RandomAccessFile( getEepromPath(), "rw");
                   buf = mPMdataStr.getBytes("utf-8");
                   if((buf.length <= (mPMdataLength+mPMdataAdditionLength))&&(buf.length > 0)){
                       for(int i = 0;i < buf.length;i++ ){
                           machineMPMdata[i] = buf[i];
                       }
                       // Zero-fills the rest of the 92 data bytes so shorter strings leave no
                       // stale bytes behind.
                       for(int i = buf.length;i < (mPMdataLength+mPMdataAdditionLength);i++ ){
                           machineMPMdata[i] = 0;
                       }

                       // move the additional bytes behind the header
                       for(int i = mPMdataAdditionLength - 1; i >= 0; i--){
                           machineMPMdata[mPMdataLength+mPMChecksumLength+i] = machineMPMdata[mPMdataLength+i];
                       }
                       machineMPMdata[mPMdataLength ]   = (byte)0x02;
                       machineMPMdata[mPMdataLength+1] = (byte)0x5f;
                       // A length of at most 92 fits in a byte without going negative, which
                       // matters for the signed comparison in mPMdataRead.
                       machineMPMdata[mPMdataLength+2] = (byte)buf.length;
                       machineMPMdata[mPMdataLength+3] = (byte)buf.length;

                       rf.seek(mPMdataSeek);
                       rf.write(machineMPMdata, 0, machineMPMdata.length);

                       // Reads the region back and compares it byte by byte. A short read leaves
                       // zeros in checkBuf, which usually shows up as a mismatch and -2.
                       byte[] checkBuf = new byte[machineMPMdata.length];
                       rf.seek(mPMdataSeek);
                       rf.read(checkBuf,0,machineMPMdata.length);
                       for(int i=0;i < machineMPMdata.length;i++)
                       {
                           if(machineMPMdata[i] != checkBuf[i])
                           {
                               writeok = false;
                               break;
                           }
                       }
                       if(!writeok){
                            iRet = -2;
                       }
                       else{
                            // Only marks the string as current. mPMdataRead still rereads the
                            // EEPROM until its own cache holds this same string.
                            SystemProperties.set("noah.system.pmc.privatedata", mPMdataStr);
                            iRet = 1;
                       }
                   }
                   else{
                        Log.i("SystemPmc","mPMdataWrite data is invalible.");
                        iRet = -1;
                   }
               }catch (Exception e) {
                   e.printStackTrace();
                   iRet = -4;
                   Log.e("SystemPmc","mPMdataWrite something");
               }finally {
                   try{
                        if(rf != null)
                        {
                            rf.close();
                        }
                   }catch (Exception e){
                   }
               }
            }
            else{
                Log.i("SystemPmc","mPMdataWrite data is invalible");
                iRet  = -1;
            }
        }
        else{
            Log.e("SystemPmc","mPMdataWrite don't support");
            iRet = -3;
        }
        return iRet;
     }

    /**
     * Format 1 layout: writes only the 76 data bytes plus the 4-byte header (80 bytes), leaves
     * bytes 80 to 95 unchanged, and limits data to 76 bytes. The return codes match the format 2
     * writer.
     */
    private static int mPMdataWrite_v1(String mPMdataStr,int mfg){
        int iRet = 0;
        if(mfg == 0){
            if((mPMdataStr.length() <= mPMdataLength)&&(mPMdataStr.length() > 0))
            {
                //write mPMdataStr to pmc
                RandomAccessFile rf = null;
                boolean writeok = true;
                try
                {
                   byte[] buf;
                   byte[] machineMPMdata = new byte[mPMdataLength+mPMChecksumLength];
                   rf=new RandomAccessFile( getEepromPath(), "rw");
                   buf = mPMdataStr.getBytes("utf-8");
                   if((buf.length <= mPMdataLength)&&(buf.length > 0)){
                       for(int i = 0;i < buf.length;i++ ){
                           machineMPMdata[i] = buf[i];
                       }
                       for(int i = buf.length;i < mPMdataLength;i++ ){
                           machineMPMdata[i] = 0;
                       }
                       machineMPMdata[mPMdataLength ]   = (byte)0x01;
                       machineMPMdata[mPMdataLength+1] = (byte)0x5f;
                       machineMPMdata[mPMdataLength+2] = (byte)buf.length;
                       machineMPMdata[mPMdataLength+3] = (byte)buf.length;

                       rf.seek(mPMdataSeek);
                       rf.write(machineMPMdata, 0, machineMPMdata.length);

                       byte[] checkBuf = new byte[machineMPMdata.length];
                       rf.seek(mPMdataSeek);
                       rf.read(checkBuf,0,machineMPMdata.length);
                       for(int i=0;i < machineMPMdata.length;i++)
                       {
                           if(machineMPMdata[i] != checkBuf[i])
                           {
                               writeok = false;
                               break;
                           }
                       }
                       if(!writeok){
                            iRet = -2;
                       }
                       else{
                            SystemProperties.set("noah.system.pmc.privatedata", mPMdataStr);
                            iRet = 1;
                       }
                   }
                   else{
                        Log.i("SystemPmc","mPMdataWrite data is invalible.");
                        iRet = -1;
                   }
               }catch (Exception e) {
                   e.printStackTrace();
                   iRet = -4;
                   Log.e("SystemPmc","mPMdataWrite something");
               }finally {
                   try{
                        if(rf != null)
                        {
                            rf.close();
                        }
                   }catch (Exception e){
                   }
               }
            }
            else{
                Log.i("SystemPmc","mPMdataWrite data is invalible");
                iRet  = -1;
            }
        }
        else{
            Log.e("SystemPmc","mPMdataWrite don't support");
            iRet = -3;
        }
        return iRet;

    }
    /**
     * Native entry points from the library loaded in the static block. The public wrappers above
     * pass their arguments and results through unchanged.
     */
    private static native int getJniInt(boolean bFlag);
    private static native String initJniAvy();
    private static native void releaseJniAvy();
    private static native String reverseString(String str);
    private static native String getJniProperty(String key, String def); 
    private static native int setJniProperty(String key, String val);
    private static native void setJniSn(String str);
    private static native String getJniSn();
    private static native void setJniPw(String str);
    private static native String getJniPw();
    private static native void writeJniPrivateData(int id, byte[] data, int offset, int length);
    private static native byte [] readJniPrivateData(int bufLength, int offset, int length);
    private static native void calcJniNoahChecksum(NoahChecksumClass cgetClass);
}
