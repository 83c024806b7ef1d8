/*
 * Serves byte ranges of files under CacheGlobal.DISKPATH over TCP port 30001, bound to the host
 * IP. run accepts connections and hands each to a ReadFileThread, with at most MaxThreads running
 * at once. Each worker reads a header "MsrS", a length, a path and "MsrE". It then answers every
 * range request "MsrS", start, length, "MsrE" with "MsrS", start, length, the bytes and "MsrE".
 * Workers remove themselves from threadlist when they end, which frees a slot for the accept loop.
 * closeServer clears the run flag that the loop polls.
 */
package com.dortevio.ucache.internal;

import com.dortevio.ucache.util.CacheGlobal;
import com.dortevio.ucache.util.DDebug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class SocketFileServer extends Thread {
	private static final int MaxThreads=3;
	private static volatile boolean bReadServerRun=false;
	private ArrayList<ReadFileThread> threadlist=new ArrayList<ReadFileThread>();
	public static void closeServer(){
		bReadServerRun=false;
	}
	/**
	 * The separator is appended so a sibling such as "/data/diskX" does not pass as inside
	 * "/data/disk". Canonical paths resolve ".." and links before the prefix test.
	 */
	private static boolean isInsideDisk(File file) throws IOException{
		String base=new File(CacheGlobal.DISKPATH).getCanonicalPath();
		if(!base.endsWith(File.separator))base+=File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	public void run(){
		Socket socket ;
		ServerSocket servSocket = null;
		try {
			bReadServerRun=true;
			DDebug.debugLog("...........SocketFileServer start............");
			servSocket =new ServerSocket(30001,10,InetAddress.getByName(CacheGlobal.getHostIP())); 
			// A short accept timeout lets the loop notice closeServer within about 50 ms even when
			// no client connects.
			servSocket.setSoTimeout(50);
			while(bReadServerRun){
				int n;
				synchronized(threadlist){n=threadlist.size();}
				// When all worker slots are busy, new connections wait in the backlog of 10 until
				// a worker exits.
				if(n>=MaxThreads){
					Thread.sleep(200);
					continue;
				}
				try{
					 socket = servSocket.accept();        //调用accept()等待客户连接   
		             if(socket!=null){
		                 ReadFileThread readFileThread = new ReadFileThread(socket);	
		                 synchronized(threadlist){threadlist.add(readFileThread);}
		                 readFileThread.start();
		             }
				}catch(Exception e){
					//超时些异常可以不用打印
					try{
						Thread.sleep(200);
					}catch(Exception e2){
						
					}
					continue;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			bReadServerRun=false;
			try{
				servSocket.close();
			}catch(Exception e){				
			}
		}
	}
	class ReadFileThread extends Thread{
		private Socket socket = null;
		public ReadFileThread(Socket soc)
		{
		     socket =soc;
		}
		public void run()
		{
			DDebug.debugLog(" ready readFileServer Start");
			boolean success=true;
			DataInputStream in;
			DataOutputStream out;
	         // If the streams cannot be opened, the worker leaves threadlist at once so its slot
	         // is freed.
	         try { 
	        	 in = new DataInputStream(socket.getInputStream());
	             out=new DataOutputStream(socket.getOutputStream());
	         }catch(Exception e){
	        	 e.printStackTrace();
	        	 synchronized(threadlist){threadlist.remove(this);}
	        	 return;
	         }
             RandomAccessFile readFile=null;
             success=true;
             try {
                 byte[] buff=new byte[4];
                 in.readFully(buff,0,4);
                 if(!new String(buff,0,4).equals("MsrS")){
               	  		DDebug.debugLog("Read File is not start Flag");
               	  		success=false;
               	  		return;
                 }
                 // A negative length makes the array allocation below throw, which the outer catch
                 // turns into a failed handshake.
                 int fnlen=in.readInt();
                 // The name is a file path, at most PATH_MAX (4096) bytes.
                 if(fnlen>4096){
               	  		DDebug.debugLog("Read File name error");
               	  		success=false;
               	  		return;
                 }
                 byte[] fnbuff=new byte[fnlen];
                 int got=0,r;
                 while(got<fnlen&&(r=in.read(fnbuff,got,fnlen-got))>0)got+=r;
                 if(got!=fnlen){
               	  		DDebug.debugLog("Read File name error");
               	  		success=false;
               	  		return;
                 }
                 in.readFully(buff,0,4);
                 if(!new String(buff,0,4).equals("MsrE")){
               	  		DDebug.debugLog("Read File is not end Flag");
               	  		success=false;
               	  		return;
                 }
                 try{
               	  File reqFile=new File(new String(fnbuff,0,fnlen));
               	  // The requested path must resolve inside DISKPATH, or the open is refused and
               	  // the connection closed.
               	  if(!isInsideDisk(reqFile)){
               		  throw new IOException("file outside disk path");
               	  }
               	  readFile=new RandomAccessFile(reqFile,"r");
                 }catch(Exception e){
               	  DDebug.debugLog("open file fial:" + fnbuff);
               	  success=false;
               	  return;
                 }
             }catch(Exception e){
               	e.printStackTrace();
               	success=false;
             }finally{
               	// Every failed handshake path, including the returns, ends here: it closes the
               	// socket and frees the slot before any range is served.
               	if(!success){
               		try{
               			socket.close();
               		} catch (Exception e) {}
               		synchronized(threadlist){threadlist.remove(this);}
               		return;
               	}
             }
             DDebug.debugLog(" ready readFileServer End");
             int readstart,readlen;
             byte[] buff=new byte[4];
             // i is the marker width. The first byte is read alone so that end of stream ends the
             // loop cleanly, and the other three are then read in full.
             int i=4;
             try{
            	 while(true){
               	  if(in.read(buff,0,1)==-1)break;
               	  in.readFully(buff,1,i-1);
               	  if(new String(buff,0,i).equals("MsrE"))break;
               	  if(new String(buff,0,i).equals("MsrS")){
               		  readstart=in.readInt();
               		  readlen=in.readInt();
               		  DDebug.debugLog(" readFileServer 000000000  readstart="+readstart+",readlen"+readlen);
               		  // A range past the end of the file ends the session. The finally block
               		  // closes the file and socket.
               		  if(readFile.length()<(readlen+readstart)){
               			  DDebug.debugLog("file is no enough len for read.");
               			  return;
               		  }
               		  i=4;
               		  in.readFully(buff,0, 4);
               		  if(!new String(buff,0, 4).equals("MsrE")){
                     	  DDebug.debugLog("Is not Endflag = "+new String(buff,0,i));
                     	  // A request without its end marker is not answered, and reading resumes
                     	  // at the next 4 bytes.
                     	  continue;
               		  }
               		  DDebug.debugLog(" readFileServer 1111111111111");
               		  readFile.seek(readstart);
              		  out.write("MsrS".getBytes());
              		  out.writeInt(readstart);
              		  out.writeInt(readlen);
              		  byte[] buffer=new byte[4096];
              		  int rlen;
              		  // Copies in chunks of at most 4096 bytes, e.g. readlen 10000 asks for 4096,
              		  // 4096, then 1808.
              		  while(readlen>0){
              			  if(readlen>=4096){
              				  rlen=readFile.read(buffer,0,4096);
              				  readlen-=rlen;
              				  out.write(buffer,0,rlen);
              			  }else{
              				  rlen=readFile.read(buffer,0,readlen);
              				  readlen-=rlen;
              				  out.write(buffer,0,rlen);
              			  }
              		  }
              		  out.write("MsrE".getBytes());
              		  out.flush();
              		  DDebug.debugLog(" readFileServer 2222222222");
               	  }
               	  else DDebug.debugLog("Read File is not start Flag");
             	}
             }catch(Exception e){
            	 e.printStackTrace();
            	 try{
            		 socket.close();
            	 }catch(Exception e3){}
             }finally{    //关闭资源
            	try{
            		readFile.close();
            	}catch(Exception e){}
            	try{
            		socket.close();
            	}catch(Exception e){}
            	// Runs on every exit after the handshake, so the worker always leaves threadlist.
            	synchronized(threadlist){threadlist.remove(this);}
             }
		}
	}
}
