/*
 * Subclass of TabActivity whose onCreate only defers to the parent.
 */
package com.dortevio.mistakenote;

import android.os.Bundle;

public class NSSFavor extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
