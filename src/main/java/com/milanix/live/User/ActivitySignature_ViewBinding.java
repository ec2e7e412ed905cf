/*
 * Wires ActivitySignature for ButterKnife: the signature EditText goes into the target's signView,
 * the cancel button calls onBack and the ok button onSave. unbind clears the field and both
 * listeners and throws if called again.
 */
package com.milanix.live.User;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivitySignature_ViewBinding<T extends ActivitySignature> implements Unbinder {
    protected T target;
    private View cancelView;
    private View okView;

    public ActivitySignature_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredViewAsType finds and casts in one step; this view gets no click listener.
        target.signView = finder.findRequiredViewAsType(source, R.id.signature, "field 'signView'", EditText.class);
        View view = finder.findRequiredView(source, R.id.cancel, "method 'onBack'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = finder.findRequiredView(source, R.id.ok, "method 'onSave'");
        this.okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onSave();
            }
        });
    }

    public void unbind() {
        T target = this.target;
        // A null target marks an earlier unbind, so a second call throws instead of touching
        // listeners already released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.signView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.okView.setOnClickListener(null);
        this.okView = null;
        this.target = null;
    }
}
