package nowan;

import com.renrorex.ims.base.LoadingView;

/**
 * The no-internet guide screen: told when the WAN answers again.
 */
public interface NoWanView extends LoadingView {
    void toCheckingWan();
}
