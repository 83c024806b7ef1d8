/*
 * Decodes a UTF-8 JSON reply whose "keys" array holds one object per video into VideoOnlineData
 * items, which getOnlineData later wraps as VideoNetObj. parse must run first; the list it leaves
 * is null on any failure or an empty array.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoOnlineResultParser {
	private ArrayList<VideoOnlineData> onlineDatas;
	public VideoOnlineResultParser(){

	}
	
	public void parse(byte[] result, int size) {
		try {
			String str = new String(result, 0, size, "UTF-8");
			JSONObject jsnObject = new JSONObject(str);
			JSONArray jsnArray = jsnObject.getJSONArray("keys");
			if(jsnArray.length()>0){
				onlineDatas = new ArrayList<VideoOnlineData>();
				for(int i=0;i<jsnArray.length();i++){
					// An element that is not a JSONObject makes this cast throw, and the catch
					// then drops every item parsed so far.
					JSONObject item = (JSONObject) jsnArray.get(i);
					VideoOnlineData data = new VideoOnlineData(item);
					onlineDatas.add(data);
				}
			}else{
				onlineDatas = null;
			}
		} catch (Exception e) {
			onlineDatas = null;
		}
	}
	
	
	public List<Object> getOnlineData(){
		if(onlineDatas!=null && onlineDatas.size()>0){
			List<Object> fList = new ArrayList<Object>();
			for(VideoOnlineData dd : onlineDatas){
				fList.add(new VideoNetObj(dd));
			}
			return fList;
		}
		return null;
	}
}
