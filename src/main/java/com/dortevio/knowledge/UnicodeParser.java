/*
 * Rewrites special-coded text through shared static lookup tables. getPhonetic and getPinyin map
 * printable ASCII codes to table characters: the first applies to the whole string, and the second
 * applies only between 0x07 toggle marks. ParseCHNCodeReplace turns a 0x5013 wrapped in 0x08 marks
 * into 0xF351. ParseUnicode binary-searches the two-byte code table and returns the Unicode
 * character from the same row of the parallel table.
 */
package com.dortevio.knowledge;

import java.io.UnsupportedEncodingException;

/**
 * 字符编码解析类
 */
@Deprecated
public class UnicodeParser
{
	private static final String TAG = "Parser";

	/**
	 * Indexed by char minus 0x21 for 0x21 to 0x7D, so 93 entries cover that range; '!' reads index
	 * 0.
	 */
	private static char [] phonetic = {};
	/**
	 * Indexed by char minus 0x21 for 0x21 to 0x5F, so 63 entries cover that range.
	 */
	private static char [] pinyin = {};
	
    /**
     * ParseUnicode searches these rows in ascending order by first value, then second, and row n
     * pairs with pNoahGBKWaiUnicodeZICode[n].
     */
    static final char [][] pNoahGBKWaiGBKCode = {
	};

	// 与 GBK 编码对应的 Unicode 编码
	static final char [] pNoahGBKWaiUnicodeZICode = {
	};
    
    /**
     * 获取标注音标后的内容
     *     
     * @param strPhonetic
     * @return
     */
    public static String getPhonetic(String strPhonetic) {
    	StringBuffer stringBuffer = new StringBuffer();
    	int nLen = strPhonetic.length();
    	for (int i = 0; i < nLen; i++)
    	{
    		// Characters 0x21 to 0x7D are swapped for table entries, 0x03 is dropped, and
    		// everything else is copied unchanged.
    		if (strPhonetic.charAt(i) >= 0x21 && strPhonetic.charAt(i) <= 0x7D) {
    			stringBuffer.append(phonetic[strPhonetic.charAt(i)-0x21]);
    		} else if (strPhonetic.charAt(i) == 3) {
    			// 跳过字符0x03
    		} else {
    			stringBuffer.append(strPhonetic.charAt(i));
    		}
    	}
    	return stringBuffer.toString();
    }    

    /**
     * 获取标注拼音后的内容
     * 
     * @param strPinyin
     * @return
     */
    public static String getPinyin(String strPinyin) {
    	StringBuffer stringBuffer = new StringBuffer();
    	boolean isPinyin = false;

    	int nLen = strPinyin.length();
    	for (int i = 0; i < nLen; i++)
    	{
            char ch = strPinyin.charAt(i);
            if (ch == 0x07)
            {
                isPinyin = !isPinyin;
                continue;
            }
            if (isPinyin)
            {
                if (ch >= 0x21 && ch <= 0x5F)
                {
                    stringBuffer.append(pinyin[ch - 0x21]);
                }
                else
                {
                    stringBuffer.append(ch);
                }
            }
            else
            {
                stringBuffer.append(ch);
            }
    	}
    	return stringBuffer.toString();
    }    

	public static String ParseCHNCodeReplace (String pwWord){
		// 将被字符0x08包围的0x5013替换为0xF351，其余的0x08丢弃
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < pwWord.length(); i++) {
			if(pwWord.codePointAt(i) != 8 ){
				stringBuffer.append(pwWord.charAt(i));
			}else{
				// A 0x08, 0x5013, 0x08 triple becomes one 0xF351, and i += 2 plus the loop
				// increment skips all three; any other 0x08 is dropped.
				if(pwWord.codePointAt(i + 2) == 8 && pwWord.codePointAt(i + 1) == 0x5013 ){
					stringBuffer.append((char)0xF351);
					i += 2;
				}
			}
		}
		
		return stringBuffer.toString();
	}

    /**
     * 按字符的双字节编码查表，返回对应的字符
     * 
     * @param text 待转换的字符
     * @return
     */
    public static String ParseUnicode(String text)
    {
        String strKey = null;
        byte[] strText = null;

        try
        {
            strText = text.getBytes("");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // nPre holds the previous midpoint so the loop can tell when the range stops shrinking.
        int nStart = 0, nEnd = pNoahGBKWaiGBKCode.length - 1, nPre = -1;

        while (nStart <= nEnd)
        {
            int nMid = (nStart + nEnd) / 2;
            int nGrencop = 0;
            // Bounds move to nMid rather than nMid±1, so the midpoint can repeat; for example,
            // with nStart=3, nEnd=4 and a larger key, mid stays 3, nGrencop becomes 1, and nStart
            // steps to 4.
            if (nPre != nMid)
            {
                nPre = nMid;
            }
            else
            {
                nGrencop = 1;
            }
            // Masking with 0xFF makes each byte compare as 0 to 255 against the table's char
            // values.
            if (pNoahGBKWaiGBKCode[nMid][0] == (strText[0] & 0xFF) && pNoahGBKWaiGBKCode[nMid][1] == (strText[1] & 0xFF))
            {
                strKey = new Character(pNoahGBKWaiUnicodeZICode[nMid]).toString();
                break;
            }
            else if (pNoahGBKWaiGBKCode[nMid][0] < (strText[0] & 0xFF))
            {
                if (nEnd - nStart <= 1 && nGrencop == 1)
                {
                    nStart++;
                }
                else
                {
                    nStart = nMid;
                }
            }
            else if (pNoahGBKWaiGBKCode[nMid][0] > (strText[0] & 0xFF))
            {
                if (nEnd - nStart <= 1 && nGrencop == 1)
                {
                    nEnd--;
                }
                else 
                {
                    nEnd = nMid;
                }
            }
            else if (pNoahGBKWaiGBKCode[nMid][0] == (strText[0] & 0xFF))
            {
                // When the first bytes are equal, the second byte decides which half to keep.
                if (pNoahGBKWaiGBKCode[nMid][1] < (strText[1] & 0xFF))
                {
                    if (nEnd - nStart <= 1 && nGrencop == 1)
                    {
                        nStart++;
                    }
                    else
                    {
                        nStart = nMid;
                    }
                }
                else
                {
                    if (nEnd - nStart <= 1 && nGrencop == 1)
                    {
                        nEnd--;
                    }
                    else
                    {
                        nEnd = nMid;
                    }
                }
            }
        }
        // Stays null when no row matches.
        return strKey;
    }
}
