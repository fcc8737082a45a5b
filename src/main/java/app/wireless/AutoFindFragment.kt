/*
 * Shows the routers found by the floating window service's scan in a bottom sheet, lets the user
 * pick some to add, and then reports how many were set up. State is shared through
 * FloatingWindowService and through the NetworkHelper singleton. The service holds the found and
 * selected routers, the setup and floating counts, and the found and dismiss callbacks.
 * NetworkHelper holds wholeWifi and deviceToken, which onCreate clears and which onResume and
 * refreshWifiInfo read back. Adding runs as a chain. addSelectedDevices stores the chosen MACs,
 * then checkGuideDone, fallbackCheck, checkGuestWifi and the clear-devices dialog lead either to
 * SetupActivity or to showLoading. The service's dismiss callback then ends in refreshResultView
 * or a wireless-config submit. Child fragments are swapped into framePager, and layoutMain's
 * height is resized around them.
 */
package app.wireless

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.renrorex.ims.R
import com.renrorex.ims.activity.adddevice.autofind.MultiDeviceAdapter
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.setup.SetupActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ClearDevBean
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.RouterBean
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.service.wxcustomer.FloatingWindowService
import com.renrorex.ims.widget.ToastUtils2
import databinding.AutoFindBinding
import databinding.ClearDevicesBinding
import app.lifecycle.ServiceStack
import app.util.CommonUtils
import app.util.SpanHighlighter
import app.util.createDialog
import app.util.setGone
import app.util.setInvisibleOrVisible
import app.util.setVisible
import app.util.setVisibleOrGone
import network.ApiCallback

