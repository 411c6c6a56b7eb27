/*
 * Holds the source-strategy response: the priority order, the source apps and the P2P parameters.
 * There are no setters or constructor here, so each field stays null unless filled from outside,
 * and every getter returns the stored object itself.
 */
package com.zalnotix.source.data;

import com.zalnotix.p2p.P2PParams;
import com.zalnotix.source.bean.AppBean;

import java.util.List;

/**
 * 源策略接口的返回：排序策略（如 vip、free、running、installed）、源应用列表和 P2P 参数。
 */
public class MultiSourceResp {

    private List<String> priority;
    private List<AppBean> apps;
    private P2PParams p2p;

    public List<String> getPriority() {
        return priority;
    }

    public List<AppBean> getApps() {
        return apps;
    }

    public P2PParams getP2PParams() {
        return p2p;
    }

    @Override
    public String toString() {
        return "MultiSourceResp{" +
                "priority=" + priority +
                ", apps=" + apps +
                ", p2p=" + p2p +
                '}';
    }
}
