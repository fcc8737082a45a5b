/*
 * Sends the chosen nodes as the node list of one AddMapNodeBody through addMapNode and passes the
 * result to MeshAddChildView as onAddNodeSuccess or onAddNodeFailed. The constructor attaches the
 * view, and each callback checks isAttachView first because the request may finish after the
 * screen has left.
 */
package meshnode;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.mesh.AddMapNode;
import com.renrorex.ims.network.bean.mesh.AddMapNodeBody;

import java.util.List;

import network.ApiCallback;

/**
 * Adds the checked free nodes to the mesh through the main node.
 */
public class MeshAddChildPresenter extends BasePresenter<MeshAddChildView> {

    public MeshAddChildPresenter(MeshAddChildView view) {
        attachView(view);
    }

    /**
     * The caller's list is set on the body as given, with no filtering or empty check, so an empty
     * list is still sent.
     */
    public void addMapNodes(List<AddMapNode> nodes) {
        AddMapNodeBody body = new AddMapNodeBody();
        body.setNodeBodyList(nodes);
        mRequestManager.addMapNode(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onAddNodeSuccess();
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onAddNodeFailed(code);
                }
            }
        });
    }
}
