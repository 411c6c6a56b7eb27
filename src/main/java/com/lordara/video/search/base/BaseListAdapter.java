/*
 * ListView adapter base over a mutable list: getView inflates a row only when no recycled view is
 * given, then calls bindView, during which findView resolves child views of that row through a
 * tag-based cache.
 */
package com.lordara.video.search.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：适配器基类
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> list) {
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change whenever items are inserted or removed before a
        // row.
        return position;
    }

    private View currentView;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateItemView(getItemLayoutId(), parent);
        }
        // currentView must be set before bindView so that findView inside bindView searches the
        // row being bound; outside bindView it still points at the last row handed out.
        this.currentView = convertView;
        bindView(getItem(position), position);
        return convertView;
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindView(T t, int position);

    protected <V extends View> V findView(int viewId) {
        return ViewUtils.findView(currentView, viewId);
    }

    protected View inflateItemView(int resId, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(resId, root, false);
    }

    public void addItems(List<T> temps) {
        // A null list is ignored; otherwise the items are appended and the whole list is
        // refreshed.
        if (temps != null) {
            items.addAll(temps);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
