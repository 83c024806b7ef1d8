/*
 * Holds only a title, and getQustion always returns null.
 */
package com.dortevio.knowledge.domain.page.prac;

@Deprecated
public class PracInfoMock implements PracInfo_PracView {
	private String title;
	public PracInfoMock(String t){
		this.title=t;
	}
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getQustion() {
		return null;
	}

}
