package com.dortevio.knowledge.domain.page.prac;

/**
 * Its only implementation shown, PracInfoMock, returns null from getQustion.
 */
@Deprecated
public interface PracInfo_PracView {
	
	/**
	 * 获取题库标题
	 * @return
	 */
	String getTitle();

	/**
	 * 获取题库内同
	 * @return
	 */
	String getQustion();
}
