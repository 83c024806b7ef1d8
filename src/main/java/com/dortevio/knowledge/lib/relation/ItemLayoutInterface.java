/*
 * Lets a layout receive its CirclePosition slot and an IOptionListener for its options.
 */
package com.dortevio.knowledge.lib.relation;

public interface ItemLayoutInterface {
    void setPosition(CirclePosition position);

    void setOptionListener(IOptionListener listener);
}
