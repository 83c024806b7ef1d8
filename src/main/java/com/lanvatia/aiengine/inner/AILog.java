/*
 * Static logger that writes to the Android log and, once a file is set, also appends each line to
 * that file. A message passes when its level is at least _level. It then gets the thread id and
 * caller location appended and goes to both outputs. setLogFile checks and truncates the target
 * before switching to it; each later write opens the file in append mode and closes it again. n
 * logs at NOTIC level but through Log.i.
 */
package com.lanvatia.aiengine.inner;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AILog
{
	/**
	 * Ordered by severity; a message passes when its level is at or above _level.
	 */
	final static int LEVEL_DEBUG = 0;
	final static int LEVEL_INFO = 1;
	final static int LEVEL_NOTIC = 2;
	final static int LEVEL_WARN = 3;
	final static int LEVEL_ERROR = 4;
	
	private static final String SELF_TAG = "AILog";
	
	private static int _level = LEVEL_INFO;
	
	static void setLevel(int level)
	{
		// Clamps the value to 0..4: setLevel(7) gives 4, so only errors pass, and setLevel(-1)
		// gives 0, so everything passes.
		_level = (level < 0 ? 0 : (level > 4 ? 4 : level));
	}
	
	/**
	 * null means file output is off; it is set only after a successful truncation.
	 */
	private static File _logFile = null;
	
	public static File getLogFile()
	{
		return _logFile;
	}
	
	/**
	 * null turns file output off and returns true. The same file, by absolute or canonical path,
	 * is kept without truncation. Otherwise the file is created if missing, a directory is
	 * rejected, and the file is emptied. On any failure false is returned and the previous file
	 * stays in use.
	 */
	public static boolean setLogFile(File file)
	{
		if (file == null)
		{
			_logFile = null;
			return true;
		}
		
		if (_logFile != null)
		{
			if (_logFile.getAbsolutePath().equals(file.getAbsolutePath()))
			{
				return true;
			}
			try
			{
				if (_logFile.getCanonicalPath().equals(file.getCanonicalPath()))
				{
					return true;
				}
			}
			catch (IOException e)
			{
				Log.e(SELF_TAG, "setLogFile() fail: " + e.getMessage());
				return false;
			}
		}
		
		if (!file.exists())
		{
			try
			{
				boolean success = file.createNewFile();
				if (!success)
				{
					Log.e(SELF_TAG, "setLogFile() fail: createNewFile() fail: " + file.getAbsolutePath());
					return false;
				}
			}
			catch (IOException e)
			{
				Log.e(SELF_TAG, "setLogFile() fail: " + e.getMessage());
				return false;
			}
		}
		
		if (!file.isFile())
		{
			Log.e(SELF_TAG, "setLogFile() fail: already has a directory with the same name: " + file.getAbsolutePath());
			return false;
		}
		
		// clear content
		
		FileWriter writer = null;
		// The flag lets finally close the writer before false is returned.
		boolean fail = false;
		try
		{
			writer = new FileWriter(file);
			writer.write("");
			writer.flush();
		}
		catch (IOException e)
		{
			Log.e(SELF_TAG, "setLogFile() fail: failed to clear file content: " + e.getMessage());
			fail = true;
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (IOException e)
				{
					Log.e(SELF_TAG, e.getMessage());
				}
			}
		}
		if (fail)
		{
			return false;
		}
		
		_logFile = file;
		return true;
	}
	
	public static void e(String tag, String msg)
	{
		// With _level at INFO (1), e, w, n and i pass while d (0) returns here.
		if (LEVEL_ERROR < _level)
		{
			return;
		}
		
		tag = (tag == null ? "" : tag);
		msg = (msg == null ? "" : msg);
		
		msg = _appendCallerInfo(msg);
		Log.e(tag, msg);
		_logToFile(LEVEL_ERROR, tag, msg);
	}
	
	public static void w(String tag, String msg)
	{
		if (LEVEL_WARN < _level)
		{
			return;
		}
		
		tag = (tag == null ? "" : tag);
		msg = (msg == null ? "" : msg);
		
		msg = _appendCallerInfo(msg);
		Log.w(tag, msg);
		_logToFile(LEVEL_WARN, tag, msg);
	}
	
	public static void n(String tag, String msg)
	{
		if (LEVEL_NOTIC < _level)
		{
			return;
		}
		
		tag = (tag == null ? "" : tag);
		msg = (msg == null ? "" : msg);
		
		msg = _appendCallerInfo(msg);
		Log.i(tag, msg);
		_logToFile(LEVEL_NOTIC, tag, msg);
	}
	
	public static void i(String tag, String msg)
	{
		if (LEVEL_INFO < _level)
		{
			return;
		}
		
		tag = (tag == null ? "" : tag);
		msg = (msg == null ? "" : msg);
		
		msg = _appendCallerInfo(msg);
		Log.i(tag, msg);
		_logToFile(LEVEL_INFO, tag, msg);
	}
	
	public static void d(String tag, String msg)
	{
		if (LEVEL_DEBUG < _level)
		{
			return;
		}
		
		tag = (tag == null ? "" : tag);
		msg = (msg == null ? "" : msg);
		
		msg = _appendCallerInfo(msg);
		Log.d(tag, msg);
		_logToFile(LEVEL_DEBUG, tag, msg);
	}
	
	private static String _appendCallerInfo(String msg)
	{
		long id = Thread.currentThread().getId();
	
		// st[0] is this method, st[1] the level method, and st[2] its caller, giving for example
		// "[tid:12] start (Main.java:40)"; this holds only when the call comes through e, w, n, i
		// or d.
		StackTraceElement[] st = new Throwable().getStackTrace();
		if (st.length > 2)
		{
			String classname = st[2].getFileName();
			int lines = st[2].getLineNumber();
			return String.format("[tid:%d] %s (%s:%d)", id, msg, classname, lines);
		}
		else
		{
			return String.format("[tid:%d] %s", id, msg);
		}
	}
	
	private static void _logToFile(int level, String tag, String msg)
	{
		if (level < _level)
		{
			return;
		}
		
		// Checked on every write, so a deleted, replaced or read-only file skips file output
		// without an error.
		if (_logFile == null || !_logFile.exists() || !_logFile.isFile() || !_logFile.canWrite())
		{
			return;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		
		// Line layout: timestamp, level name, tag and message, for example "... ERROR/lanvatia:
		// text".
		String content = String.format("%s %s/%s: %s", date, _levelName(level), tag, msg);
		
		FileWriter writer = null;
		
		try
		{
			writer = new FileWriter(_logFile, true);
			writer.write(content);
			writer.write("\n");
			writer.flush();
		}
		catch (IOException e)
		{
			// Failures are printed to stderr instead of through AILog, which would call _logToFile
			// again.
			e.printStackTrace();
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private static String _levelName(int level)
	{
		// Names are padded to five characters so columns line up; any level above ERROR prints as
		// ERROR, and any other unmatched level prints as DEBUG.
		if (level >= LEVEL_ERROR)
		{
			return "ERROR";
		}
		
		if (level == LEVEL_WARN)
		{
			return " WARN";
		}
		
		if (level == LEVEL_NOTIC)
		{
			return " NOTI";
		}
		
		if (level == LEVEL_INFO)
		{
			return " INFO";
		}
		
		return "DEBUG";
	}
	
}
