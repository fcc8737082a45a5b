package contract;

import com.renrorex.ims.network.bean.account.SGInfoListResponse;

import java.util.List;

/**
 * View of the plan management screen: PlanManagementPresenter reports the plan list and deletions.
 */
public interface PlanManagementView {

    void showPlanList(List<SGInfoListResponse.SGInfo> planList);

    void onLoadError();

    void onDeleteSuccess(int position);

    void onDeleteError(int code);
}
