/*
 * Cuts search-result text down to plain readable form by removing formulas, stamps and simple
 * markup.
 */
package com.dortevio.knowledge.ui.search;

import com.dortevio.knowledge.util.StrUtil;

public class ItemTextUtil {
    public static String removeGongText(String tt) {
        if(StrUtil.isEmpty(tt)) 
        	return tt;
        // Each math element, from <math to the nearest </math>, becomes "..."; '.' does not cross
        // line breaks.
        return tt.replaceAll("<math.*?</math>", "...");
    }
    
    public static String removeTimeAndHtmlTag(String srcStr) {
        if(StrUtil.isEmpty(srcStr)) 
        	return srcStr;
        
        // Stamps in the exact [dd:dd.dd] form are removed, div wrappers are unwrapped and br tags
        // become two spaces.
        String dstStr = srcStr.replaceAll("\\[\\d\\d:\\d\\d\\.\\d\\d\\]", "");
        dstStr = dstStr.replaceAll("<div.*?>(.*?)</div>", "$1");
        dstStr = dstStr.replaceAll("</*br>", "  ");
        return dstStr;
    }
}
