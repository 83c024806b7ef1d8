package com.dortevio.player.util;

/**
 * The same main/worker handlers as com.dortevio.exam.util.HandlerUtil, under the player's package.
 */
public class HandlerUtil extends com.dortevio.exam.util.HandlerUtil {
}
