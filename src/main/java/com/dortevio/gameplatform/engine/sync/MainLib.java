package com.dortevio.gameplatform.engine.sync;

/**
 * A main-library entry of the dds book (filled by the native engine; no Java code reads its
 * fields yet).
 */
public class MainLib {
}
