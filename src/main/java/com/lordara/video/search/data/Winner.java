/*
 * A plain holder of a user, an award and an int time, and toString prints all three fields.
 */
package com.lordara.video.search.data;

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
