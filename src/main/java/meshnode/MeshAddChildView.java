package meshnode;

import com.renrorex.ims.base.LoadingView;

/**
 * The add-free-nodes screen, told how adding the chosen nodes ended.
 */
public interface MeshAddChildView extends LoadingView {
    void onAddNodeFailed(int errorCode);

    void onAddNodeSuccess();
}
