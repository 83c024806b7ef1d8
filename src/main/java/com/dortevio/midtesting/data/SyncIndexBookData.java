/*
 * Describes a book file by path: its name comes from PathName and its cover bytes from
 * MiddleSchoolSyncIndex, with a null path giving a null cover without calling the index.
 */
package com.dortevio.midtesting.data;

import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;
import com.dortevio.search.IName;
import com.dortevio.search.PathName;

public class SyncIndexBookData implements IBookData {

    private String path;

    public SyncIndexBookData(String path) {
        this.path = path;
    }

    public String getName() {
        IName pathName = new PathName(path);
        String name = pathName.getName();
        return name;
    }

    public byte[] getCover() {
        byte[] data = null;
        if (path != null) {
            data = MiddleSchoolSyncIndex.getCoverData(path);
        }
        return data;
    }

}
