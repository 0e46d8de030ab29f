/*
 * A RecyclerView that trades places with an optional empty view and error view, based on the
 * adapter's item count, an error flag and the visibility callers asked for. It watches the current
 * adapter for changes, inserts and removals. Any change to the adapter, the views, the error flag
 * or the requested visibility recomputes all three. At most one of the list, the empty view and
 * the error view ends up VISIBLE, and none does unless the caller requested VISIBLE.
 */
package com.alnotix.android.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecycleEmptyView extends RecyclerView {
    private View emptyView;
    private View errorView;

    /**
     * Set by showError and cleared by hideError; it has no effect until an error view is set.
     */
    private boolean errorShown;

    // Visibility requested by callers, as opposed to the one applied for the empty/error state.
    private int requestedVisibility;

    /**
     * Only callbacks that can change the item count are overridden; plain item changes and moves
     * leave the count alone.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public RecycleEmptyView(Context context) {
        super(context);
        // Records the starting visibility, which may come from XML attributes, as the requested
        // one.
        requestedVisibility = getVisibility();
    }

    public RecycleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestedVisibility = getVisibility();
    }

    public RecycleEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        requestedVisibility = getVisibility();
    }


    @Override
    public void setAdapter(Adapter adapter) {
        Adapter previousAdapter = getAdapter();
        if (previousAdapter != null) {
            // Detaching from the old adapter stops its later changes from toggling this view.
            previousAdapter.unregisterAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        // Refreshes at once because the new adapter may already be empty, or may be null.
        updateEmptyState();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Internal updates call super.setVisibility directly, so only callers' requests are stored
        // here and can be restored later.
        requestedVisibility = visibility;
        updateErrorState();
        // The superclass call above is immediately overridden by the state computed here.
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Without an empty view or an adapter, visibility is left as the caller set it, unless an
        // error is shown.
        if (emptyView == null || getAdapter() == null) {
            super.setVisibility(isShowingError() ? View.GONE : requestedVisibility);
            return;
        }

        // Example: with 0 items, no error and VISIBLE requested, the empty view is VISIBLE and the
        // list GONE; with 3 items the empty view is GONE and the list VISIBLE.
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty && !isShowingError() && requestedVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        super.setVisibility(empty || isShowingError() || requestedVisibility != View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void updateErrorState() {
        if (errorView == null) {
            return;
        }

        // The error view appears only while the caller wants the list itself visible.
        errorView.setVisibility(isShowingError() && requestedVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private boolean isShowingError() {
        return errorView != null && errorShown;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        // Both are refreshed because isShowingError depends on whether an error view exists.
        updateErrorState();
        updateEmptyState();
    }

    public void showError() {
        // Showing the error hides both the list and the empty view until hideError.
        errorShown = true;
        updateErrorState();
        updateEmptyState();
    }

    public void hideError() {
        errorShown = false;
        updateErrorState();
        updateEmptyState();
    }
}
