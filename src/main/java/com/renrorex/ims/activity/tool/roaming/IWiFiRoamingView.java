package com.renrorex.ims.activity.tool.roaming;

import java.util.List;

/**
 * Receives each update of a running roaming test, on the presenter's worker thread.
 */
public interface IWiFiRoamingView {
    void refreshView(ProfessionModelBean modelBean, List<GraphicsModelItemBean> beanList);
}
