/*
 * Result of a raffle call: winId, the award text and time, all printed by toString; unset fields
 * stay 0 or null.
 */
package com.lordara.video.search.data;

/**
 * 抽奖返回
 */

public class RaffleResp {

    public int winId;
    public String award;
    public int time;

    @Override
    public String toString() {
        return "RaffleResp{" +
                "winId=" + winId +
                ", award='" + award + '\'' +
                ", time=" + time +
                '}';
    }
}
