/*
 * A screen listing preview items in a TvListView, alongside status lines for the channel, the
 * stored data version and the download status. initData registers with EventBus and fills the
 * status lines from RequestConfig and SpHelper. It then shows the items cached in Session at once
 * and requests a fresh list; a successful response carrying the matching request id replaces both
 * the cache and the list. Download progress arrives as AttDownloadEvent and is forwarded through
 * the handler to onHandleMessage under what 1001. Clicking an item posts a PrevItemClickEvent
 * carrying it and closes the screen.
 */
package com.lordara.video.search.business.home;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.base.nhttp.http.HttpError;
import com.zalnotix.tvlayout.TvListView;
import com.lordara.video.search.R;
import com.lordara.video.search.config.RequestConfig;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.base.BaseActivity;
import com.lordara.video.search.data.LayoutPrevReq;
import com.lordara.video.search.data.LayoutPrevResp;
import com.lordara.video.search.data.bean.PrevItem;
import com.lordara.video.search.data.event.AttDownloadEvent;
import com.lordara.video.search.data.event.PrevItemClickEvent;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LayoutPrevActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LayoutPrevAdapter timeAdapter;

    @Bind(R.id.lv_prev_time)
    TvListView lvTime;
    @Bind(R.id.tv_prev_channel)
    TextView tvChannel;
    @Bind(R.id.tv_prev_data_version)
    TextView tvDataVersion;
    @Bind(R.id.tv_prev_att_status)
    TextView tvAttStatus;

    private String requestId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_prev;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // 1001 is the code onAttDownloadEvent puts on its messages; arg1 carries the progress,
            // so a value of 40 is shown followed by 40%.
            case 1001:
                int progress = msg.arg1;
                tvAttStatus.setText("常规活动：资源下载中" + progress + "%");
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        String channel = RequestConfig.getChannel();
        if (TextUtils.isEmpty(channel)) {
            // An empty or null channel is shown as "comm".
            channel = "comm";
        }
        tvChannel.setText("渠道名：" + channel);
        int version = SpHelper.getInstance().getInt("LayoutListVersion");
        // The stored version is in seconds. Multiplying by 1000L does the math in long, because an
        // int product overflows for any value above 2,147,483.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(version * 1000L));
        tvDataVersion.setText("数据版本：" + date);

        String attStatus = SpHelper.getInstance().getString("AttStatus");
        tvAttStatus.setText("常规活动：" + attStatus);

        initTimeList();
        // Showing the cached items first fills the list before the request returns; a null or
        // empty cache leaves the adapter untouched.
        showPrevItems(Session.getPrevItems());
        requestPrevList();
    }

    /**
     * PostThread runs on the posting thread, so progress goes through handler and onHandleMessage
     * updates the TextView.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onAttDownloadEvent(AttDownloadEvent event) {
        Message msg = new Message();
        msg.what = 1001;
        msg.arg1 = event.progress;
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    private void requestPrevList() {
        // The returned id is kept so the HTTP callbacks can ignore responses that belong to other
        // requests.
        requestId = new LayoutPrevReq().execute(this, LayoutPrevResp.class);
    }

    private void initTimeList() {
        timeAdapter = new LayoutPrevAdapter(this);
        lvTime.setAdapter(timeAdapter);
        lvTime.setOnItemClickListener(this);
    }

    @Override
    public void onHttpSuccess(String reqId, Object respEntity) {
        if (reqId.equals(requestId)) {
            LayoutPrevResp resp = (LayoutPrevResp) respEntity;
            LogUtils.log("LayoutPrevActivity", resp.toString());

            List<PrevItem> itemList = resp.getList();
            // The cache is overwritten even when the response list is null or empty, while
            // showPrevItems then leaves the shown items unchanged.
            Session.setPrevItems(itemList);
            showPrevItems(itemList);
        }
    }

    private void showPrevItems(List<PrevItem> itemList) {
        // A null or empty list is ignored, so an empty response never clears items already shown.
        if (itemList != null && !itemList.isEmpty()) {
            timeAdapter.setItems(itemList);
        }
    }

    @Override
    public void onHttpError(String reqId, int errCode, HttpError error) {
        if (reqId.equals(requestId)) {
            LogUtils.log("LayoutPrevActivity", error.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrevItem item = (PrevItem) parent.getItemAtPosition(position);
        PrevItemClickEvent event = new PrevItemClickEvent(item);
        EventBus.getDefault().post(event);
        // The screen closes right after posting, so the selection is handled by whatever
        // subscribes to PrevItemClickEvent.
        finish();
    }
}
