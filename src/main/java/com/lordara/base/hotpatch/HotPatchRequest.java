/*
 * Asks the update server whether a patch exists, saves the returned description, and gets the
 * patch file to HotPatchManager.applyPatch. requestHotPatch runs execute off the main thread, and
 * the HttpObserver callbacks receive the outcome. onHttpSuccess reuses any cached file whose MD5
 * matches, and otherwise starts a download into a new timestamped directory. When the download
 * finishes, HotPatchDownloadListener deletes the sibling directories and applies the new file.
 * Nothing is requested while "SP_HOTPATCH_IS_SUCCESS" is true.
 */
package com.lordara.base.hotpatch;

import android.app.Application;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.ChannelUtils;
import com.lordara.base.device.FileUtils;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.hotpatch.bean.HotPatchReqParam;
import com.lordara.base.hotpatch.bean.HotPatchRsp;
import com.lordara.base.ndownload.FileDownloadManager;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.nhttp.HttpExecutors;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.OkHttpManager;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.request.BaseApiRequest;
import com.lordara.base.stat.RequestStat;
import com.lordara.base.version.util.CacheDirs;
import com.zalnotix.base.reporter.EventReporter;

import java.io.File;

/**
 * description 热修复接口请求
 */

class HotPatchRequest extends BaseApiRequest implements HttpObserver {

    @Override
    protected String getApi() {
        return "/v3/update/patch";
    }

    @Override
    protected String getSecondDomainName() {
        // The second-level domain depends on the channel: "hwapk" for ChannelUtils.isHwChannel(),
        // otherwise "up".
        return ChannelUtils.isHwChannel() ? "hwapk" : "up";
    }

    @Override
    protected String getDomainName() {
        return RequestManager.getTarget().getHost();
    }

    @Override
    public int getCacheStrategy() {
        return 0;
    }

    public HotPatchRequest() {
    }

