/*
 * Splits item display into two steps: onCreateViewHolder builds a view for the given parent and
 * wraps it, and onBindViewHolder fills that holder's view from an item of any type.
 */
package com.zalnotix.ui.tv.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewHolderPresenter {
    
    public static class ViewHolder{
        public View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder holder, Object item);
}
