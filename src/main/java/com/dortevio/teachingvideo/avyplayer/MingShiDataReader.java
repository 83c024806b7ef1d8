/*
 * Reads a video container that begins at a byte offset inside a file. The header holds an 8-byte
 * id, a 4-byte length and a 256-byte GBK title. After the video data sit four 4-byte slots that
 * point to named content items. readFile classifies the file into m_FileFlag and caches the video
 * length in iVFLen. getContentAddr, getContentStruct and unCodeContentStruct then locate and
 * XOR-decode those items, and TextToHtml turns marker-delimited links and sub/sup tags into HTML,
 * writing linked items to temp files. Every read shares one RandomAccessFile and moves its
 * pointer, so each method seeks before reading; close releases it.
 */
package com.dortevio.teachingvideo.avyplayer;

import com.dortevio.HaiDianVideoEngine.HaiDianVideoEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MingShiDataReader {
	public static final int FILETYPE_AVY = 1;
	public static final int FILETYPE_AVZ = 2;
	
	/**
	 * Type codes tested by TextToHtml's switch; only the listed ones produce a tag.
	 */
	final int						EXT_UNKNOWN = 0;
	final int						EXT_GIF = 1;
	final int						EXT_JPG = 2;
	final int						EXT_NWO = 5;			///公式
	final int						EXT_NWE = 15;			///公式
	final int						EXT_LRC = 16;			///歌词
	final int						EXT_PNG = 17;
	final int						EXT_BMP = 18;
	
	/**
	 * Character code 0x11 that brackets a decimal content address inside decoded text;
	 * TAB_FONTCOLOR uses the same value.
	 */
	final int						TAB_FILE_LINK = 0x00000011;///媒体链接表
	final int						TAB_FONTCOLOR = 0x00000011;///字符颜色
	final String					SUB_BEGIN = "<sub>";			///字符下标
	final String					SUB_END = "</sub>";
	final String					SUP_BEGIN = "<sup>";			///字符上标
	final String					SUP_END = "</sup>";

	/**
	 * When true, content addresses are shifted by iVFLen and item data is XOR-decoded.
	 */
	final boolean					CODE_VTEXT = true;		///源文件数据是否加密存储
	/**
	 * Header layout relative to mOffset: id in bytes 0 to 7, length in bytes 8 to 11, name from
	 * byte 12 for up to 256 bytes.
	 */
	final int	 					VFID_OFF = 0;   		///视频文件GUID
	final int 						VFLEN_OFF = 8;			///视频文件长度
	final int						VFNAME_OFF = 12;		///视频文件名称
	final int						VFID_LEN_MAX = 8;		///视频文件GUID长度
	final int						VFLEN_LEN_MAX = 4;		///视频文件长度
	final int						VFNAME_LEN_MAX = 256;	///视频文件名称长度

	final String VBFILEFLAG = "noahAVX";
	final String VBFILEFLAG1 = "noahAVY";
	
	/**
	 * Slot offsets read at mOffset + iVFLen + slot to find each content item.
	 */
	final int 						VPIC_OFF = 0;			///目录图片
	final int						VTIME_OFF = 4;			///时间节点
	final int						VLEADER_OFF = 8;		///课堂同步
	final int						VTEACHER_OFF = 12;		///老师简介

	/**
	 * Byte that ends an item name in getContentStruct.
	 */
	final int						TCONTENTNAME_END = 0x09;///名称结束符
	
	RandomAccessFile				mFileHandle = null;
	boolean							bIsVF = false;
	/**
	 * Video length cached by readFile; content addresses are relative to it, and the type-2 branch
	 * leaves it unchanged.
	 */
	int iVFLen = 0;
	
	/**
	 * -1 when the file could not be opened; 0 for the VBFILEFLAG id; 2 for an id with ".ns" just
	 * before its last two characters; 1 for VBFILEFLAG1, any positive offset or any other id.
	 */
	int m_FileFlag = -1;
	
	private String mPath;
	private int mOffset;
	
	public final int getVideoDataOffset(){
		// Only type 1 reports mOffset as the data start; every other flag gives 0.
		return m_FileFlag == 1 ? mOffset : 0;
	}
	
	private final int				OUT_FILE_FLAG = 1;

	private String tag = "MS";

	public boolean isVFile() 
	{
		return bIsVF;
	}

	public int getFileFlag(){
		return m_FileFlag;
	}
	
	/**
	 * Returns the id bytes before the first zero, or "" when none of the eight bytes is zero or
	 * the read fails.
	 */
	public String getVBFFlag()
	{
		String strRet = "";
		if ( mFileHandle != null )
		{
			byte[] abyDumByte = new byte[VFID_LEN_MAX];
			try
			{

				mFileHandle.seek(mOffset + VFID_OFF);
				mFileHandle.read(abyDumByte);
				int iTmp = 0;
				for ( iTmp = 0; iTmp < VFID_LEN_MAX; iTmp++ )
				{
					if (abyDumByte[iTmp] == (byte)0)
						break;
				}
				if (iTmp < VFID_LEN_MAX)
				strRet = new String(abyDumByte, 0, iTmp);
				abyDumByte = null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				strRet = "";
			}
		}
		return strRet;
	}

	/**
	 * Copies size bytes from offset, XORs byte i with key[i % key.length], and overwrites path
	 * plus ".avi"; with a 4-byte key, byte 5 uses key[1]. Returns at once if path does not exist.
	 */
	private void saveFile(String path, byte[] key, long offset, long size)
	{
		File f = new File(path);
		if (!f.exists())
			return;
		byte[] buffer = new byte[(int)size];
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(f, "r");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			raf.seek(offset);
			raf.read(buffer);
			raf.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		/// 按密钥循环异或解密
		if (key != null)
		{
			int len = key.length;
			for (int i = 0; i < buffer.length; i++)
			{
				buffer[i] ^= key[i % len];
			}
		}
		String outPath = path + ".avi";
		FileOutputStream fos = null;
		File outFile = new File(outPath);
		if (!outFile.exists())
		{
			try
			{
				outFile.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			fos = new FileOutputStream(outFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			fos.write(buffer);
			fos.flush();
			fos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Any exception gives "", and the shared file pointer is left after the title bytes.
	 */
	public String getVFileTitle()
	{
		String strRet = "";
		if ( mFileHandle != null )
		{
			try
			{
				byte[] abyDumByte = new byte[VFNAME_LEN_MAX];
				// Read from VFNAME_OFF within the container as GBK text. Without a zero byte in 256,
				// the title is "".
				mFileHandle.seek(mOffset + VFNAME_OFF);
				mFileHandle.read(abyDumByte);
				int iTmp = 0;
				for ( iTmp = 0; iTmp < VFNAME_LEN_MAX; iTmp++ )
				{
					if (abyDumByte[iTmp] == 0)
						break;
				}
				if (iTmp < VFNAME_LEN_MAX)
				strRet = new String(abyDumByte, 0, iTmp,"GBK");
				abyDumByte = null;
			}
			catch (Exception e)
			{

			}
		}
		return strRet;
	}

	/**
	 * With a positive offset the length comes from HaiDianVideoEngine; otherwise it is the 4-byte
	 * value at VFLEN_OFF. Returns 0 without an open file or on a read error.
	 */
	private int getVFLen() 
	{
		if ( mFileHandle != null&&mOffset > 0 )
		{
			int nKeyLen = HaiDianVideoEngine.GetVideoFileLength(mPath, mOffset);
			return nKeyLen;
		}
		
		if ( mFileHandle != null )
		{
			try
			{
				byte[] abyDumByte = new byte[VFLEN_LEN_MAX];
				mFileHandle.seek(VFLEN_OFF+mOffset);
				mFileHandle.read(abyDumByte);
				return bytesToNumber(abyDumByte);
			}
			catch (Exception e)
			{

			}
		}
		return 0;
	}
	
	/**
	 * Flags 0, 1 and 2 all recompute the length through getVFLen, unlike the cached iVFLen; -1
	 * gives 0.
	 */
	public int getExactVLen(){
		switch(m_FileFlag){
			case 0:
				return getVFLen();
				
			case 1:
				return getVFLen();
				
			case 2:	
				return getVFLen();
		}
		
		return 0;
	}

	/**
	 * 将字节转化为数字
	 * @param abyData-转化数据
	 * @return 数字
	 */
	private int bytesToNumber(byte[] abyData)
	{
		// Fewer than four bytes gives 0 with a console warning; only the first four bytes are
		// converted.
		if (abyData == null || abyData.length < 4)
		{
			System.out.println("warning! bytes error in bytesToNumber");
			return 0;
		}

		return NSSPublic.converseIntByArray(abyData, 0, 4);
	}

	/**
	 * 构造函数
	 */
	public MingShiDataReader(){

	}
	
	/**
	 * With offset 0 no engine calls are made and mPath stays unset; getVFLen then reads the header
	 * length.
	 */
	public MingShiDataReader(String strVideoFilePath)
	{
		readFile(strVideoFilePath, 0);
	}
	
	public MingShiDataReader(String strVideoFilePath, int offset)
	{
		mOffset = offset;
		mPath = strVideoFilePath;
		
		// Queries the engine for start offset, length and a 65536-byte key buffer before opening
		// the file; none of these results is stored in a field.
		if (offset > 0) {
			HaiDianVideoEngine.GetVideoFileStartOffset(strVideoFilePath, offset);
			HaiDianVideoEngine.GetVideoFileLength(mPath, mOffset);
			byte[] abyEncrptKey  = new byte[65536];
			HaiDianVideoEngine.GetDecryptKey_(mPath,mOffset,abyEncrptKey);
		}
		readFile(strVideoFilePath, offset);
	}
	
	/**
	 * Closes any earlier handle first, so a reader can be reopened on another file or offset.
	 */
	public void readFile(String strVideoFilePath, int offset) {
		close();

		try {
			mFileHandle = new RandomAccessFile(strVideoFilePath, "r");
			mFileHandle.seek(offset);
		} catch (Exception e) {
			// If opening failed, the reader stays marked as not a video file.
			bIsVF = false;
			m_FileFlag = -1;
			iVFLen = 0;
			mFileHandle = null;
			return;
		}

		String vbf = getVBFFlag();

		// A positive offset forces type 1 without checking the id.
		if (offset > 0){
			bIsVF = true;
			m_FileFlag = 1;
			iVFLen = getVFLen();
		}else if ( VBFILEFLAG.equals(vbf) ){
			bIsVF = true;
			m_FileFlag = 0;
			iVFLen = getVFLen();
		}else if ( VBFILEFLAG1.equals(vbf)){
			bIsVF = true;
			m_FileFlag = 1;
			iVFLen = getVFLen();
		}else if ( vbf.length() > 5  && vbf.substring(vbf.length() - 5, vbf.length() - 2).equals(".ns")){
			bIsVF = true;
			m_FileFlag = 2;
		}else{
			// Any other id, including "", still counts as a type-1 video file.
			bIsVF = true;
			m_FileFlag = 1;
			iVFLen = getVFLen();
		}

	}
	
	/**
	 * Same signature check as in Decode: 2, 1 or -1.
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

	public void close()
	{
		// Once the handle is null, further calls do nothing; other fields keep their values.
		if ( mFileHandle != null )
		{
			try
			{
				mFileHandle.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			mFileHandle = null;
		}
	}

	/**
	 * 资源释放函数
	 */
	protected void finalize() throws Throwable
	{
		close();
		super.finalize();
	}

	/**
	 * Structs数据转换
	 */
	public class T_CONTENTITEM
	{
		/**
		 * Name is the GBK text before the 0x09 terminator; Data stays null when the stored length
		 * is zero or negative.
		 */
		public	String		Name = "";
		public	byte[]		Data = null;
	}

	public T_CONTENTITEM getVPicStruct()
	{
		// Unlike the other item getters, the picture item is returned without XOR decoding.
		int iOff = getContentAddr(VPIC_OFF);
		if(iOff != -1)
		{
			return getContentStruct(iOff);
		}
		return null;
	}

	public T_CONTENTITEM getVTimeTagStruct()
	{
		int iOff = getContentAddr(VTIME_OFF);
		if ( iOff != -1 )
		{
			T_CONTENTITEM m_Data = getContentStruct(iOff);
			if ( m_Data != null )
			{
				unCodeContentStruct(m_Data);
				return m_Data;
			}
		}
		return null;
	}

	T_CONTENTITEM getLeaderStruct()
	{
		int iOff = getContentAddr(VLEADER_OFF);
		if ( iOff != -1 )
		{
			T_CONTENTITEM m_Data = getContentStruct(iOff);
			if ( m_Data != null )
			{
				unCodeContentStruct(m_Data);
				return m_Data;
			}
		}
		return null;
	}

	T_CONTENTITEM getTeacherIntroStruct()
	{
		int iOff = getContentAddr(VTEACHER_OFF);
		if ( iOff != -1 )
		{
			T_CONTENTITEM m_Data = getContentStruct(iOff);
			if ( m_Data != null )
			{
				unCodeContentStruct(m_Data);
				return m_Data;
			}
		}
		return null;
	}

	int getContentAddr(int iIndOff)
	{
		if ( mFileHandle != null )
		{
			try
			{
				// The slot is read at mOffset + slot + iVFLen, so with iVFLen 1000 the VTIME_OFF
				// slot sits at mOffset + 1004; the stored address is then shifted by iVFLen too.
				// Any error gives -1.
				mFileHandle.seek( mOffset + iIndOff + iVFLen);
				int iAddr = 0;
				byte[] abyDumByte = new byte[4];
				mFileHandle.read(abyDumByte);
				iAddr = bytesToNumber(abyDumByte);
				if (CODE_VTEXT)
					iAddr += iVFLen;
				return iAddr;
			}
			catch (Exception e)
			{

			}
		}
		return -1;
	}

	T_CONTENTITEM getContentStruct(int iConOff)
	{
		if ( mFileHandle != null )
		{
			try
			{
				mFileHandle.seek( mOffset + iConOff);
				T_CONTENTITEM m_Data = new T_CONTENTITEM();
				// A name can use at most 255 bytes; reaching 256 bytes without the terminator
				// returns null.
				byte[] pDumByte = new byte[VFNAME_LEN_MAX + 10];
				int iTmp = 0;
				while (iTmp < VFNAME_LEN_MAX)
				{
					byte iTmByte = mFileHandle.readByte();
					if (TCONTENTNAME_END == iTmByte)
					{
						pDumByte[iTmp] = 0;
						break;
					}
					pDumByte[iTmp++] = iTmByte;
				}
				if (iTmp >= VFNAME_LEN_MAX) return null;
				m_Data.Name = new String(pDumByte, 0, iTmp, "GBK");
				// The four bytes after the name hold the data length.
				iTmp = mFileHandle.read(pDumByte, 0, 4);
				iTmp = bytesToNumber(pDumByte);
				if ( iTmp > 0 )
				{
					// A length larger than the bytes left in the file returns null instead of
					// allocating.
					if (iTmp > mFileHandle.length() - mFileHandle.getFilePointer()) return null;
					m_Data.Data = new byte[iTmp];
					mFileHandle.read(m_Data.Data);
				}
				return m_Data;
			}
			catch (Exception e)
			{

			}
		}
		return null;
	}

	T_CONTENTITEM Addr2ImageData(int offset)
	{
		// Link addresses are offsets from the end of the video data, like the slot addresses.
		int iOff = iVFLen + offset;
		if ( iOff != -1 )
		{
			return getContentStruct(iOff);
		}
		return null;
	}


	public String getLeaderHtmlStr()
	{
		T_CONTENTITEM m_DataStruct = getLeaderStruct();
		if ( m_DataStruct != null )
		{
			return TextToHtml(m_DataStruct.Data);
		}
		return "";
	}

	public void outTeacherIntro(String [] args){
		T_CONTENTITEM m_DataStruct = getTeacherIntroStruct();
		if(m_DataStruct != null){
			try
			{
				String outTxt = new String(m_DataStruct.Data, 0, m_DataStruct.Data.length,"GBK");
				// indexOf takes the character with code 0x11, and the decimal text between the
				// first two markers is the item address.
				int iFrom = outTxt.indexOf(TAB_FILE_LINK);
				if ( iFrom < 0 ) return;
				int iEnd = outTxt.indexOf(TAB_FILE_LINK, iFrom+1);
				if ( iEnd < 0 ) return;
				String strTmp = outTxt.substring(iFrom + 1, iEnd);
				int iAddr = 0;
				iAddr = Integer.parseInt(strTmp);
                // args[0] gets the temp file path for that item and args[1] the text with the
                // marker pair and address cut out; a parse failure leaves args untouched.
                args[0] = saveData2File(iAddr);
				args[1] = outTxt.substring(0, iFrom) + outTxt.substring(iEnd+1);
			}
			catch (Exception e)
			{
			}
		}
	}

	public String getVideoShortCut(){
		T_CONTENTITEM st = getVPicStruct();
		if(st!=null && st.Data!=null){
			// The temp file suffix is "." plus the item name; returns null when there is no
			// picture data.
			return NSSPublic.bufferToTempFile(st.Data, 0, st.Data.length, "MSV", "."+st.Name, null);
		}
		return null;
	}

	String saveData2File(int iAddr)
	{
		if ( mFileHandle != null )
		{
			T_CONTENTITEM m_Data = Addr2ImageData(iAddr);
			if ( m_Data != null )
			{
				return NSSPublic.bufferToTempFile(m_Data.Data, 0, m_Data.Data.length, "MSV", "."+m_Data.Name, null);
			}
		}
		// Returns "" when no file is open or the item cannot be read.
		return "";
	}

	void unCodeContentStruct(T_CONTENTITEM mData)
	{
		if (CODE_VTEXT && mData != null )
		{
			// The key is the low byte of the data length: 300 bytes give 300 & 0xff = 44, and
			// every byte is XORed with 44, so decoding twice restores the bytes.
			byte ch_key = (byte)(mData.Data.length & 0xff);
			for ( int i = 0; i < mData.Data.length; i++ )
			{
				mData.Data[i] ^= ch_key;
			}
		}
	}

	String TextToHtml(byte[] data)
	{
		String strHtml = "";
		if (data != null)
		{
			try
			{
				strHtml = new String(data, 0, data.length, "GBK");
				int iFrom, iEnd;

				/// 1、mImageStruct
				int iAddr;
				String strFileName, strTmp;
				// Each pass replaces the first marker pair and searches again from the start; an
				// address that does not parse stays 0.
				iFrom = strHtml.indexOf(TAB_FILE_LINK);
				while (iFrom != -1)
				{
					iEnd = strHtml.indexOf(TAB_FILE_LINK, iFrom+1);
					if ( iEnd == -1 ) break;
					strTmp = strHtml.substring(iFrom + 1, iEnd); 
					iAddr = 0;
					try
					{
						iAddr = Integer.parseInt(strTmp);
					}
					catch (Exception e)
					{

					}
					strFileName = saveData2File(iAddr);
					// TAB_FILE_LINK is 17, which equals EXT_PNG, so each link becomes an img tag
					// naming the saved temp file.
					switch(TAB_FILE_LINK){
						case EXT_UNKNOWN:
							strTmp = "";
							break;
						case EXT_GIF:
						case EXT_JPG:
						case EXT_PNG:
						case EXT_BMP:
							strTmp = "<img src = \"" + strFileName + "\" />";
							break;
						case EXT_LRC:
							strTmp = " <a href=\":LRC:\"></a>";
							break;
						case EXT_NWE:
						case EXT_NWO:
							strTmp = " <a href=\":NEP:\"></a>";
							break;
						default:
							strTmp = "";
							break;
					}
					// replace swaps every occurrence of that marker substring, so links repeating
					// the same address are all replaced in one pass.
					strHtml = strHtml.replace(strHtml.substring(iFrom, iEnd + 1), strTmp);
					iFrom = strHtml.indexOf(TAB_FILE_LINK);
				}

				/// 2、mFontStruct
				iFrom = strHtml.indexOf(TAB_FONTCOLOR);
				while (iFrom != -1)
				{
					iEnd = strHtml.indexOf(TAB_FONTCOLOR, iFrom+1);
					if ( iEnd == -1 ) break;
					strTmp = strHtml.substring(iFrom + 1, iEnd); 
					try
					{
						int face = Integer.parseInt(strTmp);
					}
					catch (Exception e)
					{
					
					}
					strTmp = "<font color=\"#0000FF\">color</font>";
					strHtml = strHtml.replace(strHtml.substring(iFrom, iEnd + 1), strTmp);
					iFrom = strHtml.indexOf(TAB_FONTCOLOR);
				}
				
				iFrom = strHtml.indexOf(SUB_BEGIN,0);
				while (iFrom != -1)
				{
					iEnd = strHtml.indexOf(SUB_END, iFrom+1);
					if ( iEnd == -1 ) break;
					String subsrc = strHtml.substring(iFrom + SUB_BEGIN.length(), iEnd); 
					// The text between the tags goes to NSSPublic.string2img with 0 here and 1 for
					// superscripts.
					strTmp = NSSPublic.string2img(subsrc, 0);
					strHtml = strHtml.replace(strHtml.substring(iFrom, iEnd + SUB_END.length()), strTmp);
					// The search resumes past the inserted text, so the replacement itself is not
					// scanned again.
					iFrom = strHtml.indexOf(SUB_BEGIN,strTmp.length()+iFrom);
				}
				
				iFrom = strHtml.indexOf(SUP_BEGIN,0);
				while (iFrom != -1)
				{
					iEnd = strHtml.indexOf(SUP_END, iFrom+1);
					if ( iEnd == -1 ) break;
					strTmp = strHtml.substring(iFrom + SUP_BEGIN.length(), iEnd); 
					strTmp = NSSPublic.string2img(strTmp, 1);
					strHtml = strHtml.replace(strHtml.substring(iFrom, iEnd + SUP_END.length()), strTmp);
					iFrom = strHtml.indexOf(SUP_BEGIN,strTmp.length()+iFrom);
				}
				
				// Carriage returns become <br/>; an unsupported GBK charset makes the method
				// return "".
				strHtml = strHtml.replace("\r", "<br/>");
			}
			catch (UnsupportedEncodingException e)
			{
				return "";
			}
		}
		
		
		return strHtml;
	}
}
