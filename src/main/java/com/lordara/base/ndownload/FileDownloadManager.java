/*
 * Keeps a static registry of FileDownloader tasks keyed by URL and schedules them through a FIFO
 * waiting queue and a running set capped at maxRunningCount. getOrCreateTask reuses or creates the
 * task for a URL. scheduleTask puts a task at the tail of the waiting queue or, on its priority
 * path, at the head, possibly evicting one running task. refreshQueues drops finished running
 * tasks and starts at most one waiting task per call on the shared cached thread pool. Scheduling
 * methods synchronize on the class, while the collections are concurrent so lookups and cancelAll
 * work without the lock.
 */
package com.lordara.base.ndownload;

import android.text.TextUtils;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.HttpUtils;
import com.zalnotix.p2p.P2PParams;

import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Description : 下载管理器
 * <br/> 用于发起下载任务和管理下载队列：
 * <br/>1.运行中的任务存放在{@link #runningTasks}，同时最多{@link #maxRunningCount}个下载任务
 * <br/>2.其余任务以先入先出的方式存放在等待队列{@link #waitingTasks}中
 */

public class FileDownloadManager {
    /**
     * 配置下载的参数
     */
    private static int maxRunningCount = 3;
    private final static ExecutorService executor = BaseApplicationLike.getCacheThreadPool();
    private final static Map<String, FileDownloader> tasks = new ConcurrentHashMap<>();
    private final static Set<FileDownloader> runningTasks = new CopyOnWriteArraySet<>();
    private final static Queue<FileDownloader> waitingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Follows redirects, with a 15 s connect and 5 s read timeout. Each task receives the client
     * at construction, so replacing this field only affects tasks created afterwards.
     */
    public static OkHttpClient httpClient = new OkHttpClient.Builder()
            .followRedirects(true)
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(5000, TimeUnit.MILLISECONDS)
            .build();

    public static void setMaxRunningCount(int count) {
        // Zero or negative counts fall back to 3; with 0, refreshQueues could never start a task,
        // since its size check would always fail.
        if (count <= 0) count = 3;
        maxRunningCount = count;
    }

    public static FileDownloader getTask(String url) {
        return getOrCreateTask(url, null);
    }

    public static boolean isValidParams(P2PParams p2PParams) {
        return p2PParams != null && !TextUtils.isEmpty(p2PParams.fileId);
    }

    public static FileDownloader getOrCreateTask(String downloadUrl, P2PParams p2PParams) {
        // The URL is passed through HttpUtils.ensureScheme before lookup, so the map key and the
        // URL set on the task are the same string.
        downloadUrl = HttpUtils.ensureScheme(downloadUrl);
        FileDownloader task = tasks.get(downloadUrl);
        // An existing task is reused for its URL, but its URL and P2P params are set again on
        // every call, including a null P2PParams from getTask.
        if (task == null) {
            //在下载队列中找不到该任务，添加
            task = new FileDownloader(BaseApplicationLike.getContext(), httpClient);
            tasks.put(downloadUrl, task);
        }
        // 设置 downloadUrl 和 P2P参数
        task.setDownloadUrl(downloadUrl).setP2pParams(p2PParams);
        return task;
    }

    /**
     * 取消所有队列中的任务
     */
    public static void cancelAll() {
        // Cancels every waiting and running task, then empties all three collections, so later
        // getOrCreateTask calls build fresh tasks.
        for (FileDownloader task : waitingTasks) {
            task.cancel();
        }
        for (FileDownloader task : runningTasks) {
            task.cancel();
        }
        tasks.clear();
        runningTasks.clear();
        waitingTasks.clear();
    }

    /**
     * 注册一个下载任务
     *
     * @param task 下载任务
     */
    static synchronized void scheduleTask(FileDownloader task) {
        boolean canCache         = task.getSourceType() == 2;
        boolean isCacheEnable    = canCache && task.isReportEnabled();
        boolean isReportEnabled  = !canCache && task.isCacheEnabled();
        // enable2Waiting is true unless the task has source type 2 with isReportEnabled() true, or
        // another source type with isCacheEnabled() true; e.g. type 2 with isReportEnabled() false
        // just joins the tail of the queue.
        boolean enable2Waiting   = !isCacheEnable && !isReportEnabled;

        if (enable2Waiting) {
            // 更新到等待队列
            if (!waitingTasks.contains(task) && !runningTasks.contains(task)) {
                waitingTasks.add(task);
            }
        } else if (runningTasks.contains(task)) {
            // 已在运行中，什么都不用做
        } else if (runningTasks.size() >= maxRunningCount) {
            // 队列数量满出，唤醒等待中的任务前需要检查运行中的队列，确保维持单次队列最大任务数量{@link #maxRunningCount}
            FileDownloader finishedTask     = null;
            // With the running set full, the first task the set iterates, which is the earliest
            // added since CopyOnWriteArraySet keeps insertion order, is stopped with cancelPending
            // and removed from both the running set and the registry.
            Iterator<FileDownloader> iterator = runningTasks.iterator();
            if (iterator.hasNext()) {
                finishedTask = iterator.next();
                finishedTask.cancelPending();
                runningTasks.remove(finishedTask);
                tasks.remove(finishedTask.getDownloadUrl());
                // The evicted task is kept for requeueing only when its source type is 2;
                // otherwise it is not put back in any queue.
                if (finishedTask.getSourceType() != 2) {
                    finishedTask = null;
                }
            }
            // 将任务放到等待队列首部
            requeue(task, finishedTask);
        } else if (!waitingTasks.contains(task)) {
            // 添加到等待队列
            waitingTasks.add(task);
        }

        // 刷新下载队列
        refreshQueues();
    }

    /**
     * 添加紧急任务到队列首部
     *
     * @param task         需要添加到队列首部的任务
     * @param finishedTask 紧随其后放回队列的任务，可为 null
     */
    private static synchronized void requeue(FileDownloader task, FileDownloader finishedTask) {
        // Rebuilds the waiting queue as task, then the evicted task, then the previous waiting
        // order; e.g. waiting [A, B] with task T and evicted E becomes [T, E, A, B]. Both are
        // reset with setState(0).
        Queue<FileDownloader> queue = new ConcurrentLinkedQueue<>();
        boolean contains = waitingTasks.contains(task);
        if (contains) waitingTasks.remove(task);
        queue.add(task.setState(0));
        // The temporary queue holds only task here, so the contains check skips finishedTask only
        // when it is the same object as task.
        if (finishedTask != null && !queue.contains(finishedTask)) {
            queue.add(finishedTask.setState(0));
            // Registers the evicted task again under its URL, because scheduleTask removed it from
            // the registry when evicting it.
            tasks.put(finishedTask.getDownloadUrl(), finishedTask);
        }
        queue.addAll(waitingTasks);
        waitingTasks.clear();
        waitingTasks.addAll(queue);
        queue.clear();
    }

    /**
     * 刷新下载队列
     * <p/>
     * <br/>处理下载中的任务和即将下载的任务{@link #runningTasks}{@link #waitingTasks}
     * <p/>1.检查已完成的任务，从队列中删除
     * <p/>2.如果队列小于限定最大值{@link #maxRunningCount}，则取出等待队列中的任务并执行
     */
    static synchronized void refreshQueues() {
        // Iteration runs over a snapshot of the CopyOnWriteArraySet, so removing finished tasks
        // inside the loop does not throw.
        for (FileDownloader task : runningTasks) {
            DebugLogger.info("FileDownloader", task.getDownloadUrl() + " is " + task.getStateName());
            if (task.isFinished()) {
                runningTasks.remove(task);
                tasks.remove(task.getDownloadUrl());
                DebugLogger.info("FileDownloader", task.getDownloadUrl() + " removed ");
            }
        }

        // At most one waiting task starts per call, even with several free slots; e.g. with a
        // limit of 3 and one running task, one slot stays unused until the next refresh.
        if (runningTasks.size() < maxRunningCount) {
            FileDownloader task = waitingTasks.poll();
            if (task != null) {
                runningTasks.add(task);
                // The task stays in runningTasks until a later refresh finds isFinished() true for
                // it.
                executor.execute(task);

                DebugLogger.info("FileDownloader", task.getDownloadUrl() + " start ");
            }
        }
        DebugLogger.info("FileDownloader", "WaitingQueue：" + waitingTasks);
        DebugLogger.info("FileDownloader", "waiting size = " + waitingTasks.size() + ", running size = " + runningTasks.size() + "/" + maxRunningCount);
    }
}
