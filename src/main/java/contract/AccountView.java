package contract;

import com.renrorex.ims.network.bean.account.AdvertiseBean;
import com.renrorex.ims.network.bean.account.member.MemberBindInfoResponse;
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse;

/**
 * Callbacks the account presenter uses to fill the Me tab. Failures pass the request's error code.
 */
public interface AccountView {

    void handleErrorCode(int errorCode);

    void onMemberGrade(MemberGradeResponse response);

    void onMemberBindInfo(MemberBindInfoResponse response);

    void onAdvertiseFailed(int msg);

    void onAdvertiseLoaded(AdvertiseBean bean);

    void setProjectCount(int districtCount, int deviceCount);

    void setNotifyCount(int count);

    void refreshUserInfo();
}
