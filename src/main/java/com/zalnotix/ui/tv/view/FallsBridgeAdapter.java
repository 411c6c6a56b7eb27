/*
 * RecyclerView adapter that shows a list of FallsBlock items, each drawn by the presenter it
 * carries. View types are indices into a presenter list filled on demand in getItemViewType.
 * RecyclerView calls that method before onCreateViewHolder, so the index maps back to the
 * presenter that creates the view. Binding hands the block's object to the same presenter.
 */
package com.zalnotix.ui.tv.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalnotix.tvlayout.TvViewHolder;

import java.util.ArrayList;

public class FallsBridgeAdapter extends RecyclerView.Adapter {
  private ArrayList<FallsBlock> mBlocks;
  /**
   * Grows by one entry per distinct presenter, compared by equals, and is never cleared, so a
   * presenter keeps its view type.
   */
  private ArrayList<FallsBlockPresenter> mPresenters;

  public FallsBridgeAdapter(ArrayList<FallsBlock> blocks) {
    mPresenters = new ArrayList<>();

    mBlocks = blocks;
  }

  @Override
  public int getItemViewType(int position) {
    FallsBlockPresenter presenter = mBlocks.get(position).getPresenter();
    int viewType = mPresenters.indexOf(presenter);
    if (viewType < 0) {
      mPresenters.add(presenter);
      viewType = mPresenters.indexOf(presenter);
    }
    return viewType;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    FallsBlockPresenter presenter = mPresenters.get(viewType);
    ViewHolderPresenter.ViewHolder viewHolder = presenter.onCreateViewHolder(parent);
    return new ViewHolder(presenter, viewHolder.view, viewHolder);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    viewHolder.object = mBlocks.get(position).getObject();
    viewHolder.presenter.onBindViewHolder(viewHolder.viewHolder, viewHolder.object);
  }

  @Override
  public int getItemCount() {
    return mBlocks.size();
  }

  public static class ViewHolder extends TvViewHolder {
    private FallsBlockPresenter presenter;
    private ViewHolderPresenter.ViewHolder viewHolder;
    private Object object;

    public ViewHolder(FallsBlockPresenter presenter, View view, ViewHolderPresenter.ViewHolder viewHolder) {
      super(view);
      this.presenter = presenter;
      this.viewHolder = viewHolder;
    }
  }
}
