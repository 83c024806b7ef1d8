package com.dortevio.player.util;

/**
 * com.dortevio.util.FileUtil under the player's package.
 */
public class FileUtil extends com.dortevio.util.FileUtil {
}
