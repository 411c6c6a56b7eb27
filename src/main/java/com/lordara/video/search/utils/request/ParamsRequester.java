/*
 * Downloads configuration parameters and writes each key/value pair to SpHelper. It then deletes
 * from SpHelper every key in AppConfig's config key list that the reply did not include, and
 * finally posts a PushIntervalEvent.
 */
package com.lordara.video.search.utils.request;

import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.data.ParamsReq;
import com.lordara.video.search.data.ParamsResp;
import com.lordara.video.search.data.event.PushIntervalEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ParamsRequester implements HttpObserver {
    private String requestId;

    public void requestParams(){
        sendParamsRequest();
    }

    private void sendParamsRequest(){
        requestId = new ParamsReq().execute(this, ParamsResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        if(s.equals(requestId)){
            ParamsResp paramsResp = (ParamsResp) o;
            List<ParamsResp.Item> items = paramsResp.getList();

            // keys starts with the config keys from AppConfig, and each key seen in the reply is
            // removed from it, so after the loop it holds only the keys absent from the reply. For
            // example, keys [a, b, c] with reply items a and c leave [b], and b is then removed
            // from storage.
            List<String> keys = AppConfig.getConfigKeys();
            for(ParamsResp.Item item : items){
                if(DebugLogger.isEnabled()) LogUtils.log("ParamsRequester", item.toString());
                SpHelper.getInstance().putString(item.getKey(), item.getValue());
                keys.remove(item.getKey());
            }

            for(String key : keys){
                LogUtils.log("ParamsRequester", "remove key: " + key);
                SpHelper.getInstance().remove(key);
            }

            //push interval更新
            EventBus.getDefault().post(new PushIntervalEvent());
        }
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {

    }
}
