/*
 * Stores the source string given to its constructor in a private field.
 */
package com.dortevio.fileparse;

public class SubjectParser {
	private String mSource = null;
	public SubjectParser(final String source){
		mSource = source;
	}
	
	private void analyzeSubject(final byte[] data, final int size){
		
	}
}
