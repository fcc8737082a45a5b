/*
 * Holds a list of AddMapNode entries; the list stays null until setNodeBodyList is called.
 */
package com.renrorex.ims.network.bean.mesh;

import java.util.List;

public class AddMapNodeBody {
    private List<AddMapNode> nodeBodyList;

    public void setNodeBodyList(List<AddMapNode> nodeBodyList) {
        this.nodeBodyList = nodeBodyList;
    }
}
