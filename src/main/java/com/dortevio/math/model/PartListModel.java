/*
 * Declares a type with no fields or methods, so instances carry no data.
 */
package com.dortevio.math.model;

public class PartListModel {
}
