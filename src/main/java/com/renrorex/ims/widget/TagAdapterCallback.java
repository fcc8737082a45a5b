package com.renrorex.ims.widget;

import android.content.Context;

/** What a TagsFlowLayout tells its adapter: the item layout from XML, then the layout it fills. */
public interface TagAdapterCallback {
    /** -1 when the layout names no item layout. */
    void setLayoutId(int layoutId);

    void onAttach(Context context, TagsFlowLayout layout);
}
