/*
 * Callbacks through which the radio config presenter delivers radio settings with an online flag,
 * the save result, channel info and a single loaded field.
 */
package contract;

import com.renrorex.ims.network.bean.RadioCfgBean;
import com.renrorex.ims.network.bean.RadioChannelBean;
import com.renrorex.ims.network.bean.response.SingleKeyBean;

import java.util.List;

/**
 * Callbacks of the radio config presenter.
 */
public interface RadioConfigView {

    void showRadioCfgs(boolean isOnline, List<RadioCfgBean.Radio.RadioCfg> list);

    void onSaveResult(int result);

    void showChannelInfo(RadioChannelBean body);

    void onFieldValueLoaded(SingleKeyBean body);
}
