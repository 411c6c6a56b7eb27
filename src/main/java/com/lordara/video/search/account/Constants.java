package com.lordara.video.search.account;

public class Constants {

    /**
     * Preference key for the fast mode override read in ChannelUtils. It is not final, so it can
     * be reassigned.
     */
    public static String fastModeKey = "CurrIsFastMode";

}
