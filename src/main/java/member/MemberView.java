package member;

import com.renrorex.ims.network.bean.account.member.MemberEngineerListResponse;
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse;
import com.renrorex.ims.network.bean.account.member.MemberInfoResponse;

import java.util.List;

/**
 * Callbacks the member-centre presenter uses. showError receives the invite code; showLoading reports a failed
 * grade request and hideLoading a failed invite-code request.
 */
public interface MemberView {

    void showMemberInfo(MemberInfoResponse info);

    void showError(String message);

    void showLoading();

    void hideLoading();

    void showMemberGrade(MemberGradeResponse info);

    void hideEmptyState();

    void showEngineers(List<MemberEngineerListResponse.EngineerInfo> engineerList);
}
