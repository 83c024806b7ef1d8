/*
 * Fills static fields with search rules and language names read from /nlsp/sysconf/search.xml; the
 * static getters read them afterwards. init() opens the file and calls start(), which runs a SAX
 * parse. startElement and endElement track whether the parser is inside a SEARCH or a LANG block.
 * characters() handles the text of NAME, RULE, ID and VALUE elements. checkInitFlag() reports true
 * only after a parse that filled the language list and all three rules.
 */
package com.dortevio.widget;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NoahSaxParse extends DefaultHandler {
	// 调试使用
	private String mLogTitle = "NoahSaxParse";

	/**
	 * 用于传递public字符串初始化参数
	 */
	public static final String XML_TAB_LANGUAGE = "{LOOP LANGUAGES 0-10}";
	public static final String XML_TAB_KEYWORD = "{KEYWORD}";
	// 用于判断是否需要初始化
	private static boolean bInitFlag = false;
	/**
	 * These fields are static, so they outlive the handler that parsed them. init() does not clear
	 * them, so values from an earlier parse stay until they are overwritten.
	 */
	private static String DICT_XML_WORD = new String(); //  字典存搜索
	private static String DICT_XML_SENT = new String();  //  字典存搜索
	private static String DICT_XML_BAIKE = new String(); // 字典百科搜索
	private static ArrayList<String> DICT_XML_LANG = new ArrayList<String>(); // 字典语言列表
	
	/**
	 * 标记字符串，用于对应相应的值
	 */
	private final int XML_NONE = 0;
	private final int XML_SEARCH = 1;
			private final int XML_SEARCH_WORD = 2;
			private final int XML_SEARCH_SENT = 3;
			private final int XML_SEARCH_BAIKE = 4; //百度百科
	private final int XML_LANGUAGE = 6;
	
	/**
	 * 当前Tag标记
	 */
	private String mXmlTag = null;
	private int mXmlType = XML_NONE;
	private int mLangID = -1;
	
	public void start(InputStream input) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		// A new handler parses instead of this one, so its counters and mLangID start fresh on
		// every parse. Results still reach callers because they are stored in static fields.
		NoahSaxParse parserService = new NoahSaxParse();
		parser.parse(input, parserService);
	}
	
	// 不加载外部实体
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		return new InputSource(new StringReader(""));
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		Log.i(mLogTitle, "startElement");
		mXmlTag = qName;
		if (qName.equals("SEARCH")){
			mXmlType = XML_SEARCH;
		}else if(qName.equals("LANG")){
			mXmlType = XML_LANGUAGE;
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		Log.i(mLogTitle, "endElement");
		if (qName.equals("SEARCH") || qName.equals("LANG")){
			mXmlType = XML_NONE;
		}
		// Clearing the tag means whitespace after a closing tag matches none of NAME, RULE, ID or
		// VALUE, so it is ignored.
		mXmlTag = "";
	}
	
	/**
	 * These counters choose the slot in WORD_ARRAY and SENT_ARRAY and step 0,1,0,1. Within one
	 * parse, the first and second rules of a kind fill slots 0 and 1, and a third overwrites slot
	 * 0.
	 */
	private int wordTagCount = 0;
	private int sentTagCount = 0;
	private static String[] WORD_ARRAY = new String[2];
	private static String[] SENT_ARRAY = new String[2];
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		Log.i(mLogTitle, "characters");
		// The four search states share one branch because the state set by NAME stays until SEARCH
		// closes. A later RULE in the same block is therefore stored under that name.
		switch (mXmlType) {
		case XML_SEARCH_WORD:
		case XML_SEARCH_SENT:
		case XML_SEARCH_BAIKE:
		case XML_SEARCH:
			if (mXmlTag.equals("NAME")){
				// mXmlTag is overwritten with the text itself. If the parser delivers an element's
				// text in several characters() calls, only the first chunk is examined.
				mXmlTag = new String(ch, start, length);
				if (mXmlTag.equals("搜词")){
					mXmlType = XML_SEARCH_WORD;
				}else if (mXmlTag.equals("搜句")){
					mXmlType = XML_SEARCH_SENT;
				}else if (mXmlTag.equals("百度百科")){
					mXmlType = XML_SEARCH_BAIKE;
				}
			}else if (mXmlTag.equals("RULE")){
				// A RULE's text has "|and|" replaced by "&". A RULE that comes before any
				// recognised NAME in its block leaves the state at XML_SEARCH and is dropped.
				mXmlTag = new String(ch, start, length);  //获取rul里的内容
		         if (mXmlType == XML_SEARCH_WORD){
		        	 //把|and|替换为&
		        	 DICT_XML_WORD = mXmlTag.replace("|and|", "&");  
		        	 
		        	 // 跟上面代码一样搜词的数组,保存rul
		        	 WORD_ARRAY[wordTagCount] = DICT_XML_WORD;
		        	 if(wordTagCount<1)
		        		 wordTagCount++;
		        	 else
		        		 wordTagCount = 0;
		        	 
		         }else if (mXmlType == XML_SEARCH_SENT){
		        	 //把|and|替换为&
		        	 DICT_XML_SENT = mXmlTag.replace("|and|", "&");

		        	 // 跟上面代码一样搜句的数组,保存rul
		        	 SENT_ARRAY[sentTagCount] = DICT_XML_SENT;
		        	 if(sentTagCount<1)
		        		 sentTagCount++;
		        	 else
		        		 sentTagCount = 0;
		        	 
		         }else if (mXmlType == XML_SEARCH_BAIKE){
		        	 //把|and|替换为&
		        	 DICT_XML_BAIKE = mXmlTag.replace("|and|", "&");
		        	 
		         }
			}
			break;
		case XML_LANGUAGE:
			if (mXmlTag.equals("ID")){
				mXmlTag = new String(ch, start, length);
				// mLangID is -1 only until the first ID of a parse. The language list is therefore
				// cleared once per parse, and each later VALUE is appended in document order.
				if (mLangID == -1){
					DICT_XML_LANG.clear();
				}
				// A non-numeric ID makes Integer.valueOf throw NumberFormatException. That ends
				// the parse and is caught in init(), leaving bInitFlag false.
				mLangID = Integer.valueOf(mXmlTag);
			}else if (mXmlTag.equals("VALUE")){
				DICT_XML_LANG.add(new String(ch, start, length));    //将语言存入字典
			}
			break;
		default: break;
		}
	}
	
	/**
	 * 文档配置文件初始化
	 * 从文档配置
	 */
	public static void init(){
		// bInitFlag is reset first, so a missing file or a failed or incomplete parse reports not
		// initialised, even after an earlier success.
		bInitFlag = false;
		
		NoahSaxParse parserService = new NoahSaxParse();
		FileInputStream fis = null;
		File file = new File("/nlsp/sysconf/search.xml");
		if (file.exists()){
			try {
				fis = new FileInputStream(file);
				parserService.start(fis);
				// All four results must be non-empty. For example, a file with word and sentence
				// rules but no 百度百科 rule leaves bInitFlag false.
				if (DICT_XML_LANG.size()>0
					&& DICT_XML_WORD.length()>0
					&& DICT_XML_SENT.length()>0
					&& DICT_XML_BAIKE.length()>0){
					bInitFlag = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 存放搜索字符串
	 */
	public static String getXmlWord(int pos) {
		// pos must be 0 or 1, or an ArrayIndexOutOfBoundsException is thrown. An empty slot falls
		// back to slot 0, which is null if no word rule was ever parsed.
		if(WORD_ARRAY[pos] != null)
			return WORD_ARRAY[pos];
		else
			return WORD_ARRAY[0];
	}
	/**
	 * 存放搜索字符串
	 */
	public static String getXmlSent(int pos) {
		if(SENT_ARRAY[pos] != null)
			return SENT_ARRAY[pos];
		else
			return SENT_ARRAY[0];
	}
	/**
	 * 存放搜索字符串
	 */
	public static String getXmlBaike() {
		return DICT_XML_BAIKE;
	}
	
	/**
	 * bInitFlag 判断方法
	 */
	public static boolean checkInitFlag(){
		return bInitFlag;
	}
}
