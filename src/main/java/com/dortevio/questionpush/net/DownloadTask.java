/*
 * Fetches one inclusive byte range of a URL, writes it into a file at the same offset, and reports
 * how many bytes it wrote. stop() only flips a flag that the copy loop checks between writes. The
 * end callback fires from the finally block, so it runs after failures too.
 */
package com.dortevio.questionpush.net;

import com.dortevio.gameplatform.PrintLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class DownloadTask implements Runnable {
	protected final static String tag = "DownloadTask";
	private String url;
	private long start;
	private long end;
	private String path;
	private DownloadState state;
	private String srcUrl;
	private OnTaskEndListener onTaskEndListener;

	public DownloadTask(String url, long start, long end, String path) {
		super();
		// The raw URL goes back in the callback; the encoded one is used for the request.
		this.srcUrl = url;
		this.url = NetUtil.encodeUrl(url);
		this.start = start;
		this.end = end;
		this.path = path;
		this.state = DownloadState.stop;
	}

	public DownloadState getState() {
		return state;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}

	public void stop() {
		if (this.state != DownloadState.stop) {
			this.state = DownloadState.stop;
		}
	}
	
	@Override
  public void run() {
	  this.state = DownloadState.run;
	  HttpURLConnection c = null;
	  InputStream is = null;
	  RandomAccessFile raf = null;
	  int realRead = 0;
	  try {
	    c = NetUtil.getHttpURLConnection(this.url);
	    c.setRequestProperty("Range", "bytes=" + start + "-" + end);
	    int code = c.getResponseCode();
	    log("code: " + code);
	    // 206 means the range was honoured and 200 means the full body was sent; any other code
	    // writes nothing and reports 0.
	    if (code == 200 || code == 206) {
	      // write the code to the raf
	      // 1.expect read
	      long expectRead = end - start + 1;
	      int length = 1024;
	      byte[] buffer = new byte[length];
	      
	      is = c.getInputStream();
	      raf = new RandomAccessFile(path, "rw");
	      raf.seek(start);
	      if (code == 200) {
	        // The whole file was sent, so drop the bytes before start.
	        long toSkip = start;
	        while (toSkip > 0) {
	          long skipped = is.skip(toSkip);
	          // skip() may return 0 without being at the end, so reading one byte tells end of
	          // stream apart from a stall.
	          if (skipped <= 0) {
	            if (is.read() == -1) {
	              break;
	            }
	            skipped = 1;
	          }
	          toSkip -= skipped;
	        }
	      }

	      int read;
	      do {
	        if (realRead >= expectRead || (read = is.read(buffer)) == -1) {
	          break;
	        }
	        // Capping at the remaining count keeps a full-body 200 response from writing into the
	        // next segment; for range 0-49999, after 49500 bytes a 1024-byte read writes only 500.
	        int toWrite = (int) Math.min(read, expectRead - realRead);
	        raf.write(buffer, 0, toWrite);
	        realRead += toWrite;
	      } while (state == DownloadState.run); // 添加对状态的判断
	    }
	  } catch (IOException e) {
	    e.printStackTrace();
	  } finally {
	    if (raf != null) {
	      try {
	        raf.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	    if (is != null) {
	      try {
	        is.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	    if (c != null) {
	      c.disconnect();
	    }

	    // Reached on success, stop or exception, so each run reports exactly once.
	    this.state = DownloadState.stop;
	    if (onTaskEndListener != null) {
	      onTaskEndListener.OnTaskEnd(srcUrl, start, end, path,
	          realRead);
	    }
	  }
  }

	public interface OnTaskEndListener {
		/*
		 * @param realRead the really read size;
		 */
		public void OnTaskEnd(String url,long start,long end,String path,int realRead);
	}
	
	public void setOnTaskEndListener(OnTaskEndListener onTaskEndListener) {
		this.onTaskEndListener = onTaskEndListener;
	}
	
	protected static void log(int level,String msg) {
		PrintLog.printLog(tag, msg,level);
	}
	protected static void log(String msg) {
		log(1, msg);
	}
}
