/*
 * Handles clicks on the router overview fragment's views by matching the clicked view against the
 * binding's views and starting the matching screen through ViewClickUtils. Three online-user
 * branches first call requestSearch on the hosting activity, then open OnlineUserListActivity with
 * the same request body and flag; only the TYPE value differs. Two configuration branches open
 * LoopPreventionActivity with different page types. A click on any view not listed does nothing.
 */
package app.zendavio

import android.os.Bundle
import android.view.View
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.onlineuserlist.OnlineUserListActivity
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.activity.router.loopprevention.LoopPreventionActivity
import com.renrorex.ims.activity.router.noverified.NoVerifiedActivity
import com.renrorex.ims.activity.router.wifimanage.WifiManageNewActivity
import com.renrorex.ims.network.bean.router.OnlineUserBody
import databinding.FragmentBinding

class ActionClickListener(
    private val binding: FragmentBinding,
    private val fragment: RouterOverviewFragment
) : (View) -> Unit {

    /**
     * when compares with equals, which for views is identity, so only these exact binding views
     * match. The activity casts require the fragment to be attached to a RouterMainActivity;
     * otherwise the cast throws.
     */
    override fun invoke(it: View) {
        when (it) {
            // The verify layout's button and root, as well as the two NoVerified views, open
            // NoVerifiedActivity without extras.
            binding.iclNoVerified, binding.tvNoVerified, binding.layoutVerify.btnCheckVerify, binding.layoutVerify.root -> {
                ViewClickUtils.startActivity(fragment, NoVerifiedActivity::class.java)
            }

            binding.llTerminalAll -> { //在线用户
                (fragment.activity as RouterMainActivity).requestSearch("online_dev")
                val reqBody = OnlineUserBody("wlan", null, null)
                val bundle = Bundle()
                bundle.putSerializable("data", reqBody)
                bundle.putSerializable("showTypes", true)
                bundle.putInt("TYPE", 0)
                ViewClickUtils.startActivityWithBundle(
                    fragment, OnlineUserListActivity::class.java, bundle
                )

            }

            binding.llTerminalWire -> {//有线用户
                (fragment.activity as RouterMainActivity).requestSearch("online_dev")
                val reqBody = OnlineUserBody("wlan", null, null)
                val bundle = Bundle()
                bundle.putSerializable("data", reqBody)
                bundle.putSerializable("showTypes", true)
                bundle.putInt("TYPE", 1)
                ViewClickUtils.startActivityWithBundle(
                    fragment, OnlineUserListActivity::class.java, bundle
                )

            }

            binding.llTerminalWireless -> {//总在线用户
                (fragment.activity as RouterMainActivity).requestSearch("online_dev")
                val reqBody = OnlineUserBody("wlan", null, null)
                val bundle = Bundle()
                bundle.putSerializable("data", reqBody)
                bundle.putSerializable("showTypes", true)
                // TYPE is 3 when getDownFlowReady returns true and 2 otherwise, alongside the 0
                // and 1 from the two branches above.
                bundle.putInt("TYPE", if (fragment.getDownFlowReady()) 3 else 2)
                ViewClickUtils.startActivityWithBundle(
                    fragment, OnlineUserListActivity::class.java, bundle
                )

            }

            binding.clLoopConfig -> { //环路检测
                (fragment.activity as RouterMainActivity).requestSearch("prevent_loop")
                val bundle = Bundle()
                // Both configuration branches open the same activity; only the pageTypeKey value
                // tells it which page to show.
                bundle.putSerializable("pageTypeKey", LoopPreventionActivity.PageType.LOOP_CONFIG)
                ViewClickUtils.startActivityWithBundle(fragment, LoopPreventionActivity::class.java, bundle)
            }

            binding.clPrivateConfig -> { //无线防钓鱼
                (fragment.activity as RouterMainActivity).requestSearch("prevent_privacy_route")

                val bundle = Bundle()
                bundle.putSerializable(
                    "pageTypeKey",
                    LoopPreventionActivity.PageType.PRIVATE_CONFIG
                )
                ViewClickUtils.startActivityWithBundle(fragment, LoopPreventionActivity::class.java, bundle)
            }

            // Unlike the list and configuration branches, this one opens its screen without
            // calling requestSearch first.
            binding.llWifi -> {//wlan覆盖图
                val bundle = Bundle().apply { putBoolean("pageNet", true) }
                ViewClickUtils.startActivityWithBundle(fragment, WifiManageNewActivity::class.java, bundle)
            }
        }
    }
}
