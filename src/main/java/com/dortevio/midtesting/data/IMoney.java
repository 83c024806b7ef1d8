/*
 * A single-method contract: addMoney returns an int to the caller.
 */
package com.dortevio.midtesting.data;

public interface IMoney {
    int addMoney();
}
