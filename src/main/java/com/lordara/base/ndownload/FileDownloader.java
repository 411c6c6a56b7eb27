/*
 * Downloads one file per instance. It first reuses an already downloaded file that passes the
 * checks, then tries a P2P task when the P2P params carry a positive size, and otherwise uses an
 * OkHttp request, which also takes over when P2P fails unless p2pOnly is set. Callers configure it
 * through chained setters while it is idle and register listeners with addListener, which hands
 * the instance to FileDownloadManager.scheduleTask; run is the Runnable entry point. Worker
 * threads and P2P callbacks never call listeners themselves: they post messages to a main-looper
 * handler, which dispatches to updateProgress, onDownloadSuccess, onError or onFailRetryable. A
 * volatile state moves from IDLE to LOADING to COMPLETE, or back to IDLE on a retryable failure,
 * and the HTTP copy loop polls it to stop early.
 */
package com.lordara.base.ndownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.FileUtils;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.StorageUtil;
import com.lordara.base.ndownload.info.DownloadInfo;
import com.lordara.base.ndownload.file.DownloadFileFinder;
import com.lordara.base.ndownload.file.DownloadPaths;
import com.lordara.base.ndownload.file.FileInspector;
import com.lordara.base.ndownload.error.CancelError;
import com.lordara.base.ndownload.error.IOError;
import com.lordara.base.ndownload.error.MD5Error;
import com.lordara.base.ndownload.error.P2pError;
import com.lordara.base.ndownload.error.PackageError;
import com.lordara.base.ndownload.error.PrependCancelError;
import com.lordara.base.ndownload.error.StorageError;
import com.lordara.base.ndownload.error.URLError;
import com.lordara.base.ndownload.report.DownloadReporter;
import com.lordara.base.ndownload.report.event.HttpCancel;
import com.lordara.base.ndownload.report.event.HttpFail;
import com.lordara.base.ndownload.report.event.HttpStart;
import com.lordara.base.ndownload.report.event.HttpSuccess;
import com.zalnotix.p2p.IP2PListener;
import com.zalnotix.p2p.P2PManager;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Timing and size figures go through the inherited DownloadInfo setters, and this same instance is
 * handed to every report event.
 */
public class FileDownloader extends DownloadInfo implements Runnable {

    /**
     * Message codes for DownloadHandler. PROGRESS carries the percent in arg1, SUCCESS carries the
     * source type in arg1 and the File in obj, ERROR leads to the terminal onError, and FAIL2
     * leads to onFailRetryable.
     */
    private static final int WHAT_PROGRESS = 0x100;
    private static final int WHAT_SUCCESS = 0x102;
    private static final int WHAT_ERROR = 0x103;
    private static final int WHAT_FAIL2 = 0x104;
    private static final String TAG = "FileDownloader";

    /**
     * The URL, saveDir, md5, packageName and P2P params setters only take effect in STATE_IDLE,
     * and run only starts work from that state.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_COMPLETE = 2;

    /**
     * Passed as arg1 of a success message. EXIST makes onDownloadSuccess report the file as
     * cached.
     */
    private static final int SOURCE_TYPE_EXIST = 0;
    private static final int SOURCE_TYPE_P2P = 1;
    private static final int SOURCE_TYPE_HTTP = 2;

    private Context context;

    private OkHttpClient httpClient;
    private Call call = null;
    /**
     * Kept as a field so closeQuietly can close the body from every exit of onResponse.
     */
    private ResponseBody responseBody = null;

    private String saveDir;
    private String fileName;
    //遍历已下载文件是否存在时，作为后缀拼接到最终生成的fileName后
    private String fileSuffix;
    private String md5;
    private String packageName;
    private String downloadUrl;

    //设置是否通过http通道：0表示分配通道；1表示只走p2p不走http
    private boolean p2pOnly;
    private P2PParams p2pParams;
    private P2PTask p2pTask;

