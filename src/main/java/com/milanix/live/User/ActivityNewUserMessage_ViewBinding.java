/*
 * Connects ActivityNewUserMessage's message_back view to its onBack method and removes that
 * listener in unbind. Both the target and the view are held until unbind, which can run only once.
 */
package com.milanix.live.User;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityNewUserMessage_ViewBinding<T extends ActivityNewUserMessage> implements Unbinder {
    protected T target;
    private View messageBackView;

    public ActivityNewUserMessage_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredView fails, naming onBack in the message, if the layout lacks message_back.
        View view = finder.findRequiredView(source, R.id.message_back, "method 'onBack'");
        this.messageBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    public void unbind() {
        // Repeated unbind calls throw, because the first call nulls the target.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.messageBackView.setOnClickListener(null);
        this.messageBackView = null;
        this.target = null;
    }
}
