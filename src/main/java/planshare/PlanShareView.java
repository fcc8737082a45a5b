package planshare;

/**
 * View of the plan sharing screen: PlanSharePresenter reports how the sharing went.
 */
public interface PlanShareView {

    void onShareSuccess();

    void onShareError(int errorCode);
}
