/*
 * Binds ActivityMe's four display fields and connects five clickable views to its handler methods
 * when the binding is built. Each clickable view is kept in a field so unbind can remove its
 * listener. unbind then clears the activity's fields and the binding's own references, so it can
 * run once per binding.
 */
package com.milanix.live.User;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quamevia.ui.R;
import com.milanix.widget.CircleImageView;

public class ActivityMe_ViewBinding<T extends ActivityMe> implements Unbinder {
    protected T target;
    private View avatarLayoutView;
    private View signatureLayoutView;
    private View genderLayoutView;
    private View nicknameLayoutView;
    private View backView;

    public ActivityMe_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // The fields are package-private so this class can assign them. findRequiredViewAsType
        // fails if the id is missing or the view is not of the given type.
        target.uidView = finder.findRequiredViewAsType(source, R.id.uid, "field 'uidView'", TextView.class);
        target.genderView = finder.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
        target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", CircleImageView.class);
        target.nicknameView = finder.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
        // One local variable is reused for each lookup; the per-view fields are what unbind relies
        // on.
        View view = finder.findRequiredView(source, R.id.layout_avatar, "method 'onAvatar'");
        this.avatarLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onAvatar();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_signature, "method 'onSignature'");
        this.signatureLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onSignature();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_gender, "method 'onGender'");
        this.genderLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onGender();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_nickname, "method 'onNickname'");
        this.nicknameLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onNickname();
            }
        });
        view = finder.findRequiredView(source, R.id.useredit_back, "method 'onBack'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    public void unbind() {
        // A local copy lets the null check and the field clears below use one read of the target.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the fields lets the activity drop its views after unbinding.
        target.uidView = null;
        target.genderView = null;
        target.avatarView = null;
        target.nicknameView = null;
        this.avatarLayoutView.setOnClickListener(null);
        this.avatarLayoutView = null;
        this.signatureLayoutView.setOnClickListener(null);
        this.signatureLayoutView = null;
        this.genderLayoutView.setOnClickListener(null);
        this.genderLayoutView = null;
        this.nicknameLayoutView.setOnClickListener(null);
        this.nicknameLayoutView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        // The target is cleared last; a null target is what makes a repeated unbind throw.
        this.target = null;
    }
}
