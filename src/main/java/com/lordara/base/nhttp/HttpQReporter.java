/*
 * Singleton that reports HTTP request quality as UDP events with ID 256. init sets the postfix
 * host used by every report. One overload sends a request's report URL and an event code. The
 * other sends the API's report URL, the result code and, when present, a code taken from the
 * response message.
 */
package com.lordara.base.nhttp;

import android.text.TextUtils;

import com.lordara.base.device.UrlUtil;
import com.lordara.base.nhttp.model.RequestState;
import com.lordara.base.nhttp.request.ApiRequest;
import com.zalnotix.base.reporter.UDPEvent;

public enum  HttpQReporter {
    INSTANCE;
    private String postfixHost;

    public void init(String postFixHost){
        this.postfixHost = postFixHost;
    }

    public void report(ApiRequest request, short eventId){
        if(!isReportHttp(request)) return ;
        if(request == null) return ;
        try {
            report(UrlUtil.toReportUrl(request.reqUrl()), eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isReportHttp(ApiRequest request){
        // False when reporting is disabled globally or the request answers from asset data.
        // DataEngine also uses this to choose between the network path and the asset path.
        return !RequestManager.getTarget().isReportDisabled() && !request.isRequestAssertData();
    }

    public void report(RequestState response){
        if(RequestManager.getTarget().isReportDisabled() || response == null) return ;
        try {
            String code = "";
            if(response.getResultCode() != 204 && !TextUtils.isEmpty(response.getMessage())){
                // The first four characters of the message are sent as a code. A shorter message
                // makes substring throw, and the catch then drops this report.
                code = response.getMessage().substring(0,4);
            }
            if(TextUtils.isEmpty(code)){
                report(UrlUtil.toReportUrl(response.getApi()), response.getResultCode());
            }else {
                report(UrlUtil.toReportUrl(response.getApi()), response.getResultCode(), code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Synchronized, so concurrent reports build and send their events one at a time.
     */
    private synchronized void report(Object... values){
        new UDPEvent((short) 256)
                .setLogTag("HTTP QUALITY")
                .addValues(values)
                .prefix("hevent")
                .postfix(postfixHost)
                .report();
    }
}
