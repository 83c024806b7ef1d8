/*
 * Static helpers for files and raw buffers: they decode GB18030 byte text, copy arrays, parse
 * integers, write and delete files, create world-accessible directories, read little-endian
 * integers and list directory entries by filename suffix. Failures are printed or logged rather
 * than thrown, so callers get null, -1, false or an empty list instead of an exception. The
 * file-creating helpers call setMode so the paths they create end up readable, writable and
 * executable for all users where the platform allows it.
 */
package com.dortevio.middleschoolsync.index;

import com.dortevio.cmd.Cmd;
import com.dortevio.gameplatform.PrintLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class Util {
	private final static String tag = "Util";
	
	public static String getText(byte[] data) {
		String tmp = null;
		// Decoding stops at the first zero byte, so a fixed-size field padded with zeros decodes
		// only its text: {0x41, 0x42, 0, 0x43} gives "AB". A null array gives null, and an empty
		// array gives an empty string.
		if (data != null) {
			int len = data.length;
			for (int i = 0; i < data.length; i++) {
				if (data[i] == 0) {
					len = i;
					break;
				}
			}
			
			try {
				tmp = new String(data, 0, len, "GB18030");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}
	
	/**
	 * Decodes exactly byteCount bytes from offset with no zero-byte trimming; null data gives
	 * null.
	 */
	public static String getText(byte[] data, int offset, int byteCount) {
		String tmp = null;
		if (data != null) {
			try {
				tmp = new String(data, offset, byteCount, "GB18030");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}
	
	public static byte[] copy(byte[] src) {
		if (src != null) {
			int len = src.length;
			// An empty source returns null just like a null source, so callers cannot tell the two
			// apart.
			if (len > 0) {
				byte[] dst = new byte[len];
				System.arraycopy(src, 0, dst, 0, len);
				return dst;
			}
		}
		return null;
	}
	
	public static int changeString2Int(String text) {
		// The result is -1 for null or unparsable text, so a real input of "-1" looks the same as
		// a failure.
		int value = -1;
		if (text != null) {
			try {
				value = Integer.parseInt(text);
			} catch (Exception e) {
			}
		}
		return value;
	}
	
	public static void saveFile(String path, byte[] buffer) {
		if (path != null && buffer != null) {
			File f = new File(path);
			// Creation errors are only printed; opening the FileOutputStream below also creates a
			// missing file.
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			setMode(f);
			
			FileOutputStream fos = null;
			try {
				// FileOutputStream without append truncates the file, so the buffer replaces any
				// existing content.
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if (fos != null) {
				try {
					fos.write(buffer);
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static boolean setMode(File f) {
		if (f != null) {
			// Passing false for ownerOnly applies each permission to all users; the result is true
			// only when all three calls succeed.
			boolean readable = f.setReadable(true, false);
			boolean executable = f.setExecutable(true, false);
			boolean writable = f.setWritable(true, false);
			
			log( " setReadable = " + readable + " setExecutable = " + executable + " setWritable = " + writable);
			return readable && executable && writable;
		}
		
		return false;
	}
	
	public static void delFile(String path) {
		if (path != null) {
			File f = new File(path);
			if (f.exists()) {
				// When the plain delete fails, a recursive remove command for the path, with
				// single quotes escaped for shell quoting, is handed to Cmd.execCmd.
				boolean ok = f.delete();
				if (!ok) {
					Cmd.execCmd("/system/xbin/xsu exec busybox rm -rf '" + path.replace("'", "'\\''") + "'");
				}
			}
		}
	}
	
	public static void createDir(String dir) {
		if (dir != null) {
			File f = new File(dir);
			if (!f.exists()) {
				// If mkdirs fails, a mkdir command is handed to Cmd.execCmd; every branch,
				// including an already existing directory, ends in setMode.
				boolean isSuc = f.mkdirs();
				if (!isSuc) {
					Cmd.execCmd("/system/xbin/xsu exec busybox mkdir -m 777 -p " + dir);
					setMode(f);
				} else {
					log("mkdirs ok! " + dir);
					setMode(f);
				}
			} else {
				setMode(f);
			}
		}
	}
	
	public static int changeBuffer2Int(byte[] buffer, int count) {
		return changeBuffer2Int(buffer, 0, count);
	}
	
	/**
	 * Reads up to four little-endian bytes starting at index.
	 */
	public static int changeBuffer2Int(byte[] buffer, int index, int count) {
        // Each byte is masked after shifting because Java bytes sign-extend: 0xFF shifted becomes
        // -1, and the mask keeps only its eight bits. Example: {0x34, 0x12} with count 2 gives
        // 0x1234; a count above 4 reads the same four bytes.
        int value = 0;
        
        if (count > 0) {
			value |= (buffer[index+0] << 0) & 0x000000FF;			
		}
        if (count > 1) {
			value |= (buffer[index+1] << 8) & 0x0000FF00;
		}
        if (count > 2) {
			value |= (buffer[index+2] << 16) & 0x00FF0000;
		}
        if (count > 3) {
			value |= (buffer[index+3] << 24) & 0xFF000000;
		}
        
        return value;
	}
	
	public static ArrayList<String> search(String[] dirs, FilenameFilter filter) {
		// A null array returns null, while directories that are missing or cannot be listed are
		// skipped and can leave the list empty.
		if (dirs == null) {
			return null;
		}
		final ArrayList<String> searchList = new ArrayList<String>();
		searchList.clear();
		
		int len = dirs.length;
		for (int i = 0; i < len; ++i) {
			String dir = dirs[i];
			File f = new File(dir);
			if (f.exists()) {
				String[] fnList = f.list(filter);
				if (fnList != null) {
					String absolutePath = f.getAbsolutePath();
					// A separator is added only when missing, so "/data" and "/data/" both give
					// "/data/name".
					if (absolutePath != null && !absolutePath.endsWith("/")) {
						absolutePath += "/";
					}
					
					for (String fn : fnList) {
						if (fn != null) {
							searchList.add(absolutePath + fn);
						}
					}
				}
			}
		}
		log("searchList.size() = " + searchList.size());
		
		return searchList;
	}
	
	public static ArrayList<String> search(String[] dirs, final String suffix) {
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return isEndWith(filename, suffix);
			}
		};
		return search(dirs, filter);
	}
	
	public static ArrayList<String> search(String[] dirs, final String[] suffixs) {
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				boolean isHave = false;
				if (suffixs != null) {
					for (String string : suffixs) {
						if (Util.isEndWith(filename, string)) {
							isHave = true;
							break;
						}
					}
				}
				return isHave;
			}
		};
		return search(dirs, filter);
	}
	
	public static boolean isEndWith(String filename, String suffix) {
		boolean endWith = false;
		if (filename != null) {
			// Only the filename is lower-cased, so suffix must be lower-case to match: "A.PDF"
			// matches ".pdf" but not ".PDF".
			String temp = filename.toLowerCase(Locale.getDefault());
			if (temp != null) {
				endWith = temp.endsWith(suffix);
			}
		}
		return endWith;
	}
	
	private static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}
	
	private static void log(String msg) {
		log(1, msg);
	}
}
