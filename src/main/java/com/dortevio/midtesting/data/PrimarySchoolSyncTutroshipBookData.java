/*
 * Describes a book by path: the name comes from PathName for that path, and getCover always
 * returns null, so this kind of book has no cover image.
 */
package com.dortevio.midtesting.data;

import com.dortevio.search.IName;
import com.dortevio.search.PathName;

public class PrimarySchoolSyncTutroshipBookData implements IBookData {

    private String path;

    public PrimarySchoolSyncTutroshipBookData(String path) {
        this.path = path;
    }

    @Override
    public String getName() {
        IName pathName = new PathName(path);
        String name = pathName.getName();
        return name;
    }

    @Override
    public byte[] getCover() {
        byte[] bitmapData = null;
        return bitmapData;
    }

}
