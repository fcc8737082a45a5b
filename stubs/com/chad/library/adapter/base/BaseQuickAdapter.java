// Stands in for BaseRecyclerViewAdapterHelper 2.x (not served by Maven).
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x10000111;
    public static final int FOOTER_VIEW = 0x10000333;
    public static final int EMPTY_VIEW = 0x10000555;

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutResId;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean headAndEmpty;
    private boolean footAndEmpty;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        int adapterPosition = position + getHeaderLayoutCount();
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(adapterPosition);
            notifyItemRangeChanged(adapterPosition, mData.size() - position);
        }
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    private boolean isEmptyShown() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (!isEmptyShown()) return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
        return 1 + (headAndEmpty ? getHeaderLayoutCount() : 0) + (footAndEmpty ? getFooterLayoutCount() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            int emptyPosition = headAndEmpty ? getHeaderLayoutCount() : 0;
            return position < emptyPosition ? HEADER_VIEW : position == emptyPosition ? EMPTY_VIEW : FOOTER_VIEW;
        }
        int index = position - getHeaderLayoutCount();
        if (index < 0) return HEADER_VIEW;
        return index < mData.size() ? getDefItemViewType(index) : FOOTER_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View fixed = viewType == HEADER_VIEW ? headerLayout : viewType == FOOTER_VIEW ? footerLayout
                : viewType == EMPTY_VIEW ? emptyLayout : null;
        K holder;
        if (fixed != null) {
            detach(fixed);
            holder = (K) new BaseViewHolder(fixed);
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
        }
        holder.adapter = this;
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        // The library builds the holder as the adapter's own K class by reflection. Here it is
        // always a plain BaseViewHolder cast to K, and fixed views get the same.
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW) return;
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int index = holder.clickPosition();
                if (onItemClickListener != null && index >= 0) onItemClickListener.onItemClick(this, v, index);
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int index = holder.clickPosition();
                return onItemLongClickListener != null && index >= 0 && onItemLongClickListener.onItemLongClick(this, v, index);
            });
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (mContext == null) mContext = recyclerView.getContext();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The library throws if the adapter is already bound to a RecyclerView; this stub rebinds
        // without a check.
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getViewByPosition(int position, int viewId) {
        // With no RecyclerView known, this gives null through the overload below, whereas the
        // library throws and asks that the RecyclerView be bound first.
        return getViewByPosition(recyclerView, position, viewId);
    }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) return null;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    private LinearLayout place(LinearLayout box, View view, boolean replaceFirst) {
        if (box == null) {
            box = new LinearLayout(view.getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (view.getParent() == box) return box;
        boolean wasEmpty = box.getChildCount() == 0;
        detach(view);
        if (replaceFirst && !wasEmpty) box.removeViewAt(0);
        box.addView(view, replaceFirst ? 0 : box.getChildCount());
        if (wasEmpty) notifyDataSetChanged();
        return box;
    }

    private void takeOut(LinearLayout box, View view) {
        if (box == null || box.getChildCount() == 0) return;
        if (view == null) box.removeAllViews(); else box.removeView(view);
        if (box.getChildCount() == 0) notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headerLayout = place(headerLayout, header, false);
    }

    public void setHeaderView(View header) {
        headerLayout = place(headerLayout, header, true);
    }

    public void removeHeaderView(View header) {
        takeOut(headerLayout, header);
    }

    public void removeAllHeaderView() {
        takeOut(headerLayout, null);
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addFooterView(View footer) {
        footerLayout = place(footerLayout, footer, false);
    }

    public void setFooterView(View footer) {
        footerLayout = place(footerLayout, footer, true);
    }

    public void removeFooterView(View footer) {
        takeOut(footerLayout, footer);
    }

    public void removeAllFooterView() {
        takeOut(footerLayout, null);
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) emptyLayout = new FrameLayout(emptyView.getContext());
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        emptyLayout.removeAllViews();
        detach(emptyView);
        emptyLayout.addView(emptyView);
        if (mData.isEmpty()) notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyLayout;
    }

    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headAndEmpty = isHeadAndEmpty;
        footAndEmpty = isFootAndEmpty;
        if (isEmptyShown()) notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        onItemChildLongClickListener = listener;
    }

    public OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return onItemChildLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
