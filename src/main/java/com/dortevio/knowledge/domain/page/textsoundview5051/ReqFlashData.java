/*
 * Builds GET query URLs for two search endpoints and maps English subject keys to Chinese subject
 * names. Both URL builders UTF-8 encode each parameter, end every parameter with "&" and put a
 * random rd value between 0 and 199 last. When the id is empty they return an empty string instead
 * of a URL. makeVideoUrl also adds a fixed page size and, when one is available, the product name
 * reported by TestConstantUtil.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.text.TextUtils;
import android.util.Log;

import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.knowledge.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class ReqFlashData
{	
	public final static String OLVVIDEO_QUERY_URL = "http://www.learning-site.example/search/api/courseware2";
	public final static String KPVIDEO_QUERY_URL = "http://www.learning-site.example/search/api/courseware/kpvideo";
	private static final String TAG = "ReqFlashData_";
	
	/*该函数用于拼装 搜索Flash的url */
	public static String makeUrl( String id, String kpname , String subject )
	{
		//check param
		if( TextUtils.isEmpty( subject ) && TextUtils.isEmpty( kpname ) && TextUtils.isEmpty( id ) )
		{
			Log.e(TAG, "error param in makeUrl!");
			return new String();
		}
		// An id is required even when subject or kpname are given, so a call with only a subject
		// also yields the empty string.
		if( StrUtil.isEmpty( id ) )
		{
			Log.e(TAG, "-----id null in makeUrl!---------");
			return new String();
		}
		StringBuffer sb = new StringBuffer( KPVIDEO_QUERY_URL );
		sb.append( "?" );
		
		// If encoding throws, the stack trace is printed and whatever part of the URL was already
		// built is returned.
		try
		{
			
			// Every parameter ends with "&" and rd always comes last, e.g. subject "math", no
			// kpname, id "42" gives ...kpvideo?subjectname=math&param=42&rd=17.
			if( !TextUtils.isEmpty( subject ) )
			{
				sb.append("subjectname=").append( URLEncoder.encode( subject , "utf-8" ) ).append( "&" );
			}
			if( !TextUtils.isEmpty( kpname ) )
			{
				sb.append("kpname=").append( URLEncoder.encode( kpname , "utf-8" ) ).append( "&" );
			}
			if( !TextUtils.isEmpty( id ) )
			{
				sb.append("param=").append( URLEncoder.encode( id, "utf-8" ) ).append( "&" );
			}
			// Seeding with the current time means two calls in the same millisecond produce the
			// same rd value.
			Random ran = new Random();
			ran.setSeed( System.currentTimeMillis());
			int index = ran.nextInt(200);/*产生 0-199 之间的随机数 */
			sb.append("rd=").append(String.valueOf( index ));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return sb.toString();	
	}
	
	//带有 products 参数
	public static String makeVideoUrl( String id )
	{
		
		// Logged at error level on every call, not only on failure.
		Log.e(TAG, "video id : " + id);
		if( StrUtil.isEmpty( id ) )
		{
			Log.e(TAG, "-----id null in makeUrl!---------");
			return new String();
		}
		
		StringBuffer sb = new StringBuffer( OLVVIDEO_QUERY_URL );
		sb.append("?");
		 
		//Add param  keyword pageSize product
		try
		{	
			if( !TextUtils.isEmpty( id ) )
			{
				sb.append("keyword=").append( URLEncoder.encode( id , "utf-8" ) ).append( "&" );
			}
			
			// The page size is always the fixed value 10000.
			sb.append("pageSize=10000").append( "&" );
			
			// products is appended only when a name is available, e.g. id "k1" and product "X"
			// give ...courseware2?keyword=k1&pageSize=10000&products=X&rd=N.
			String product =ReqFlashData.getMachineType();
			if( !TextUtils.isEmpty( product ) )
			{
				sb.append("products=").append( URLEncoder.encode( product , "utf-8" ) ).append( "&" );
			}
			Random ran = new Random();
			ran.setSeed( System.currentTimeMillis());
			int index = ran.nextInt(200);/*产生 0-199 之间的随机数 */
			sb.append("rd=").append(String.valueOf( index ));
			
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		return sb.toString();
	}
	
	//获取机型
	private static String getMachineType()
	{
		// Returns the product name unchanged; the null check returns null either way.
		String id = TestConstantUtil.getProductName();
		if( id == null )
		{
			return null;
		}
		
		return id;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "Math", null or any other key returns null.
	 */
	public static String converSubjecName( String tt )
	{
		/*收到的 参数 返回中文的字符*/
		if( "chinese".equals( tt ) )
		{
			return "语文";
		}
		else if( "english".equals( tt ) )
		{
			return "英语";
		}	
		else if( "math".equals( tt ) )
		{
			return "数学";
		}	
		return null;
	}
}
