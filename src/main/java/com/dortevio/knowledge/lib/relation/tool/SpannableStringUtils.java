package com.dortevio.knowledge.lib.relation.tool;

/**
 * 关系图使用的富文本构造器，与 com.dortevio.knowledge.util.SpannableStringUtils 为同一个。
 */
public class SpannableStringUtils extends com.dortevio.knowledge.util.SpannableStringUtils {
}
