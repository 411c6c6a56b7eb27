/*
 * Holds a hot patch answer: where to fetch it, its md5, P2P parameters, its version, whether it is
 * forced, and a failure text. It is Serializable so the whole object can be stored.
 */
package com.lordara.base.hotpatch.bean;

import com.zalnotix.p2p.P2PParams;

import java.io.Serializable;

/**
 * 热补丁RSP: the reply of v3/update/patch, also kept (with the failure text) in sp_hotpatch.
 */
public class HotPatchRsp implements Serializable {
    public String url;
    public String md5;
    public P2PParams p2p;
    public String patchVersion;
    public boolean isForce;
    public String errorMsg;

    /**
     * Prints every field, p2p through its own toString.
     */
    @Override
    public String toString() {
        return "HotPatchRsp{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", p2p=" + p2p +
                ", patchVersion='" + patchVersion + '\'' +
                ", isForce=" + isForce +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
