package com.android.support.mvp;

/**
 * Marker for a view that a presenter attaches to and drives through view states.
 */
public interface IView {
}
