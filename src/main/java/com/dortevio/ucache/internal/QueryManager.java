/*
 * Lets peers on the local network ask each other who has a cached file and answer, using UDP
 * broadcasts on one port. sendQuery broadcasts a funIndex 1 request and records a pending
 * QueryTask in reqlist. The thread started by queryServer receives each frame from other hosts and
 * passes it to addTask. A funIndex 1 request is answered by requestQuery from the local database.
 * A funIndex 2 reply is attached by requestBack to every pending task with the same fileID, and
 * getGoalTask later moves those replies into a LoadTask. Each frame is "MsrS", a 4-byte big-endian
 * length, the JSON bytes, then "MsrE".
 */
package com.dortevio.ucache.internal;

import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.util.CacheGlobal;
import com.dortevio.ucache.util.DDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import org.json.JSONObject;

public class QueryManager {
	/**
	 * Used both as the listening port and as the broadcast destination, so every peer sends to and
	 * receives on the same port.
	 */
	private static final int PORT=30004;
	private static QueryManager queryManager=null;
	private DbManager cacheManager;
	/**
	 * Pending outgoing queries. Callers and the receiver thread reach it concurrently, so every
	 * access synchronizes on the list itself.
	 */
	private ArrayList<QueryTask> reqlist;
	private QueryManager(){
		cacheManager=DbManager.instance();
		reqlist=new ArrayList<QueryTask>();
	}
	public static synchronized QueryManager getQueryManager(){
		if(queryManager==null)queryManager=new QueryManager();
		return queryManager;
	}
	/**
	 * Each call starts a new receiver thread that binds PORT. The thread runs until an exception
	 * outside the per-packet handling reaches the outer catch, then closes the socket.
	 */
	public static void queryServer(){
		new Thread(null,new Runnable(){
			public void run(){
				DDebug.debugLog("---------queryServer start---");
				 // Datagrams are cut to 1024 bytes, so with 12 bytes of markers and length a JSON
				 // body longer than 1012 bytes fails the length check below.
				 byte []buffer = new byte[1024];
				 DatagramSocket socket=null;
				try {
					socket = new DatagramSocket(PORT);
					DatagramPacket receivepacket = new DatagramPacket(buffer, buffer.length);  //实例化接收数据包对象
					// The 300 ms timeout makes receive throw when idle. The catch sleeps 500 ms
					// and polls again instead of blocking forever.
					socket.setSoTimeout(300);
					String hostIP=CacheGlobal.getHostIP();
					DDebug.debugLog("============================:"+hostIP);
					while(true) {
						try {
							   socket.receive(receivepacket);
						}catch(Exception e){
							try{
								Thread.sleep(500);
							}catch(Exception e2){
								
							}
							continue;
						}
						// Broadcasts loop back to the sender, so packets from this host's own
						// address are dropped.
						if(hostIP.equals(receivepacket.getAddress().getHostAddress())){
							DDebug.debugLog("receive self data ");
							continue;
						}
					    byte[] data = receivepacket.getData();
					    int len=receivepacket.getLength();
					    DDebug.debugLog("Read len = "+len+",,,data = " + new String(data, 0, receivepacket.getLength()));
					    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, receivepacket.getLength()));
					    byte[] bb=new byte[1];
					    int index=0;
					    byte[] msf="MsrS".getBytes();
					    boolean bfind=false;
					    // Scans byte by byte for "MsrS", skipping any leading bytes. index counts
					    // how many marker bytes have matched so far, and the fourth match sets
					    // bfind.
					    while((len=in.read(bb, 0, 1))!=-1){
					    	if(len!=1)continue;
					    	if(index!=3){
					    		if(bb[0]==msf[index]){
					    			index++;
					    		}else{
					    			index=0;
					    		}
					    	}else{
					    		if(bb[0]==msf[3]){
					    			bfind=true;
					    			break;
					    		}
					    		index=0;
					    	}
					    }
					    if(bfind){
					    	len=in.readInt();
					    	// Rejects a negative length, or one larger than the bytes left in the
					    	// packet, before allocating.
					    	if(len<0||len>in.available()){
					    		DDebug.debugLog("---------read JSON len error len=---"+len);
								continue;
					    	}
					    	// The buffer is at least 4 bytes because it is reused below to read
					    	// the "MsrE" end marker, even when the JSON length is 0.
					    	byte[] cmdbuffer=new byte[Math.max(len,4)];
					    	if(in.read(cmdbuffer, 0, len)!=len){
					    		DDebug.debugLog("---------read JSON len error len=---"+len);
								continue;
					    	}
					    	String jsonStr=new String(cmdbuffer, 0, len);
					    	if(in.read(cmdbuffer, 0, 4)!=4){
					    		DDebug.debugLog("---------read MsrE len error---");
								continue;
					    	}
					    	if(!new String(cmdbuffer, 0, 4).equals("MsrE")){
					    		DDebug.debugLog("---------read MsrE content error ：---"+new String(cmdbuffer,0,4));
								continue;
					    	}
					    	JSONObject json;
					    	try{
					    		json=new JSONObject(jsonStr);
					    	}catch(Exception e){
					    		e.printStackTrace();
					    		continue;
					    	}
					        // The sender's address goes along so that replies can record which
					        // peer holds the file.
					        getQueryManager().addTask(json,receivepacket.getAddress().getHostAddress());
					        DDebug.debugLog("Read One End\ufffd\ufffdIP= "+receivepacket.getAddress().getHostAddress());
					    }
					  }
					} catch (Exception e) {
						e.printStackTrace();
				} finally {
					if(socket!=null)socket.close();
				}
			}
		}, "TestService").start();
	}
	/**
	 * Broadcasts a request for url tagged with fid, then remembers it so that replies carrying the
	 * same fileID can be matched. If building or sending throws, no pending task is recorded.
	 */
	public void sendQuery(String url,int fid){
		try{
			JSONObject json = new JSONObject();
			json.put("funIndex", 1);
			json.put("fileUrl", url);
			json.put("fileID", fid);
			String str=json.toString();
			 ByteArrayOutputStream os=new ByteArrayOutputStream();
			 DataOutputStream out=new DataOutputStream(os);
			 out.write("MsrS".getBytes());
			 byte[] strBytes=str.getBytes();
			 out.writeInt(strBytes.length);
			 out.write(strBytes);
			 out.write("MsrE".getBytes());
			 DatagramSocket sendSocket=new DatagramSocket();
			 try{
				 // Sent to the limited broadcast address, so it reaches every host on the local
				 // segment listening on PORT.
				 DatagramPacket dataPack=new DatagramPacket(os.toByteArray(),os.size(),InetAddress.getByName("255.255.255.255"),PORT);
				 sendSocket.send(dataPack);
			 }finally{
				 sendSocket.close();
			 }
			 DDebug.debugLog("sendQuery len="+str.length()+",str="+str);
			 QueryTask task=new QueryTask();
			 task.fid=fid;
			 task.url=url;
			 synchronized(reqlist){
				 reqlist.add(task);
			 }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void sendQueryBack(QueryTask task){
		try{
			JSONObject json = new JSONObject();
			json.put("funIndex", 2);
			json.put("fileUrl", task.url);
			json.put("fileID", task.fid);
			json.put("fileFlag",task.flag);
			json.put("fileName",task.fname);
			json.put("fileSize", task.fsize);
			json.put("fileStart", task.start);
			json.put("fileLen", task.len);
			String str=json.toString();
			 ByteArrayOutputStream os=new ByteArrayOutputStream();
			 DataOutputStream out=new DataOutputStream(os);
			 out.write("MsrS".getBytes());
			 byte[] strBytes=str.getBytes();
			 out.writeInt(strBytes.length);
			 out.write(strBytes);
			 out.write("MsrE".getBytes());
			 DatagramSocket sendSocket=new DatagramSocket();
			 try{
				 DatagramPacket dataPack=new DatagramPacket(os.toByteArray(),os.size(),InetAddress.getByName("255.255.255.255"),PORT);
				 sendSocket.send(dataPack);
			 }finally{
				 sendSocket.close();
			 }
			 DDebug.debugLog("sendQueryBack url="+task.url);
			 DDebug.debugLog("sendQueryBack len="+str.length()+",str="+str);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Looks for the first pending query whose fid equals the LoadTask's ID. It hands over all
	 * replies collected so far and empties that reply list. It returns true whenever such a query
	 * exists, even if it had no replies; the query itself stays in reqlist.
	 */
	public boolean getGoalTask(LoadTask loadTask){
		int id=loadTask.getID();
		synchronized(reqlist){
		for(int i=0;i<reqlist.size();i++){
			if(id==reqlist.get(i).fid){
				QueryTask task=reqlist.get(i);
				for(int j=0;j<task.revlist.size();j++){
					loadTask.addQueryTask(task.revlist.get(j));
				}
				task.revlist.clear();
				return true;
			}
		}
		}
		return false;
	}
	/**
	 * A frame without an integer funIndex is dropped. Values other than 1 and 2 are ignored.
	 */
	private void addTask(JSONObject json,String ipstr){
		int funindex;
		try{
			funindex=json.getInt("funIndex");
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		DDebug.debugLog("ip = "+ipstr+",,funindex="+funindex);
		if(funindex==1)this.requestQuery(json);
		else if(funindex==2)this.requestBack(json, ipstr);
	}
	/**
	 * Builds a reply record carrying the responder's IP. If any field is missing, the exception
	 * skips the append entirely. The same record is added to every pending query that has that
	 * fid.
	 */
	private void requestBack(JSONObject json,String ipstr){
		QueryTask task=new QueryTask();
		task.funindex=2;
		task.ipAddr=ipstr;
		DDebug.debugLog("ip = "+task.ipAddr);
		try{
			task.url=json.getString("fileUrl");
			task.flag=json.getInt("fileFlag");
			task.fid=json.getInt("fileID");
			task.start=json.getInt("fileStart");
			task.len=json.getInt("fileLen");
			task.fname=json.getString("fileName");
			task.fsize=json.getInt("fileSize");
			synchronized(reqlist){
				for(int i=0;i<reqlist.size();i++){
					QueryTask t=reqlist.get(i);
					if(task.fid==t.fid){
						t.revlist.add(task);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Replies only when the local database knows the URL; otherwise nothing is sent. The
	 * requester's fileID is echoed back so it can match the answer to its query.
	 */
	private void requestQuery(JSONObject json){
		QueryTask task=new QueryTask();
		task.funindex=1;
		try{
			task.url=json.getString("fileUrl");
			task.fid=json.getInt("fileID");
			LoadTaskInfo info=new LoadTaskInfo(task.url, "");
			if(cacheManager.queryByUrl(info)){
				task.flag=info.finished;
				task.start=info.startpos;
				// Cached range length, e.g. startpos 0 and endpos 1048576 give len 1048576.
				task.len=info.endpos-info.startpos;
				task.fsize=info.filesize;
				task.fname=info.filename;
				sendQueryBack(task);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
