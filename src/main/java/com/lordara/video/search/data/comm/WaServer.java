/*
 * Holds three server host values for test, release and debug targets, plus short service name
 * segments such as "vsearch" and "vuser". Unlike the ServerApi paths, these segments contain no
 * slashes or version prefixes, and this class does not join them to anything itself.
 */
package com.lordara.video.search.data.comm;

public class WaServer {

    /************************************************************************************************/
    /*********************************************project*********************************************/
    /************************************************************************************************/

    public static final String TEST_SERVER = "test.tvapp.example";

    public static final String RELEASE_SERVER = "tvapp.example";

    /**
     * The debug target is a raw IPv4 literal rather than a domain name, with no scheme or port
     * attached.
     */
    public static final String DEBUG_SERVER = "192.168.1.199";

    public static final String V_SERVER = "v";

    public static final String V_SEARCH = "vsearch";

    public static final String V_TAGS = "vtags";

    public static final String V_DL = "vdl";

    public static final String V_S = "vs";

    public static final String V_SUBJECT = "vsubject";

    public static final String SUB_SERVER = "sub";

    public static final String V_USER = "vuser";

    public static final String V_COMMENT = "vcomment";

    public static final String LAYOUT_SERVER = "layout";

    public static final String V_SUB = "vsub";

    public static final String REC_SERVER = "rec";

    public static final String V_LAYOUT = "vlayout";

    public static final String V_FAV = "vfav";

    public static final String ATT_SERVER = "att";

    public static final String V_HOT = "vhot";

    public static final String V_LUCKY = "vlucky";

    public static final String V_RANK = "vrank";

    public static final String V_PUSH = "vpush";

    public static final String V_MULTI = "vmulti";

    public static final String V_RELAX = "vrelax";

    public static final String MSG_SERVER = "msg";
}
