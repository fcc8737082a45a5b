package contract;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.response.WirelessOptimizeBean;

/**
 * The wireless optimisation screen, told the state and progress of an optimisation run.
 */
public interface WirelessOptimizeView extends LoadingView {
    void updateProgress(float percent);

    void onOptimizeStopped();

    void setOptimizeState(int state);

    void onWirelessInfoLoaded(WirelessOptimizeBean bean);

    void onWirelessInfoFailed();
}
