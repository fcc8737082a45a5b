/*
 * Provides the WAN-check page that SetupActivity shows as step 0. lazyLoad resets the views to the
 * checking state and asks the presenter to load. Each status the presenter reports switches
 * between the check group and the no-WAN group and updates the host's canFinish. For statuses -1
 * to 2 it advances the host to step one. The page works only inside SetupActivity, since it casts
 * its activity to that class.
 */
package com.renrorex.ims.activity.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseMvpFragment
import databinding.FragmentSetupWanBinding
import app.util.setGone
import app.util.setVisible
import app.util.setVisibleOrGone

class SetupWanFragment : BaseMvpFragment<SetupWanPresenter>(), WanView {

    private lateinit var mBinding: FragmentSetupWanBinding

    override fun getLayoutId(): Int {
        return R.layout.fragment_setup_wan
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated before super.onCreateView, and its root is the view returned.
        mBinding = FragmentSetupWanBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return mBinding.root
    }

    override fun createPresenter(): SetupWanPresenter = SetupWanPresenter(this)
    override fun lazyLoad() {
         showNoWanView()
    }

    fun showNoWanView() {
        mBinding.groupCheck.setVisible()
        mBinding.groupNoWan.setGone()
        mBinding.statusView.showContent()
        presenter.loadData()
    }

    override fun onWanStatusChanged(status: Int) {
        // Status -2 shows the no-WAN group with a loading status view. Any other value shows the
        // check group and leaves a loading status view as it is.
        val noWan = (status == -2)

        mBinding.groupNoWan.setVisibleOrGone(noWan)
        mBinding.groupCheck.setVisibleOrGone(!noWan)
        (activity as SetupActivity).canFinish=false

        if (noWan) {
            mBinding.statusView.showLoading()
        } else if (!mBinding.statusView.isLoading) {
            mBinding.statusView.showContent()
        }

        // Statuses -1, 0, 1 and 2 are handed on as cfgType. Others, such as -2 or 3, keep this
        // page showing.
        if (status == -1 || status == 0 || status == 1 || status == 2) {
            (activity as SetupActivity).enterStepOne(status)
        }
    }
}
