/*
 * Connects MemberCenterActivity to its layout. The constructor finds each view by id in the source
 * view, casts it and assigns it to the activity's field. For eight clickable ids it also installs
 * a debouncing listener that forwards the click to the activity's onClick. The clickable views are
 * kept in fields of this class so that unbind can remove their listeners. unbind may run once: it
 * clears the activity's view fields and the listeners, then drops the target.
 */
package com.renrorex.ims.activity.account.member.contractors;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.CircleImageView;
import com.renrorex.ims.widget.NumberProgress;

public class MemberCenterActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views; unbind sets it to null, which is how a second unbind is
     * detected.
     */
    private MemberCenterActivity target;

    /**
     * These references are kept only so unbind can detach the click listeners.
     */
    private View viewBtnBack;
    private View viewLayoutVipLevel;
    private View viewRefreshCode;
    private View viewCopyCode;
    private View viewEngineer;
    private View viewOnlineDevice;
    private View viewLately;
    private View viewCount;

    /**
     * Every lookup here is required: if an id is missing from source, Utils throws
     * IllegalStateException with a message built from the quoted description of the field or
     * method.
     */
    public MemberCenterActivity_ViewBinding(MemberCenterActivity target, View source) {
        this.target = target;

        View view;
        // A view that is both a field and a click target is found as a plain View first, because
        // the listener and the saved reference need it before it is cast to the field type.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
        viewBtnBack = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables
        // clicking after the current one, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that only fill a field, with no listener, are found and cast in one step.
        target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
        target.textVipScore = Utils.findRequiredViewAsType(source, R.id.text_vip_score, "field 'textVipScore'", TextView.class);
        target.tvValidDate = Utils.findRequiredViewAsType(source, R.id.tv_valid_date, "field 'tvValidDate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_vip_level, "field 'layoutVipLevel' and method 'onClick'");
        target.layoutVipLevel = Utils.castView(view, R.id.layout_vip_level, "field 'layoutVipLevel'", RelativeLayout.class);
        viewLayoutVipLevel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvEngineerNum = Utils.findRequiredViewAsType(source, R.id.tvEngineerNum, "field 'tvEngineerNum'", TextView.class);
        target.tvOnlineDevNum = Utils.findRequiredViewAsType(source, R.id.tvOnlineDevNum, "field 'tvOnlineDevNum'", TextView.class);
        target.tvEngineerLately = Utils.findRequiredViewAsType(source, R.id.tvEngineerLately, "field 'tvEngineerLately'", TextView.class);
        target.tvOnlineDevLately = Utils.findRequiredViewAsType(source, R.id.tvOnlineDevLately, "field 'tvOnlineDevLately'", TextView.class);
        // The tvInviteCode field is bound to tv_invite_code, which is a different id from
        // R.id.tvInviteCode, whose click is wired further down.
        target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_refresh_code, "field 'tvRefreshCode' and method 'onClick'");
        target.tvRefreshCode = Utils.castView(view, R.id.tv_refresh_code, "field 'tvRefreshCode'", TextView.class);
        viewRefreshCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.textVipNum = Utils.findRequiredViewAsType(source, R.id.text_vip_num, "field 'textVipNum'", TextView.class);
        target.textVipLevel = Utils.findRequiredViewAsType(source, R.id.text_vip_level, "field 'textVipLevel'", ImageView.class);
        target.vipLevelLayout = Utils.findRequiredViewAsType(source, R.id.vip_level_layout, "field 'vipLevelLayout'", RelativeLayout.class);
        target.levelProgress = Utils.findRequiredViewAsType(source, R.id.level_progress, "field 'levelProgress'", NumberProgress.class);
        target.textProgressScore = Utils.findRequiredViewAsType(source, R.id.text_progress_score, "field 'textProgressScore'", TextView.class);
        target.textUpgrade = Utils.findRequiredViewAsType(source, R.id.text_upgrade, "field 'textUpgrade'", TextView.class);
        target.tvScoreTimes = Utils.findRequiredViewAsType(source, R.id.tv_score_times, "field 'tvScoreTimes'", TextView.class);

        // These four ids get a listener but no field in the activity, so only the view reference
        // is kept here.
        view = Utils.findRequiredView(source, R.id.tvInviteCode, "method 'onClick'");
        viewCopyCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_engineer, "method 'onClick'");
        viewEngineer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_online_device, "method 'onClick'");
        viewOnlineDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tvLately, "method 'onClick'");
        viewLately = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tvCount, "method 'onClick'");
        viewCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MemberCenterActivity target = this.target;
        // A second call throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's references to the views.
        target.btnBack = null;
        target.ivUserIcon = null;
        target.textVipScore = null;
        target.tvValidDate = null;
        target.layoutVipLevel = null;
        target.tvEngineerNum = null;
        target.tvOnlineDevNum = null;
        target.tvEngineerLately = null;
        target.tvOnlineDevLately = null;
        target.tvInviteCode = null;
        target.tvRefreshCode = null;
        target.textVipNum = null;
        target.textVipLevel = null;
        target.vipLevelLayout = null;
        target.levelProgress = null;
        target.textProgressScore = null;
        target.textUpgrade = null;
        target.tvScoreTimes = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which
        // capture the activity.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;

        viewLayoutVipLevel.setOnClickListener(null);
        viewLayoutVipLevel = null;

        viewRefreshCode.setOnClickListener(null);
        viewRefreshCode = null;

        viewCopyCode.setOnClickListener(null);
        viewCopyCode = null;

        viewEngineer.setOnClickListener(null);
        viewEngineer = null;

        viewOnlineDevice.setOnClickListener(null);
        viewOnlineDevice = null;

        viewLately.setOnClickListener(null);
        viewLately = null;

        viewCount.setOnClickListener(null);
        viewCount = null;
    }
}
