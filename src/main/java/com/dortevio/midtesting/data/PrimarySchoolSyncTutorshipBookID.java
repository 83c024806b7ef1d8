/*
 * Holds the subject and education stage parsed from a book identifier; both are null when the
 * identifier had too few dash-separated parts.
 */
package com.dortevio.midtesting.data;

public class PrimarySchoolSyncTutorshipBookID {

    private String subject;

    private String eduStage;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getEduStage() {
        return eduStage;
    }

    public void setEduStage(String eduStage) {
        this.eduStage = eduStage;
    }

    @Override
    public String toString() {
        return "PrimarySchoolSyncTutorshipBookID [subject=" + subject
                + ", eduStage=" + eduStage + "]";
    }
}