    public void requestHotPatch() {
        // Captured because execute needs this request object, and inside the anonymous Runnable
        // "this" refers to the Runnable.
        final HotPatchRequest request = this;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // HotPatchResultService sets this flag after a successful merge. Until it is
                // reset, no new request is sent, and a forced patch only shows its dialog again,
                // with an activity that may be null.
                if (!HotPatchManager.getHotPatchSp().getBoolean("SP_HOTPATCH_IS_SUCCESS")) {
                    setParamObject(new HotPatchReqParam());
                    RequestStat.onRequestStart();
                    execute(request, HotPatchRsp.class);
                }else{
                    if(HotPatchManager.showForceDialog){
                        BaseApplicationLike.getInstance().showHotPatchDialog(HotPatchManager.getCurrentActivity());
                    }
                }
            }
        };
        // On the main thread the work is moved to HttpExecutors.EXECUTOR. On any other thread it
        // runs inline and blocks the caller.
        if (HttpUtils.isMainThread()) {
            HttpExecutors.EXECUTOR.execute(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onHttpSuccess(String tag, final Object response) {
        // The handling runs on the cache thread pool because it lists directories and hashes
        // files. A null response still records 200 and then does nothing.
        BaseApplicationLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                RequestStat.onRequestResult(200);
                HotPatchRsp rsp = (HotPatchRsp) response;
                if (rsp != null) {
                    DebugLogger.debug(HotPatchManager.TAG,"now there is a new hotpatch, it's ："+rsp.toString());

                    Application context = BaseApplicationLike.getContext();
                    // Saved before any download, replacing the previous response, so reportResult
                    // and updateErrorMsg work with this patch's data.
                    HotPatchManager.getHotPatchSp().putString("SP_HOTPATCHRSP",EventReporter.GSON.toJson(rsp));

                    // Each response gets a new directory named after the current time in
                    // milliseconds under "hotpatch". If it can't be created, the whole update is
                    // abandoned.
                    String patchPath = CacheDirs.createUpdateDir(context, "hotpatch" + File.separator + System.currentTimeMillis(), 0L);
                    if(TextUtils.isEmpty(patchPath)){
                        DebugLogger.error(HotPatchManager.TAG,"there is failed to create save the path of hot patch , so it can't do the hot patch then return !");
                        return;
                    }
                    // The parent is the "hotpatch" directory, which holds this directory and every
                    // earlier one.
                    String dir = new File(patchPath).getParent();

                    // Scans the files of every earlier patch directory, and the first file whose
                    // MD5 equals rsp.md5 is applied without downloading. The newly created
                    // directory takes part in the scan as well.
                    for (File patchDir : CacheDirs.listFilesIn(context, dir)) {
                        if (!patchDir.isDirectory()) {
                            continue;
                        }
                        for (File apkFile : CacheDirs.listFilesIn(context, patchDir.getAbsolutePath())) {
                            if (!apkFile.isFile()) {
                                continue;
                            }
                            //use local patch if files md5 is equal
                            if (Md5Utils.verifyMd5(apkFile.getAbsolutePath(), rsp.md5)) {
                                patchPath = apkFile.getAbsolutePath();
                                boolean result;
                                // The assignment inside the condition stores canRead. If the file
                                // is unreadable or unwritable, result becomes the outcome of
                                // changeFileMode; it is only logged and does not stop the apply.
                                if(!(result = apkFile.canRead()) || !apkFile.canWrite()){
                                    result = FileUtils.changeFileMode(apkFile);
                                }
                                DebugLogger.info(HotPatchManager.TAG, "the patch is exit , then it will not download !!");
                                DebugLogger.info(HotPatchManager.TAG, "now loading the hotpatch is " + patchPath + " , and change file mode success is " + result);

                                HotPatchManager.applyPatch(patchPath);
                                return;
                            }
                        }
                    }
                    // No cached match, so the download is set up: with valid p2p parameters it
                    // uses p2p with reporting enabled, and otherwise HTTP with caching. The file
                    // goes into the new timestamped directory, the expected MD5 is passed to the
                    // downloader, and the listener carries this response.
                    FileDownloader task = FileDownloadManager.getTask(rsp.url);
                    if (FileDownloadManager.isValidParams(rsp.p2p)) {
                        task.setP2pParams(rsp.p2p).setReportEnabled(true);
                    } else {
                        task.setCacheEnabled(true);
                    }
                    task.setSaveDir(patchPath).setMd5(rsp.md5).addListener(new HotPatchDownloadListener(rsp));
                }

            }
        });

    }

    @Override
    public void onHttpError(String tag, int errorCode, HttpError error) {
        // The failure is only counted in RequestStat under its error code; nothing here retries or
        // changes the stored state.
        DebugLogger.error(HotPatchManager.TAG, "there is no hotpatch，the erroe code is " + errorCode);
        RequestStat.onRequestResult(errorCode);
    }

    private class HotPatchDownloadListener implements DownloadListener {

        private HotPatchRsp patchRsp;

        public HotPatchDownloadListener(HotPatchRsp rsp) {
            this.patchRsp = rsp;
        }

        @Override
        public void onStatusChanged(FileDownloader downloader, int progress) {
            // Progress is logged only when debug logging is on.
            if (DebugLogger.isDebugEnabled()) {
                DebugLogger.info(HotPatchManager.TAG, "hotpatch download process is " + progress + "%");
            }
        }

        @Override
        public void onError(FileDownloader downloader, String errorMsg, Exception ex, boolean isCancelByPause) {
            // Download errors are only logged. They are not added through updateErrorMsg, so a
            // later reportResult does not include them.
            DebugLogger.error(HotPatchManager.TAG, "hotpatch download fail ，the error is " + (ex == null ? "" : ex.toString()) + " isCancel by prepend : " + isCancelByPause);

        }

        @Override
        public void onFinished(FileDownloader downloader, final File file, boolean isSuccessed, int fromType) {
            // Runs on the cache executor because of the file work. Success is judged by whether
            // the file exists, not by isSuccessed.
            OkHttpManager.getInstance().getCacheExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (file != null && file.exists()) {
                        DebugLogger.debug(HotPatchManager.TAG, "hotpatch download success!!");
                        boolean result = FileUtils.changeFileMode(file);  // change patch file mode

                        // parentDir is this download's timestamped directory and grandDir is
                        // "hotpatch". Every other entry under grandDir is deleted, so only the
                        // latest download is kept for later MD5 reuse.
                        String parentDir = file.getParent();
                        String grandDir = new File(parentDir).getParent();
                        for (File patchDir : CacheDirs.listFilesIn(BaseApplicationLike.getContext(), grandDir)) {
                            String currentDir = patchDir.getAbsolutePath();
                            if (!TextUtils.equals(parentDir, currentDir)) {
                                DebugLogger.error(HotPatchManager.TAG, "delete old hotpatch dir is " + currentDir);
                                FileUtils.deleteFile(patchDir);
                            }
                        }

                        // Checked again after the cleanup, because the deletions ran in the same
                        // tree that holds the file.
                        if (file.exists()) {
                            String newPatchPath = file.getAbsolutePath();

                            DebugLogger.info(HotPatchManager.TAG, "now loading the hotpatch is " + newPatchPath + " , and change file mode success is " + result);
                            HotPatchManager.applyPatch(newPatchPath);
                        }
                    }
                }
            });
        }

        @Override
        public void onMessage(FileDownloader downloader, String message) {

        }
    }
}
