/*
 * Splits a string of knowledge names into separate names. A comma is the separator only when the
 * character just before the first comma is not an ASCII letter. Otherwise a separator made of one
 * byte decoded as GBK is used. The first candidate that occurs in the string wins, so "a1,b2"
 * gives "a1" and "b2", while "ab,cd" stays whole unless it contains that byte. A null name gives
 * null.
 */
package com.dortevio.midtesting_widget.subview;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class QuestionKnowledgeNames implements IKnowledgeNames {
	
	private String name = null;

	public QuestionKnowledgeNames(String names) {
		name = names;
	}

	@Override
	public String[] getNames() {
		String[] ret = null;
		if(name != null)
		{
			String splitSignText = ",";
			
			boolean istrue = true;
			int indexFind = name.indexOf(",");
			// A comma at index 0, or no comma at all, leaves the comma eligible as the separator.
			if(indexFind > 0)
			{
				char c = name.charAt(indexFind-1);
				
				if(c >= 'a' && c <= 'z')
					istrue = false;
				else if(c >= 'A' && c <= 'Z')
					istrue = false;
			}
			
			ArrayList<String> splitTextList = new ArrayList<String>();
			if(istrue)
				splitTextList.add(splitSignText);
			try {
				String spacePara = new String(new byte[]{6}, "GBK");
				splitTextList.add(spacePara);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			String unmatchedPara = null; 
			for(int i=0;i<splitTextList.size();i++)
			{
				unmatchedPara = splitTextList.get(i);
				int index = name.indexOf(unmatchedPara);
				if(index >= 0)
				{
					break;
				}
					
			}
		
			
			// split takes a regular expression. When no candidate occurs in the text, the last one
			// tried is still used and the whole name comes back as the only element.
			if(unmatchedPara != null)
				ret = name.split(unmatchedPara);
			else
			    ret = new String[]{name};
		}
		return ret;
	}

}
