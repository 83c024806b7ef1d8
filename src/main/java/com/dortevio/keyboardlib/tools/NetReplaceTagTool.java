/*
 * Keeps an ordered list of text replacement rules and applies them to answers through getAnswer.
 * The constructor fills the list synchronously from a cached file under the app's files directory,
 * or from the bundled data.json asset when no cache exists, then starts a two-step download: the
 * first response names a down_url, the second supplies new rule data. When the downloaded versions
 * value differs from the versions field, the data is written to the cache and the list is rebuilt.
 */
package com.dortevio.keyboardlib.tools;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetReplaceTagTool{

	private int versions = -1;
	private String filename = "key_data.json";

	private ArrayList<MathModel> ary = new ArrayList<>();
	
	private Context context;
	private RequestQueue mCacheRequestQuene;
	String savePath;
	
	public NetReplaceTagTool(Context contexts){
		context = contexts;
		mCacheRequestQuene = Volley.newRequestQueue(contexts);
		// SaveText writes to this same directory, so a saved download becomes the cache read by
		// the next construction.
		savePath = context.getFilesDir().getPath() + "/data";
		String netPath = savePath+"/" + filename;
		if(new File(netPath).exists()){
			String str = ReadText(netPath);
			loadData(str);
		}else{
			loadAssetData();
		}
		// The thread only queues the request; Volley runs the network call and by default delivers
		// the listener callbacks on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadNetData("https://portal.rms.vendor.example/rsi/feedback/data/special_file?lib_type=Latexmath","loadLatexmath");
			}
		}).start(); 
		
	}
	protected void loadNetData(String ss,final String key) {

		StringRequest stringRequest = new StringRequest(Request.Method.GET, ss,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						loadSucceed(response,key);

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						Log.v("Kbd-----t", "onErrorResponse");
					}
				});
		// The tag lets these requests be cancelled together with cancelAll("loader").
		stringRequest.setTag("loader");
		mCacheRequestQuene.add(stringRequest);
	}
	private void loadSucceed(final String response,String key){
		Log.v("Kbd-----t", "loadSucceed");
		// The key selects the step: "loadLatexmath" reads down_url and chains a second request
		// keyed "loaddata"; any other key is ignored.
		if(key.equals("loadLatexmath")){
			try {
				String url = new JSONObject(response).getString("down_url");
				loadNetData(url,"loaddata");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(key.equals("loaddata")){
			try {
				// Drops any text before the first brace, e.g. "xx{...}" gives t = 2 and keeps
				// "{...}"; with no brace t is -1, the text stays whole and its parse error lands
				// in the catch.
				int t = response.indexOf("{");
				String rand = response;
				if(t>0)
					rand = rand.substring(t);
				
				int versionsNet =new JSONObject(rand).getInt("versions");
				Log.v("Kbd-----t","net data==" + rand);
				Log.v("Kbd-----t","loaddata--"+  versionsNet  +"=="+versions );
				if(versions !=versionsNet){
					// SaveText writes on its own thread, while loadData rebuilds the list right
					// away.
					SaveText(savePath, filename, rand);
					loadData(rand);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void loadAssetData(){
		String json = readAssetsTxt(context);
		loadData(json);
	}
	
	private void loadData(String json){
		// Clearing first means a parse failure leaves only the entries read before it, or none.
		ary.clear();
		try{
			JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
			for(int i=0;i<jsonArray.length();i++){
				MathModel model = new MathModel();
				// Each entry must contain ";". Entries without it are skipped.
				String[] srtAry = jsonArray.getString(i).split(";");
				if(srtAry.length < 2) continue;
				// Only the first two parts are used, e.g. "a;b;c" gives target "a" and answer "b".
				model.targert = srtAry[0];
				model.answer = srtAry[1];
				ary.add(model);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public class MathModel{
		public String targert = null;
		public String answer = null;
		
	}
	
	public String getAnswer(String answer){
		// Spaces are removed first, then rules apply in list order to the running result, so with
		// rules a;b then b;c the input "a b" becomes "ab", then "bb", then "cc".
		String s = answer.replace(" ", "");
		for(int i=0;i<ary.size();i++){
			MathModel model = ary.get(i);
			s = s.replace(model.targert, model.answer);
		}
		return s;
	}
	
	private boolean isUpperCase(String str) {
        if (str == null) {
            return false;
        }
        return str.matches("[A-Z]+");
    }
	
	/**
	 * On IOException this returns "", which loadData cannot parse, so the list stays empty.
	 */
	private String readAssetsTxt(Context context) {
		try {
			InputStream is = context.getAssets().open("data.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer, "utf-8");
			return text;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return "";
	}
	public static String ReadText(String path){
		Log.v("Kbd----rand", path);
		File f = new File(path);
		if(!f.exists()) return "";
		try {
			FileInputStream is = new FileInputStream(f);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer=new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}

			bos.close();
			is.close();
			// Decodes with the platform default charset, while the asset is decoded as UTF-8.
			return bos.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	public static void SaveText(final String paths,final String name,final String data){
		
		Log.v("Kbd----save", paths);
		// Runs on its own thread, so the method returns before the file is written.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
		            File path=new File(paths);
		            if(!path.exists()){
		            	 path.mkdirs(); 
		            }
		            File f=new File(paths, name);
		            // The text goes to a .tmp file first and is renamed onto the final name only
		            // after the writer is closed.
		            File tmp=new File(paths, name + ".tmp");
		            OutputStreamWriter osw=new OutputStreamWriter(new FileOutputStream(tmp));
		            osw.write(data);
		            osw.close();
		            tmp.renameTo(f);
		        }catch(IOException e){
		            e.printStackTrace();
		        }
				
			}
		}).start(); 
		
	}
}