    private boolean reportEnabled;
    private boolean cacheEnabled;
    private Handler handler;
    /**
     * Copy buffer size for the HTTP loop; run resets a non-positive value to 2048 before starting.
     */
    private int bufferSize = 2048;
    /**
     * Last HTTP status seen, also quoted in the enqueue failure message, where it still holds an
     * earlier value or 0.
     */
    private int statusCode;
    /**
     * Volatile because the handler writes state and progress on the main thread while the OkHttp
     * callback thread reads state in its copy loop.
     */
    private volatile int state = STATE_IDLE;
    private volatile int progress = 0;
    /**
     * Guarded by this object's monitor through addListener and snapshotListeners; callbacks always
     * iterate over a copy, so a listener can be added during a callback.
     */
    private final HashSet<DownloadListener> listeners = new HashSet<DownloadListener>();
    /**
     * Holds -1 when the server sends no length, which OkHttp reports as an unknown content length.
     */
    private long contentLength = 0;

    protected FileDownloader(Context context, OkHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
        // Every outcome goes through this main-looper handler. So updateProgress, onDownloadSuccess,
        // onError and onFailRetryable, and the listener calls they make, run on the main thread
        // whichever thread produced the result.
        this.handler = new DownloadHandler(context.getMainLooper(), this);
    }

