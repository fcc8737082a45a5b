/*
 * Shows a list of strings in a RecyclerView inside a dialog, with a title, a search field and
 * confirm and cancel buttons. The adapter keeps no rows of its own: shown holds the indices into
 * items that match the current search text, and each bind maps its row to such an index. Because
 * of this, selectedIndex and every callback refer to positions in the original list, never to
 * filtered rows. filter rebuilds shown on each text change, and onRowClick stores the choice,
 * redraws the rows and reports it. Button visibility is worked out in updateButtons from the show
 * flags and from whether a confirm listener exists, so each setter that touches them calls it
 * again.
 */
package com.renrorex.ims.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Dialog that picks one entry of a list of texts. A tap on a row selects it and, with an item
 * listener set, reports it (position in the given list) and closes the dialog unless auto-dismiss
 * is off. With a confirm listener the dialog shows a confirm button instead, and getSelectedIndex
 * gives the choice. A search field above the list filters the rows unless switched off.
 */
public class SelectDialog extends Dialog {

    public interface OnItemSelectedListener {
        /**
         * position is the index in the list given to the constructor, even while a search has
         * filtered the rows.
         */
        void onItemSelected(int position, View view, String item);
    }

    /** Fills a row beyond its text (rows of a custom item layout). */
    public interface ItemConverter {
        /**
         * selected is true only when markSelected is set and this position is the current choice.
         * It is called after the default text and selected state are applied, so it can override
         * them.
         */
        void convert(BaseViewHolder helper, String item, int position, boolean selected);
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    private final List<String> items;
    /**
     * Indices into items of the rows now listed, in list order; adapter row n shows
     * items.get(shown.get(n)). Example: items Apple, Banana, Cherry with search "an" gives shown
     * [1], so row 0 shows Banana and reports position 1.
     */
    private final List<Integer> shown = new ArrayList<>();
    private final boolean markSelected;
    /**
     * A negative value means no choice; getSelectedPosition maps it to null.
     */
    private int selectedIndex;
    private boolean autoDismiss = true;
    private boolean cancelable = true;
    private boolean showConfirm = true;
    private boolean showCancel = true;
    private int itemLayout = R.layout.item_select_dialog;
    private OnItemSelectedListener itemSelectedListener;
    private ItemConverter itemConverter;
    private OnCancelClickListener cancelClickListener;
    private Function1<SelectDialog, Unit> confirmListener;

    private final TextView titleView;
    private final ClearEditText searchInput;
    private final RecyclerView listView;
    private final Button confirmButton;
    private final Button cancelButton;
    private final RecyclerView.Adapter<BaseViewHolder> adapter = new RecyclerView.Adapter<BaseViewHolder>() {
        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int row) {
            int position = shown.get(row);
            // With markSelected false no row is ever drawn as selected, although clicks still
            // update selectedIndex.
            boolean selected = markSelected && position == selectedIndex;
            holder.setText(R.id.tv_name, items.get(position));
            holder.itemView.setSelected(selected);
            // The click handler captures the index into items, not the adapter row, so it reports
            // the right entry after filtering.
            holder.itemView.setOnClickListener(v -> onRowClick(position, v));
            if (itemConverter != null) {
                itemConverter.convert(holder, items.get(position), position, selected);
            }
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    };

