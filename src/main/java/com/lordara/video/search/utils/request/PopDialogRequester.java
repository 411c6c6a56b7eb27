/*
 * Fetches popup dialog definitions, filters out those already shown enough times, then loads the
 * first remaining dialog's picture with Glide. The bitmap and the remaining list go to the
 * listener. A picture that fails to load drops its dialog, and the next one is tried. A
 * NoPopDialogEvent is posted when the request fails or when no dialog is left.
 */
package com.lordara.video.search.utils.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.data.PopDialogReq;
import com.lordara.video.search.data.PopDialogResp;
import com.lordara.video.search.data.bean.PopDialogItem;
import com.lordara.video.search.data.event.NoPopDialogEvent;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class PopDialogRequester implements HttpObserver {
    private Context context;
    /**
     * Replaced on each success and shrunk as pictures fail to load; the same list object is what
     * the listener receives.
     */
    private List<PopDialogItem> dialogs = new ArrayList<>();
    private PopDialogListener listener;

    public void requestPopDialog(Context context, PopDialogListener listener){
        this.context = context;
        this.listener = listener;
        new PopDialogReq().execute(this, PopDialogResp.class);
    }

    @Override
    public void onHttpSuccess(String s, Object o) {
        PopDialogResp resp = (PopDialogResp) o;
        LogUtils.log("doPopDialogRequest", "onHttpSuccess: " + resp);
        dialogs = filterDialogs(resp.list);
        showNextDialog();
    }

    @Override
    public void onHttpError(String s, int i, HttpError httpError) {
        LogUtils.logWithStack("doPopDialogRequest", "onHttpError", httpError);
        EventBus.getDefault().post(new NoPopDialogEvent());
    }

    /**
     * A showCount below zero keeps the item unconditionally, zero drops it, and above zero checks
     * the record saved under "PopDialog" plus the item type.
     */
    private List<PopDialogItem> filterDialogs(List<PopDialogItem> list){
        List<PopDialogItem> res = new ArrayList<>();
        if(list != null){
            for(PopDialogItem item : list){
                if(item.showCount < 0){
                    res.add(item);
                }else if(item.showCount > 0){
                    String savedJson = SpHelper.getInstance().getString("PopDialog" + item.type);
                    if(TextUtils.isEmpty(savedJson)){
                        res.add(item);
                    }else{
                        PopDialogItem toDayDialog = new Gson().fromJson(savedJson, PopDialogItem.class);
                        if(toDayDialog == null){
                            res.add(item);
                        }else{
                            // A saved record keeps the item when its version differs or it was
                            // shown fewer times than allowed, and its shown count is carried over.
                            // For example, showCount 3 with a same-version record at hadShowCount
                            // 3 drops the item, while hadShowCount 1 keeps it with hadShowCount 1.
                            if(toDayDialog.version != item.version || toDayDialog.hadShowCount < item.showCount){
                                item.hadShowCount = toDayDialog.hadShowCount;
                                res.add(item);
                            }
                        }
                    }
                }
            }
        }

        return res;
    }

    private void showNextDialog(){
        if(dialogs.isEmpty()){
            EventBus.getDefault().post(new NoPopDialogEvent());
            return;
        }

        // Only the head of the list is loaded; once its picture is ready, the listener gets the
        // whole list, including this item.
        final PopDialogItem dialog = dialogs.get(0);
        GlideUtils.getRequestManager(context).load(dialog.pic).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if(listener != null){
                    listener.onDialogReady(resource, dialogs);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Removing the failed item before recursing moves each retry one step down the
                // list until a picture loads or the list is empty.
                dialogs.remove(dialog);
                showNextDialog();
            }
        });
    }

    public interface PopDialogListener{
        void onDialogReady(Bitmap bitmap, List<PopDialogItem> donotShowItems);
    }
}
