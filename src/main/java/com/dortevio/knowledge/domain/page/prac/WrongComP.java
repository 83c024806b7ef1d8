/*
 * Sorts STBookMarkItem objects by getDateValue in descending order, so larger values come first
 * and equal values compare as 0.
 */
package com.dortevio.knowledge.domain.page.prac;

import com.dortevio.knowledge.domain.wrong.STBookMarkItem;

import java.util.Comparator;

@Deprecated
public class WrongComP implements Comparator<STBookMarkItem> {

	@Override
	public int compare(STBookMarkItem object1, STBookMarkItem object2) {
		// Relational comparison, not subtraction: values 200 and 100 give -1, which puts object1
		// first.
		if (object1.getDateValue() > object2.getDateValue()) {
			return -1;
		} else if (object1.getDateValue() < object2.getDateValue()) {
			return 1;
		} else {
			return 0;
		}
	}

}
