package tracert;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.base.LoadingView;

/** Presenter of the trace screen; the trace itself runs in TracertTask. */
public class TracertPresenter extends BasePresenter<LoadingView> {
}
