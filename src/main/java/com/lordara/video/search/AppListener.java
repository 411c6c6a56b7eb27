package com.lordara.video.search;

import com.lordara.base.app.ApplicationHelper;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.video.search.database.LayoutHeadDbHelper;
import com.lordara.video.search.database.NaviDbHelper;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.base.reporter.ActionReportPage;
import com.zalnotix.source.MultiSource;

/**
 * Hooks handed to the base application through initApplicationListener.
 */
public class AppListener extends ApplicationHelper {

    @Override
    public void onPatchState(int patchState) {
        NaviDbHelper.clearNavi();
        LayoutHeadDbHelper.clearLayoutHeads();
        MultiSource.INSTANCE.clearSourceApps();
        SpHelper.getInstance().clear();
    }

    @Override
    protected RequestManager.RequestConfig getNetworkConfig() {
        return new RequestManager.RequestConfig().setPath("video.example")
                .setHostName("test.video.example").setCacheEnabled(false).setToken(AppFlags.LOCAL_HOST);
    }

    @Override
    public ActionReportPage getReporter() {
        // A new reporter is built on each call, taking the common data as it is at that moment.
        return new ActionReportPage((short) 1036, DplusReportHelper.getCommonData());
    }

    @Override
    public boolean isUpdateEnabled() {
        return true;
    }
}
