/*
 * Tests the presenters by attaching plain views that record, in one list, every attach and detach
 * callback and the text of every ViewState applied to them, then comparing those lists. Text is
 * delivered through the presenter by calling apply() without an argument, so what each view
 * received shows which views the presenter held at that moment. The single-view test shows that a
 * second attach is ignored while a view is held. The multi-view test shows that repeated attach
 * and detach calls act once. After destroy(), neither presenter delivers anything more, and no
 * detach callback is recorded for the views still held.
 */
package com.android.support.mvp;

import static org.junit.Assert.assertEquals;

import android.support.annotation.NonNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Attach, detach, view-state delivery and destroy of the single- and multi-view presenters.
 */
public class PresenterTest {

    private static final class View implements IView {
        final List<String> got = new ArrayList<>();
    }

    private static final class Text extends ViewState<View> {
        private final String text;

        /**
         * The presenter given here is the one that delivers this state when the no-argument
         * apply() is called; apply(View) only records the text.
         */
        Text(Presenter<View> presenter, String text) {
            super(presenter);
            this.text = text;
        }

        @Override
        public void apply(@NonNull View view) {
            view.got.add(text);
        }
    }

    /** Records its attach and detach callbacks in the view's own list. */
    private static final class Single extends SinglePresenter<View> {
        @Override
        protected void onViewAttached(@NonNull View view) {
            view.got.add("attached");
        }

        @Override
        protected void onViewDetached(@NonNull View view) {
            view.got.add("detached");
        }
    }

    private static final class Multi extends MultiPresenter<View> {
        @Override
        protected void onViewAttached(@NonNull View view) {
            view.got.add("attached");
        }

        @Override
        protected void onViewDetached(@NonNull View view) {
            view.got.add("detached");
        }
    }

    @Test
    public void singlePresenterHoldsOneViewUntilItIsDetached() {
        Single presenter = new Single();
        View a = new View();
        View b = new View();
        // While a is held, attaching b is ignored, so b gets no callback and no text. Detaching b
        // is then a no-op, and detaching a leaves no view, so "2" reaches nobody.
        presenter.attachView(a);
        presenter.attachView(b);
        new Text(presenter, "1").apply();
        presenter.detachView(b);
        presenter.detachView(a);
        new Text(presenter, "2").apply();
        assertEquals(Arrays.asList("attached", "1", "detached"), a.got);
        assertEquals(Arrays.asList(), b.got);

        presenter.attachView(b);
        new Text(presenter, "3").apply();
        // Destroy stops delivery of "4" and records no detached callback for b.
        presenter.destroy();
        new Text(presenter, "4").apply();
        assertEquals(Arrays.asList("attached", "3"), b.got);
    }

    @Test
    public void multiPresenterDeliversToEveryAttachedViewOnce() {
        Multi presenter = new Multi();
        View a = new View();
        View b = new View();
        presenter.attachView(a);
        presenter.attachView(b);
        // Attaching a second time adds neither a callback nor a second delivery. Detaching a twice
        // records a single detached, and "2" reaches only b.
        presenter.attachView(a);
        new Text(presenter, "1").apply();
        presenter.detachView(a);
        presenter.detachView(a);
        new Text(presenter, "2").apply();
        assertEquals(Arrays.asList("attached", "1", "detached"), a.got);
        assertEquals(Arrays.asList("attached", "1", "2"), b.got);

        presenter.destroy();
        new Text(presenter, "3").apply();
        assertEquals(Arrays.asList("attached", "1", "2"), b.got);
    }
}
