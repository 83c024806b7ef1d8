package com.dortevio.clipvideo.view.utils;

/**
 * The integer check of com.dortevio.player.util.IntegerUtil, under this package's name.
 */
public class IntegerClipUtil extends com.dortevio.player.util.IntegerUtil {
}
