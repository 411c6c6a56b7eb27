/*
 * Sends P2P lifecycle reports over UDP: task start, download progress, completion, stops by the
 * system or by the user, and a list of all tasks. Each method builds a parameter bean from its
 * arguments and wraps it in a UDPEvent. The event carries the fixed event id, an action id from 1
 * to 6 naming the stage, P2PDownloader.commonData, the host prefix and port below, and a host
 * postfix read from P2PDownloader at call time; the method then calls report. The single enum
 * INSTANCE holds no mutable state, so the methods can be called in any order.
 */
package com.zalnotix.p2p.udp;

import com.lordara.base.debug.logger.DebugLogger;
import com.zalnotix.base.reporter.UDPEvent;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;
import com.zalnotix.p2p.udp.bean.DownloadUDPParams;
import com.zalnotix.p2p.udp.bean.P2PTaskListUDPParams;
import com.zalnotix.p2p.udp.bean.StartDownloadUDPParams;
import com.zalnotix.p2p.udp.bean.StartShareUDPParams;
import com.zalnotix.p2p.udp.bean.StopDownloadUDPParams;
import com.zalnotix.p2p.udp.bean.StopShareUDPParamsBySystem;
import com.zalnotix.p2p.udp.bean.StopShareUDPParamsByUser;

import java.util.List;

public enum UDPManager {
    INSTANCE;
    private static final String UDP_LOG = "P2P";
    /**
     * Event id of every P2P report.
     */
    private static final short eventId = 0x701;
    /**
     * Host prefix and port are shared by every report; only the postfix varies, and it is fetched
     * from P2PDownloader.getUDPPostfixHost on each call rather than stored here.
     */
    private static final String hostPrefix = "p2pevent";
    private static final int port = 8080;
    /**
     * Action ids tell the receiver which stage a report describes, while all six stages share the
     * same event id.
     */
    private static final int startActionId = 1;
    private static final int downloadingActionId = 2;
    private static final int completeActionId = 3;
    private static final int systemStopActionId = 4;
    private static final int userStopActionId = 5;
    private static final int p2pTasksListActionId = 6;


