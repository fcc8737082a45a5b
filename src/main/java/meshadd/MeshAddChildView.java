package meshadd;

import com.renrorex.ims.base.LoadingView;

/**
 * The add-child-node screen, told how adding the node ended.
 */
public interface MeshAddChildView extends LoadingView {
    void onAddFailed(int errorCode);

    void onAddSuccess();
}
