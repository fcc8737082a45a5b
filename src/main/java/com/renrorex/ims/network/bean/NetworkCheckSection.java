/*
 * Is one row of a BaseRecyclerViewAdapterHelper SectionEntity list: either a header carrying its
 * text, or an item carrying a String.
 */
package com.renrorex.ims.network.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class NetworkCheckSection extends SectionEntity<String> {
    public NetworkCheckSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public NetworkCheckSection(String t) {
        super(t);
    }
}
