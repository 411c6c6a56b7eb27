/*
 * A row of HOT_LIST holding one text value, hotScreen. The Long id is null until the row is
 * inserted; HotListDao then writes the new row id back into it.
 */
package com.lordara.video.search.greendao;

// Entity of the HOT_LIST table (greenDAO 2.x generated-code form).
public class HotList {

    private Long id;
    private String hotScreen;

    public HotList() {
    }

    public HotList(Long id) {
        this.id = id;
    }

    public HotList(Long id, String hotScreen) {
        this.id = id;
        this.hotScreen = hotScreen;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHotScreen() {
        return hotScreen;
    }

    public void setHotScreen(String hotScreen) {
        this.hotScreen = hotScreen;
    }

}
