/*
 * Connects WarningLogFragment's annotated view fields and its onClick handler to the inflated
 * layout. The constructor looks up each required view and assigns the ones that have fields to the
 * fragment. Each clickable view gets a DebouncingOnClickListener that forwards to target.onClick,
 * and a reference to it is kept. unbind reverses this exactly once: it clears the fragment's
 * fields, detaches every listener and drops the stored views.
 */
package com.renrorex.ims.activity.router.log;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.SlideRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class WarningLogFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. It becomes null after unbind, which is how a second unbind call is
     * detected.
     */
    private WarningLogFragment target;

    /**
     * Each clickable view is kept so that unbind can remove its listener.
     */
    private View viewTvDelAll;
    private View viewTvFilterType;
    private View viewFilterWindows;
    private View viewRbFilterAll;
    private View viewRbFilterMinor;
    private View viewRbFilterMajor;
    private View viewRbFilterWarning;
    private View viewRbFilterCritical;
    private View viewRbFilterNone;

    /**
     * findRequiredView fails with an error naming the given field or method description when an id
     * is missing from source, so the layout must contain every id used here.
     */
    public WarningLogFragment_ViewBinding(final WarningLogFragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", SlideRecyclerView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        View view;
        // Views that are both fields and click targets are looked up once, then cast to their
        // field type and given a listener.
        view = Utils.findRequiredView(source, R.id.tv_del_all, "field 'tvDelAll' and method 'onClick'");
        target.tvDelAll = Utils.castView(view, R.id.tv_del_all, "field 'tvDelAll'", TextView.class);
        viewTvDelAll = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast
        // double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_filter_type, "field 'tvFilterType' and method 'onClick'");
        target.tvFilterType = Utils.castView(view, R.id.tv_filter_type, "field 'tvFilterType'", TextView.class);
        viewTvFilterType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutRecordNum = Utils.findRequiredViewAsType(source, R.id.layout_record_num, "field 'layoutRecordNum'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.filter_windows, "field 'filterWindows' and method 'onClick'");
        target.filterWindows = Utils.castView(view, R.id.filter_windows, "field 'filterWindows'", LinearLayout.class);
        viewFilterWindows = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The filter options have no field on the fragment; only their click listener is bound.
        view = Utils.findRequiredView(source, R.id.rb_filter_all, "method 'onClick'");
        viewRbFilterAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_filter_minor, "method 'onClick'");
        viewRbFilterMinor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_filter_major, "method 'onClick'");
        viewRbFilterMajor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_filter_warning, "method 'onClick'");
        viewRbFilterWarning = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_filter_critical, "method 'onClick'");
        viewRbFilterCritical = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_filter_none, "method 'onClick'");
        viewRbFilterNone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WarningLogFragment target = this.target;
        // Calling unbind a second time throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first, which marks the binding as released before the fields are
            // nulled.
            this.target = null;
            // Nulling the view fields stops the fragment from holding on to views after its layout
            // is torn down.
            target.rv = null;
            target.tvNum = null;
            target.tvDelAll = null;
            target.tvFilterType = null;
            target.layoutRecordNum = null;
            target.filterWindows = null;
            target.refreshLayout = null;
            // Each listener is removed so the view no longer reaches the fragment through
            // target.onClick.
            viewTvDelAll.setOnClickListener(null);
            viewTvDelAll = null;
            viewTvFilterType.setOnClickListener(null);
            viewTvFilterType = null;
            viewFilterWindows.setOnClickListener(null);
            viewFilterWindows = null;
            viewRbFilterAll.setOnClickListener(null);
            viewRbFilterAll = null;
            viewRbFilterMinor.setOnClickListener(null);
            viewRbFilterMinor = null;
            viewRbFilterMajor.setOnClickListener(null);
            viewRbFilterMajor = null;
            viewRbFilterWarning.setOnClickListener(null);
            viewRbFilterWarning = null;
            viewRbFilterCritical.setOnClickListener(null);
            viewRbFilterCritical = null;
            viewRbFilterNone.setOnClickListener(null);
            viewRbFilterNone = null;
        }
    }
}
