/*
 * A row of NAVI_DB holding one nullable text content. The Long id stays null until insertion, when
 * NaviDBDao writes the row id assigned by SQLite back into it.
 */
package com.lordara.video.search.greendao;

// Entity of the NAVI_DB table (greenDAO 2.x generated-code form).
public class NaviDB {

    private Long id;
    private String content;

    public NaviDB() {
    }

    public NaviDB(Long id) {
        this.id = id;
    }

    public NaviDB(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
