/*
 * Wraps one JSON result object, copying seven string fields by fixed keys in the constructor and
 * exposing them through getters. Subjected is read from the "subjectid" key.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseFlashData
{
	/*无用*/
	@SuppressWarnings("unused")
	private String typename;
	
	private String Kpvideoid;
	private String Subjected;
	private String Xueduanid;
	private String Gradeid;
	private String Kpname;
	private String file_url;
	private String interface_param;

	
	private static final String Key_KPVIDEOID2 = "kpvideoid";
	private static final String Key_SUBJECTID = "subjectid";
	private static final String Key_XUEDUANID2 = "xueduanid";
	private static final String Key_GRADEID2 = "gradeid";
	private static final String Key_KPNAME2 = "kpname";
	private static final String Key_FILE_URL2 = "file_url";
	private static final String Key_INTERFACE_PARAM2 = "interface_param";
	
	/**
	 * getString throws on the first missing or null key, and the empty catch swallows it. Fields
	 * read before that point keep their values and later ones stay null, e.g. a missing "gradeid"
	 * leaves Gradeid, Kpname, file_url and interface_param null. A null data argument is not
	 * caught.
	 */
	public ResponseFlashData( JSONObject data )
	{	
		try
		{
			Kpvideoid = data.getString(Key_KPVIDEOID2); 
			Subjected = data.getString(Key_SUBJECTID);
			Xueduanid = data.getString(Key_XUEDUANID2); 
			Gradeid = data.getString(Key_GRADEID2);
			Kpname = data.getString(Key_KPNAME2); 
			file_url = data.getString(Key_FILE_URL2);
			interface_param = data.getString(Key_INTERFACE_PARAM2);
		}
		catch( JSONException e )
		{
			
		}
	}
	
	public String getKpvideoid()
	{
		return Kpvideoid;
	}

	public String getSubjected()
	{
		return Subjected;
	}
	public String getXueduanid()
	{
		return Xueduanid;
	}

	public String getGradeid()
	{
		return Gradeid;
	}

	public String getKpname()
	{
		return Kpname;
	}

	public String getFile_url()
	{
		return file_url;
	}

	public String getInterface_param()
	{
		return interface_param;
	}

	/**
	 * typename is never assigned in this class, so this returns null.
	 */
	public String getTypename()
	{
		return typename;
	}

}
