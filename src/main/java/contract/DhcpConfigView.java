package contract;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.router.DhcpConfigBean;

/** Screen callbacks of the gateway DHCP server list. */
public interface DhcpConfigView extends LoadingView {
    /** data is null when loading failed. */
    void onConfigLoaded(DhcpConfigBean data);

    /** result tells whether a delete or on/off change was stored. */
    void onDeleteResult(boolean result);

    void onRequestError(int errorCode);
}