    /** markSelected: the chosen row is shown selected. selected: the chosen position, -1 for none. */
    public SelectDialog(Context context, List<String> items, boolean markSelected, int selected) {
        super(context);
        this.items = items;
        this.markSelected = markSelected;
        this.selectedIndex = selected;
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select);
        titleView = findViewById(R.id.tv_title);
        searchInput = findViewById(R.id.et_search);
        listView = findViewById(R.id.rv_list);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        // Fills shown before the first layout; otherwise the list would have no rows until the
        // search text first changed.
        filter("");
        searchInput.setTextChangeListener(this::filter);
        // When a cancel listener is set, closing the dialog is left to it; without one the button
        // just dismisses.
        cancelButton.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onCancel();
            } else {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                // The confirm button does not dismiss. The listener receives the dialog and can
                // read getSelectedIndex and call dismiss itself.
                confirmListener.invoke(this);
            }
        });
        // Confirm starts hidden because no confirm listener exists yet.
        updateButtons();
    }

    public SelectDialog(Context context, List<String> items, int selected) {
        this(context, items, true, selected);
    }

    private void filter(String key) {
        shown.clear();
        for (int i = 0; i < items.size(); i++) {
            // Case-insensitive substring match on the trimmed key: " BAN " matches Banana but not
            // Apple.
            if (items.get(i).toLowerCase().contains(key.trim().toLowerCase())) {
                shown.add(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onRowClick(int position, View view) {
        selectedIndex = position;
        // Rebinds every row, so the previous choice loses its selected look and the new one gains
        // it.
        adapter.notifyDataSetChanged();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(position, view, items.get(position));
            // Without an item listener a click only changes the choice and the dialog stays open,
            // whatever autoDismiss is set to.
            if (autoDismiss) {
                dismiss();
            }
        }
    }

    private void updateButtons() {
        // Confirm needs both its flag and a listener; setShowConfirm(true) alone does not show it.
        confirmButton.setVisibility(showConfirm && confirmListener != null ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    // ---- title

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void title(String title) {
        setTitle(title);
    }

    public void setTitleGone(boolean gone) {
        titleView.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    // ---- list

    public void setItemLayout(int layoutRes) {
        itemLayout = layoutRes;
        // Setting the adapter again makes the list drop its existing rows, so they are created
        // again through onCreateViewHolder with the new layout. That layout must contain tv_name,
        // which every bind fills.
        listView.setAdapter(adapter);
    }

    public void setOnItemConvert(ItemConverter converter) {
        itemConverter = converter;
        adapter.notifyDataSetChanged();
    }

    public void setHighlightLastItem(ItemConverter converter) {
        setOnItemConvert(converter);
    }

    public void showScrollBar(boolean show) {
        listView.setVerticalScrollBarEnabled(show);
    }

    public void setSearchable(boolean searchable) {
        searchInput.setVisibility(searchable ? View.VISIBLE : View.GONE);
    }

    public void setShowSearch(boolean show) {
        setSearchable(show);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The chosen position, or null while none is chosen. */
    public Integer getSelectedPosition() {
        // -1 becomes null and 2 stays 2.
        return selectedIndex < 0 ? null : selectedIndex;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnItemSelected(OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    public void setOnOptionSelected(OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    // ---- buttons

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setOnConfirmListener(Function1<SelectDialog, Unit> listener) {
        confirmListener = listener;
        updateButtons();
    }

    public void setOnCancelListener(Function1<SelectDialog, Unit> listener) {
        // Wraps the function as the cancel-click listener, so it replaces any earlier one and,
        // like it, takes over from the default dismiss.
        cancelClickListener = () -> listener.invoke(this);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelClickListener = listener;
    }

    public void setOnCancelClick(OnCancelClickListener listener) {
        setOnCancelClickListener(listener);
    }

    public void setButtonsVisible(boolean visible) {
        // Sets both flags at once; setShowConfirm and setCancelEnable change one each.
        showConfirm = visible;
        showCancel = visible;
        updateButtons();
    }

    public void setShowConfirm(boolean show) {
        showConfirm = show;
        updateButtons();
    }

    public void setConfirmEnabled(boolean enabled) {
        // Only shows or hides the confirm button; its enabled state is never changed.
        setShowConfirm(enabled);
    }

    public void setConfirmEnable(boolean enabled) {
        setShowConfirm(enabled);
    }

    public void setCancelEnable(boolean enabled) {
        showCancel = enabled;
        updateButtons();
    }

    // ---- dialog

    @Override
    public void setCancelable(boolean flag) {
        // A copy is kept so isCancelable can report it, and the superclass still applies the
        // setting to the dialog.
        cancelable = flag;
        super.setCancelable(flag);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCanceledOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void setOutsideCancelable(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void close() {
        dismiss();
    }
}
