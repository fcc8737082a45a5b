/*
 * Moves one device, read from the intent extras, to another account or to a project, and asks for
 * confirmation in a dialog first. For non-mesh devices a ViewPager holds a MoveToProjectFragment
 * page and then a ProjectNameInputFragment page; mesh devices get only the input page and no tab
 * strip. selectTab runs on every page change and keeps tabIndex and currentFragment current, and
 * the search box uses both to filter projects. The confirm methods store the chosen target before
 * the presenter call, so the success callbacks can name it in a toast before going to the mesh or
 * router main screen.
 */
package com.renrorex.ims.activity.cloudscan.move

import adapter.SupportPagerAdapter
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.util.CommonUtils
import app.util.ConfirmDialog
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.MoveAccountBody
import com.renrorex.ims.network.bean.MoveDevice
import com.renrorex.ims.network.bean.MoveProjectBody
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityDeviceMoveBinding
import kotlin.LazyThreadSafetyMode

class DeviceMoveActivity : BaseActivity<MoveDevicePresenter>(), ViewPager.OnPageChangeListener, TextWatcher,
    MoveDeviceView {

    /**
     * Index of the selected page; afterTextChanged filters projects only while it is 0.
     */
    private var tabIndex = 0
    private var fragments: ArrayList<Fragment>? = null
    private var tabTitles: Array<String>? = null
    /**
     * Fragment at tabIndex, set by selectTab; the search filter casts it to MoveToProjectFragment.
     */
    private var currentFragment: Fragment? = null
    private var searchShown = false
    private var device: MoveDevice? = null
    /**
     * Taken from the passed device and inserted into both success toasts.
     */
    private var mode = ""
    /**
     * 1 for a mesh device and 0 otherwise; passed to MoveToProjectFragment.newInstance.
     */
    private var meshFlag = 0

    /**
     * The first access inflates the layout and also calls setContentView with its root, so the
     * first binding use in initActivity puts this layout on screen.
     */
    private val binding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityDeviceMoveBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }


    /**
     * Current search box text; set back to empty when the search bar is closed.
     */
    private var searchText = ""
    private var deviceType = ""
    /**
     * account and projectName are stored by the confirm methods so that the success toasts can
     * show the chosen target.
     */
    private var account = ""
    private var projectName = ""

    override fun getContentViewResId(): Int {
        return R.layout.activity_device_move
    }

    override fun initActivity(bundle: Bundle?) {
        binding.tvTitle.setText(R.string.migration_title)
        binding.btnMenu.setImageResource(R.mipmap.ic_search)
        binding.btnMenu.setVisibility(View.VISIBLE)

        // With no extras, device stays null and deviceType stays empty, so the screen is built as
        // for a non-mesh device.
        val bundle = intent.extras
        if (bundle != null) {
            device = bundle.getSerializable("move_device") as MoveDevice
            device?.let {
                mode = it.mode
                deviceType = it.type
                meshFlag = if (TextUtils.equals(deviceType, "mesh")) 1 else 0
            }
        }
        binding.etSearch.addTextChangedListener(this)
        fragments = ArrayList()
        // Mesh devices get one title for their single page, and other devices get two titles that
        // match the two pages added below.
        tabTitles = if (TextUtils.equals(deviceType, "mesh")) {
            arrayOf(getString(R.string.select_project))
        } else {
            arrayOf(getString(R.string.account), getString(R.string.select_project))
        }
        binding.tabLayout.setVisibility(if (TextUtils.equals(deviceType, "mesh")) View.GONE else View.VISIBLE)
        // Reuses a MoveToProjectFragment that the fragment manager already holds before it creates
        // a new one; the second argument is true for mesh and router devices.
        val toProjectFragment = supportFragmentManager.fragments.filterIsInstance<MoveToProjectFragment>().firstOrNull()
            ?: MoveToProjectFragment.newInstance(
            meshFlag,
            TextUtils.equals(deviceType, "mesh") || TextUtils.equals(deviceType, "router")
        )
        val inputFragment = ProjectNameInputFragment()
        // For mesh devices the project fragment is left out, so the input fragment becomes page 0.
        if (!TextUtils.equals(deviceType, "mesh")) {
            fragments!!.add(toProjectFragment)
        }
        fragments!!.add(inputFragment)
        binding.viewPager.setAdapter(
            SupportPagerAdapter(
                supportFragmentManager,
                fragments,
                tabTitles
            )
        )
        binding.viewPager.addOnPageChangeListener(this)
        binding.tabLayout.setViewPager(binding.viewPager, tabTitles)
        // Page 0 is shown first, and selectTab also sets the menu button and the title styles for
        // it.
        currentFragment = fragments!!.get(0)
        selectTab(0)
        bindClickListeners()
    }

    override fun createPresenter(): MoveDevicePresenter {
        return MoveDevicePresenter(this)
    }

    private fun bindClickListeners() {
        ViewClickUtils.setClickListenersWithTag(
                binding.btnBack,
                binding.btnMenu,
                binding.btnSearchGone,
                binding.searchLayout
            ) { view ->
                when (view.id) {
                    R.id.btn_back -> finish()
                    R.id.btn_menu -> showSearch()
                    R.id.btn_search_gone -> {
                        searchShown = false
                        binding.searchLayout.setVisibility(View.GONE)
                        searchText = ""
                        binding.etSearch.setText(searchText)
                        CommonUtils.hideKeyboard(this)
                    }
                    else -> {}
                }
            }
    }

    private fun showSearch() {
        searchShown = true
        binding.searchLayout.setVisibility(View.VISIBLE)
        binding.etSearch.setFocusable(true)
        binding.etSearch.requestFocus()
        CommonUtils.showKeyboard(this)
    }

    private fun selectTab(index: Int) {
        tabIndex = index
        // The search button shows only on page 0 of a non-mesh device; INVISIBLE keeps its space
        // in the title bar.
        binding.btnMenu.setVisibility(
            if (tabIndex == 0 && !TextUtils.equals(
                    deviceType,
                    "mesh"
                )
            ) View.VISIBLE else View.INVISIBLE
        )
        currentFragment = fragments!!.get(index)
        // The selected title is drawn bold at 16sp and the others plain at 14sp; both sizes are
        // converted to pixels because setTextSize is given COMPLEX_UNIT_PX.
        for (i in 0 until binding.tabLayout.getTabCount()) {
            val view = binding.tabLayout.getTitleView(i)
            if (i == index) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.spToPx(mContext, 16f))
                view.setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.spToPx(mContext, 14f))
                view.setTypeface(Typeface.DEFAULT)
            }
        }
    }

    /**
     * Builds a move request for the single device and sends it only when the dialog is confirmed;
     * device must be non-null at this point.
     */
    fun confirmMoveToAccount(account: String) {
        this.account = account

        // the account is sent with the +86 country code prefix
        val phone = "+86 $account"
        // For example, an account of 12345 is sent as "+86 12345", while the dialog and toast show
        // just 12345.
        val moveAccountBody = MoveAccountBody(phone, arrayListOf(device!!))
        ConfirmDialog.create(
            mContext,
            getString(R.string.migration_account_tips, this.account)
        ) { presenter.moveAccount(moveAccountBody) }
            .show()
    }

    /**
     * Same flow as confirmMoveToAccount, but the body carries projectId and the dialog names the
     * project.
     */
    fun confirmMoveToProject(projectId: Int, projectName: String) {
        this.projectName = projectName
        val moveProjectBody = MoveProjectBody(projectId, arrayListOf(device!!))
        ConfirmDialog.create(
            mContext,
            getString(R.string.migration_project_tips, this.projectName)
        ) { presenter.moveProject(moveProjectBody) }
            .show()
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, v: Float, i1: Int) {}
    override fun onPageSelected(position: Int) {
        selectTab(position)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    /**
     * Runs on every edit, and also when closing the search sets the text to empty, which passes an
     * empty filter; the filter runs only while page 0 is selected.
     */
    override fun afterTextChanged(editable: Editable?) {
        searchText = binding.etSearch.getText().toString()
        if (tabIndex == 0) {
            (currentFragment as MoveToProjectFragment).filterProjects(searchText)
        }
    }

    /**
     * After the toast, delayToNextActivity is given 2000 with the mesh main screen for mesh
     * devices and the router main screen for all others.
     */
    override fun onMoveAccountSuccess() {
        ToastUtils2.showToast(getString(R.string.migration_success, mode, account))
        delayToNextActivity(
            if (TextUtils.equals(
                    deviceType,
                    "mesh"
                )
            ) MeshMainActivity::class.java else RouterMainActivity::class.java, 2000
        )
    }

    /**
     * Picks the next screen the same way as onMoveAccountSuccess; the toast names the project
     * stored by confirmMoveToProject.
     */
    override fun onMoveProjectSuccess() {
        ToastUtils2.showToast(getString(R.string.migrate_to_project_success, mode, projectName))
        val clazz = if (TextUtils.equals(deviceType, "mesh")) {
            MeshMainActivity::class.java
        } else {
            RouterMainActivity::class.java
        }
        delayToNextActivity(clazz, 2000)
    }

    companion object
}
