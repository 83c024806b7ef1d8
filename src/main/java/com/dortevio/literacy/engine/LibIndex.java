package com.dortevio.literacy.engine;

/**
 * An index table read from the data file (filled by the native engine): count entries, each an
 * offset into its section. The same shape as xueersi's LibIndex, whose getCount/getIndex this
 * class inherits.
 */
public class LibIndex extends com.dortevio.xueersi.engine.LibIndex {
}
