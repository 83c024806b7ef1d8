/*
 * Encodes a string as decimal numbers joined by the letter a, and decrypt turns such a string back
 * into text with the same key. Each number is a character code shifted down by a multiple of a key
 * character code. The key character used at position i is the one at i modulo the key length. The
 * shift also depends on the total length, so both methods must agree on the key and the length.
 * For example, codes 65,66 with one key character of code 10 encode to "45a56", which decodes back
 * to 65 and 66.
 */
package com.dortevio.knowledge.domain.encode;

@Deprecated
public class CodeUtil {

    /**
     * 加密
     */
    public static String encrypt(String str,String keyStr) {
        int strCode,keyCode;
        char[] arrUrl=str.toCharArray();
        int iStrLen=str.length();
        char[] arrKey=keyStr.toCharArray();
        int iKeyLen=keyStr.length();
        StringBuilder sB=new StringBuilder();
        for(int i=0;i<iStrLen;i++){
        	// An empty key makes this modulo throw ArithmeticException, which nothing in encrypt
        	// catches.
        	int r=i%iKeyLen;
        	strCode=arrUrl[i];
        	keyCode=arrKey[r];
        	// The offset keyCode*(i - length) is zero or negative because i stays below the
        	// length. For length 2 and key code 10, position 0 moves down by 20 and position 1 by
        	// 10.
        	int iw=strCode + (keyCode * i) - (keyCode * iStrLen);
        	String sw=String.valueOf(iw);
        	// The last number gets no separator, so for non-empty input decrypt's split yields one
        	// piece per character.
        	if(i==iStrLen-1){
        		sB.append(sw);
        	}else{
	        	sB.append((sw)+"a");
        	}
        }
        return sB.toString();
    }

    /**
     * 解密
     */
    public static String decrypt(String str,String keyStr) {
    	String[] words=str.split("a");
    	// n must equal the length encrypt saw, because it enters the shift below.
    	int n=words.length;
    	String result="";
    	int keyL=keyStr.length();
    	for (int i = 0; i <n; i++) {
    		// A failure in this block ends decoding and returns the characters decoded so far.
    		// Causes include an empty key, an empty or non-numeric piece, or an invalid code
    		// point.
    		try{
    		int r=i%keyL;
    		int s=Integer.valueOf(words[i]);
    		int ss=keyStr.charAt(r);
    		// This reverses the encrypt shift: piece 45 with key code 10, i 0 and n 2 gives 45 - 0
    		// + 20 = 65.
    		int w=s-(ss*i)+(ss*n);
    		result +=fromCharCode(w);
    		}catch(Exception e){e.printStackTrace();break;}
		}
    	return result;
     }
    private static String fromCharCode(int... codePoints) {
         StringBuilder builder = new StringBuilder(codePoints.length);
         for (int codePoint : codePoints) {
              // Character.toChars throws IllegalArgumentException for a negative or out-of-range
              // code point, for instance after decoding with the wrong key.
              builder.append(Character.toChars(codePoint));
         }
         return builder.toString();
    }
}
