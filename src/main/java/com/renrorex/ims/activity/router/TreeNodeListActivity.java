/*
 * Lists a mesh node together with its `same` siblings, taken from the `node` Intent extra and
 * sorted online-first and then by MAC. Rows can be deleted from a slide menu. `initData` calls
 * `loadNodes`, which builds the list and adapter and installs the child-click listener. A delete
 * click fills a `NodeRemoveBody` with the row's sn and dev_type plus `NetworkHelper`'s id, and
 * `deleteNode` sends it. Success removes the node from the list, and removing a router node also
 * clears the connected flag. Read-only accounts get a toast instead of a request.
 */
package com.renrorex.ims.activity.router;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.response.TreeNode;
import com.renrorex.ims.network.retrofit.ApiClient;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.ResponseCallback;
import com.renrorex.ims.widget.SlideRecyclerView;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TreeNodeListActivity extends BaseActivity {

    /**
     * For example, mac "aa:bb" is shown as "MAC(AA:BB)" after upper-casing in `bindNode`.
     */
    private final String macFormat = "MAC(%s)";
    /**
     * The mode comes first and the name second, so mode "X" with name "Hall" reads "X(Hall)".
     */
    private final String nodeNameFormat = "%1$s(%2$s)";

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.node_list)
    SlideRecyclerView nodeList;

    /**
     * Looks up a mipmap named `ic_node_` plus the device type at runtime; for example, "router"
     * yields `ic_node_router` if it exists. `getIdentifier` returns 0 for an unknown name,
     * including a null type, and then the AC icon is used.
     */
    private int getNodeIconRes(String devType) {
        int iconRes = context.getResources().getIdentifier("ic_node_" + devType, "mipmap", context.getPackageName());
        if (iconRes == 0)
            iconRes = R.mipmap.ic_node_ac;
        return iconRes;
    }

    /**
     * This list is given to the adapter in `loadNodes` and again to `replaceData` after a removal;
     * `deletePosition` indexes into it.
     */
    private List<TreeNode> nodes;
    private NodeAdapter adapter;
    /**
     * deletePosition and routerDeleted are set on the delete click and read when the removeNode
     * request is sent. A second delete started before the first returns overwrites them.
     */
    private int deletePosition;
    /**
     * Read once in `loadNodes`; a later change in `NetworkHelper` is not seen by this screen.
     */
    private boolean readOnly;
    private boolean routerDeleted;

    private void deleteNode(NodeRemoveBody request) {
        // The node and router flag are copied into finals before the request, so the callback acts
        // on the node chosen for this request.
        final TreeNode deletedNode = nodes.get(deletePosition);
        final boolean isRouter = routerDeleted;
        ApiClient.getInstance().removeNode(request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Removes the node captured at click time, then refreshes the adapter and
                // closes the open slide menu.
                nodes.remove(deletedNode);
                adapter.replaceData(nodes);
                nodeList.closeMenu();
                // Removing the router clears the connected flag held by NetworkHelper.
                if (isRouter)
                    NetworkHelper.getInstance().setConnected(false);
                ToastUtils2.showToast(R.string.common_del_success);
            }

            @Override
            public void onFailure(int error) {
                // On failure the list and the open slide menu stay as they were.
                ToastUtils2.showToast(R.string.common_del_failed);
            }
        });
    }

    private class NodeAdapter extends BaseQuickAdapter<TreeNode, BaseViewHolder> {

        public NodeAdapter(List<TreeNode> data) {
            super(R.layout.item_node_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TreeNode item) {
            bindNode(helper, item);
        }

        private void bindNode(BaseViewHolder helper, TreeNode node) {
            // Only status 1 counts as online, giving dark text and a green dot; any other value
            // shows offline in gray with a red dot. The delete view's click goes to the adapter's
            // child-click listener.
            helper.setImageResource(R.id.image_node_icon, getNodeIconRes(node.getDev_type()))
                    .setText(R.id.text_node_mac, String.format(macFormat, node.getMac().toUpperCase()))
                    .setText(R.id.text_node_name, String.format(nodeNameFormat, node.getMode(), node.getName()))
                    .setText(R.id.text_node_status, node.getStatus() == 1 ? R.string.common_online : R.string.common_offline)
                    .setTextColor(R.id.text_node_status, node.getStatus() == 1 ? getResources().getColor(R.color.black_4A4A4A) : getResources().getColor(R.color.gray_9B9B9B))
                    .setImageResource(R.id.image_status, node.getStatus() == 1 ? R.drawable.shap_point_green : R.drawable.shap_point_red)
                    .addOnClickListener(R.id.text_delete);

        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadNodes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tree_node_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @OnClick(R.id.btn_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void loadNodes() {
        textTitle.setText(R.string.tree_node_title);
        readOnly = NetworkHelper.getInstance().isReadOnly();
        // The starting Intent must carry a serializable `TreeNode` under "node"; the list always
        // starts with this node.
        TreeNode rootNode = (TreeNode) getIntent().getExtras().getSerializable("node");
        nodes = new ArrayList<>();
        nodes.add(rootNode);
        // A null or empty `same` list leaves only the root node.
        if (rootNode.getSame() != null && !rootNode.getSame().isEmpty()) {
            nodes.addAll(rootNode.getSame());
        }
        // Sorting before the adapter is built means positions from clicks match the sorted order.
        Collections.sort(nodes, new NodeStatusComparator());

        adapter = new NodeAdapter(nodes);
        nodeList.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        nodeList.setAdapter(adapter);

        setItemListeners();
    }

    private void setItemListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.text_delete://删除items
                        if (readOnly) {//只读账号
                            ToastUtils2.showToast(R.string.tree_node_delete_no_right);
                        } else {
                            // The adapter position is used directly as the index into `nodes`,
                            // which is the list the adapter shows.
                            deletePosition = position;
                            TreeNode node = nodes.get(deletePosition);
                            NodeRemoveBody.SnListBean sn = new NodeRemoveBody.SnListBean();
                            sn.setSn(node.getSn());
                            String dev_type = node.getDev_type();
                            sn.setDev_type(dev_type);//获取设备type
                            // Only a dev_type equal to exactly "router" (case-sensitive) marks
                            // this delete as a router removal.
                            routerDeleted = dev_type.equals("router");

                            NodeRemoveBody request = new NodeRemoveBody();
                            // The request carries the id held by `NetworkHelper` plus a single sn
                            // entry for the clicked node.
                            request.setId(NetworkHelper.getInstance().getId());
                            request.setSnBean(sn);

                            deleteNode(request);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //排序 设备列表
    private class NodeStatusComparator implements Comparator<TreeNode> {

        @Override
        public int compare(TreeNode o1, TreeNode o2) {
            // Nodes on the same side of the online test are ordered by MAC ignoring case;
            // otherwise the online node comes first. For example, online "bb", offline "aa" and
            // online "AA" sort to "AA", "bb", "aa".
            if ((o1.getStatus() == 1) == (o2.getStatus() == 1)) {
                return o1.getMac().compareToIgnoreCase(o2.getMac());//1>2 return>0
            } else {
                return o1.getStatus() == 1 ? -1 : 1;
            }
        }
    }
}