    /**
     * Ignored unless idle; returns this so setters can be chained.
     */
    public FileDownloader setDownloadUrl(String url) {
        if (isIdle()) {
            this.downloadUrl = url;
        }
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * p2p参数，与setp2pOnly共用表示只走p2p通道，或者走分配的p2p通道
     * @param p2pParams
     * @return FileDownloader
     */
    public FileDownloader setP2pParams(P2PParams p2pParams) {
        // Valid params are stored and their fileId copied into DownloadInfo. Anything else clears
        // both, which also sends startDownload down the HTTP path.
        if (isIdle()) {
            if (FileDownloadManager.isValidParams(p2pParams)) {
                this.p2pParams = p2pParams;
                setFileId(p2pParams.fileId);
            } else {
                this.p2pParams = null;
                setFileId("");
            }
        }
        return this;
    }

    /**
     * 是否只走p2p，该参数共用表示只走p2p通道，或者走分配的p2p通道
     * @param p2pOnly
     * @return FileDownloader
     */
    public FileDownloader setP2pOnly(boolean p2pOnly) {
        // Can change in any state; it is read only when the P2P task reports failure.
        this.p2pOnly = p2pOnly;
        return this;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public FileDownloader setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return this;
    }

    /**
     * Only stored and exposed here.
     */
    public FileDownloader setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public FileDownloader setSaveDir(String saveDir) {
        if (isIdle()) {
            this.saveDir = saveDir;
        }
        return this;
    }

    private boolean isIdle() {
        return state == STATE_IDLE;
    }

    public FileDownloader setMd5(String md5) {
        if (isIdle()) {
            this.md5 = md5;
        }
        return this;
    }

    public FileDownloader setPackageName(String packageName) {
        if (isIdle()) {
            this.packageName = packageName;
        }
        return this;
    }

    /**
     * A null listener is skipped, but the current percent is still posted and the downloader is
     * still handed to scheduleTask. The posted progress reaches the new listener on the main
     * thread, even while a download is already running.
     */
    public synchronized void addListener(DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        postMessage(WHAT_PROGRESS, progress, 0, null);
        FileDownloadManager.scheduleTask(this);
    }

    /**
     * Checks the context and URL, then, only when idle, resolves the file name and either posts
     * success for a usable existing file or starts a new download. Any failure here is posted as a
     * terminal error.
     */
    @Override
    public void run() {
        if (context == null) {
            DebugLogger.debug(TAG, "context is null...");
            sendMessage(WHAT_ERROR, new IOError("context is null..."));
        } else if(FileInspector.isPathUsable(downloadUrl)) {
            DebugLogger.debug(TAG, "url checked.");
            if (isIdle()) {
                DebugLogger.debug(TAG, downloadUrl + " check old file usability...");
                if (p2pParams != null && p2pParams.size > 0){
                    // With a positive P2P size the name is always rebuilt from downloadUrl, the params
                    // and the suffix. A caller-set fileName is kept only without that size, and
                    // then gets fileSuffix appended.
                    fileName = DownloadPaths.buildFileName(downloadUrl, p2pParams, fileSuffix);
                }else if(TextUtils.isEmpty(fileName)){//之前未用FileDownloader指定过fileName
                    fileName = DownloadPaths.buildFileName(downloadUrl, p2pParams, fileSuffix);
                }else{
                    if(!TextUtils.isEmpty(fileSuffix)) {//有后缀，拼接
                        fileName += fileSuffix;
                    }
                }
                // md5 and packageName travel with the name and directory. A non-null result is
                // posted with arg1 0, which onDownloadSuccess reads as SOURCE_TYPE_EXIST and
                // reports as cached.
                File oldFile = DownloadFileFinder.findDownloadedFile(context, fileName, saveDir, md5, packageName, false);
                if (oldFile != null) {//有合适的文件，直接返回文件
                    DebugLogger.debug(TAG, downloadUrl + " don't need to download, use the old file...");
                    postMessage(WHAT_SUCCESS, 0, 0, oldFile);
                } else {//没有合适的文件，开始下载
                    if (bufferSize <= 0) {
                        bufferSize = 2048;
                    }
                    // onMessage is called directly on the thread running run, not through the
                    // handler.
                    for (DownloadListener listener : snapshotListeners()) {
                        listener.onMessage(this, downloadUrl);
                    }
                    DebugLogger.debug(TAG, downloadUrl + " start download...");
                    startDownload();
                }
            } else if (state == STATE_LOADING) {
                DebugLogger.debug(TAG, downloadUrl + " is downloading...");
                // A repeated run while loading only reposts the current percent.
                postMessage(WHAT_PROGRESS, progress, 0, null);
            } else if (state == STATE_COMPLETE) {
                DebugLogger.debug(TAG, downloadUrl + " is over...");
                //no need to do anything.
            }
        }else{
            DebugLogger.error(TAG, downloadUrl + " is bad...");
            sendMessage(WHAT_ERROR, new URLError(downloadUrl + " is bad url"));
        }
    }

    /**
     * State becomes LOADING before either path, so further run calls only repost progress. On the
     * P2P path, a missing saveDir is chosen by getAvailableDir for the expected size. A failure to
     * create the directory, or too little space, ends with StorageError without trying HTTP.
     */
    private void startDownload() {
        state = STATE_LOADING;
        if (FileDownloadManager.isValidParams(p2pParams) && p2pParams.size > 0) {
            DebugLogger.debug(TAG, "p2p params not null & size > 0...");

            if (saveDir == null) {
                saveDir = DownloadPaths.getAvailableDir(context, p2pParams.size);
            }

            if (saveDir != null) {
                File file = new File(saveDir);
                if (!file.exists() && !file.mkdirs()) {
                    sendMessage(WHAT_ERROR, new StorageError());
                } else if (FileInspector.hasEnoughSpace(saveDir, p2pParams.size)) {
                    // The P2PTask is built from these params, so the P2P download writes straight
                    // to saveDir/fileName.
                    p2pParams.path = new File(saveDir, fileName).getAbsolutePath();
                    DebugLogger.debug(TAG, downloadUrl + " | save path = "+p2pParams.path);
                    downloadWithP2p();
                } else {
                    sendMessage(WHAT_ERROR, new StorageError());
                }
            } else {
                sendMessage(WHAT_ERROR, new StorageError());
            }
        } else {
            //无法使用p2p逻辑时，打印原因
            if (DebugLogger.isDebug()){
                DebugLogger.error(TAG, "--------------------------- p2p params is invalid ---------------------------");
                DebugLogger.error(TAG, "p2p params is "+(p2pParams == null? "null" : p2pParams.toString()));
                DebugLogger.error(TAG, "p2p url is "+getDownloadUrl());
                DebugLogger.error(TAG, "--------------------------- End ---------------------------");
            }
            downloadWithHttp();
        }
    }

    /**
     * Also reached from the P2P onFail callback. That is why start time, downloaded size, file id
     * and total size are reset before HttpStart is reported.
     */
    private void downloadWithHttp() {
        DebugLogger.debug(TAG, "download with http...");
        // p2p切http时，需要重新赋值
        {
            setStartTime(System.currentTimeMillis());
            setDownloadedSize(0);
            if (!FileDownloadManager.isValidParams(p2pParams)) {
                setFileId(null);
                setTotalSize(0);
            } else {
                setFileId(p2pParams.fileId);
                // The cast to int keeps only the low 32 bits, so sizes of 2^31 bytes or more are
                // stored wrapped.
                setTotalSize((int) p2pParams.size);
            }
            DownloadReporter.INSTANCE.report(new HttpStart(this));
        }

        final FileDownloader downloader = this;
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        // Stored so onError and onFailRetryable can cancel the request later.
        call = httpClient.newCall(request);
        try {
            enqueueRequest(downloader);
        } catch (IllegalStateException ex) {
            sendMessage(WHAT_ERROR, new IOError(downloadUrl + " status code is "
                    + statusCode + ", download fail , \n errorMsg is " + (ex == null ? "null" : ex.toString())));
        }
    }

    private void enqueueRequest(final FileDownloader downloader) {
        // This callback runs on an OkHttp thread. It writes the body to saveDir/fileName and
        // reports every outcome through handler messages.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                fail(FileDownloader.this.downloadUrl + " request fail,\n Execption is " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                statusCode = response.code();
                // Only exactly 200 is accepted; for example 206 or 204 ends the download with
                // IOError.
                if (statusCode != 200) {
                    sendMessage(WHAT_ERROR, new IOError(downloadUrl + " status code is " + statusCode + ", download fail"));
                    response.close();
                } else {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    File outputFile;

                    responseBody = response.body();
                    contentLength = responseBody.contentLength();

                    // An unknown length (-1) leaves the total size that downloadWithHttp set.
                    if (contentLength >= 0) {
                        setTotalSize((int) contentLength);
                    }

                    if (contentLength == 0) {
                        closeQuietly(responseBody);
                    }

                    // saveDir is chosen only now when it is still empty, sized by contentLength,
                    // which may be -1.
                    if (TextUtils.isEmpty(saveDir)) {
                        saveDir = DownloadPaths.getAvailableDir(context, contentLength);
                    }
                    if (TextUtils.isEmpty(saveDir)) {
                        StorageError storageError = new StorageError();
                        postMessage(WHAT_ERROR, 0, 0, storageError);
                        closeQuietly(responseBody);
                        DownloadReporter.INSTANCE.report(new HttpFail(downloader, storageError));
                    } else {
                        boolean directories = false;
                        File dir = new File(saveDir);
                        // mkdirs returns false for a directory that already exists, so isDirectory
                        // covers that case.
                        if (dir.mkdirs() || dir.isDirectory()) {
                            directories = true;
                        }
                        if (directories) {
                            // This check returns before any output file is created, after closing
                            // the body.
                            if (!StorageUtil.hasEnoughSpace(saveDir, contentLength)) {
                                postMessage(WHAT_ERROR, 0, 0, new StorageError());
                                closeQuietly(responseBody);
                                return;
                            }

                            outputFile = new File(saveDir, fileName);
                            // A file already at the target path is kept when its size matches
                            // contentLength and it verifies. verifyAndComplete then posts it as
                            // EXIST; any other file is deleted and fetched again.
                            if (outputFile.exists()) {
                                if (FileInspector.hasExpectedSize(outputFile, contentLength)
                                        && FileInspector.verifyFile(context, outputFile, md5, packageName, true)) {
                                    verifyAndComplete(outputFile, SOURCE_TYPE_EXIST);
                                    setEndTime(System.currentTimeMillis());
                                    DownloadReporter.INSTANCE.report(new HttpSuccess(downloader));
                                    closeQuietly(responseBody);
                                    return;
                                } else {
                                    outputFile.delete();
                                }
                            }
                            try {
                                inputStream = responseBody.byteStream();
                                outputStream = new FileOutputStream(outputFile);
                                byte[] data = new byte[bufferSize];
                                int count;
                                int lastProgress = 0;
                                int downloaded = 0;
                                DebugLogger.debug(TAG, downloadUrl + " write data to " + outputFile.getAbsolutePath());
                                // Stops at end of stream or once the main thread moves state away
                                // from LOADING. A contentLength of 0 skips the loop entirely and
                                // leaves an empty file, which still goes through verification.
                                while (contentLength != 0 && (count = inputStream.read(data)) != -1 && state == STATE_LOADING) {
                                    outputStream.write(data, 0, count);
                                    downloaded += count;
                                    setDownloadedSize(downloaded);
                                    // With 1024 of 4096 bytes received, percent is 25. With an
                                    // unknown length it stays at lastProgress, so no progress
                                    // messages are sent. Messages go out only when the whole
                                    // percent changes and listeners exist, so a known length gives
                                    // at most about 100.
                                    int percent = contentLength > 0 ? (int) ((float) downloaded / contentLength * 100) : lastProgress;
                                    if (percent != lastProgress && !listeners.isEmpty()) {
                                        postMessage(WHAT_PROGRESS, percent, 0, null);
                                        lastProgress = percent;
                                    }
                                }

                                // A state other than STATE_LOADING here means onError or
                                // onFailRetryable ran during the transfer, so the partial file is
                                // removed and a cancel is reported instead of a success.
                                if (state != STATE_LOADING) {//canceled by user
                                    FileUtils.deleteFile(outputFile.getAbsolutePath());
                                    reportCancelled();
                                    return;
                                } else {
                                    verifyAndComplete(outputFile, SOURCE_TYPE_HTTP);
                                    setEndTime(System.currentTimeMillis());
                                    DownloadReporter.INSTANCE.report(new HttpSuccess(downloader));
                                }
                            } catch (Exception e) {
                                // If state already left LOADING, the exception followed a cancel
                                // and is reported as HttpCancel. Otherwise it becomes a terminal
                                // IOError with the network status. Either way the partial file is
                                // deleted.
                                if (state != STATE_LOADING) {//canceled by user
                                    reportCancelled();
                                } else {
                                    fail("io error when writing data, network status is "
                                            + (NetworkUtils.isNetworkConnected(context) ? "connected" : "disconnected")
                                            + " , \n Execption is " + e.toString());
                                }
                                FileUtils.deleteFile(outputFile.getAbsolutePath());
                            } finally {
                                // Runs on every exit, including the returns inside the try, so
                                // both streams and the body are closed.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException ignored) {
                                        ignored.printStackTrace();
                                    }
                                }
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException ignored) {
                                        ignored.printStackTrace();
                                    }
                                }
                                closeQuietly(responseBody);
                            }
                        } else {
                            sendMessage(WHAT_ERROR, new IOError("create " + saveDir + " fail"));
                            closeQuietly(responseBody);
                        }
                    }
                }
            }

            // Only reports the cancel event; the listeners were already told by onError or
            // onFailRetryable on the main thread.
            private void reportCancelled() {
                DownloadReporter.INSTANCE.report(new HttpCancel(downloader));
            }

            // Used for both connection failures and write errors. It posts the error and reports
            // HttpFail with the same error object.
            private void fail(String errorMsg) {

                IOError error = new IOError(errorMsg);
                sendMessage(WHAT_ERROR, error);
                DownloadReporter.INSTANCE.report(new HttpFail(downloader, error));
            }
        });
    }

    /**
     * P2P progress values go unchanged into arg1 of a progress message. A success path is verified
     * as SOURCE_TYPE_P2P. A failure ends with P2pError when p2pOnly is set; otherwise it restarts
     * as HTTP while state stays LOADING.
     */
    private void downloadWithP2p() {
        DebugLogger.debug(TAG, downloadUrl + " | try download with p2p...");
        p2pTask = new P2PTask(p2pParams);
        P2PManager.INSTANCE.executeTask(p2pTask, new IP2PListener.Stub() {

            @Override
            public void onStartTask() {
            }

            @Override
            public void onProgress(int progress) {
                postMessage(WHAT_PROGRESS, progress, 0, null);
            }

            @Override
            public void onCancel() {
                //no need to do anything.
            }

            @Override
            public void onSuccess(String path) {
                verifyAndComplete(new File(path), SOURCE_TYPE_P2P);
            }

            @Override
            public void onFail(String msg) {
                if (p2pOnly){
                    sendMessage(WHAT_ERROR, new P2pError(msg));
                }else{
                    DebugLogger.debug(TAG, downloadUrl + " | p2p switch to http because " + msg);
                    downloadWithHttp();
                }
            }
        });
    }

    /**
     * Null-safe, and any exception from close is printed rather than thrown.
     */
    private void closeQuietly(ResponseBody closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMessage(int what, Object obj) {
        postMessage(what, 0, 0, obj);
    }

    /**
     * Every result, from any thread, is queued on the main-looper handler, so listener callbacks
     * happen in the order the messages were posted.
     */
    private void postMessage(int what, int arg1, int arg2, Object data) {
        handler.obtainMessage(what, arg1, arg2, data).sendToTarget();
    }

    /**
     * The stored percent is what addListener and a repeated run repost later.
     */
    private void updateProgress(int progress) {
        this.progress = progress;
        for (DownloadListener listener : snapshotListeners()) {
            listener.onStatusChanged(this, this.progress);
        }
    }

    /**
     * Sets progress to 100 before marking the download complete, then maps the source type to a
     * log label. Whenever the params are valid, the final file is shared over P2P, whether it came
     * from P2P, HTTP or an existing file. The shared task is reused, or built anew when it is
     * missing or its params are invalid. Queues are refreshed before listeners get onFinished.
     */
    private void onDownloadSuccess(File file, int sourceType) {
        updateProgress(100);
        state = STATE_COMPLETE;
        boolean cached = false;
        String downloadWay = "";
        switch (sourceType){
            case SOURCE_TYPE_P2P:
                downloadWay = "P2P";
                break;
            case SOURCE_TYPE_HTTP:
                downloadWay = "HTTP";
                break;
            case SOURCE_TYPE_EXIST:
                downloadWay = "EXIST";
                cached = true;
                break;
        }
        DebugLogger.debug(TAG, "download success ："+file.getAbsolutePath()+", with "+downloadWay);
        if (FileDownloadManager.isValidParams(p2pParams)){
            if(p2pTask == null || !FileDownloadManager.isValidParams(p2pTask.getParams())){
                p2pTask = new P2PTask(p2pParams);
            }
            p2pTask.getParams().path = file.getAbsolutePath();
            P2PManager.INSTANCE.executeShare(p2pTask);
            DebugLogger.info(TAG, "execute p2p share file , the p2p params is "+p2pTask.getParams());
        }
        releaseResources();
        for (DownloadListener listener : snapshotListeners()) {
            listener.onFinished(this, file, cached, sourceType);
        }
    }

    /**
     * Returning to IDLE lets the setters apply again and lets a later run start afresh. It also
     * stops a running HTTP copy loop at its next chunk. Both the P2P task and the HTTP call are
     * cancelled. Reached through cancelPending.
     */
    private void onFailRetryable(Exception e) {
        DebugLogger.error(TAG, downloadUrl + " fail because " + e.getMessage());
        state = STATE_IDLE;
        //cancel p2p
        if (p2pTask != null ){
            P2PManager.INSTANCE.cancel(p2pTask);
        }

        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        if (getSourceType() != 2) {
            for (DownloadListener listener : snapshotListeners()) {
                listener.onError(this, downloadUrl, e, true);
            }
        }

    }

    /**
     * Terminal path for cancel and every error. COMPLETE makes later run calls do nothing and
     * stops a running copy loop. Queues are refreshed, and listeners get onError flagged as not
     * retryable.
     */
    private void onError(Exception e) {
        DebugLogger.debug(TAG, downloadUrl + " fail because " + e.getMessage());
        state = STATE_COMPLETE;
        //cancel p2p
        if (p2pTask != null ){
            P2PManager.INSTANCE.cancel(p2pTask);
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        releaseResources();
        for (DownloadListener listener : snapshotListeners()) {
            listener.onError(this, downloadUrl, e, false);
        }
    }

    /**
     * Called on whichever thread produced the file, such as the run caller, the OkHttp callback or
     * the P2P listener. The outcome always goes through the handler.
     */
    private void verifyAndComplete(File file, int sourceType) {
        // md5 takes precedence over packageName; with neither set the file is accepted without
        // verification. The source type travels in arg1 to onDownloadSuccess.
        if (md5 != null) {
            Md5Utils.md5String(file.getAbsolutePath());
            if (FileInspector.matchesChecksum(file, md5)) {
                postMessage(WHAT_SUCCESS, sourceType, 0, file);
            } else {
                sendMessage(WHAT_ERROR, new MD5Error());
            }
        } else if (packageName != null) {
            if (FileInspector.matchesSignature(context, file, packageName)) {
                postMessage(WHAT_SUCCESS, sourceType, 0, file);
            } else {
                sendMessage(WHAT_ERROR, new PackageError());
            }
        } else {
            postMessage(WHAT_SUCCESS, sourceType, 0, file);
        }
    }

    /**
     * Only queues the error. The copy loop notices on its next chunk after the main thread has
     * handled the message and changed the state.
     */
    public synchronized void cancel() {
        sendMessage(WHAT_ERROR, new CancelError());
    }

    /**
     * Retryable counterpart of cancel; the downloader returns to IDLE instead of COMPLETE.
     */
    public synchronized void cancelPending() {
        sendMessage(WHAT_FAIL2, new PrependCancelError());
    }

    private void releaseResources() {
        FileDownloadManager.refreshQueues();
    }

    /**
     * Copies under the lock so the callers' loops never see a set that changes while they iterate.
     */
    private synchronized List<DownloadListener> snapshotListeners() {
        return new ArrayList<DownloadListener>(listeners);
    }

    /**
     * Public and not limited by the idle rules; any int is accepted, and getStateName returns
     * "unknown" for values other than the three states.
     */
    public FileDownloader setState(int state){
        this.state = state;
        return this;
    }

    public boolean isFinished() {
        return state == STATE_COMPLETE;
    }

    public String getStateName() {
        String stateStr = "unknown";
        switch (state) {
            case STATE_COMPLETE:
                stateStr = "over";
                break;
            case STATE_IDLE:
                stateStr = "wait";
                break;
            case STATE_LOADING:
                stateStr = "downloading";
                break;
        }
        return stateStr;
    }

    /**
     * Holds the downloader through a weak reference, so queued messages do not keep it alive.
     * Messages for a collected downloader are dropped.
     */
    private static final class DownloadHandler extends Handler {

        private WeakReference<FileDownloader> downloaderRef;

        DownloadHandler(Looper looper, FileDownloader downloader) {
            super(looper);
            downloaderRef = new WeakReference<FileDownloader>(downloader);
        }

        @Override
        public void handleMessage(Message msg) {
            FileDownloader downloader = downloaderRef.get();
            if (downloader == null) {
                return;
            }
            // Unknown message codes are ignored.
            switch (msg.what) {
                case WHAT_PROGRESS:
                    downloader.updateProgress(msg.arg1);
                    break;
                case WHAT_SUCCESS:
                    downloader.onDownloadSuccess((File) msg.obj, msg.arg1);
                    break;
                case WHAT_ERROR:
                    downloader.onError((Exception) msg.obj);
                    break;
                case WHAT_FAIL2:
                    downloader.onFailRetryable((Exception) msg.obj);
                    break;
            }
        }
    }
}
