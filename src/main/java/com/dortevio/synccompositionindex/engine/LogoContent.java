package com.dortevio.synccompositionindex.engine;

/**
 * Where the logo picture lies in the data file (filled by the native engine). The same holder as
 * compositionstart's LogoContent, whose offset/size and getOffset/getSize this class inherits.
 */
public class LogoContent extends com.dortevio.compositionstart.jni.LogoContent {
}
