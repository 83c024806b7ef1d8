/*
 * Declares an empty public class with no fields or methods.
 */
package com.dortevio.knowledge.ui.search;

public class search
{

}
