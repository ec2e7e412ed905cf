/*
 * Binds ActivityNickname's text field and connects the cancel and ok views to onCancel and onOK.
 * unbind clears the field, removes both listeners and drops the target. Calling it again throws.
 */
package com.milanix.live.User;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityNickname_ViewBinding<T extends ActivityNickname> implements Unbinder {
    protected T target;
    private View cancelView;
    private View okView;

    public ActivityNickname_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // The field is package-private so the binding can assign it. The lookup fails if the view
        // is missing or is not an EditText.
        target.mNicknameView = finder.findRequiredViewAsType(source, R.id.nickname, "field 'mNicknameView'", EditText.class);
        View view = finder.findRequiredView(source, R.id.cancel, "method 'onCancel'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onCancel();
            }
        });
        // The same local is reused; okView keeps the reference that unbind needs.
        view = finder.findRequiredView(source, R.id.ok, "method 'onOK'");
        this.okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onOK();
            }
        });
    }

    public void unbind() {
        // A local copy of the target is used for the check and the field clear.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The activity's field is cleared first, so it no longer holds the EditText.
        target.mNicknameView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.okView.setOnClickListener(null);
        this.okView = null;
        // Clearing the target last marks the binding as undone.
        this.target = null;
    }
}
