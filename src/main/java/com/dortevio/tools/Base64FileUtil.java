/*
 * Converts files to Base64 text and back, and re-encodes an image file as JPEG. Encoding reads the
 * file in 3072-byte blocks and joins each block's Base64 text. Decoding cuts the text into pieces
 * of exactly one encoded block's length, so each piece decodes on its own. The two methods use
 * matching block sizes and the same Base64.DEFAULT flags and must be changed together.
 */
package com.dortevio.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 文件与Base64编码互相转换
 */

public class Base64FileUtil {

	/**
	 * 将文件转成base64 字符串
	 * 文件大小不能大于2M
	 * @param path
	 * @return 文件不存在或大于2M时返回null
	 * @throws Exception
	 */
	public static String encodeBase64File(String path) throws Exception {
		File  file = new File(path);
		String encode = null;
		if(file.exists()){
			FileInputStream inputFile = new FileInputStream(file);
			// available() serves as the file size for the 2M limit; the check runs before any
			// bytes are read.
			int len = inputFile.available();
			if(len>2*1024*1024){	//文件大于2M返回null
				inputFile.close();
				return null;
			}
			// 3072 bytes encode to 4096 characters with no '=' padding, so the text of full blocks
			// can be joined and still decode as one stream.
			byte[] buffer = new byte[1024*3];//长度必须为3的整数倍
			int num = 0;
			while ( (num = inputFile.read(buffer))!=-1) {
				String temp;
				// A short read, normally the last block, is copied down to num bytes so stale
				// bytes from the previous read are not encoded.
				if(num!=buffer.length){
					byte[] middle = Arrays.copyOf(buffer, num);
					temp = Base64.encodeToString(middle, Base64.DEFAULT);
				}else{
					temp =Base64.encodeToString(buffer, Base64.DEFAULT);
				}
				if(encode==null){
					encode = temp;
				}else{
					encode = encode + temp;
				}
			}
			
			inputFile.close();
		}
		// The result is null for a missing file, for a file over the limit, and for an empty file,
		// where the loop never runs.
		return encode;
	}
	/**
	 * 将base64编码字符串分段解码并写入文件
	 * @param base64Code
	 * @param savePath
	 * @throws Exception
	 */
	public static  void decoderBase64File(String base64Code,String savePath) throws Exception {
		FileOutputStream out = new FileOutputStream(savePath);
		// Stays false if decoding or writing throws, so the finally block deletes the partly
		// written file.
		boolean written = false;
		try {
			// One encoded 3072-byte block is 4096 characters plus a newline after every 76, which
			// is 54 newlines, so 4096 + 54 = 4150.
			int splitLen = 4150;
			int dataLen = base64Code.length();
			int start = 0;
			String temp;
			while(start<dataLen){
				if(start+splitLen<=dataLen){
					temp = base64Code.substring(start, start+splitLen);
					start +=splitLen;
				}else{
					temp = base64Code.substring(start, dataLen);
					start =dataLen;
				}
				byte[] buffer = Base64.decode(temp, Base64.DEFAULT);
				out.write(buffer);
			}
			written = true;
		} finally {
			out.close();
			if (!written) {
				new File(savePath).delete();
			}
		}
	}
	/**
	 * 图片格式转化
	 * @param pngFilePath
	 * @param jpegFilePath
	 */
	public static void convertToJpg(String pngFilePath, String jpegFilePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(pngFilePath);
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(jpegFilePath))) {
			// The quality is on a 0–100 scale. The stream is flushed only when compress reports
			// success, and try-with-resources closes it either way.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) { // 80 是质量参数，可以根据需要调整
				bos.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
