/*
 * Supplies a list of Tree items, such as a built catalog tree.
 */
package com.dortevio.midtesting.data;

import com.dortevio.midtesting.Tree;

import java.util.ArrayList;

public interface ITree {

    ArrayList<Tree> getTree();
}
