package contract;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.response.WanDataBean;

/**
 * The mesh WAN list screen, told what MeshWanConfigListPresenter loaded and saved.
 */
public interface MeshWanConfigListView extends LoadingView {
    void onWanDataLoaded(WanDataBean wanDataBean);

    void onLoadFailed();

    void onSaveSuccess();

    void onSaveResult(int respCode);
}
