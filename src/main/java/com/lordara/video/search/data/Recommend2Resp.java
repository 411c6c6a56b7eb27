/*
 * Holds a list of Recommend items with a version that starts at 0.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.Recommend;

import java.util.List;

/**
 * 推荐
 */

public class Recommend2Resp {

    public int version = 0;
    public List<Recommend> list;


}
