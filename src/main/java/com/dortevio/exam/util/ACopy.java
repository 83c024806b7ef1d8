package com.dortevio.exam.util;

/**
 * Base of the "...Copy" classes: a subclass names, with {@link CopyFrom}, a class that is only
 * there at run time (another app's or a hidden framework class), and each of its static methods
 * calls {@link #invokeStatic(Object...)}, which runs the same-named static method of that class
 * with the given arguments. The same as com.selvotec.util.ACopy, which holds the code (CopyFrom
 * and invokeStatic are inherited from it).
 */
public abstract class ACopy extends com.selvotec.util.ACopy {
}