class AutoFindFragment : DialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(expand: Boolean) = AutoFindFragment().apply {
            // expand is stored under "key_expand" and read back into expanded by onCreate.
            // bindScanResult still forces expanded to false when at most one router was found.
            arguments = Bundle().apply {
                putBoolean("key_expand", expand)
            }
        }
    }

    /**
     * Assigned in onCreateView. Nearly every method reads it, and touching a lateinit property
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: AutoFindBinding

    /**
     * True while the multi-device list is shown. It is toggled by textDetail and set by
     * showFoundDevices. addSelectedDevices uses it to choose between checked items and
     * getSelectableData.
     */
    private var expanded = false
    /**
     * Set only in bindScanResult: true when exactly one router was found. showFoundDevices does
     * not recompute it.
     */
    private var singleDevice = false

    /**
     * Measured once by the global layout listener in bindScanResult. It is the bottom of the
     * activity content's visible rect minus 100dp. For example, a bottom of 2200px at density 3
     * gives 2200 - 300 = 1900px. It stays 0 until that listener has run.
     */
    private var expandedHeight = 0
    /**
     * Holds layoutMain's first measured height. A nonzero value stops the layout listener from
     * measuring again.
     */
    private var layoutHeight = 0

    /**
     * Filled in onCreate when the scan has already finished; otherwise it is filled by the
     * service's found callback. bindScanResult(false) never reads it, so it may be unset while
     * scanning.
     */
    private lateinit var mFindList: ArrayList<RouterBean>
    private lateinit var mDevAdapter: MultiDeviceAdapter
    /**
     * Assigned only in checkGuestWifi when the router has no ordinary SSID. Several callers guard
     * with ::mWiFiFgt.isInitialized before using it.
     */
    private lateinit var mWiFiFgt: WirelessSettingFragment
    /**
     * Replaced with a new FailedFragment each time showFailedFragment runs, so
     * showFailedFragmentView removes the latest one.
     */
    private lateinit var mFailedFgt: FailedFragment

    /**
     * Created in addSelectedDevices before any branch of the add chain. showLoading dereferences
     * it with !!, so showLoading must not run before an add has started.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Clear-devices dialog built by showClearDevicesDialog. It is closed by showLoading, by
     * dismissAll and by a deferred dismissal in onResume.
     */
    private var pendingDialog: Dialog? = null

    /**
     * Together with lastMode, remembers the last row toggled by the left-area drag listener, so
     * dragging across one row in one mode toggles it only once.
     */
    private var lastIndex: Int = -1
    private var lastMode: Int = -1

    /**
     * Set when dismissAll runs after state is saved. DialogFragment.dismiss commits a transaction,
     * which would throw IllegalStateException at that point, so onResume performs the dismissal
     * instead.
     */
    private var resumePending = false

    /**
     * Shows the loading dialog if needed and closes the clear-devices dialog. It then registers a
     * dismiss callback on the service. When the service fires the callback, the loading dialog
     * closes. Only if this sheet is still visible is btnAdd restored to full alpha, and then
     * either the wireless fragment submits its config (showResult true) or the result panel is
     * rebuilt.
     */
    fun showLoading(showResult: Boolean = false) {
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
        pendingDialog?.dismiss()

        // A non-null cast: it throws if ServiceStack returns null, unlike the nullable casts used
        // in the click handler and checkGuestWifi.
        val service = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
        service.setDismissCallback { success ->
            loadingDialog?.dismiss()
            if (isVisible) {
                mBinding.btnAdd.alpha = 1f
                if (showResult) {
                    if (::mWiFiFgt.isInitialized) {
                        mWiFiFgt.submitWirelessConfig()
                    }
                } else {
                    refreshResultView()
                }
            }
        }
    }

    /** Shows the sheet, as RouterMainActivity asks when the floating window is tapped. */
    fun showDialog(manager: FragmentManager, tag: String) = show(manager, tag)

    /**
     * Closes the wireless fragment's dialogs, the clear-devices dialog and this sheet together.
     * After onSaveInstanceState it only sets resumePending so that onResume repeats these steps.
     */
    fun dismissAll() {
        if (isStateSaved) {
            resumePending = true
        } else {
            if (::mWiFiFgt.isInitialized && mWiFiFgt.isAdded) {
                mWiFiFgt.dismissDialogs()
            }

            pendingDialog?.dismiss()
            dismiss()
        }
    }

    /**
     * Hides the pager and removes the wireless fragment. It restores the height for the current
     * expanded state, then waits on the service through showLoading, whose callback rebuilds the
     * result view.
     */
    fun showWifiFragment() {
        val binding = mBinding

        binding.framePager.setGone()

        // commit() schedules the removal; the fragment leaves on a later pass of the main thread,
        // not before setLayoutHeight runs.
        childFragmentManager.beginTransaction()
            .remove(mWiFiFgt)
            .commit()

        setLayoutHeight(expanded)

        showLoading()
    }

    /**
     * Same teardown as showWifiFragment but without loading. Unless showGuide is set, it clicks
     * layoutFloat, whose handler dismisses the sheet and stops the floating window.
     */
    fun hideWifiFragment(showGuide: Boolean = false) {
        val binding = mBinding

        binding.framePager.setGone()

        childFragmentManager.beginTransaction()
            .remove(mWiFiFgt)
            .commit()

        setLayoutHeight(expanded)

        if (!showGuide) {
            binding.layoutFloat.performClick()
        }
    }

    /**
     * Tears down the failed-device list and returns layoutMain to WRAP_CONTENT regardless of
     * expanded.
     */
    fun showFailedFragmentView() {
        val binding = mBinding

        binding.framePager.setGone()

        childFragmentManager.beginTransaction()
            .remove(mFailedFgt)
            .commit()

        setLayoutHeight(false)
    }

    /**
     * true selects the measured expandedHeight and false selects WRAP_CONTENT. Only the params
     * object is changed here.
     */
    private fun setLayoutHeight(lessHalf: Boolean) {
        val binding = mBinding
        val params = binding.layoutMain.layoutParams as ConstraintLayout.LayoutParams
        params.height = if (lessHalf) expandedHeight else ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun refreshResultView(showGuide: Boolean = false) {
        val binding = mBinding
        // The fragment in the pager is removed only when the pager is shown and actually holds
        // one; the wireless fragment is hidden, otherwise the failed-device list is closed.
        val pagerFgt = childFragmentManager.findFragmentById(R.id.framePager)
        if (binding.framePager.visibility == View.VISIBLE && pagerFgt != null) {
            if (::mWiFiFgt.isInitialized && pagerFgt == mWiFiFgt) {
                hideWifiFragment(showGuide)
            } else {
                showFailedFragmentView()
            }
        }

        // Whatever the pager held, the result panel always starts at wrap-content height.
        setLayoutHeight(false)
        val service = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
        val selected = service.selectedRouters
        val setupCount = service.setupCount
        val total = service.foundRouters.size + setupCount
        // True when routers remain unhandled. For example, 3 found and 2 set up gives a total of
        // 5; with 1 selected, 1 + 2 = 3 is not 5, so stayInFloat is true.
        val stayInFloat = selected.size + setupCount != total

        // Swaps the device list and cloud info for the result panel.
        binding.deviceRecycler.setGone()
        binding.layoutCloudInfo.setGone()
        binding.layoutBottom.setInvisibleOrVisible()
        binding.layoutResult.setVisible()

        // At least one router was set up: success title and icon, plus the Wi-Fi name and password
        // if wholeWifi is set.
        if (setupCount > 0) {
            binding.textTitle.text = getString(R.string.text_connect_try)
            binding.imageStatus.setImageResource(R.drawable.success)

            refreshWifiInfo()

            binding.layoutFailed.setInvisibleOrVisible()

            // Every router is set up, so only the Known button is offered and the floating entry
            // is hidden.
            if (total == setupCount) {
                binding.layoutFloat.setGone()

                binding.textResult.text = getString(R.string.text_connect_success_count, setupCount)

                binding.textSeeProject.setInvisibleOrVisible()
                binding.layoutLeave.setInvisibleOrVisible()
                binding.btnKnown.setVisible()
            } else if (selected.isEmpty()) {
                binding.layoutFloat.setVisible()

                val textSeeProject = NetworkHelper.getInstance().wholeWifi.isEmpty()
                binding.textSeeProject.setVisibleOrGone(textSeeProject)

                binding.textResult.text = getString(R.string.text_connect_success_count, setupCount)

                binding.layoutLeave.setVisible()
                binding.textLeaveCount.text = getString(
                    R.string.text_connect_cancel_message,
                    total - setupCount - selected.size
                )

                binding.btnKnown.setGone()
            } else {
                binding.layoutFloat.setVisibleOrGone(stayInFloat)

                // With routers still pending, the see-project link depends on wholeWifi being set;
                // once everything is handled it is always passed true.
                val textSeeProject = if (stayInFloat) {
                    NetworkHelper.getInstance().wholeWifi.isNotEmpty()
                } else {
                    true
                }
                binding.textSeeProject.setInvisibleOrVisible(textSeeProject)

                binding.layoutLeave.setInvisibleOrVisible(!stayInFloat)
                binding.btnKnown.setVisibleOrGone(!stayInFloat)
                binding.textLeaveCount.text = getString(
                    R.string.text_connect_cancel_message,
                    total - setupCount - selected.size
                )

                val summary = getString(R.string.text_connect_success_count, setupCount)
                    .plus("\n").plus(getString(R.string.text_setup_success_count, selected.size))
                // Builds a two-line summary whose highlighted detail text opens FailedFragment
                // with the selected routers.
                SpanHighlighter(requireContext(), color = R.color.color_blue_theme).withConfirm(
                    summary,
                    getString(R.string.text_setup_success_detail)
                ).applyTo(binding.textResult).setListener(object : SpanHighlighter.SpanClickListener {
                    override fun onItemClick(index: Int) {
                        showFailedFragment(selected)
                    }
                })
            }
        } else {
            // No router was set up: failure title, refresh hint and the failed layout.
            binding.textTitle.text = getString(R.string.text_connect_failed)
            binding.imageStatus.setImageResource(R.drawable.failed)

            binding.layoutFloat.setVisible()
            binding.textSeeProject.setInvisibleOrVisible()

            binding.textResult.text = getString(R.string.text_connect_refresh)
            binding.layoutLeave.setInvisibleOrVisible()
            binding.btnKnown.setGone()
            binding.layoutFailed.setVisible()

            // The flag is cleared before refreshWifiInfo, so a single service request causes one
            // Wi-Fi panel refresh.
            if (service.isNeedRefresh()) {
                service.setNeedRefresh(false)

                refreshWifiInfo()
            }
        }
    }

    /**
     * Expands layoutMain, shows the pager and replaces whatever fragment sits in framePager with a
     * new FailedFragment for the selected routers.
     */
    private fun showFailedFragment(selected: ArrayList<RouterBean>) {
        setLayoutHeight(true)

        mBinding.framePager.setVisible()

        mFailedFgt = FailedFragment.create(selected)

        childFragmentManager.beginTransaction()
            .replace(R.id.framePager, mFailedFgt)
            .commit()
    }

    /**
     * Applies the bottom-sheet style, reads the expand argument and hooks into the service's scan.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.BottomSheetStyle)

        arguments?.apply {
            expanded = getBoolean("key_expand")
        }

        val floatingWindowService = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
        // While the scan runs, the found callback delivers the list later; otherwise the finished
        // list is taken now.
        if (floatingWindowService.isScanning()) {
            observeFloatingService()
        } else {
            mFindList = floatingWindowService.foundRouters
        }

        // Cleared so that the onResume refresh only fires after these values are set again during
        // this sheet's life.
        NetworkHelper.getInstance().wholeWifi = ""
        NetworkHelper.getInstance().deviceToken = ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Outside touches do not close the sheet, and its window is anchored to the bottom.
        mBinding = AutoFindBinding.inflate(inflater)

        dialog?.apply {
            setCanceledOnTouchOutside(false)

            window?.apply {
                attributes.gravity = Gravity.BOTTOM
            }
        }

        val service = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
        // A running scan shows the spinner state; a finished scan binds the device list at once.
        bindScanResult(!service.isScanning())

        return mBinding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val service = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
        // Unregisters the found callback so the service no longer calls bindScanResult on this
        // dismissed sheet.
        service.setFoundCallback(null)
    }

    override fun onResume() {
        super.onResume()

        // A dismissal deferred by dismissAll runs first; otherwise the result view is refreshed
        // once if wholeWifi has been set since it was last cleared.
        if (resumePending) {
            resumePending = false

            if (::mWiFiFgt.isInitialized && mWiFiFgt.isAdded) {
                mWiFiFgt.dismissDialogs()
            }

            pendingDialog?.dismiss()
            dismiss()
        } else {
            val wholeWifi = NetworkHelper.getInstance().wholeWifi
            if (wholeWifi.isNotEmpty()) {
                refreshResultView()

                NetworkHelper.getInstance().wholeWifi = ""
                NetworkHelper.getInstance().deviceToken = ""
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Makes the dialog window fill the screen in both directions each time the fragment
        // starts.
        dialog?.apply {
            window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindScanResult(scanned: Boolean) {
        val binding = mBinding

        if (!scanned) {
            binding.imageRotate.setVisible()
            binding.textSingleMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_blue_theme))
            binding.layoutBottom.setInvisibleOrVisible(true)
        } else {
            val noDevice = mFindList.isEmpty()

            // A single or empty result never opens in list mode.
            if (mFindList.size <= 1 && expanded) {
                expanded = false
            }

            singleDevice = mFindList.size == 1

            // Invoked by the adapter on selection changes. btnAdd is fully opaque only when at
            // least one item is checked and boxDevice is ticked. boxAll mirrors the flag, which
            // also fires its checked-change listener to update its label.
            mDevAdapter = MultiDeviceAdapter(true, mFindList) { checked ->
                binding.btnAdd.alpha = if (mDevAdapter.getCheckedItems().isEmpty()) {
                    0.5f
                } else {
                    if (binding.boxDevice.isChecked) 1f else 0.5f
                }
                binding.boxAll.isChecked = checked
            }
            // Multi-select depends on NetworkHelper.hasMeshOrRouter, and every item starts
            // checked.
            mDevAdapter.setMultiSelect(NetworkHelper.getInstance().hasMeshOrRouter())
            mDevAdapter.setAllChecked(true)

            binding.imageRotate.stopRotate()
            binding.imageRotate.setGone()

            binding.layoutDetail.setVisibleOrGone(!noDevice)
            binding.layoutBottom.setVisible()

            binding.layoutCloudInfo.setVisibleOrGone(!noDevice)

            binding.textDetail.setVisibleOrGone(!singleDevice)

            // With no device, btnAdd shows the text_known label, which routes its click to the
            // branch that just dismisses the sheet.
            if (noDevice) {
                binding.textTitle.text = getString(R.string.text_cancel_connected)
                binding.layoutFloat.setGone()
                binding.btnIgnore.setGone()
                binding.layoutResult.setGone()
                binding.btnAdd.text = getString(R.string.text_known)
                binding.imageResult.setImageResource(R.drawable.gw)
            } else {
                if (singleDevice) {
                    // The product image loads through Glide, with the product icon used both while
                    // loading and on error.
                    Glide.with(this).load(RenrorexApplication.getInstance().getPhysicalImage(mFindList[0].product))
                        .placeholder(CommonUtils.getProductIcon(mFindList[0].product, mFindList[0].type))
                        .error(CommonUtils.getProductIcon(mFindList[0].product, mFindList[0].type)).into(binding.imageResult)
                } else {
                    binding.imageResult.setImageResource(R.drawable.gws)
                }
            }

            binding.textSingleMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_99))
            // Empty when nothing was found, the product name for one router, otherwise the
            // formatted count.
            binding.textSingleMode.text = if (noDevice) "" else if (singleDevice) mFindList[0].product
            else getString(R.string.text_check_success_count, mFindList.size)

            binding.textAddress.setVisibleOrGone(singleDevice || noDevice)
            // Shown as "addr | mac" for a single router, or the not-found message when the list is
            // empty.
            binding.textAddress.text = if (noDevice) getString(R.string.text_check_not_found)
            else if (singleDevice) mFindList[0].addr + " | " + mFindList[0].mac else ""

            binding.deviceRecycler.apply {
                adapter = mDevAdapter
                layoutManager = LinearLayoutManager(requireContext())
            }

            // Drag over the rows' left area. Mode -1 sets lastIndex to -1, so the next row counts
            // as new. Modes 0 and 1 toggle a row only when the index or the mode differs from the
            // previous event.
            binding.deviceRecycler.setmLeftAreaMoveListener { mode: Int, index: Int ->
                if (mode == -1) {
                    lastIndex = mode
                } else if (mode == 0 || mode == 1) {
                    if (lastIndex != index || lastMode != mode) {
                        mDevAdapter.toggleItem(index, true)
                        lastMode = mode
                        lastIndex = index
                    }
                }
            }

            // This listener runs on every layout pass, but the layoutHeight guard limits the
            // measuring to the first pass with a nonzero layoutMain height.
            binding.root.viewTreeObserver.addOnGlobalLayoutListener {
                if (layoutHeight == 0) {
                    layoutHeight = binding.layoutMain.height

                    val view = requireActivity().findViewById<View>(android.R.id.content)
                    val rect = Rect()
                    view.getGlobalVisibleRect(rect)
                    expandedHeight = rect.bottom - CommonUtils.dp2px(requireContext(), 100f)

                    // The expand layout is applied at first layout only for multiple routers,
                    // because expandedHeight is not known before then.
                    if (mFindList.size > 1) {
                        updateExpandLayout()
                    }
                }
            }

            mDevAdapter.setOnItemClickListener { adapter, _, position ->
                mDevAdapter.toggleItem(position)
            }
        }

        // Runs for both branches. Handlers that use mDevAdapter read it only when triggered.
        bindButtons()
    }

    /**
     * Switches layoutMain between list mode and summary mode. The height becomes expandedHeight or
     * WRAP_CONTENT, and layoutDetail's vertical bias moves it to the top (0) or the bottom (1).
     * boxAll and the recycler swap with groupInfo and textSingleMode. The arrow icon changes, and
     * btnAdd's alpha is recomputed.
     */
    private fun updateExpandLayout() {
        val binding = mBinding

        val params = binding.layoutMain.layoutParams as ConstraintLayout.LayoutParams
        params.height = if (expanded) expandedHeight else ViewGroup.LayoutParams.WRAP_CONTENT

        ConstraintSet().apply {
            clone(binding.layoutMain)
            setVerticalBias(binding.layoutDetail.id, if (expanded) 0f else 1f)
            applyTo(binding.layoutMain)
        }

        binding.boxAll.setVisibleOrGone(expanded)
        binding.deviceRecycler.setVisibleOrGone(expanded)

        binding.groupInfo.setVisibleOrGone(!expanded)
        binding.textSingleMode.setVisibleOrGone(!expanded)

        binding.textDetail.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (expanded) R.drawable.icon_shrink else R.drawable.icon_expand,
            0
        )

        // In list mode, btnAdd needs a checked item and boxDevice ticked; in summary mode,
        // boxDevice alone decides.
        binding.btnAdd.alpha = if (expanded) {
            if (mDevAdapter.getCheckedItems().size > 0) {
                if (binding.boxDevice.isChecked) 1f else 0.5f
            } else 0.5f
        } else {
            if (binding.boxDevice.isChecked) 1f else 0.5f
        }
    }

    private fun bindButtons() {
        val binding = mBinding

        // Only the label and colour follow the checked state here; the adapter is updated by the
        // boxAll click branch below.
        binding.boxAll.setOnCheckedChangeListener { button, checked ->
            binding.boxAll.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (checked) R.color.color_check else R.color.color_33
                )
            )
            binding.boxAll.text = getString(if (checked) R.string.text_unselect_all else R.string.text_select_all)
        }

        binding.boxDevice.setOnCheckedChangeListener { button, checked ->
            binding.btnAdd.alpha = if (singleDevice) {
                if (checked) 1f else 0.5f
            } else {
                if (checked) {
                    if (expanded) {
                        if (mDevAdapter.getCheckedItems().isEmpty()) 0.5f else 1f
                    } else 1f
                } else 0.5f
            }
        }

        // One handler dispatches on the clicked view's identity.
        ViewClickUtils.setClickListenersWithTag(arrayOf(
            binding.layoutFloat, binding.textDetail, binding.boxAll, binding.btnIgnore, binding.btnAdd, binding.layoutCloudInfo,
            binding.textSeeProject, binding.textIgnore,
            binding.textContinue, binding.btnKnown,
            binding.textContinue, binding.textConnect,
            binding.btnIgnore2, binding.btnRetry
        )) { view ->
            if (view == binding.layoutFloat || view == binding.textSeeProject) {
                // Closes the sheet and stops the floating window. The nullable cast lets a missing
                // service pass silently.
                dismiss()
                val floatingWindowService = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService?
                floatingWindowService?.stopFloating()
            } else if (view == binding.textDetail) {
                // Flips between list mode and summary mode.
                expanded = !expanded

                updateExpandLayout()
            } else if (view == binding.boxAll) {
                // Reads the state the click has just produced and applies it to every adapter
                // item.
                val checked = binding.boxAll.isChecked
                mDevAdapter.setAllChecked(checked)
                binding.btnAdd.alpha = if (checked) {
                    if (binding.boxDevice.isChecked) 1f else 0.5f
                } else 0.5f
            } else if (view == binding.btnIgnore || view == binding.btnIgnore2 || view == binding.textIgnore) {
                // Every ignore control closes the sheet and turns the floating window off.
                dismiss()
                val floatingWindowService = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService?
                floatingWindowService?.setFloatingEnabled(false)
            } else if (view == binding.btnAdd) {
                val text = binding.btnAdd.text
                // btnAdd's meaning is taken from its current label: text_done starts an add, and
                // text_known, set for an empty scan, just closes the sheet.
                if (text == getString(R.string.text_done)) {
                    if (binding.boxDevice.isChecked) {
                        // In list mode with nothing checked, the click does nothing and shows no
                        // toast.
                        if (!(expanded && mDevAdapter.getCheckedItems().isEmpty())) {
                            addSelectedDevices()
                        }
                    } else {
                        ToastUtils2.show(R.string.text_cb_device)
                    }
                } else if (text == getString(R.string.text_known)) {
                    // Hides the floating window and clears its blocked state after closing.
                    dismiss()

                    (ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService).apply {
                        setFloatingVisible(false)
                        setFloatingBlocked(false)
                    }
                }
            } else if (view == binding.btnKnown) {
                dismiss()

                (ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService).apply {
                    setFloatingVisible(false)
                    setFloatingBlocked(false)
                }
            } else if (view == binding.textContinue) {
                // Returns from the result panel to the found-device list.
                showFoundDevices()
            } else if (view == binding.textConnect) {
                val service = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
                val selected = service.selectedRouters.size
                val setupCount = service.setupCount
                val total = service.foundRouters.size + setupCount
                // When routers remain unhandled (selected + setup != total), the sheet and the
                // floating window are closed before the system Wi-Fi settings open.
                if (selected + setupCount != total) {
                    binding.layoutFloat.performClick()
                }

                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            } else if (view == binding.btnRetry) {
                showFoundDevices()
            } else if (view == binding.layoutCloudInfo) {
                // Clicking the cloud-info row toggles boxDevice, which fires its checked-change
                // listener.
                binding.boxDevice.performClick()
            }
        }
    }

    /**
     * When the scan ends, the service hands over the list, which becomes mFindList and is bound as
     * a finished result.
     */
    private fun observeFloatingService() {
        val service = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
        service.setFoundCallback { routers ->
            mFindList = routers
            bindScanResult(true)
        }
    }

    private fun addSelectedDevices() {
        // List mode sends the checked items; summary mode sends adapter.getSelectableData().
        val selectedRouters = if (expanded) {
            mDevAdapter.getCheckedItems()
        } else {
            mDevAdapter.getSelectableData()
        }

        // The report is sent before the empty check, so it also goes out when the method returns
        // early.
        startAutoFind()

        // The empty-selection toast only applies with exactly one router found; with several, an
        // empty selection continues with no MACs.
        if (selectedRouters.isEmpty() && mFindList.size == 1) {
            ToastUtils2.show(R.string.text_add_empty)
            return
        }

        // The first selected router with type "router" and sub_type "wrouter" takes the
        // guide-status route; otherwise fallbackCheck runs directly.
        val devBean = selectedRouters.firstOrNull { router -> router.type == "router" && router.sub_type == "wrouter" }
        val selectedMacs = ArrayList(selectedRouters.map { router -> router.mac })
        val floatingWindowService = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
        // Cleared and refilled, so the service holds exactly this selection's MACs.
        floatingWindowService.selectedMacs.apply {
            clear()
            addAll(selectedMacs)
        }

        // Created before either branch because showLoading dereferences it.
        loadingDialog = ViewClickUtils.createLoadingDialog(requireContext(), getString(R.string.toast_soft_update_loading))
        if (devBean == null) {
            fallbackCheck()
        } else {
            checkGuideDone(devBean)
        }
    }

    private fun startAutoFind() {
        // Sends setBury2 with "auto_find_dev"; both callbacks are empty, so its outcome never
        // affects the add flow.
        RequestManager.getInstance().setBury2("auto_find_dev", object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse?) {}

            override fun onFailure(code: Int) {}
        })
    }

    /**
     * When the service reports floating devices, the wireless list is checked first; otherwise it
     * goes straight to loading.
     */
    private fun fallbackCheck() {
        val service = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
        if (service.floatingCount > 0) {
            checkGuestWifi()
        } else {
            showLoading()
        }
    }

    /**
     * Points NetworkHelper's dev host at this router's deviceBaseUrl before asking for its wizard
     * status.
     */
    private fun checkGuideDone(devBean: RouterBean) {
        NetworkHelper.getInstance().setDevHost(devBean.deviceBaseUrl)

        RequestManager.getInstance().getWizardStatus2(object : ApiCallback<GuideDoneStatusBean>(true) {
            override fun onSuccess(result: GuideDoneStatusBean) {
                if (result.has_guide_done == 0) { // 未引导进入引导流程
                    loadingDialog?.dismiss()

                    mBinding.btnAdd.alpha = 1f

                    // Opens SetupActivity for this router; the loading dialog has already closed,
                    // and no showLoading follows.
                    openSetup(devBean)
                } else {
                    fallbackCheck()
                }
            }

            // A failed status request stops the chain: the loading dialog closes and a toast is
            // shown.
            override fun onFailure(code: Int) {
                loadingDialog?.dismiss()

                ToastUtils2.show(R.string.toast_loading_fail_2)
            }

        })
    }

    private fun checkGuestWifi() {
        RequestManager.getInstance().getNewWirelessList2(object : ApiCallback<NewWirelessCfg>(true) {
            override fun onSuccess(result: NewWirelessCfg) {
                var floatingCount = 0
                var ssid = ""

                val floatingWindowService = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService?
                val otherCount = floatingWindowService?.otherCount ?: 0

                // Counts entries with tag 1 and guest_tag 0 and keeps the SSID of the last one.
                // For example, [A(1,0), B(1,1), C(1,0)] gives a count of 2 and the SSID "C".
                repeat(result.data.size) { index ->
                    val data = result.data[index]
                    if (data.tag == 1 && data.guest_tag == 0) {
                        ssid = data.ssid
                        ++floatingCount
                    }
                }

                if (floatingCount == 0) { // 没有普通 SSID
                    loadingDialog?.dismiss()

                    // With no ordinary SSID, the sheet grows to MATCH_PARENT and shows
                    // WirelessSettingFragment in the pager so one can be configured.
                    val params = mBinding.layoutMain.layoutParams as ConstraintLayout.LayoutParams
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    mBinding.framePager.setVisible()

                    mWiFiFgt = WirelessSettingFragment.newInstance(true, otherCount)

                    childFragmentManager.beginTransaction()
                        .replace(R.id.framePager, mWiFiFgt)
                        .commit()
                } else {
                    // When the service's otherCount is above 1, loading starts at once; otherwise
                    // the user first picks a clear option.
                    if (otherCount > 1) {
                        showLoading()
                    } else {
                        showClearDevicesDialog(ssid, floatingCount)
                    }
                }
            }

            // A failed wireless list request still moves on to loading.
            override fun onFailure(code: Int) {
                showLoading()
            }
        })
    }

    private fun showClearDevicesDialog(ssid: String, floatingCount: Int) {
        val service = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService?
        val macList = ArrayList<ClearDevBean>()
        // The MAC list is empty when the service is missing or has no pending MACs.
        service?.pendingClearMacs?.forEach { mac ->
            macList.add(ClearDevBean(mac))
        }

        pendingDialog = createDialog(requireContext(), Gravity.CENTER) {
            val clearBinding = ClearDevicesBinding.inflate(layoutInflater)

            clearBinding.textTitle.text = getString(R.string.text_remind)

            // With one ordinary SSID, its name is highlighted in the message; several SSIDs use a
            // generic text.
            if (floatingCount == 1) {
                SpanHighlighter(requireContext(), color = R.color.color_blue_theme).setClickableTargets(getString(R.string.text_has_clear_local_wifi, ssid), ssid).applyTo(clearBinding.tvContent, false)
            } else {
                clearBinding.tvContent.text = getString(R.string.text_has_clear_local_wifi2)
            }

            clearBinding.textTip.setVisible()
            clearBinding.textTip.text = getString(R.string.text_clear_wifi_tip) + "\n" +
                    getString(R.string.text_clear_wifi_tip2) + "\n" + getString(R.string.text_clear_wifi_tip3)

            clearBinding.btnClearOne.apply {
                text = getString(R.string.text_clear_one_device)
                setOnClickListener {
                    // Each button sends the same MACs with option 1 or 2. Only a successful
                    // request moves on to showLoading, which also closes this dialog.
                    requestClearDevices(ClearLocalBean(macList, 1))
                }
            }

            clearBinding.btnClearTwo.apply {
                text = getString(R.string.text_clear_two_device)
                setOnClickListener {
                    requestClearDevices(ClearLocalBean(macList, 2))
                }
            }

            clearBinding.root
        }

        pendingDialog?.show()
    }

    fun openSetup(router: RouterBean) {
        val bundle = Bundle().apply {
            // SetupActivity receives the router as a Serializable under "key_router".
            putSerializable("key_router", router)
        }

        ViewClickUtils.startActivityWithBundle(this, SetupActivity::class.java, bundle)
    }

    private fun requestClearDevices(clearLocalBean: ClearLocalBean) {
        RequestManager.getInstance().clearLocalWifi(clearLocalBean, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse?) {
                showLoading()
            }

            override fun onFailure(code: Int) {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun refreshWifiInfo() {
        val binding = mBinding

        val wifiName = NetworkHelper.getInstance().wholeWifi
        if (wifiName.isNotEmpty()) {
            binding.layoutWifi.setVisible()
            binding.textWifiLabel.text = getString(R.string.wifi_name) + ":"
            binding.textWifiSsid.text = NetworkHelper.getInstance().wholeWifi

            var wifiPassword = NetworkHelper.getInstance().deviceToken
            if (wifiPassword.isEmpty()) {
                wifiPassword = getString(R.string.wifi_open)
            }

            binding.textWifiPassword.text = wifiPassword
        } else {
            binding.layoutWifi.setGone()
        }
    }

    /**
     * Reloads the service's found routers and restores the add screen. With several routers, the
     * adapter gets the new list, everything is checked and list mode is forced on. btnAdd returns
     * to text_done, so its next click adds devices.
     */
    private fun showFoundDevices() {
        val service = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService
        mFindList = service.foundRouters

        mBinding.textTitle.text = getString(R.string.text_add_device)
        if (!singleDevice) {
            mBinding.textSingleMode.text = getString(R.string.text_check_success_count, mFindList.size)
        }

        mBinding.layoutResult.setGone()
        mBinding.layoutBottom.setVisible()
        mBinding.layoutCloudInfo.setVisible()

        if (!singleDevice) {
            mDevAdapter.setData(mFindList)
            mBinding.boxAll.isChecked = true
            mDevAdapter.setAllChecked(true)
            expanded = true
            updateExpandLayout()
        }

        mBinding.btnAdd.text = getString(R.string.text_done)
    }
}
