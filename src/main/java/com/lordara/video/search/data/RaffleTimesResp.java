/*
 * Carries two integer counters from the raffle-times reply, time and surplus, both 0 until set.
 */
package com.lordara.video.search.data;

public class RaffleTimesResp {

    public int time;
    public int surplus;

    @Override
    public String toString() {
        return "RaffleTimesResp{" +
                "time=" + time +
                ", surplus=" + surplus +
                '}';
    }
}
