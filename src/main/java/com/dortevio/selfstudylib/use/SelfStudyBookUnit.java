/*
 * Bundles a subject id with the book, catalog and unit ids as plain settable fields. copyFrom
 * overwrites one instance with another's values, and toString prints all four.
 */
package com.dortevio.selfstudylib.use;

/**
 * The book, catalog and unit the self-study app has chosen for a subject.
 */
public class SelfStudyBookUnit {
    private int subjectId;
    private String bookId;
    private String catalogId;
    private String unitId;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Takes every field of other.
     */
    public void copyFrom(SelfStudyBookUnit other) {
        // A null other leaves this instance unchanged rather than clearing it.
        if (other == null) {
            return;
        }
        // All four fields are assigned, so nulls in other overwrite values held here; the strings
        // are shared, not copied.
        subjectId = other.subjectId;
        bookId = other.bookId;
        catalogId = other.catalogId;
        unitId = other.unitId;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so an unset id prints as 'null'.
        return "SelfStudyBookUnit{" +
                "subjectId=" + subjectId +
                ", bookId='" + bookId + '\'' +
                ", catalogId='" + catalogId + '\'' +
                ", unitId='" + unitId + '\'' +
                '}';
    }
}
