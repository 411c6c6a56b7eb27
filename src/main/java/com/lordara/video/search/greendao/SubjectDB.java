/*
 * A row of SUBJECT_DB: a required int subjectId and a nullable text subject. The Long id is null
 * until insertion, when SubjectDBDao writes back the row id SQLite assigned. On an unfilled
 * object, subjectId reads as 0.
 */
package com.lordara.video.search.greendao;

// Entity of the SUBJECT_DB table (greenDAO 2.x generated-code form).
public class SubjectDB {

    private Long id;
    private int subjectId;
    private String subject;

    public SubjectDB() {
    }

    public SubjectDB(Long id) {
        this.id = id;
    }

    public SubjectDB(Long id, int subjectId, String subject) {
        this.id = id;
        this.subjectId = subjectId;
        this.subject = subject;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
