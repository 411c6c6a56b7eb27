package com.zalnotix.base.reporter;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.request.BaseApiRequest;

import java.util.ArrayList;

/**
 * Requests the report control list and hands it to the reporter (through
 * RequestManager.sendReportControl, which broadcasts it to every process). On an error the
 * reporter keeps its current list.
 */
public class ReportControlReq extends BaseApiRequest implements HttpObserver {

    public ReportControlReq() {
        setMaxRetry(2);
    }

    public void request() {
        execute(this, ReportControlRsp.class);
    }

    @Override
    protected String getApi() {
        return "/v2/report/control";
    }

    @Override
    protected String getSecondDomainName() {
        return "rp";
    }

    @Override
    public void onHttpSuccess(String tag, Object result) {
        if (result instanceof ReportControlRsp) {
            ReportControlRsp rsp = (ReportControlRsp) result;
            if (rsp.list == null) {
                rsp.list = new ArrayList<>();
            }
            RequestManager.getTarget().sendReportControl(rsp);
        }
    }

    @Override
    public void onHttpError(String tag, int errorCode, HttpError httpError) {
    }
}
