/*
 * Collects a book/catalog/unit id triple, a star count, a foundation flag and a subject id through
 * chained setters. `build` then creates the requested `BaseSelfJob` subclass by reflection and
 * copies these values into it. The star and catalog values are always pushed, while the subject id
 * and foundation flag are pushed only when set.
 */
package com.dortevio.selfstudylib.use;

import com.dortevio.selfstudylib.job.BaseSelfJob;

public class SelfStudyJobBuilder {

    private String bookId;
    private String catalogId;
    private String unitId;
    private int star;
    private boolean isFoundation;
    private boolean pass;
    private int subjectId;

    public SelfStudyJobBuilder setBookCatalog(String bookId,String catalogId,String unitId){
        this.bookId = bookId;
        this.catalogId = catalogId;
        this.unitId = unitId;
        return this;
    }

    public SelfStudyJobBuilder setFoundation(boolean isFoundation){
        this.isFoundation = isFoundation;
        return this;
    }

    public SelfStudyJobBuilder setStar(int star) {
        this.star = star;
        // A star count of 2 or more marks the job as passed: 1 gives false, 2 or 3 give true.
        pass = star >= 2;
        return this;
    }

    public SelfStudyJobBuilder setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }


    /**
     * The class needs an accessible no-argument constructor; otherwise the reflection exception is
     * printed and null is returned, so callers must handle a null job.
     */
    public<T extends BaseSelfJob> T build(Class<T> clazz){
        T t = null;
        try {
            t = clazz.newInstance();
            t.setStar(star);
            t.setBookCatalog(bookId,catalogId,unitId);
            // Zero is treated as "no subject chosen", so the job keeps whatever subject it had by
            // default.
            if (subjectId!=0){
                t.setSubjectId(subjectId);
            }
            // Only a true flag is forwarded; false leaves the job's own default untouched.
            if (isFoundation){
                t.setFoundation(true);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return t;
    }

}
