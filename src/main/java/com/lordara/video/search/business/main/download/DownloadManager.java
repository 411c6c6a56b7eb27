/*
 * Keeps one DownloadTask per package name, so repeated download requests for the same app share a
 * task and only add listeners. enqueue creates and registers a task, runs it through
 * MainApplication.exec, and posts an ItemAppDownloadEvent. The task calls removeTask when it ends,
 * and a later enqueue then starts fresh.
 */
package com.lordara.video.search.business.main.download;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.event.ItemAppDownloadEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Keyed by package name; an entry lives from enqueue until the task calls removeTask.
     */
    private HashMap<String, DownloadTask> tasks = new HashMap<>();

    private DownloadManager(){}

    public static DownloadManager getInstance(){
        if(instance == null){
            synchronized (DownloadManager.class){
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    public DownloadTask enqueue(Context context, int key, AppBean appBean, DownloadTask.Listener listener){
        DownloadTask task = null;
        // An app with no package name cannot be keyed, so no task is made and null is returned.
        if(TextUtils.isEmpty(appBean.packageName)){
            return null;
        }

        task = tasks.get(appBean.packageName);
        if(task == null){
            task = new DownloadTask(context, appBean);
            // Adding a listener under a key the task already holds replaces the earlier listener,
            // since the task stores them in a SparseArray by key.
            task.addListener(key, listener);
            tasks.put(appBean.packageName, task);
            MainApplication.exec(task);
            // The event is posted only when a new task starts, not when a listener joins a running
            // one.
            EventBus.getDefault().post(new ItemAppDownloadEvent(appBean.packageName));
        }else{
            task.addListener(key, listener);
        }

        return task;
    }

    public void removeTask(AppBean appBean){
        DownloadTask task = tasks.get(appBean.packageName);
        if(task != null){
            tasks.remove(appBean.packageName);
        }
    }

    /**
     * Returns null when no task exists for that package, which tells the caller that nothing is
     * downloading for it.
     */
    public DownloadTask attachListener(int key, AppBean appBean, DownloadTask.Listener listener){
        DownloadTask task = tasks.get(appBean.packageName);
        if(task != null){
            task.addListener(key, listener);
        }
        return task;
    }

}
