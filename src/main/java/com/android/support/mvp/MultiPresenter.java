/*
 * Keeps several views attached to one presenter at the same time, in a weak-keyed map, so a view
 * that nothing else references drops out. A view already in the map is ignored by attachView, so
 * onViewAttached runs once per view. applyViewState pushes a state to each live view and removes
 * entries whose reference has cleared.
 */
package com.android.support.mvp;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class MultiPresenter<V extends IView> extends Presenter<V> {

    // to avoid memory leak
    private final Map<V, WeakReference<V>> views = new WeakHashMap<>();

    protected final @NonNull Collection<V> getViews() {
        return views.keySet();
    }

    @Override
    final protected void applyViewState(@NonNull IViewState<V> viewState) {
        Iterator<Map.Entry<V, WeakReference<V>>> iterator = views.entrySet().iterator();
        while (iterator.hasNext()) {
            V view = iterator.next().getValue().get();
            if (view != null) {
                viewState.apply(view);
            } else {
                iterator.remove();
            }
        }
    }

    @Override
    final public void attachView(@NonNull V view) {
        if (!views.containsKey(view)) {
            views.put(view, new WeakReference<>(view));
            super.attachView(view);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        views.clear();
    }

    @Override
    final public void detachView(@NonNull V view) {
        // The base detach hook runs only if the view was registered and is still reachable.
        WeakReference<V> weakView = views.remove(view);
        if (weakView != null && weakView.get() != null) {
            super.detachView(weakView.get());
        }
    }

}
