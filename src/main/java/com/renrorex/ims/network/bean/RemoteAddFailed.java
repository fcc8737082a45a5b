/*
 * Section list item for RemoteResult rows. One constructor makes a header with its text, and the
 * other wraps one result.
 */
package com.renrorex.ims.network.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class RemoteAddFailed extends SectionEntity<RemoteResult> {
    public RemoteAddFailed(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public RemoteAddFailed(RemoteResult t) {
        super(t);
    }
}
