/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.dortevio.knowledge.mvvm.bean;

public class SyschronizationVideoBean {
}
