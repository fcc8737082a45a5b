/*
 * Wires ModifyProjectNameActivity's views and handlers. The constructor looks up the title, the
 * save button and the name field in the given root view. It attaches click listeners for save and
 * back and a text watcher for the name field. The views are also kept here because unbind nulls
 * the activity's fields and must still detach each listener. unbind may run only once; a second
 * call throws.
 */
package com.renrorex.ims.activity.homepage.project.modify;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class ModifyProjectNameActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which uses it to detect a repeat call.
     */
    private ModifyProjectNameActivity target;

    private View viewSave;
    private View viewProjectName;
    private TextWatcher projectNameTextWatcher;
    private View viewBack;

    public ModifyProjectNameActivity_ViewBinding(final ModifyProjectNameActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an exception quoting the given description when the id is
        // missing or the view has the wrong type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        viewSave = view;
        // The debouncing listener drops a click that follows another in quick succession, so a
        // double tap does not trigger save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_project_name, "field 'etProjectName' and method 'afterTextChanged'");
        target.etProjectName = Utils.castView(view, R.id.et_project_name, "field 'etProjectName'", ClearEditText.class);
        viewProjectName = view;
        // Only afterTextChanged forwards to the activity, matching its AFTER_TEXT_CHANGED binding.
        // The other two callbacks do nothing.
        projectNameTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(projectNameTextWatcher);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        this.viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyProjectNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind fails the null check above.
        this.target = null;

        target.tvTitle = null;
        target.tvSave = null;
        target.etProjectName = null;

        viewSave.setOnClickListener(null);
        this.viewSave = null;

        ((TextView) this.viewProjectName).removeTextChangedListener(projectNameTextWatcher);
        // The watcher is removed from the stored view before both references are dropped.
        projectNameTextWatcher = null;
        this.viewProjectName = null;

        viewBack.setOnClickListener(null);
        this.viewBack = null;
    }
}
