package com.dortevio.tool;

/**
 * 整数判断：与 com.dortevio.player.util.IntegerUtil 为同一个，isInteger 由父类提供。
 */
public class IntegerUtil extends com.dortevio.player.util.IntegerUtil {
}
