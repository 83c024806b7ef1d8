/*
 * Bridges a native speech recognition and scoring engine from the mesr-jni library to Java.
 * onNativeCodeMessage dispatches engine event codes: a result event pulls an XML string from the
 * engine and parses it into a flat string list, choosing the parser by evaltype, and an
 * engine-stop event sets bEvalStatus. A caller can poll getEvalStatus and then read getEvalResult,
 * while setEvalType clears both for the next run. The two static parsers disable DOCTYPE
 * declarations and entity expansion and work on DOM child indexes, so they assume a fixed element
 * layout.
 */
package com.valvobex;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ValvoBex {
	static final String TAG = "NPBlos ValvoBex";
	
	/**
	 * Only GETRESULT and ENGINESTOP change state in onNativeCodeMessage; every other code is just
	 * logged.
	 */
	public static final int MESR_MSG_GETRESULT         		= 1;		// 得到识别/打分结果
	public static final int MESR_MSG_SPEECHTOOSHORT    		= 2;		// 讲话太短，请重新说一次
	public static final int MESR_MSG_NOSPEECH          		= 3;		// 没有检测到语音
	public static final int MESR_MSG_STARTPOINTDETECTED 	= 4;		// 语音起点检测成功
	public static final int MESR_MSG_ENDPOINTDETECTED   	= 5;		// 语音终点检测成功
	public static final int MESR_MSG_REJECTION        		= 6;		// 噪音音量太大
	public static final int MESR_MSG_NOISEENERGY       		= 7;		// 噪音功能
	public static final int MESR_MSG_EXCEPTION         		= 8;		// 系统异常，请重新开始
	public static final int MESR_MSG_ENGINESTART       		= 9;		// 引擎运行状态
	public static final int MESR_MSG_ENGINESTOP        		= 10;		// 引擎停止状态
	public static final int MESR_MSG_VOICESTART        		= 11;		// 开始语音
	public static final int MESR_MSG_VOICESTOP         		= 12;		// 结束语音
	
	/**
	 * Any value other than 0 selects the evaluation parser, so both 1 and 2 take the same path.
	 */
	private int evaltype = 0;	// 0 words rec, 1 word eval, 2 sen eval
	/**
	 * Becomes true only on ENGINESTOP or via setEvalStatus, and is reset to false by setEvalType.
	 */
	private boolean bEvalStatus = false;
	
    /**
     * Implemented in mesr-jni, which the static initializer loads when the class is first
     * initialized, so a missing library fails with UnsatisfiedLinkError before any instance
     * exists.
     */
    public native int  	MESRInit(String [] pConfig, String strAppPath);
    public native String MESRGetResult();
    public native int  	MESRExit();
    public native int  	MESRSetGrammarOneByOne(String strCLStatic, String strCLDynamic);
    public native int 	MESRStart(String [] rec2EvalSettings, String strURL, String strChannlID );
    public native int  	MESRSendData(byte[] data, int len );
    public native int  	MESRStop();
    
    /**
     * Null until a result event arrives, null again after setEvalType, and also null when a parser
     * returns null.
     */
    ArrayList<String> mResultArray = null;
    public ValvoBex() {
    	evaltype 	= 0;
    	bEvalStatus = false;
    	mResultArray = null;
    }
    
    public void setEvalType(int itype) {
    	evaltype = itype;
    	bEvalStatus = false;
    	mResultArray = null;	// clear array
    }
    
    public boolean getEvalStatus() {
    	return bEvalStatus;
    }
    
    public void setEvalStatus(boolean b) {
    	bEvalStatus = b;
    }
    
    public ArrayList<String> getEvalResult() {
    	return mResultArray;
    }
    
    /**
     * Always returns true, whatever the code, including unknown ones that fall through to default.
     */
    public boolean onNativeCodeMessage(int iMsg, int wParam, int lParam)
    {
    	String ret;
    	switch (iMsg) {
			case MESR_MSG_GETRESULT:
			    // The raw XML is not kept; only the parsed list is stored, and it replaces any
			    // earlier result.
			    ret = MESRGetResult();
			    if (evaltype == 0) {
			    	mResultArray = ParseRecXMLResult(ret);
			    } else {
			    	mResultArray = ParseEvaXMLResult(ret);
			    }
		    	break;
			case MESR_MSG_SPEECHTOOSHORT:
				Log.d(TAG, "MSR_EVENT_SPEECHTOOSHORT");
				break;
			case MESR_MSG_NOSPEECH:
				Log.d(TAG, "MSR_EVENT_NOSPEECH");
				break;
			case MESR_MSG_STARTPOINTDETECTED:
				Log.d(TAG, "MSR_EVENT_STARTPOINTDETECTED");
				break;
			case MESR_MSG_ENDPOINTDETECTED:
				Log.d(TAG, "MSR_EVENT_ENDPOINTDETECTED");
				break;
			case MESR_MSG_REJECTION:
				Log.d(TAG, "MSR_EVENT_REJECTION");
				break;
			case MESR_MSG_NOISEENERGY:
				Log.d(TAG, "MSR_EVENT_NOISEENERGY");
				break;
			case MESR_MSG_EXCEPTION:
				Log.d(TAG, "MSR_EVENT_EXCEPTION");
				break;
			case MESR_MSG_ENGINESTART:
				Log.d(TAG, "MSR_EVENT_ENGINESTART");
				break;
			case MESR_MSG_ENGINESTOP:
				Log.d(TAG, "MSR_EVENT_ENGINESTOP");
				// Marks the run as finished for pollers; the result list is whatever the latest
				// GETRESULT left, which may be null.
				bEvalStatus = true;
				break;
			case MESR_MSG_VOICESTART:
				Log.d(TAG, "MSR_EVENT_VOICESTART");
				break;
			case MESR_MSG_VOICESTOP:
				Log.d(TAG, "MSR_EVENT_VOICESTOP");
				break;
			default:
				break;
		}

    	return true;
    }
    
    static {
    	Log.d(TAG,"-----load lib start---------");
    	// The name maps to the platform file libmesr-jni.so.
    	System.loadLibrary("mesr-jni");
    	Log.d(TAG,"-----load lib end---------");
    }
    
    /**
     * Returns null on parser setup failure, malformed XML, or a sentence value ending in 0;
     * otherwise the list is laid out as sentence, total score, word count, then name and score
     * pairs, so two words give 3 + 4 = 7 entries.
     */
    public static ArrayList<String> ParseEvaXMLResult(String xmlStr)
    {
	    String xml = xmlStr;

	    StringReader sr          = new StringReader(xml);
	    InputSource is           = new InputSource(sr);
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
	    factory.setExpandEntityReferences(false);
	    try {
	        // If the parser rejects this feature, parsing continues with only entity expansion
	        // turned off.
	        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    } catch (ParserConfigurationException e) {
	        // feature not supported by this parser
	    }
	    DocumentBuilder db;
        try {
	        db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	        return null;
        }

        Document doc;
        try {
	        doc = db.parse(is);
        } catch (SAXException e) {
    	    e.printStackTrace();
    	    return null;
        } catch (IOException e) {
    	    e.printStackTrace();
    	    return null;
        }

	    Element root = doc.getDocumentElement();
	    ArrayList<String> rstList = new ArrayList<String>();
	    try{
	    	System.out.println("\n=================ffffff=====================");
	    	NodeList nodes = root.getChildNodes();
	    	System.out.println("\n=================ffffff 00=====================");
	    	// Indexes 1 and 3 are the first and second child elements only when whitespace text
	    	// nodes sit between the elements, as in indented XML.
	    	Node sen = nodes.item(1);
		    String strSen = sen.getFirstChild().getNodeValue();
		    if (strSen.endsWith("0")) {
		    	return null;
		    }
		    
	    	Node sentag = nodes.item(3);
		    String strTotalScore = sentag.getFirstChild().getNodeValue();
		    
		    // Searches every descendant in document order, not just the root's direct children.
		    NodeList words = root.getElementsByTagName("wordName");
	        int    wordNum = words.getLength();
	        
	        String strNum = Integer.toString(wordNum);
	        
	        System.out.println("Word Num =" + strNum);
	        
	        rstList.add(strSen);
	        rstList.add(strTotalScore);
	        rstList.add(strNum);
	        
	        for (int i = 0; i < wordNum; i++)
	        {
	        	Node wordName = words.item(i);
	        	// the score element follows the name element, after a whitespace text node
	        	Node wordScore = wordName.getNextSibling().getNextSibling();
	        	String strWordName = wordName.getFirstChild().getNodeValue();
	        	String strWordScore = wordScore.getFirstChild().getNodeValue();
	        	
	            rstList.add(strWordName);
	            rstList.add(strWordScore);
	        }
	    } catch (NullPointerException e) {
	        e.printStackTrace();
	    }
	    System.out.println("=================ggggg=====================\n");
	    return rstList;
    }
    
    /**
     * Collects the text of each element child of the root, reading every second child node from
     * index 1.
     */
    public static ArrayList<String> ParseRecXMLResult(String xmlStr)
    {
	    String xml = xmlStr;

	    StringReader sr          = new StringReader(xml);
	    InputSource is           = new InputSource(sr);
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
	    factory.setExpandEntityReferences(false);
	    try {
	        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    } catch (ParserConfigurationException e) {
	        // feature not supported by this parser
	    }
	    DocumentBuilder db;
        try {
	        db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	        return null;
        }

        Document doc;
        try {
	        doc = db.parse(is);
        } catch (SAXException e) {
    	    e.printStackTrace();
    	    return null;
        } catch (IOException e) {
    	    e.printStackTrace();
    	    return null;
        }

	    Element root = doc.getDocumentElement();
	    NodeList nodes = root.getChildNodes();
	    
	    ArrayList<String> rstList = new ArrayList<String>();
	    System.out.println("\n======================================");
	    
	    try{
	        // The last child node is never read, so the final element is included only when a text
	        // node follows it. For example, with five nodes (text, a, text, b, text) ilength is 4,
	        // i takes the values 1 and 3, and the result is a and b. With no child nodes ilength
	        // is -1 and the result is an empty list.
	        int ilength = nodes.getLength()-1;
            // element children sit at odd indexes, between whitespace text nodes
            for(int i = 1; i < ilength; i+=2)
            {
            	Node node = nodes.item(i);
                String strWord = node.getFirstChild().getNodeValue();

                rstList.add(strWord);
            }	
	    } catch (NullPointerException e) {
	        e.printStackTrace();
	    }
	    System.out.println("======================================\n");
	    return rstList;
    }
}
