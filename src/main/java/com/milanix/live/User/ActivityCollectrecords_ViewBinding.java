/*
 * Connects ActivityCollectrecords' contact_back view to its onBack method when the binding is
 * built, and detaches that listener in unbind. The binding holds the target and the view until
 * unbind clears both, so it can be unbound only once.
 */
package com.milanix.live.User;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityCollectrecords_ViewBinding<T extends ActivityCollectrecords> implements Unbinder {
    protected T target;
    private View contactBackView;

    public ActivityCollectrecords_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredView fails if the layout has no contact_back view, and the description
        // string names the method in that error.
        View view = finder.findRequiredView(source, R.id.contact_back, "method 'onBack'");
        this.contactBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    public void unbind() {
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Removing the listener drops the click handler's reference to the activity.
        this.contactBackView.setOnClickListener(null);
        this.contactBackView = null;
        this.target = null;
    }
}
