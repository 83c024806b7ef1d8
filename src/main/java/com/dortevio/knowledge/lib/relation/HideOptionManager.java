/*
 * Declares a public class whose body holds no fields or methods.
 */
package com.dortevio.knowledge.lib.relation;

public class HideOptionManager {

}
