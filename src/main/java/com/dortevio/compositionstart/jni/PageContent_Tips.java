/*
 * Holds a block start index, a block count, a paragraph count and per-paragraph text and sound
 * address arrays under type code 70. As a direct PageContentInfo subclass it declares these fields
 * itself. Its accessors are read-only and return the arrays themselves, not copies.
 */
package com.dortevio.compositionstart.jni;

public class PageContent_Tips extends PageContentInfo {
    private int  blockStartIndex;   
    private int  blockCount;       
    private int  paraCount;  
    private int[] textAddrs = new int[0];
    private int[] soundAddrs = new int[0];
	@Override
	public int getType() {
		return 70;
	}
	
	public int getBlockStartIndex() {
		return blockStartIndex;
	}

	public int getBlockCount() {
		return blockCount;
	}
	
	public int getParaCount() {
		return paraCount;
	}

	public int[] getTextAddrs() {
		return textAddrs;
	}

	public int[] getSoundAddrs() {
		return soundAddrs;
	}
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append("[PageContent_Tips]");
		strBuilder.append("[blockStartIndex:" + blockStartIndex + ",");
		strBuilder.append("blockCount:" + blockCount + ",");
		strBuilder.append("paraCount:" + paraCount + "]");

		// paraCount drives the loop, not the array lengths. With paraCount 1 and the default empty
		// arrays, textAddrs[0] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < paraCount; i++) {
			strBuilder.append("[textAddrs:");
			if (textAddrs != null)
				strBuilder.append(textAddrs[i]);
			strBuilder.append(",soundAddrs:");
			if (soundAddrs != null)
				strBuilder.append(soundAddrs[i]);
			strBuilder.append("]");
		}

		return strBuilder.toString();
	}

}
