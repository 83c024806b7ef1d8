/*
 * Parses a binary clock-library file entirely inside the constructor and exposes the result
 * through getclockInstData. The steps run in order: header, then index table and command record,
 * then the first picture. Each step returns false to stop the ones after it, bFileStatus holds the
 * outcome, and the file is closed in finally either way. Fields set before a failing step keep
 * their values and the rest stay at their defaults. A failure is only printed, not thrown.
 */
package com.dortevio.mathmodel.parser;

import android.graphics.Bitmap;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ClockParser {
	private final String tag = "ClockParser";
	private RandomAccessFile mFileHandle;
	private String mFilePath;
	private String mFileName;
	
	private boolean bFileStatus = false;
	
	/**
	 * Every offset read from the index table is relative to the end of this 144-byte header, which
	 * is why each seek adds HEADERSIZE.
	 */
	private static final int HEADERSIZE        	= 144;
	private static final int INDEXCOUNTSIZE    	= 2;
	
	private int indexCount;
	private Utils.LibType libType;
	
	//command library related
	private int commandLibOffset;
	
	//picture library related
	private int picIndexLibOffset;
	private int picLibOffset;
	
	//clock library related
	public final static int CLOCK_HIGHERGRADESCLOCK   = 1;
	public final static int CLOCK_LOWERGRADESCLOCK   = 2;
	
	/**
	 * Values decoded from the command record. startTime, endTime and runTime end up in
	 * milliseconds, with -1 for zero, and bgPicBitmap holds the first picture only.
	 */
	public class ClockInstData
	{
		public int initType;
		public int clockType;
		public int timeStyle;
		public int startHour;
		public int startMin;
		public int startSec;
		public int endHour;
		public int endMin;
		public int endSec;
		public int startTime;
		public int endTime;
		public int timeSpeed;
		public int timeGoStyle;
		public int bgMusicId;
		public int bgPicId;
		public int bgPicW;
		public int bgPicH;
		public int bgPicType;
		public int bgPicCutCount;
		public int bgPicShowSpeed;
		public int runHour;
		public int runMin;
		public int runSec;
		public int runTime;
		public Bitmap bgPicBitmap;
		
		/**
		 * Any nonzero timeStyle counts as 24-hour.
		 */
		public boolean is24HourStyle() {
			return timeStyle != 0;
		}
	}
	private ClockInstData clockInstData = new ClockInstData();
	
	public ClockParser(String filePath) {
		mFilePath = filePath;
		
		try {
			mFileHandle = new RandomAccessFile(mFilePath, "r");
			bFileStatus = true;
			//Parsing Step 1: read libary information
			bFileStatus = readLibInfo();
			//Parsing Step 2: read content, such as indexes
			if (bFileStatus)
				bFileStatus = readContent();
			//Parsing Step 3: read images
			if (bFileStatus)
				bFileStatus = readImgLib();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mFileHandle != null) {
				try {
					mFileHandle.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mFileHandle = null;
			}
		} 
	}
		
	private boolean readLibInfo() {
		try {
			//completeness check
			if (mFileHandle.length() < HEADERSIZE + INDEXCOUNTSIZE) 
				return false;
			mFileHandle.seek(0);
			int bufferSize = HEADERSIZE + INDEXCOUNTSIZE;
			byte[] buffer = new byte[bufferSize];
			int bytesRead =  mFileHandle.read(buffer, 0, bufferSize);
			if (bytesRead != bufferSize)
				return false;
			// Header layout as read here: the name takes 72 bytes from offset 6, 39 bytes are
			// skipped, libType is the byte at 117, 26 more bytes are skipped, and the 2-byte index
			// count sits at 144, exactly HEADERSIZE, ending the 146-byte buffer.
			int offset = 6;
			mFileName = Utils.getStringFromBytes(buffer, offset, 72);
			offset += 72;
			offset += 39;
			libType = Utils.getType(buffer[offset++]);
			offset += 26;
			indexCount = Utils.convertToInt(buffer, offset, INDEXCOUNTSIZE);
		} catch(Exception e) {
			e.printStackTrace();				
			return false;
		}
		return true;
	}
	
	private boolean readContent() {
		try {
			//completeness check
			if (mFileHandle.length() < HEADERSIZE + INDEXCOUNTSIZE + indexCount * 4) 
				return false;
			// The index table follows the header with indexCount 4-byte entries, and the first
			// three give the command, picture-index and picture offsets.
			mFileHandle.seek(HEADERSIZE + INDEXCOUNTSIZE);
			byte[] buffer = new byte[indexCount * 4];
			int bytesRead =  mFileHandle.read(buffer, 0, indexCount * 4);
			if (bytesRead != indexCount * 4)
				return false;
			int offset = 0;
			commandLibOffset  = Utils.convertToInt(buffer, offset, 4);
			offset += 4;
			picIndexLibOffset = Utils.convertToInt(buffer, offset, 4);
			offset += 4;
			picLibOffset      = Utils.convertToInt(buffer, offset, 4);
			
			//Command lib
		    //Command lib length
			mFileHandle.seek(HEADERSIZE + commandLibOffset);
			int bufferSize = 4;
			buffer = new byte[ bufferSize];
			if (mFileHandle.read(buffer, 0,  bufferSize) < bufferSize )
				return false;
			offset = 0;
			int iLen = Utils.convertToInt(buffer, offset,  bufferSize);
			// The length prefix is checked against the bytes left in the file before allocating,
			// so a bad value fails the step instead of sizing an oversized array.
			if (iLen < 0 || iLen > mFileHandle.length() - ((long) HEADERSIZE + commandLibOffset + bufferSize))
				return false;

			//Command lib data  
			mFileHandle.seek(HEADERSIZE + commandLibOffset +  bufferSize);
			buffer = new byte[iLen];
			if (mFileHandle.read(buffer, 0, iLen) < iLen )
				return false;
			offset = 0;
			//clock information
			clockInstData.initType = Utils.convertToInt(buffer, offset, 2);
			offset += 2;
			
			clockInstData.clockType = Utils.convertToInt(buffer, offset, 2);
			// Any clockType other than 1 or 2 fails the whole parse.
			if (clockInstData.clockType == CLOCK_HIGHERGRADESCLOCK || clockInstData.clockType == CLOCK_LOWERGRADESCLOCK)
				offset += 2;
			else
				return false;
						
			clockInstData.timeStyle = Utils.convertToInt(buffer, offset, 2);
			offset += 2;

			clockInstData.timeSpeed = Utils.convertToInt(buffer, offset, 4);
			offset += 4;

			clockInstData.startHour = Utils.convertToInt(buffer, offset, 2); 
			offset += 2;
			
			clockInstData.startMin = Utils.convertToInt(buffer, offset, 2); 
			offset += 2;
			
			clockInstData.startSec = Utils.convertToInt(buffer, offset, 2); 
			offset += 2;
			
			clockInstData.endHour = Utils.convertToInt(buffer, offset, 2); 
			offset += 2;
			
			clockInstData.endMin = Utils.convertToInt(buffer, offset, 2); 
			offset += 2;
			
			clockInstData.endSec = Utils.convertToInt(buffer, offset, 2); 
			offset += 2;
			
			clockInstData.runTime = Utils.convertToInt(buffer, offset, 4); 
			offset += 4;
			
			clockInstData.timeGoStyle = Utils.convertToInt(buffer, offset, 2);
			offset += 2;
			
			clockInstData.bgMusicId = Utils.convertToInt(buffer, offset, 2);
			offset += 2;
			
			clockInstData.bgPicId = Utils.convertToInt(buffer, offset, 2);
			offset += 2;
			
			clockInstData.bgPicW = Utils.convertToInt(buffer, offset, 2);
			offset += 2;
			
			clockInstData.bgPicH = Utils.convertToInt(buffer, offset, 2);
			offset += 2;
			
			clockInstData.bgPicType = Utils.convertToInt(buffer, offset, 2);
			offset += 2;
			
			clockInstData.bgPicCutCount = Utils.convertToInt(buffer, offset, 2);
			offset += 2;
			
			clockInstData.bgPicShowSpeed = Utils.convertToInt(buffer, offset, 2);
			offset += 2;

			
			// Start and end become milliseconds: 1 h 30 min 5 s gives 5405 s, stored as 5,405,000.
			clockInstData.startTime = clockInstData.startHour * 3600 + clockInstData.startMin * 60 + clockInstData.startSec;
			clockInstData.startTime *= 1000;
			clockInstData.endTime = clockInstData.endHour * 3600 + clockInstData.endMin * 60 + clockInstData.endSec;
			clockInstData.endTime *= 1000;
			// Zero becomes -1, except that a zero start stays 0 when the end is also zero, so
			// 0:00:00 to 0:00:00 yields start 0 and end -1.
			if (clockInstData.startTime == 0 && clockInstData.endTime != 0)
				clockInstData.startTime = -1;
			if (clockInstData.endTime == 0)
				clockInstData.endTime = -1;
			
			// runTime is split into parts before scaling: 3725 s gives 1 h, 2 min, 5 s, then
			// 3,725,000 ms. Zero becomes -1.
			clockInstData.runHour = clockInstData.runTime / 3600;
			clockInstData.runMin = (clockInstData.runTime % 3600) / 60;
			clockInstData.runSec = (clockInstData.runTime % 3600) % 60;
			clockInstData.runTime *= 1000;
			if (clockInstData.runTime == 0)
				clockInstData.runTime = -1;			
		} catch(Exception e) {
			e.printStackTrace();				
			return false;
		}
		return true;
	}
	
	private boolean readImgLib() {
		try {
			//image lib index
			//index data
			mFileHandle.seek(HEADERSIZE + picIndexLibOffset);
			// The picture index is a 4-byte count followed by that many 4-byte offsets relative to
			// the picture library start. The count is capped by the bytes left in the file, so the
			// buffer fits.
			int bufferSize = 4;
			byte[] buffer = new byte[bufferSize];
			int bytesRead =  mFileHandle.read(buffer, 0, bufferSize);
			if (bytesRead != bufferSize)
				return false;
			int offset = 0;
			int imgIndexCount  = Utils.convertToInt(buffer, offset, bufferSize);
			if (imgIndexCount < 0 || imgIndexCount > (mFileHandle.length() - ((long) HEADERSIZE + picIndexLibOffset + 4)) / 4)
				return false;
			
			mFileHandle.seek(HEADERSIZE + picIndexLibOffset + 4);
			bufferSize = 4 * imgIndexCount ;
			buffer = new byte[bufferSize];
			bytesRead =  mFileHandle.read(buffer, 0, bufferSize);
			if (bytesRead != bufferSize)
				return false;
			//only the first image is loaded
			for (int i = 0; i < 1; i++) {
				offset = i * 4;
				int imgOffset = Utils.convertToInt(buffer, offset, 4);
				
				//image length
				mFileHandle.seek(HEADERSIZE + picLibOffset + imgOffset);
				// Each picture is a 4-byte length followed by its bytes, at HEADERSIZE +
				// picLibOffset + its offset. The length is checked against what remains before
				// reading.
				int imgLenSize = 4;
				byte[] imgLenBuffer = new byte[imgLenSize];
				bytesRead =  mFileHandle.read(imgLenBuffer, 0, imgLenSize);
				if (bytesRead != imgLenSize)
					return false;
				int imgLenOffset = 0;
				int imgLen  = Utils.convertToInt(imgLenBuffer, imgLenOffset, imgLenSize);
				if (imgLen < 0 || imgLen > mFileHandle.length() - ((long) HEADERSIZE + picLibOffset + imgOffset + 4))
					return false;
				
				//image data
				mFileHandle.seek(HEADERSIZE + picLibOffset + imgOffset + 4);
				int imgDataSize = imgLen ;
				byte[] imgDataBuffer = new byte[imgDataSize];
				bytesRead =  mFileHandle.read(imgDataBuffer, 0, imgDataSize);
				if (bytesRead != imgDataSize)
					return false;
				clockInstData.bgPicBitmap = Utils.byteToBitmap(imgDataBuffer, 0, imgDataSize); 
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	 /**
	  * Returns the same instance on every call, filled or partly filled by the constructor.
	  */
	 public ClockInstData getclockInstData() {
		 return clockInstData;
	 }
}
