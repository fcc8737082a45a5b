/*
 * Shows a popup anchored to the bottom of an Activity window, with an optional title, one row per
 * option string and a cancel control, while the window behind it fades to half alpha. Callers set
 * the options, selected index and listeners first and then call show(). show() inflates the
 * layout, has bindContent fill it, builds the PopupWindow and hands it to showPopup. Closing
 * through the cancel control, an outside touch or dismiss() while it is showing runs the
 * PopupWindow dismiss listener, which fades the window back and forwards to DismissListener. The
 * context must be an Activity, because the fade casts it to one.
 */
package com.renrorex.ims.utils;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrorex.ims.R;

import log.Logger;

import java.util.List;

public class BottomPopupOption {
    private Context context;
    private PopupWindow popupWindow;
    private int[] textColors;
    private String title;
    private List<String> options;
    private int selectedIndex;
    /**
     * When false, no row shows its selection mark, whatever selectedIndex holds; it is set only
     * through the two-argument constructor.
     */
    private boolean showSelected = false;
    private ItemClickListener itemClickListener;
    private DismissListener dismissListener;

    public BottomPopupOption(Context context) {
        this.context = context;
    }

    public BottomPopupOption(Context context, boolean showSelected) {
        this.context = context;
        this.showSelected = showSelected;
    }

    /**
     * Reads title, options, showSelected, selectedIndex and textColors at call time, so setter
     * calls made after show() do not change rows already built.
     */
    private void bindContent(View view) {
        LinearLayout options_menu = (LinearLayout) view.findViewById(R.id.options_menu);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) view.findViewById(R.id.btnCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A null title hides the title view rather than leaving it blank.
        if (title != null) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // A null or empty list adds no rows, so the popup holds just the title and the cancel
        // control.
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                View option_item = LayoutInflater.from(context).inflate(R.layout.item_bottom_popup_option, null);
                // Only the final row loses the last child of its item_layout frame; with three
                // options this happens at i == 2, so that row lacks the child the other two keep.
                if (i == options.size() - 1) {
                    FrameLayout item_layout = (FrameLayout) option_item.findViewById(R.id.item_layout);
                    Logger.log("count " + options.size() + " " + i);
                    item_layout.removeViewAt(item_layout.getChildCount() - 1);
                }
                TextView tvModel = (TextView) option_item.findViewById(R.id.psn);
                ImageView ivSelect = (ImageView) option_item.findViewById(R.id.ivSelect);
                // selectedIndex defaults to 0, so with showSelected on and no setSelectedIndex
                // call the first row is marked; an index outside the list marks none.
                if (showSelected && selectedIndex ==i){
                    ivSelect.setVisibility(View.VISIBLE);
                }else {
                    ivSelect.setVisibility(View.GONE);
                }
                tvModel.setText(options.get(i));
                // Colors are applied only when there is exactly one per option; any other length
                // keeps the layout's text color on every row.
                if (textColors != null && textColors.length ==options.size()){
                    tvModel.setTextColor(textColors[i]);
                }

                // Copied into a final local so each click handler reports its own row index.
                final int position = i;
                tvModel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view,position);
                        }
                    }
                });

                options_menu.addView(option_item);
            }
        }
    }

    /**
     * The fade runs even when the popup was already showing, though no second window is opened in
     * that case.
     */
    private void showPopup(View popupView){
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        }
        animateBackgroundAlpha(true);
    }

    /**
     * Either branch reaches DismissListener once: the first through the PopupWindow's dismiss
     * listener set in show(), the second directly when nothing is on screen.
     */
    public void dismiss(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (dismissListener != null){
            dismissListener.onDismiss();
        }
    }


    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener{
        void onDismiss();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int index);
    }


    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * 背景透明度动画：showAlpha为true时变暗，否则恢复
     */
    public void animateBackgroundAlpha(boolean showAlpha) {
        // The same params object is changed and re-applied on every animation frame for 400 ms, so
        // the window alpha tracks the animator's current value.
        final Window window = ((Activity) context).getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();

        // The dim-behind flag is set on each call, before the animation starts.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND
                , WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ValueAnimator alphaAnimator;
        if (showAlpha) {
            alphaAnimator = ValueAnimator.ofFloat(1f, 0.5f);
        } else {
            alphaAnimator = ValueAnimator.ofFloat(0.5f, 1f);
        }
        alphaAnimator.setDuration(400);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                params.alpha = alpha;
                window.setAttributes(params);
            }
        });
        alphaAnimator.start();
    }

    /**
     * Each call inflates a fresh layout and replaces the stored PopupWindow, so dismiss() acts on
     * the newest popup.
     */
    public void show(){
        View bottom_popup_layout = LayoutInflater.from(context).inflate(R.layout.layout_popup_option, null);
        bindContent(bottom_popup_layout);
        popupWindow = new PopupWindow(bottom_popup_layout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        // The empty background, together with the focusable and outside-touchable settings, lets
        // outside touches and the back key close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateBackgroundAlpha(false);
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
            }
        });

        showPopup(bottom_popup_layout);

    }
}
