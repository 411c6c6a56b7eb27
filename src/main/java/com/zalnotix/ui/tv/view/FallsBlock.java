package com.zalnotix.ui.tv.view;

/**
 * Data block pairing an item with the presenter that shows it
 */
public class FallsBlock {
  /**
   * Passed unchanged to the presenter's onBindViewHolder by FallsBridgeAdapter.
   */
  private Object object;
  /**
   * Also decides the block's view type.
   */
  private FallsBlockPresenter presenter;

  public Object getObject() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  public FallsBlockPresenter getPresenter() {
    return presenter;
  }

  public void setPresenter(FallsBlockPresenter presenter) {
    this.presenter = presenter;
  }
}
