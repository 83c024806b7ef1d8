/*
 * Deprecated subclass that adds no members of its own to KnowledgeDetail.
 */
package com.dortevio.knowledge;

@Deprecated
public class KnowledgePushDetail extends KnowledgeDetail {
}
