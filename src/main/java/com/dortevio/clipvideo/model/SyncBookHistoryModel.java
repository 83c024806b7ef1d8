/*
 * Carries six String fields for a book history record: a book id, a path, a catalog and its name,
 * a unit name and an oricatalog value. Each has a plain getter and setter, with no validation.
 */
package com.dortevio.clipvideo.model;

public  class SyncBookHistoryModel {

    private  String  bookId;
    private String  path;
    private String  catalog;
    private String  catalogName;
    private  String uniteName;
    private String oricatalog;
    /**
     * Setters store values as given, so empty or null strings pass through, and unset fields read
     * back as null.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    public String getBookId() {
        return bookId;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public String getPath() {
        return path;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
    public String getCatalog() {
        return catalog;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }
    public String getCatalogName() {
        return catalogName;
    }

    public void setUniteName(String uniteName) {
        this.uniteName = uniteName;
    }
    public String getUniteName() {
        return uniteName;
    }

    public void setOricatalog(String oricatalog) {
        this.oricatalog = oricatalog;
    }
    public String getOricatalog() {
        return oricatalog;
    }

}
