/*
 * Four placement values that ItemLayoutInterface.setPosition accepts for an item layout.
 */
package com.dortevio.knowledge.lib.relation;

public enum CirclePosition {
    LEFT, CENTER_TOP, RIGHT, CENTER_BOTTOM
}
