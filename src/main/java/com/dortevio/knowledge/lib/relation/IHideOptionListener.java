/*
 * Single callback, hideOption, with no arguments and no result.
 */
package com.dortevio.knowledge.lib.relation;

public interface IHideOptionListener {
    void hideOption();
}
