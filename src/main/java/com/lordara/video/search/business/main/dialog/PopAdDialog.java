/*
 * Shows a queue of full-screen pictures one at a time, each with an optional action that is
 * launched on confirm. Each advance takes the head item off the queue, saves it with its show
 * count raised, and displays its picture, either from a bitmap cache or by loading it directly.
 * The first onCreate, the back key and the confirm keys all advance the queue. When nothing is
 * left, the next advance closes the dialog and clears the cache. Pictures are prefetched into the
 * cache in the constructor, and the first bitmap is passed in ready-made.
 */
package com.lordara.video.search.business.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.util.LruCache;
import com.google.gson.Gson;
import com.lordara.video.search.R;
import com.lordara.video.search.business.main.ActionUtils;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.bean.PopDialogItem;
import com.lordara.video.search.utils.GlideUtils;
import com.lordara.video.search.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class PopAdDialog extends Dialog{

    private ImageView backgroundView;
    /**
     * Maps a picture address to its bitmap and holds at most 20 entries; it is filled in the
     * constructor and read on each advance.
     */
    private LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);
    private List<PopDialogItem> items = new ArrayList<>();
    private PopDialogItem current = null;

    public PopAdDialog(Context context, Bitmap firstBitmap, List<PopDialogItem> popItems) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setup(context);
        items.addAll(popItems);
        // popItems must be non-empty, because get(0) throws otherwise. The first picture is cached
        // under its own address so it shows without waiting for a load.
        bitmapCache.put(popItems.get(0).pic, firstBitmap);
        for(PopDialogItem item : popItems){
            GlideUtils.loadBitmapInto(context, item.pic, bitmapCache);
        }
    }

    private void setup(Context context){
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.dialog_global);

        // Requires an Activity context; any other Context fails the cast.
        setOwnerActivity((Activity) context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundView = (ImageView) findViewById(R.id.bg);
        // shows the first picture
        onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = super.onKeyUp(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                confirmCurrent();
                break;
        }
        return result;
    }

    private void confirmCurrent() {
        // Launches the shown item's action first and then advances, so one confirm both opens the
        // target and moves on to the next picture or closes the dialog.
        openSkip(current);
        onBackPressed();
    }

    private void openSkip(PopDialogItem item) {
        // An item with no skipInfo launches nothing; confirming it only moves past it.
        if(item.skipInfo != null){
            AppBean appInfo = ActionUtils.getDefaultApp(item.appInfo);
            ActionLauncher.launchCommon(getContext(), item.skipInfo, appInfo);
        }
    }

    // takes the first remaining item, stores its raised show count and returns its picture ("" when none is left)
    private String popNext(){
        String pic = "";
        if(items.size() > 0){
            current = items.get(0);
            // The key depends only on the item type, so items that share a type overwrite each
            // other's saved entry.
            String key = "PopDialog" + current.type;
            current.hadShowCount += 1;
            String json = new Gson().toJson(current);
            SpHelper.getInstance().putString(key, json);
            // remove(Object) drops the first equal element, which is the head taken above, so each
            // call advances by exactly one item.
            items.remove(current);
            pic = current.pic;
        }
        return pic;
    }

    @Override
    public void onBackPressed() {
        String pic = popNext();
        // An item whose pic is empty also ends the dialog here, the same as an empty queue, even
        // if more items remain.
        if(TextUtils.isEmpty(pic)){
            super.onBackPressed();
            bitmapCache.clearMemory();
        }else{
            Bitmap bitmap = bitmapCache.get(pic);
            if(bitmap != null){
                backgroundView.setImageBitmap(bitmap);
            } else {
                // On a cache miss the picture is loaded straight into the view and is not added to
                // the cache.
                GlideUtils.getRequestManager(getContext()).load(pic).into(backgroundView);
            }
        }
    }

}
