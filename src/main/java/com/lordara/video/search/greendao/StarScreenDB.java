/*
 * A row of STAR_SCREEN_DB holding one nullable text value, starLayout. The Long id is null before
 * the row is inserted; StarScreenDBDao then sets it to the row id SQLite assigned.
 */
package com.lordara.video.search.greendao;

// Entity of the STAR_SCREEN_DB table (greenDAO 2.x generated-code form).
public class StarScreenDB {

    private Long id;
    private String starLayout;

    public StarScreenDB() {
    }

    public StarScreenDB(Long id) {
        this.id = id;
    }

    public StarScreenDB(Long id, String starLayout) {
        this.id = id;
        this.starLayout = starLayout;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStarLayout() {
        return starLayout;
    }

    public void setStarLayout(String starLayout) {
        this.starLayout = starLayout;
    }

}
