package dialog;

import android.content.Context;
import android.content.res.TypedArray;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;

/**
 * The app's dialog: a DialogPlus over the screen, holding a DialogCustomView. It is made by a
 * Builder from newDialog, with, create, builder or of; the Builder hands its settings on to
 * DialogPlusBuilder, and create() or build() returns the dialog.
 */
public class DialogBuilder {

    private DialogPlus dialog;

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static Builder of(Context context) {
        return new Builder(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Collects the settings. Several names set the same thing: the callers use them as synonyms.
     */
    public static class Builder {

        private final DialogPlusBuilder plus;
        private DialogClickListener clickListener;
        private DialogDismissListener dismissListener;

        Builder(Context context) {
            plus = DialogPlus.newDialog(context);
        }

        public Builder setContentHolder(DialogCustomView view) {
            plus.setContentHolder(view);
            return this;
        }

        public Builder setCustomView(DialogCustomView view) { return setContentHolder(view); }

        public Builder setView(DialogCustomView view) { return setContentHolder(view); }

        public Builder setContentView(DialogCustomView view) { return setContentHolder(view); }

        public Builder customView(DialogCustomView view) { return setContentHolder(view); }

        public Builder setGravity(int gravity) {
            plus.setGravity(gravity);
            return this;
        }

        public Builder gravity(int gravity) { return setGravity(gravity); }

        public Builder setCancelable(boolean cancelable) {
            plus.setCancelable(cancelable);
            return this;
        }

        public Builder cancelable(boolean cancelable) { return setCancelable(cancelable); }

        public Builder setMargin(int left, int top, int right, int bottom) {
            plus.setMargin(left, top, right, bottom);
            return this;
        }

        public Builder setMargins(int left, int top, int right, int bottom) { return setMargin(left, top, right, bottom); }

        public Builder margins(int left, int top, int right, int bottom) { return setMargin(left, top, right, bottom); }

        public Builder setPadding(int left, int top, int right, int bottom) {
            plus.setPadding(left, top, right, bottom);
            return this;
        }

        public Builder setContentWidth(int width) {
            plus.setContentWidth(width);
            return this;
        }

        public Builder setContentHeight(int height) {
            plus.setContentHeight(height);
            return this;
        }

        /** Background of the content: a drawable or colour resource. */
        public Builder setContentBackgroundResource(int res) {
            plus.setContentBackgroundResource(res);
            return this;
        }

        public Builder setContentBackground(int res) { return setContentBackgroundResource(res); }

        public Builder setBackgroundRes(int res) { return setContentBackgroundResource(res); }

        public Builder setBackground(int res) { return setContentBackgroundResource(res); }

        public Builder setBackgroundResource(int res) { return setContentBackgroundResource(res); }

        public Builder setBackgroundColor(int res) { return setContentBackgroundResource(res); }

        /** Its one caller hands in a window-animation style: the dialog opens and closes with that style's animations. */
        public Builder setBackgroundColorResource(int style) {
            TypedArray a = plus.getContext().obtainStyledAttributes(style,
                    new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
            plus.setInAnimation(a.getResourceId(0, 0)).setOutAnimation(a.getResourceId(1, 0));
            a.recycle();
            return this;
        }

        public Builder background(int res) { return setContentBackgroundResource(res); }

        public Builder setStyle(int res) { return setContentBackgroundResource(res); }

        public Builder setAnimationStyle(int res) { return setContentBackgroundResource(res); }

        public Builder setIcon(int res) { return setContentBackgroundResource(res); }

        public Builder icon(int res) { return setContentBackgroundResource(res); }

        /** Colour or drawable resource of the dimmed area around the content. */
        public Builder setOverlayBackgroundResource(int res) {
            plus.setOverlayBackgroundResource(res);
            return this;
        }

        public Builder setOverlayColor(int res) { return setOverlayBackgroundResource(res); }

        /** Animation resource played when the dialog closes. */
        public Builder setAnimStyle(int animRes) {
            plus.setOutAnimation(animRes);
            return this;
        }

        /** Receives clicks on every view with an id in the content. */
        public Builder setOnClickListener(DialogClickListener listener) {
            clickListener = listener;
            return this;
        }

        public Builder setClickListener(DialogClickListener listener) { return setOnClickListener(listener); }

        public Builder setOnButtonClick(DialogClickListener listener) { return setOnClickListener(listener); }

        public Builder setOnButtonClickListener(DialogClickListener listener) { return setOnClickListener(listener); }

        public Builder setOnClick(DialogClickListener listener) { return setOnClickListener(listener); }

        public Builder setOnItemClickListener(DialogClickListener listener) { return setOnClickListener(listener); }

        public Builder onClick(DialogClickListener listener) { return setOnClickListener(listener); }

        public Builder onConfirm(DialogClickListener listener) { return setOnClickListener(listener); }

        public Builder setOnDismissListener(DialogDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public DialogBuilder create() {
            DialogBuilder result = new DialogBuilder();
            if (clickListener != null) {
                plus.setOnClickListener((d, v) -> clickListener.onClick(result, v));
            }
            if (dismissListener != null) {
                plus.setOnDismissListener(d -> dismissListener.onDismiss(result));
            }
            result.dialog = plus.create();
            return result;
        }

        public DialogBuilder build() {
            return create();
        }
    }
}
