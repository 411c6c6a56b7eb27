/*
 * Keeps a stored list of source ids with VIP status in step with two account checks, and answers
 * lookups from that list. syncVipState updates id 21 at once from MemberInfoProvider. It then asks
 * QiyiManager for account info and updates id 6 in a callback that reloads the table. isVipSource
 * only reads the stored list, so its answer reflects the last sync.
 */
package com.zalnotix.source.request;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.dispatcher.MemberInfoProvider;
import com.lordara.video.dispatcher.bean.UserInfo;
import com.velreren.tv.client.feature.account.VipInfo;
import com.zalnotix.qiyi.QiyiManager;
import com.zalnotix.qiyi.callback.VipCallback;
import com.zalnotix.qiyi.result.VipInfoHolder;
import com.zalnotix.source.db.VipTable;

import java.util.List;

// Source id 21 is the NanGua source, 6 is the QiYi source.
public class VipHelper {

    public static void syncVipState() {
        final VipTable vipTable = new VipTable();
        List<Integer> sourceList = vipTable.loadVips();
        // With no member info, id 21 is removed from the list.
        UserInfo nanGuaVip = MemberInfoProvider.queryMember();
        if (nanGuaVip != null) {
            // A status of 2 counts as VIP; any other status does not.
            boolean userVip = (nanGuaVip.getStatus() == 2);
            if (sourceList.contains(21)) {
                if (!userVip) {
                    // Integer.valueOf makes remove delete the value 21 rather than the element at
                    // index 21.
                    sourceList.remove(Integer.valueOf(21));
                    // The table is written only when the list actually changes.
                    vipTable.saveVips(sourceList);
                }
            } else {
                if (userVip) {
                    sourceList.add(21);
                    vipTable.saveVips(sourceList);
                }
            }
            DebugLogger.log("VipUtil", "nanGuaUserInfo = " + nanGuaVip.toString());
        } else {
            DebugLogger.log("VipUtil", "nanGuaUserInfo == null");
            if (sourceList.contains(21)) {
                sourceList.remove((Integer) 21);
                vipTable.saveVips(sourceList);
            }
        }

        // The callback reloads the table instead of reusing sourceList, so it works on the table
        // as it stands when the answer arrives.
        QiyiManager.getInstance(BaseApplication.getContext()).queryAccount(new VipCallback() {

            @Override
            public void onVipInfo(VipInfoHolder vipInfoHolder) {
                VipInfo vipInfo = vipInfoHolder.vipInfo;
                // A null vipInfo leaves id 6 as it is, whereas onError removes it.
                if (vipInfo != null) {
                    DebugLogger.log("VipUtil", "isQiYiVip = " + vipInfo.isVip());
                    List<Integer> sourceList = vipTable.loadVips();
                    if (sourceList.contains(6)) {
                        if (!vipInfo.isVip()) {
                            // The Integer cast selects remove(Object), so the value 6 is removed
                            // rather than index 6.
                            sourceList.remove((Integer) 6);
                            vipTable.saveVips(sourceList);
                        }
                    } else {
                        if (vipInfo.isVip()) {
                            sourceList.add(6);
                            vipTable.saveVips(sourceList);
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                DebugLogger.log("VipUtil", "onError isQiYiVip = false");
                List<Integer> sourceList = vipTable.loadVips();
                if (sourceList.contains(6)) {
                    sourceList.remove((Integer) 6);
                    vipTable.saveVips(sourceList);
                }
            }
        });
    }

    /**
     * 该方法并没有实现真正业务上的vip判断, 只是根据当前保存的vip结果来判断
     */
    public static boolean isVipSource(int sourceId) {
        boolean isVip = false;
        // Only ids 6 and 21 can be reported as VIP; any other id returns false without reading the
        // table.
        if (sourceId == 6
                || sourceId == 21) {
            List<Integer> vipSources = new VipTable().loadVips();
            if (vipSources != null && !vipSources.isEmpty()) {
                isVip = vipSources.contains(sourceId);
            }
        }

        return isVip;
    }

}
