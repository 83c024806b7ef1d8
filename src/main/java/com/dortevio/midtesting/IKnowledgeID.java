/*
 * Declares one method that supplies a list of knowledge ID strings.
 */
package com.dortevio.midtesting;

import java.util.ArrayList;

public interface IKnowledgeID {

    ArrayList<String> getListKnowledgeID();
}
