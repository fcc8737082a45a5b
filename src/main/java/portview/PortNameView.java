package portview;

import com.renrorex.ims.base.LoadingView;

/**
 * Told how a port rename sent by PortNamePresenter ended.
 */
public interface PortNameView extends LoadingView {
    void onSetNameSuccess();

    void onSetNameFailed(int code);
}
