package com.dortevio.gameplatform.engine.sync;

/**
 * The data-file helpers of this engine (GB18030 text of NUL-terminated fields, createDir, saveFile
 * ...): the same as middleschoolsync's Util, whose static methods this class inherits.
 */
public class Util extends com.dortevio.middleschoolsync.index.Util {
}
