package com.zalnotix.ui.tv.view;

/**
 * Used to generate the view
 */
public abstract class FallsBlockPresenter extends ViewHolderPresenter {
}
