/*
 * Connects ActivityMyGrade's grade_back view to onBack and removes that listener in unbind. The
 * binding keeps the target until unbind runs, and unbind runs only once.
 */
package com.milanix.live.User;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityMyGrade_ViewBinding<T extends ActivityMyGrade> implements Unbinder {
    protected T target;
    private View gradeBackView;

    public ActivityMyGrade_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // The lookup fails, naming onBack, if the layout lacks grade_back.
        View view = finder.findRequiredView(source, R.id.grade_back, "method 'onBack'");
        this.gradeBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    public void unbind() {
        // A cleared target means this binding was already undone.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.gradeBackView.setOnClickListener(null);
        this.gradeBackView = null;
        this.target = null;
    }
}
