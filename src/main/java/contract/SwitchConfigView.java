package contract;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;

/**
 * What SwitchConfigPresenter delivers to the switch settings screens. Each screen takes the
 * callbacks it needs; the others do nothing.
 */
public interface SwitchConfigView extends LoadingView {

    default void onRouterInfoLoaded(RouterInfoBean info) {
    }

    default void onRouterInfo(RouterInfoBean info) {
    }

    default void onSwitchConfigLoaded(SwitchConfigBean bean) {
    }

    default void onSwitchSettingLoaded(SwitchConfigBean bean) {
    }

    /** The switch sent no settings. */
    default void onEmpty() {
    }

    default void onNoData() {
    }

    /** The device was asked to report its settings again. */
    default void onDataRefreshed() {
    }

    default void onRefreshComplete() {
    }

    default void onSaveSuccess() {
    }

    default void onOperationSuccess() {
    }

    default void onRequestError() {
    }

    default void onOperationError() {
    }

    default void onOperationFailed() {
    }

    /** A request ended, with or without success. */
    default void onRequestFinished() {
    }

    default void onDismissLoading() {
    }

    default void hideLoading() {
    }
}
