/*
 * Callbacks for the mesh node detail screen: the node list, the firmware version check, node
 * removal, network health, the end of a refresh and the node's reboot, upgrade and local flags.
 */
package contract;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.mesh.NodeInfo;

import java.util.List;

/**
 * The mesh node detail screen, told what MeshNodeDetailsPresenter loaded or changed.
 */
public interface MeshNodeDetailsView extends LoadingView {
    void onNodeListResult(List<NodeInfo> dataList);

    void onNewVersionResult(String version);

    void onRemoveSuccess();

    void onRemoveFailed();

    void onNetNormal();

    void onNetAbnormal();

    void onRefreshFinish(int state);

    void onVersionCheckFailed();

    void onNodeStatus(boolean reboot, boolean rebootable, boolean upgrading, boolean local);
}
