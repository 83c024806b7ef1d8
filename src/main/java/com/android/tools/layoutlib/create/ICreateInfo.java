package com.android.tools.layoutlib.create;

import java.util.Map;
import java.util.Set;

/**
 * Supplies the lists of classes and members to inject, delegate, rename, delete, exclude or
 * promote. Entries are internal class names unless the getter says they may also hold method
 * signatures. Keys of getInjectedMethodsMap are injected method names.
 * InjectMethodRunnable.generateMethods takes its visitor as Object, so each implementation must
 * cast it.
 */
public interface ICreateInfo {

    /**
     * @return an array of classes.
     */
    Class<?>[] getInjectedClasses();

    /**
     * @return an array of strings for method signatures.
     */
    String[] getDelegateMethods();

    /**
     * @return an array of strings for classes where *all* native methods should be
     * delegated.
     */
    String[] getDelegateClassNatives();

    /**
     * return an array of strings for method signatures.
     */
    String[] getOverriddenMethods();

    /**
     * @return an array of strings for classes *or* method signatures.
     */
    String[] getRenamedClasses();

    /**
     * @return an array of strings for classes *or* method signatures.
     */
    String[] getJavaPkgClasses();


    /**
     * @return an array of strings with internal class names. No method signatures.
     */
    String[] getDeleteReturns();

    /**
     * @return a set of strings with internal class names. No method signatures.
     */
    Set<String> getExcludedClasses();

    /**
     * @return an array of strings with internal class names for which all fields should
     *         be promoted from private/protected to public.
     */
    String[] getPromotedFields();

    /**
     * @return a map of injected method name to run-time delegate. Key is the name of
     * the injected method.
     */
    Map<String, InjectMethodRunnable> getInjectedMethodsMap();

    /**
     * Helper class used to generate bytecode for a given old method.
     */
    public static abstract class InjectMethodRunnable {

        /**
         * Generate the byte code for the given method visitor.
         *
         * @param mv Old method visitor.
         */
        public abstract void generateMethods(Object mv);
    }
}
