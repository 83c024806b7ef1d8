/*
 * Picks the first search result for a subject and stage that points at an existing, non-empty file
 * accepted by KnowledgeEngine.isValidPackage, and exposes its path; if none qualifies, the path is
 * null.
 */
package com.dortevio.midtesting.data;

import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.search.ISearch;
import com.dortevio.search.KnowledgeData;
import com.dortevio.search.KnowledgeSearch;

import java.io.File;

public class KnowledgeResource implements IResource {

    private String path;

    public KnowledgeResource(String subject,String eduStage) {
        path = null;
        ISearch search = new KnowledgeSearch(subject, eduStage);
        int count = search.getCount();
        for (int i = 0; i < count; i++) {
            Object object = search.getData(i);
            if (object != null&& object instanceof KnowledgeData) {
                KnowledgeData data = (KnowledgeData) object;
                String byTmpPath = data.getPath();
                // Stays -1 when the path is null or the file is missing, and a zero-length file
                // gives 0; both fail the > 0 test below, so isValidPackage only sees files with
                // content.
                int byTmpLength = -1;
                if (byTmpPath != null) {
                    File byTmpFile = new File(byTmpPath);
                    if (byTmpFile.exists()) {
                        byTmpLength = (int) byTmpFile.length();
                    }
                }
                if(byTmpLength>0&&KnowledgeEngine.isValidPackage(byTmpPath, byTmpLength, subject, eduStage)){
                    path = byTmpPath;
                    break;
                }
            }
        }
    }

    @Override
    public String getPath() {
        return path;
    }

}
