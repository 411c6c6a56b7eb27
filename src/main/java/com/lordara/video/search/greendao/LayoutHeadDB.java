/*
 * A row of LAYOUT_HEAD_DB: an int nid and an int version, both required columns, and a text
 * content that may be null. id is null until insertion, when LayoutHeadDBDao writes the new row id
 * back. On an object that was never filled, the int fields default to 0.
 */
package com.lordara.video.search.greendao;

// Entity of the LAYOUT_HEAD_DB table (greenDAO 2.x generated-code form).
public class LayoutHeadDB {

    private Long id;
    private int nid;
    private int version;
    private String content;

    public LayoutHeadDB() {
    }

    public LayoutHeadDB(Long id) {
        this.id = id;
    }

    public LayoutHeadDB(Long id, int nid, int version, String content) {
        this.id = id;
        this.nid = nid;
        this.version = version;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
