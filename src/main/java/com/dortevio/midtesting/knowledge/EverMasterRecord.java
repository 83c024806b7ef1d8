/*
 * Defines the contract shared by EverMasterContentProvider and EverMasterRecordOper: the provider
 * authority, table URI and column names. It also serves as the plain value object for one row,
 * with the stored text flag turned into a boolean.
 */
package com.dortevio.midtesting.knowledge;

import android.net.Uri;

/**
 * Descriptor：本地测试点掌握情况存储-存储字段名和供索引用的url Path
 */
public final class EverMasterRecord {
    /**
     * The provider's UriMatcher registers this same constant, so both sides always agree; the
     * table URI below is this authority plus the table name.
     */
    public static final String AUTHORITY = "com.dortevio.diagnostic.database.ever.master";
    private static final String SCHEME = "content://";
    public static final Uri AUTHORITY_URI = Uri.parse(SCHEME + AUTHORITY);
    public static final String NAME_TABLE_EVER_MASTER = "table_ever_master";
    public static final Uri CONTENT_URI_EVER_MASTER = Uri.withAppendedPath(AUTHORITY_URI, NAME_TABLE_EVER_MASTER);
    public static final String NAME_COLUMN_UID = "uid";
    public static final String NAME_COLUMN_KNOWLEDGE_ID = "knowledge_id";
    public static final String NAME_COLUMN_DATE = "date";
    public static final String NAME_COLUMN_EVER_MSTER = "ever_master";

    private String uId;
    private String knowledgeId;
    private String date;
    /**
     * True unless the stored column held "0"; EverMasterRecordOper.getEverMasterRecord does that
     * conversion.
     */
    private boolean everMaster;

    public EverMasterRecord(String uId, String knowledgeId, String date, boolean everMaster) {
        this.uId = uId;
        this.knowledgeId = knowledgeId;
        this.date = date;
        this.everMaster = everMaster;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isEverMaster() {
        return everMaster;
    }

    public void setEverMaster(boolean everMaster) {
        this.everMaster = everMaster;
    }

    @Override
    public String toString() {
        return "PathRecord [uId=" + uId + ", knowledgeId=" + knowledgeId + ", date=" + date + ", everMaster="
                + everMaster + "]";
    }

}
