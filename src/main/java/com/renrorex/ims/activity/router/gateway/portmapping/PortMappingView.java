package com.renrorex.ims.activity.router.gateway.portmapping;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.router.GatewayConfigBean;

/** Screen callbacks of the gateway's port mapping list. */
public interface PortMappingView extends LoadingView {
    /** data is null when loading failed. */
    void showPortConfigs(GatewayConfigBean data);

    /** Called after every load or change, successful or not. */
    void onRequestComplete();
}
