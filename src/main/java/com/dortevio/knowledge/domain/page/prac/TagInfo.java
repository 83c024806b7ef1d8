/*
 * Declares the one accessor getname that tag items such as PromptText implement.
 */
package com.dortevio.knowledge.domain.page.prac;

/**
 * 练习界的标记Item
 */
@Deprecated
public interface TagInfo {
	public String getname();
}
