package com.renrorex.ims.activity.mesh.wireless;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.NewRadioSupport;
import com.renrorex.ims.network.bean.WifiDevInfo;

import java.util.List;

/**
 * The mesh Wi-Fi edit screen, told the devices that can carry the network, the radios the
 * project supports and how saving ended.
 */
public interface MeshWirelessConfigView extends LoadingView {
    void onDevListEmpty();

    void getWirelessDevListSuccess(List<WifiDevInfo> devList);

    void onRadioSupportLoaded(List<NewRadioSupport.RadioSupport> list);

    void onSaveFinished();

    void onSaveError(int errorCode);
}
