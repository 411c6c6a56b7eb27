/*
 * Defines relative request paths: each public constant joins a version prefix with an endpoint
 * name, so BOOT becomes "v3/videodsk/boot". Nearly every endpoint sits under the v3 prefix, and
 * only three user-data endpoints use v2. The class holds only static string constants, with no
 * methods and no state. The paths carry no host or scheme, only the version, project and endpoint
 * segments.
 */
package com.lordara.video.search.data.comm;

public class ServerApi {

    /************************************************************************************************/
    /*********************************************project*********************************************/
    /************************************************************************************************/

    private static final String V2 = "v2/videodsk/";

    /**
     * V2 and V3 are compile-time constants, so every path built from them is one too and is
     * inlined into the classes that read it; changing a prefix means recompiling those classes.
     * Both prefixes end in a slash and have no leading one, which gives relative paths such as
     * "v3/videodsk/hotsearch".
     */
    private static final String V3 = "v3/videodsk/";

    /**
     * PROJECT is the bare segment that V2 and V3 spell out inline; none of the paths below is
     * built from it.
     */
    private static final String PROJECT = "videodsk";

    /***********************************************************************************************/
    /**********************************************search**********************************************/
    /***********************************************************************************************/

    public static final String BOOT = V3 + "boot";

    public static final String HOTSEARCH = V3 + "hotsearch";

    public static final String SHAOERSTAR = V3 + "shaoerstar";

    /**
     * QUICKSEARCH2 and QUICKSEARCH are two separate endpoints, "v3/videodsk/quicksearch2" and
     * "v3/videodsk/quicksearch"; the trailing 2 is part of the path, not a prefix version.
     */
    public static final String QUICKSEARCH2 = V3 + "quicksearch2";

    public static final String QUICKSEARCH = V3 + "quicksearch";

    public static final String RECOMMEND = V3 + "recommend";

    public static final String SUBRECOMMEND = V3 + "subrecommend";

    public static final String FILTERVIDEO = V3 + "filtervideo";

    public static final String FILTERTAGS = V3 + "filtertags";

    public static final String TAGS = V3 + "tags";

    public static final String VIDEODETAIL = V3 + "videodetail";

    public static final String MULTISOURCE = V3 + "multisource";

    public static final String ACTORRANK = V3 + "actorrank";

    public static final String NACTORDERS = V3 + "nactorders";

    public static final String PTAGS = V3 + "ptags";

    public static final String ZHUIJU = V3 + "zhuiju";

    public static final String DOWNLOAD = V3 + "download";

    public static final String ACTIVITY = V3 + "activity";

    /**************************************************************************************************/
    /********************************************vuser*********************************************/
    /**************************************************************************************************/

    public static final String LOGIN = V3 + "login";

    public static final String LOGOUT = V3 + "logout";

    public static final String LOGOUTRD = V3 + "logoutrd";

    public static final String HEADPRE = V3 + "headpre";

    public static final String VIPSALES = V3 + "vipsales";

    public static final String VIPCARDS = V3 + "vipcards";

    public static final String VIPINFO = V3 + "vipinfo";

    public static final String SIGN = V3 + "sign";

    public static final String LUCKY = V3 + "lucky";

    public static final String PREFERENCE = V3 + "preference";

    public static final String PHONECODE = V3 + "phonecode";

    public static final String ORDERS = V3 + "orders";

    public static final String WINDOW = V3 + "window";

    public static final String PARAMS = V3 + "params";

    public static final String SALESINFO = V3 + "salesinfo";

    public static final String NAVI = V3 + "navi";

    public static final String POPDIALOG = V3 + "popdialog";

    public static final String ACTCARD = V3 + "actcard";

    public static final String QRCHECK = V3 + "qrcheck";

    public static final String ACTIVATECARD = V3 + "activatecard";

    public static final String FANSPOPUP = V3 + "fanspopup";

    /**
     * FAVORITE, PLAYRECORD and SUBJECTFV are the only constants built on V2, so they resolve to
     * "v2/videodsk/favorite", "v2/videodsk/playrecord" and "v2/videodsk/subjectfv"; switching them
     * to V3 changes the route they request.
     */
    public static final String FAVORITE = V2 + "favorite";

    public static final String PLAYRECORD = V2 + "playrecord";

    public static final String SUBJECTFV = V2 + "subjectfv";

    public static final String HOLIDAYPIC = V3 + "holidaypic";

    public static final String RELAXTIME = V3 + "relaxtime";

    public static final String CARDQR = V3 + "cardqr";
    
    public static final String RAFFLE = V3 + "raffle";
    
    public static final String RAFFLETIMES = V3 + "raffletimes";
    
    public static final String WINNERLIST = V3 + "winnerlist";
    
    public static final String COUPONLIST = V3 + "couponlist";
    
    public static final String GETCOUPON = V3 + "getcoupon";

    public static final String USECOUPON = V3 + "usecoupon";

    public static final String PUSHVIDEO = V3 + "pushvideo";

    /**************************************************************************************************/
    /********************************************vs*********************************************/
    /**************************************************************************************************/

    public static final String LAYOUTHEAD = V3 + "layoutHead";

    /**
     * The constant name drops the 3 that its path keeps ("v3/videodsk/layoutlist3"), and
     * LAYOUTHEAD above is the only segment spelled in camel case, so copy these spellings exactly.
     */
    public static final String LAYOUTLIST = V3 + "layoutlist3";

    public static final String COMMENT = V3 + "comment";

    public static final String LAYOUT = V3 + "layout";

    public static final String ACTORSEARCH = V3 + "actorsearch";

    public static final String SUBCLASSIFY = V3 + "subclassify";

    public static final String SUBJECT = V3 + "subject";

    public static final String SUBLIST = V3 + "sublist";

    public static final String BANNER = V3 + "banner";

}
