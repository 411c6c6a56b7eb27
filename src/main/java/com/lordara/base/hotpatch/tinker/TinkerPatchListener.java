/*
 * Extends Tinker's default patch reporter so that patch synthesis results and failures also reach
 * the app's own logging. Every override first calls the base implementation, then builds a
 * message. The failure callbacks pass that message to HotPatchManager.updateErrorMsg with true.
 * All of them except the dex-opt failure also write it to DebugLogger. Both successful and failed
 * results go to PatchLogger.logApplyResult with the result file and elapsed cost.
 */
package com.lordara.base.hotpatch.tinker;

import android.content.Context;
import android.content.Intent;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.hotpatch.HotPatchManager;
import com.lordara.base.hotpatch.PatchLogger;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

/**
 * 补丁合成监听器
 */

public class TinkerPatchListener extends com.tencent.tinker.lib.reporter.DefaultPatchReporter {


    public TinkerPatchListener(Context context) {
        super(context);
    }

    @Override
    public void onPatchResult(final File patchResult, boolean success, final long cost) {
        super.onPatchResult(patchResult, success, cost);
        PatchLogger.logApplyResult(patchResult, success, cost);
        DebugLogger.debug("HotPatchManager_Tinker", "onPatchResult success : " + success + " cost : " + cost);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        DebugLogger.debug("HotPatchManager_Tinker", "start path service");
    }

    @Override
    public void onPatchException(final File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        // Starts empty so that if building the message throws, updateErrorMsg is still called,
        // just with an empty string.
        String errMsg = "";
        try {
            // getCause() may be null, in which case the text "null" is appended after "Cause by".
            errMsg = "在补丁合成过程捕捉到异常(onPatchException) : " + e.toString() + " Cause by " + e.getCause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        HotPatchManager.updateErrorMsg(errMsg, true);
        DebugLogger.error("HotPatchManager_Tinker", errMsg);
        e.printStackTrace();
    }

    @Override
    public void onPatchDexOptFail(final File patchFile, final List<File> dexFiles, final Throwable e) {
        super.onPatchDexOptFail(patchFile, dexFiles, e);
        String errMsg = "";
        try {
            errMsg = "对合成的dex文件提前进行dexopt时出现异常(onPatchDexOptFail) : " + e.toString() + " Cause by " + e.getCause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        HotPatchManager.updateErrorMsg(errMsg, true);
        e.printStackTrace();
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
        // Both versions are included as given, so a null version shows up as the text "null".
        String errMsg = "patch.info是用来管理补丁包版本的文件，这是在更新info文件时发生损坏的回调(onPatchInfoCorrupted) : newVersion = " + newVersion + " oldVersion = " + oldVersion;
        HotPatchManager.updateErrorMsg(errMsg, true);
        DebugLogger.error("HotPatchManager_Tinker", errMsg);
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        // errorCode is Tinker's check code, passed through as a raw number without translation.
        String errMsg = "补丁合成过程对输入补丁包的检查失败(onPatchPackageCheckFail), errorCode = " + errorCode;
        HotPatchManager.updateErrorMsg(errMsg, true);
        DebugLogger.error("HotPatchManager_Tinker", errMsg);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        // fileType is likewise Tinker's numeric file type, logged as is; filename and extractTo
        // are not included in the message.
        String errMsg = "从补丁包与原始安装包中合成某种类型的文件出现错误(onPatchTypeExtractFail), fileType = " + fileType;
        HotPatchManager.updateErrorMsg(errMsg, true);
        DebugLogger.error("HotPatchManager_Tinker", errMsg);
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
        String errMsg = "对patch.info的校验版本合法性校验(onPatchVersionCheckFail), oldPatchInfo = " + oldPatchInfo + " patchFileVersion = " + patchFileVersion;
        HotPatchManager.updateErrorMsg(errMsg, true);
        // Unlike the other failure callbacks, this one writes to DebugLogger at debug level rather
        // than error.
        DebugLogger.debug("HotPatchManager_Tinker", errMsg);
    }
}
