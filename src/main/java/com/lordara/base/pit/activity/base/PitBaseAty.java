/*
 * Acts as a generic host activity whose behaviour comes from a PitAtyLifecycle handler picked by
 * position. In onCreate, the subclass's getHandlers supplies the array and getPageIndex supplies
 * the slot. The chosen handler then receives each lifecycle, key, activity-result and new-intent
 * callback after the framework's own handling. It also supplies the page name, the params and the
 * report flag. Key callbacks return the superclass result, so the handler sees each key but cannot
 * consume it.
 */
package com.lordara.base.pit.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lordara.base.app.BaseActivity;

import java.util.Map;

public abstract class PitBaseAty extends BaseActivity {

    /**
     * Set only in onCreate and cleared in onDestroy. The other callbacks use it without a check
     * and assume onCreate found a handler.
     */
    protected PitAtyLifecycle pageHandler;

    protected abstract int getPageIndex();

    public abstract PitAtyLifecycle[] getHandlers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PitAtyLifecycle[] handlers = getHandlers();
        // The array must reach the index. For index 2 it needs at least 3 entries, otherwise the
        // activity finishes before any handler runs.
        if (handlers == null || handlers.length < getPageIndex() + 1) {
            this.finish();
            return;
        }
        pageHandler = handlers[getPageIndex()];
        if (pageHandler == null) {
            // An empty slot also finishes the page without calling any handler.
            finish();
        } else {
            pageHandler.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageHandler.onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageHandler.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageHandler.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageHandler.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Guarded because onCreate may have finished without a handler. Clearing it drops the
        // reference before the activity is destroyed.
        if (pageHandler != null) {
            pageHandler.onDestroy(this);
            pageHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The handler is told first, but its hook returns nothing, so the superclass alone decides
        // whether the key is consumed.
        pageHandler.onKeyUp(this, keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        pageHandler.onKeyDown(this, keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        pageHandler.onKeyMultiple(this, keyCode, repeatCount, event);
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        pageHandler.onKeyLongPress(this, keyCode, event);
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        pageHandler.onKeyShortcut(this, keyCode, event);
        return super.onKeyShortcut(keyCode, event);
    }

    @Override
    protected boolean isReportEnabled() {
        // The handler's back flag is what decides reporting for this page.
        return pageHandler.isBackEnabled(this);
    }

    @Override
    protected Map<String, Object> getPageParams() {
        return pageHandler.getExtraParams(this);
    }

    @Override
    protected String getPageName() {
        return pageHandler.getPageName(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pageHandler.onActivityResult(this, requestCode, resultCode, data);
    }
}
