package contract;

import com.renrorex.ims.network.bean.response.NetworkExaminationBean;

/**
 * Callbacks of the network examination presenter: a polled result, or a failed poll to retry.
 */
public interface NetworkExaminationView {

    void onRequestFailed();

    void onExaminationResult(NetworkExaminationBean result);
}
