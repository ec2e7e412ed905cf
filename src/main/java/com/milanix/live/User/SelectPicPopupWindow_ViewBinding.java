/*
 * Wires SelectPicPopupWindow for ButterKnife: the pick button calls onPick and the cancel button
 * onCancel, each through a debouncing listener. No view is stored in a field of the target.
 */
package com.milanix.live.User;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class SelectPicPopupWindow_ViewBinding<T extends SelectPicPopupWindow> implements Unbinder {
    protected T target;
    private View pickView;
    private View cancelView;

    public SelectPicPopupWindow_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // A layout without this id fails here at bind time, naming onPick in the error.
        View view = finder.findRequiredView(source, R.id.btn_pick_photo, "method 'onPick'");
        this.pickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onPick();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onCancel();
            }
        });
    }

    public void unbind() {
        // With no target fields to clear, unbind only checks for an earlier unbind, drops both
        // listeners and then target; a second call throws.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.pickView.setOnClickListener(null);
        this.pickView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.target = null;
    }
}
