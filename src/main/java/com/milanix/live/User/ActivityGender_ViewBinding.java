/*
 * Wires ActivityGender's views for ButterKnife: the female and male TextViews go into the target's
 * fields, and they and the back button get click listeners that call into the target. unbind
 * undoes all of it and may run only once.
 */
package com.milanix.live.User;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;

public class ActivityGender_ViewBinding<T extends ActivityGender> implements Unbinder {
    protected T target;
    private View femaleClickView;
    private View maleClickView;
    private View backView;

    public ActivityGender_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredView fails with the quoted description if the layout lacks this id, so a
        // renamed id shows up at bind time rather than on a later tap.
        View view = finder.findRequiredView(source, R.id.female, "field 'femaleView' and method 'onClick'");
        target.femaleView = finder.castView(view, R.id.female, "field 'femaleView'", TextView.class);
        this.femaleClickView = view;
        // ButterKnife's debouncing listener drops a tap that follows another before the main
        // thread has run again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // Both gender views call the same onClick with the tapped view, so the target
                // tells female from male by the view it gets.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.male, "field 'maleView' and method 'onClick'");
        target.maleView = finder.castView(view, R.id.male, "field 'maleView'", TextView.class);
        this.maleClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; the local copy lets the fields be cleared while
        // this.target is still set.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.femaleView = null;
        target.maleView = null;
        // Removing each listener drops the anonymous class's hold on target, so the views no
        // longer keep the activity reachable.
        this.femaleClickView.setOnClickListener(null);
        this.femaleClickView = null;
        this.maleClickView.setOnClickListener(null);
        this.maleClickView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.target = null;
    }
}
