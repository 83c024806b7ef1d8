/*
 * Finds a media resource path for a subject and stage by scanning search results once in the
 * constructor, keeping the first KnowledgeMediaData's path.
 */
package com.dortevio.midtesting.data;

import com.dortevio.search.ISearch;
import com.dortevio.search.KnowledgeMediaData;
import com.dortevio.search.KnowledgeMediaSearch;

public class KnowledgeMediaResource implements IResource {

    private String path;

    public KnowledgeMediaResource(String subject,String eduStage) {
        path = null;
        ISearch search = new KnowledgeMediaSearch(subject, eduStage);
        int count = search.getCount();
        for (int i = 0; i < count; i++) {
            Object object = search.getData(i);
            // instanceof is already false for null; items of other types are skipped, and if none
            // match, path stays null.
            if (object != null && object instanceof KnowledgeMediaData) {
                KnowledgeMediaData data = (KnowledgeMediaData) object;
                path = data.getPath();
                break;
            }
        }
    }

    @Override
    public String getPath() {
        return path;
    }

}
