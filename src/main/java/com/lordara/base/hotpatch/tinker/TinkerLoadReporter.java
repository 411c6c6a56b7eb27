/*
 * Extends Tinker's default load reporter to react when the loaded patch version changes and to log
 * each load result. On a real version change seen in the main process, it kills the app's other
 * processes running under the same uid. It then deletes every patch subdirectory except the
 * current patch's, so only the new patch's files remain. Load results go to the base reporter
 * first, then to the debug log and PatchLogger.
 */
package com.lordara.base.hotpatch.tinker;

import android.app.ActivityManager;
import android.content.Context;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.hotpatch.PatchLogger;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.util.List;

/**
 * 补丁加载监听器
 */

public class TinkerLoadReporter extends com.tencent.tinker.lib.reporter.DefaultLoadReporter {
    public TinkerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadPatchVersionChanged(final String oldVersion, final String newVersion, final File patchDirectoryFile, final String currentPatchName) {
        com.tencent.tinker.lib.util.TinkerLog.i("Tinker.HotPatchLoadReporter", "patch loadReporter onLoadPatchVersionChanged: patch version change from " + oldVersion + " to " + newVersion);
        // Both versions must be non-null and differ; a null old version or a reload of the same
        // version leaves processes and files untouched.
        if (null != oldVersion && null != newVersion && !oldVersion.equals(newVersion)) {
            if (com.tencent.tinker.lib.tinker.Tinker.with(context).isMainProcess()) {
                com.tencent.tinker.lib.util.TinkerLog.i("Tinker.HotPatchLoadReporter", "onLoadPatchVersionChanged, try kill all other process");
                // Runs before the directory cleanup, so the other processes are gone by the time
                // old patch directories are deleted.
                killOtherProcesses();
                //clean oldVersion's directory info
                File[] files = patchDirectoryFile.listFiles();
                // listFiles returns null when the directory is missing or unreadable, and then
                // nothing is deleted.
                if (null != files) {
                    for (File file : files) {
                        String patchName = file.getName();
                        // Only subdirectories are removed; plain files in the patch directory are
                        // kept, as is the directory named currentPatchName.
                        if (file.isDirectory() && !patchName.equals(currentPatchName)) {
                            SharePatchFileUtil.deleteDir(file);
                        }
                    }
                }
            }
        }
    }

    private void killOtherProcesses() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }

        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList == null) {
            return;
        }

        String myPackageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : procList) {
            // Picks processes with this app's uid, other than the current one, whose name contains
            // the package name (e.g. com.example.app:remote for package com.example.app); the
            // calling process is never killed here.
            if (info.uid == android.os.Process.myUid() && info.pid != android.os.Process.myPid() && info.processName.contains(myPackageName)) {
                android.os.Process.killProcess(info.pid);
            }
        }
    }

    @Override
    public void onLoadResult(File patchFile, int loadCode, long cost) {
        super.onLoadResult(patchFile, loadCode, cost);

        DebugLogger.debug("HotPatchManager_Tinker", "onLoadResult------");
        PatchLogger.logLoadResult(patchFile, loadCode, cost);
    }
}
