/*
 * Extends ResultBase with one list of NoteData entries, read and written through getValue and
 * setValue.
 */
package com.dortevio.mistakenote.entity;

import java.util.List;

public class ResultOffQuestions extends ResultBase
{

	private List<NoteData> value;

	public List<NoteData> getValue() {
		return value;
	}

	public void setValue(List<NoteData> value) {
		this.value = value;
	}
}
