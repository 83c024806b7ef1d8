/*
 * Supplies a book's display name and cover image for a file path: getName derives the name through
 * PathName, and getCover opens the file and returns the data stored at the logo content's picture
 * address, or null if any step finds nothing.
 */
package com.dortevio.midtesting.data;

import com.dortevio.search.IName;
import com.dortevio.search.PathName;
import com.dortevio.xueersi.engine.LibOther;
import com.dortevio.xueersi.engine.LogoContent;
import com.dortevio.xueersi.engine.Xuersi;

public class XuersiBookData implements IBookData {

	private String path;

	public XuersiBookData(String path) {
		this.path = path;
	}

	@Override
	public String getName() {
		IName name = new PathName(path);
		return name.getName();
	}

	@Override
	public byte[] getCover() {
		byte[] data = null;
		if(path != null){
			Xuersi x = new Xuersi(path);
			
			LogoContent c = x.getLogoContent();
			
			if(c != null){
				LibOther other = x.getLibOtherByAddr(c.getAddrPic());
				data = other != null ? other.getData() : null;
			}
			x.recyle();
		}
		
		return data;
	}

}
