package com.renrorex.ims.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Root of the share dialog (dialog_share), which holds the share options of every screen that
 * shares. Its rows of options (tag "options") start invisible, "not asked for"; once shown, a row
 * stays when the screen wired one of its options, with just those. A dialog that wires every view
 * itself for the screen's one click handler (DialogPlus, which wires this root too) keeps the rows
 * the screen set visible or gone, and of the others those in which it hid or selected something.
 */
public class ShareDialogLayout extends LinearLayout {

    public ShareDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean wiresAll = hasOnClickListeners();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (!"options".equals(row.getTag())) continue;
            if (wiresAll && row.getVisibility() == INVISIBLE) {
                row.setVisibility(touched(row) ? VISIBLE : GONE);
            } else if (!wiresAll && row.getVisibility() != GONE) {
                row.setVisibility(wired(row) ? VISIBLE : GONE);
            }
        }
    }

    private static boolean touched(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() != VISIBLE || child.isSelected() || touched(child)) return true;
        }
        return false;
    }

    /** Hides the row's options with no listener in them; true when one has one. */
    private static boolean wired(View row) {
        if (!(row instanceof ViewGroup)) return row.hasOnClickListeners();
        boolean any = false;
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View option = ((ViewGroup) row).getChildAt(i);
            if (listens(option)) {
                any = true;
            } else {
                option.setVisibility(GONE);
            }
        }
        return any;
    }

    private static boolean listens(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (listens(((ViewGroup) view).getChildAt(i))) return true;
        }
        return view.hasOnClickListeners();
    }
}
