/*
 * Reads a video file's first seven bytes to tell which of two signatures it carries, then asks
 * native code to write playback arguments for it. For the type-2 signature the offset is first
 * moved 1024 bytes earlier. A MingShiDataReader supplies the container flag and video length to
 * that native call. The two argument files under /tmp are made readable by a root chmod, deleted,
 * written by the native call, and made readable again, in that order.
 */
package com.dortevio.teachingvideo.avyplayer;

import com.dortevio.nss.data.NSSVideodecryptkey;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class Decode {

	public static final int FILETYPE_AVY = 1;
	public static final int FILETYPE_AVZ = 2;
	
	/**
	 * Returns 2 or 1 when the first seven bytes equal bufB or bufA, else -1; a file that fails to
	 * open or is shorter than seven bytes leaves zeros in bufRead and gives -1.
	 */
	public static int checkFileType(String file){
		byte bufRead[] = new byte[7];
		byte bufA[] = {110,111,97,104,65,86,89};///noahAVY
		byte bufB[] = {110,111,97,104,65,86,90};///noahAVZ
		RandomAccessFile rf = null;
		
		try {
			rf = new RandomAccessFile(file, "r");
			rf.read(bufRead);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (rf != null){
			try{
				rf.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (Arrays.equals(bufRead, bufB)){
			return 2;///avz
		}
		
		if (Arrays.equals(bufRead, bufA)){
			return 1;///avy
		}
		
		return -1;
	}
	
	public static boolean gainKey(String videofile, int offset){
		
		int filetype = checkFileType(videofile);
		
		switch(filetype){
			case 2:			
				// For example an offset of 5120 becomes 4096, and both the reader and the native
				// call use the shifted value.
				offset -= 1024;
				break;
			default:
				break;
		}
		
		int ret = -1;
		
		MingShiDataReader mdr = new MingShiDataReader(videofile, offset);
		
		try{
			makeSureArgFileAccessable();
			
			removeArgFile();
			
			ret = NSSVideodecryptkey.WriteVideoArgsToFileByC(videofile.getBytes(), mdr.getFileFlag(), offset, mdr.getExactVLen());
			
			makeSureArgFileAccessable();
		}
		catch(Error e){
			e.printStackTrace();
		}
		finally{
			mdr.close();
		}		
				
		// Only a native return of 0 counts as success; an Error thrown inside the try leaves ret
		// at -1, and the reader is closed either way.
		return ret==0;
	}
	
	protected static void makeSureArgFileAccessable(){
		NSSPublic.runRootCommand("busybox chmod 644 /tmp/nssplayargs.dat");
		NSSPublic.runRootCommand("busybox chmod 644 /tmp/nssvideokey.gst");
	}
	
	protected static void removeArgFile(){
		try{
			File f = new File("/tmp/nssplayargs.dat");
			File fc = new File("/tmp/nssvideokey.gst");
			
			if (f.exists())
				f.delete();
			
			if (fc.exists())
				fc.delete();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
