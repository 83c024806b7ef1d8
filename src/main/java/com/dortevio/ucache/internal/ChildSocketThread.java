/*
 * Fetches file data from a peer over TCP port 30001, using frames that begin with "MsrS" and end
 * with "MsrE". The constructor opens the socket; if that fails, run() sets queryTask.status to 2
 * and returns. run() sends the file name, then repeatedly requests a range and checks the echoed
 * header. It reads the body into idle BufferTasks and hands each filled buffer to
 * WriteFileManager. Every exit path ends with socketLoader.resetChildThread(this).
 */
package com.dortevio.ucache.internal;

import com.dortevio.ucache.util.DDebug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.Socket;

class ChildSocketThread extends Thread {
	/**
	 * readstart and readlen are sent with each range request, and the reply must echo them.
	 */
	private int readstart = 0;
	private int readlen = 0;
	private int threadID = 0;
	private volatile boolean bLoadRun = false;
	private LoadTask loadTask;
	private QueryTask queryTask;
	private WriteFileManager writeFileManager;
	SocketLoader socketLoader;
	private Socket mSocket;
	private DataInputStream in;
	private DataOutputStream out;

	public ChildSocketThread(LoadTask lTask, QueryTask qTask, SocketLoader latch, int id) {
		loadTask = lTask;
		queryTask = qTask;
		writeFileManager = WriteFileManager.getWriteFileManager();
		threadID = id;
		socketLoader = latch;
		DDebug.debugLog("IP = " + queryTask.ipAddr);
		try {
			mSocket = new Socket(queryTask.ipAddr, 30001);
			in = new DataInputStream(mSocket.getInputStream());
			out = new DataOutputStream(mSocket.getOutputStream());
		} catch (Exception e) {
			queryTask.status = 2;
			e.printStackTrace();
		}
	}

	public void stopChildThread() {
		this.bLoadRun = false;
	}

	public boolean isRun() {
		return bLoadRun;
	}

	public void run() {
		// A null stream means the socket failed to open in the constructor.
		if(in == null || out == null) {
			queryTask.status = 2;
			socketLoader.resetChildThread(this);
			return;
		}
		bLoadRun = true;
		try {
			// Name frame: "MsrS", the name length as a big-endian int, the name bytes, then
			// "MsrE".
			out.write("MsrS".getBytes());
			byte[] fnameBytes = queryTask.fname.getBytes();
			out.writeInt(fnameBytes.length);
			out.write(fnameBytes);
			out.write("MsrE".getBytes());
			out.flush();
			DDebug.debugLog("-------------Socket Download ready End fname=" + queryTask.fname);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				mSocket.close();
			} catch (Exception e1) {
			}
			bLoadRun = false;
			queryTask.status = 2;
			socketLoader.resetChildThread(this);
			return;
		}

		int bufferpos = 0;
		byte[] buff = new byte[4];
		BufferTask bufferTask = null;
		try {
			while (bLoadRun) {
				DDebug.debugLog(" 00000000000 readstart="+readstart+",readlen="+readlen);
				out.write("MsrS".getBytes());	//读取文件请求开始标识
				out.writeInt(readstart);		//读取的文件的起始位置
				out.writeInt(readlen);			//读取的文件的长度	
				out.write("MsrE".getBytes());	//读取文件请求结束标识
				out.flush();
				in.readFully(buff, 0, 4);
				// A reply without the start flag sends the same request again.
				if (!new String(buff, 0, 4).equals("MsrS")) {
					DDebug.debugLog("Read File is not start Flag");
					continue;
				}
				int rstart = in.readInt();
				int rlen = in.readInt();
				if (rstart != readstart || rlen != readlen) {
					DDebug.debugLog("Read File is not start postion or fix len");
					continue;
				}
				int rlen1 = 0;
				boolean bUse = false;
				int validlen = 0;
				int minsize;
				while (bLoadRun) {
					// bUse tells whether a BufferTask is held; without one, the loop polls every
					// 100 ms until getIdleTask returns one.
					if (!bUse) {
						bufferTask = writeFileManager.getBufferManager().getIdleTask();
						if (bufferTask == null) {
							Thread.sleep(100);
							continue;
						}
						bufferpos = 0;
						bUse = true;
					}
					// Each read is bounded by both the bytes left in the request and the space
					// left in the buffer.
					minsize = Math.min(readlen - rlen1, 262144 - bufferpos);
					validlen = in.read(bufferTask.buffer, bufferpos, minsize);
					if (validlen < 0) {
						throw new EOFException();
					}
					if (validlen == 0) {
						Thread.sleep(100);
						continue;
					}
					rlen1 += validlen;
					bufferpos += validlen;
					loadTask.speedCount = loadTask.speedCount + validlen;
		
					// 缓冲区写满或数据读完时交给写文件服务
					if (bufferpos == 262144) {
						bufferTask.currlen = 262144;
						bufferTask.fileid = queryTask.fid;
						bufferTask.startpos = rstart;
						bufferTask.iUse = 2;
						writeFileManager.startWriteServer();
						bUse = false;
						rstart += 262144;
					} else if (rlen1 == readlen) {
						bufferTask.currlen = bufferpos;

						bufferTask.fileid = queryTask.fid;
						bufferTask.startpos = rstart;
						bufferTask.iUse = 2;
						writeFileManager.startWriteServer();
					}
					if (rlen1 == readlen) {
						break;
					}
				}
				// A missing end flag ends the download.
				in.readFully(buff, 0, 4);
				if (!new String(buff, 0, 4).equals("MsrE")) {
					DDebug.debugLog("Read File is not end Flag");
					break;
				}
				DDebug.debugLog(" 111111111 ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			queryTask.status = 2;
		} finally {
			// The socket is closed and the loader notified on success, error and stop alike.
			try {
				mSocket.close();
			} catch (Exception e1) {
			}
			bLoadRun = false;
			socketLoader.resetChildThread(this);
			DDebug.debugLog("SocketThread = " + this.threadID + " finish!!!!");
		}
	}
}
