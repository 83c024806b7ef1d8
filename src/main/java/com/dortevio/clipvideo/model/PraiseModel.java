/*
 * Declares an empty model type with no fields or methods.
 */
package com.dortevio.clipvideo.model;

public class PraiseModel {
}
