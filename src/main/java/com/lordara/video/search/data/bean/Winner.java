/*
 * Holds a winner entry with a user, an award and an int time, with a toString for logging.
 */
package com.lordara.video.search.data.bean;

public class Winner {

    public String user;
    public String award;
    public int time;

    @Override
    public String toString() {
        return "Winner{" +
                "user='" + user + '\'' +
                ", award='" + award + '\'' +
                ", time=" + time +
                '}';
    }
}
