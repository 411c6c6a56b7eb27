package com.lordara.video.search;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application that the manifest names: Tinker's loader shell, which creates
 * {@link MainApplication} (an ApplicationLike) and hands it every lifecycle call.
 */
public class AppShell extends TinkerApplication {

    public AppShell() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.lordara.video.search.MainApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