    /**
     * 上报当前的Task的信息(开始下载) 则不需要添加count字段
     */
    public void startP2PUDP(P2PTask task, int exception) {
        // P2PService.setUDPPostfixHost forwards to P2PDownloader, and this enum reads the postfix
        // back fresh for every report instead of keeping its own copy.
        String udpPostfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        P2PParams params = task.getParams();
        // The exception argument chooses the payload: 1 sends StartDownloadUDPParams including
        // timeout and noData, and any other value sends StartShareUDPParams without them. Both use
        // action id 1.
        if (exception == 1) {
            StartDownloadUDPParams startDownloadUDPParams = new StartDownloadUDPParams(params.fileId, exception, params.size, params.shareTime, params.timeout, params.noData);
            new UDPEvent(eventId)
                    .addActionId(startActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(startDownloadUDPParams)
                    .prefix(hostPrefix)
                    .postfix(udpPostfix)
                    .port(port)
                    .setLogTag(UDP_LOG)
                    .report();
        } else {
            StartShareUDPParams startShareUDPParams = new StartShareUDPParams(params.fileId,exception, params.size, params.shareTime);
            new UDPEvent(eventId)
                    .addActionId(startActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(startShareUDPParams)
                    .prefix(hostPrefix)
                    .postfix(udpPostfix)
                    .port(port)
                    .setLogTag(UDP_LOG)
                    .report();
        }
    }


    /**
     * 上报当前的Task的信息(正在下载中)
     *
     * @param size           总字节数
     * @param downloadedPer    下载完成多少 为50%则为50
     */
    public void downloadingP2PUDP(String fileId, long size, int downloadedPer, long downloadingTime, long downloadBeginTime) {
        String udpPostfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        int count = downloadedPer;
        // Converts the total into bytes done so far: size 2000 with downloadedPer 50 gives 50 *
        // 2000 / 100 = 1000. Multiplying first avoids the remainder loss that dividing by 100
        // first would cause.
        size = count * size / 100;
        // The cast applies to the millisecond difference before dividing, giving whole seconds:
        // begin 10000 and now 15500 give 5500, then 5.
        DownloadUDPParams downloadUDPParams = new DownloadUDPParams(fileId, size, count, (int) (downloadingTime - downloadBeginTime) / 1000);
        new UDPEvent(eventId)
                .addActionId(downloadingActionId)
                .addCommonData(P2PDownloader.commonData)
                .addExtObj(downloadUDPParams)
                .prefix(hostPrefix)
                .postfix(udpPostfix)
                .port(port)
                .setLogTag(UDP_LOG)
                .report();
    }


    /**
     * 上报当前Task的信息(下载完成)
     */
    public void downloadCompleteP2PUDP(String fileId, long downloadTime, long downloadedSize, int percent) {
        String udpPostfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        DebugLogger.log("P2PManager", "downloadCompleteP2PUDP: " + downloadTime+" - "+udpPostfix);
        // Unlike downloadingP2PUDP, downloadTime gets only an int cast with no division, and
        // downloadedSize and percent are sent as given.
        DownloadUDPParams downloadUDPParams = new DownloadUDPParams(fileId, downloadedSize, percent, (int) downloadTime);
        new UDPEvent(eventId)
                .addActionId(completeActionId)
                .addCommonData(P2PDownloader.commonData)
                .addExtObj(downloadUDPParams)
                .prefix(hostPrefix)
                .postfix(udpPostfix)
                .port(port)
                .setLogTag(UDP_LOG)
                .report();
    }


    /**
     * 上报当前Task的信息(停止 从系统角度停止)
     */
    public void stopP2PUDPFromSystem(String fileId, int downloadedSize, int exception, int isShare) {
        String udpPostfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        // isShare values 1 and 2 both send StopDownloadUDPParams with the downloaded size and
        // ignore exception. Any other value sends StopShareUDPParamsBySystem with exception and no
        // size. All three branches use action id 4.
        if (isShare == 1) {
            StopDownloadUDPParams params = new StopDownloadUDPParams(fileId, isShare, downloadedSize);
            new UDPEvent(eventId)
                    .addActionId(systemStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(params)
                    .prefix(hostPrefix)
                    .postfix(udpPostfix)
                    .port(port)
                    .setLogTag(UDP_LOG)
                    .report();
        }else if(isShare == 2){
            StopDownloadUDPParams params = new StopDownloadUDPParams(fileId, isShare, downloadedSize);
            new UDPEvent(eventId)
                    .addActionId(systemStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(params)
                    .prefix(hostPrefix)
                    .postfix(udpPostfix)
                    .port(port)
                    .setLogTag(UDP_LOG)
                    .report();
        } else {
            StopShareUDPParamsBySystem stopShareUDPParamsBySystem = new StopShareUDPParamsBySystem(fileId, isShare, exception);
            new UDPEvent(eventId)
                    .addActionId(systemStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(stopShareUDPParamsBySystem)
                    .prefix(hostPrefix)
                    .postfix(udpPostfix)
                    .port(port)
                    .setLogTag(UDP_LOG)
                    .report();
        }
    }

    /**
     * 上报当前Task的信息(用户手动停止)
     */
    public void stopP2PUDPFromUser(String fileId, int downloadedSize, int exception, int isShare) {
        String udpPostfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        // Same split as the system stop, but with action id 5, and only 1 selects the download
        // payload; 2 falls through to StopShareUDPParamsByUser along with every other value.
        if (isShare == 1) {
            StopDownloadUDPParams params = new StopDownloadUDPParams(fileId, isShare, downloadedSize);
            new UDPEvent(eventId)
                    .addActionId(userStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(params)
                    .prefix(hostPrefix)
                    .postfix(udpPostfix)
                    .port(port)
                    .setLogTag(UDP_LOG)
                    .report();
        } else {
            StopShareUDPParamsByUser stopShareUDPParamsByUser = new StopShareUDPParamsByUser(fileId, isShare, exception);
            new UDPEvent(eventId)
                    .addActionId(userStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(stopShareUDPParamsByUser)
                    .prefix(hostPrefix)
                    .postfix(udpPostfix)
                    .port(port)
                    .setLogTag(UDP_LOG)
                    .report();
        }
    }


    /**
     * P2P任务列表
     */
    public void sendAllP2PTasks(List<P2PTaskListUDPParams.Files> files) {
        String udpPostfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        // The files list goes into P2PTaskListUDPParams as given and is sent with action id 6.
        P2PTaskListUDPParams params = new P2PTaskListUDPParams(files);
        new UDPEvent(eventId)
                .addActionId(p2pTasksListActionId)
                .addCommonData(P2PDownloader.commonData)
                .addExtObj(params)
                .prefix(hostPrefix)
                .postfix(udpPostfix)
                .port(port)
                .setLogTag(UDP_LOG)
                .report();
    }
}
