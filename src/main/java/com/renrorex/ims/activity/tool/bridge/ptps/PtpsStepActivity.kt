/*
 * A four-step picker for distance, receive count, camera and resolution, ending in a hand-off to
 * PtpsMatchActivity. Each forward step asks the presenter for options, passing the choices made so
 * far, and the presenter answers through showChoice or showFail. showChoice fills the option list
 * for the current step and refreshData redraws the grid and the summary rows. Choices are indices
 * into four lists of maps, and changing an earlier choice resets the later ones to -1. When
 * isDirect is false the distance step is hidden and the flow starts at step 1.
 */
package com.renrorex.ims.activity.tool.bridge.ptps

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.renrorex.ims.R
import com.renrorex.ims.activity.tool.bridge.ChoiceAdapter
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.bridge.PtpsBean
import databinding.PtpsStepBinding

/**
 * Holds all wizard state in plain fields, so handlers, presenter callbacks and refreshData all
 * read and change the same step and index values.
 */
class PtpsStepActivity : BaseActivity<PtpsStepPresenter>(), IPtpsStep {

    private lateinit var mBinding: PtpsStepBinding

    /**
     * 当前步骤: 0 选择距离 1 选择接收数量 2 选择摄像头 3 选择分辨率
     */
    var step = 0
    /**
     * Read from the "direction" extra; it sets the first valid step (0 when true, 1 when false),
     * which every back and rollback check uses.
     */
    var isDirect = false

    var textTitle: TextView? = null
    var mAdapter: ChoiceAdapter? = null

    /**
     * Each list holds maps keyed "value" and "title"; distance maps also carry "tip", and receive
     * maps carry "start" and "end" as strings. The init methods rebuild them from each response.
     */
    var distanceData: MutableList<HashMap<*, *>> = ArrayList()
    var cameraData: MutableList<HashMap<*, *>> = ArrayList()
    var resolveData: MutableList<HashMap<*, *>> = ArrayList()
    var receiveData: MutableList<HashMap<*, *>> = ArrayList()

    /**
     * Index into the matching data list, or -1 when nothing is chosen; for example receive = 2
     * means receiveData[2] is selected.
     */
    var distance = -1
    var camera = -1
    var resolve = -1
    var receive = -1

    /**
     * Cleared when Next starts a request and set again in showChoice or showFail, so taps during a
     * pending request are ignored.
     */
    var canNext = true

    override fun getContentViewResId(): Int {
        return R.layout.ptps_step
    }

    /**
     * The binding must be set before viewClickListener, because the listeners are attached to
     * binding views.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_bg)
        mBinding = PtpsStepBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        textTitle = findViewById(R.id.text_title)

        mAdapter = ChoiceAdapter(mContext)
        mBinding.gridChoice.adapter = mAdapter

        viewClickListener()

        val bun = intent.extras
        if (bun != null) {
            isDirect = bun.getBoolean("direction")
            // The step is set only when extras exist; without them step keeps its start value of
            // 0.
            step = if (isDirect){
                0
            }else{
                1
            }
        }

        // The step count shown is 4 with the distance step and 3 without it.
        mBinding.tvStepCount.text = if (isDirect) getString(
            R.string.bridge_ptps_receive,
            4
        ) else getString(R.string.bridge_ptps_receive, 3)
        textTitle?.setText(if (isDirect) R.string.common_select_ptps_distance else R.string.common_select_direction)
        if (!isDirect) {
            mBinding.layoutDistance.visibility = View.GONE
            mBinding.viewDistanceLine.visibility = View.INVISIBLE
        }
        showLoadingDialog()
        // The first request carries no selections: an empty string for the text arguments and -1
        // for the range.
        presenter.getChoice(!isDirect, "", -1, -1, "", "")
    }

    /**
     * 下一步,点击事件
     */
    private fun viewClickListener() {
        findViewById<ImageButton>(R.id.base_back).setOnClickListener {
            onBackPressed()
        }
        mBinding.btnNext.setOnClickListener {
            if (!canNext) return@setOnClickListener

            // 判断是否选择完成，否则下一步
            if (step < 3) {
                // The step is raised before the request, so showChoice fills the list for the new
                // step; showFail lowers it again if the request fails.
                canNext = false
                step += 1
                if (step == 3) {
                    mBinding.btnNext.setText(R.string.common_match)
                }
                showLoadingDialog()
                // Parameters with no choice yet keep these defaults: an empty string or -1.
                var pDistance = ""
                var pCamera = ""
                var startValue = -1
                var endValue = -1
                // 当选择下一步时回传数据校验
                when (step) {
                    // Each target step sends only the choices before it. For example, moving to
                    // step 2 sends the distance value plus the receive start and end, which are
                    // parsed back from the strings initReceive stored.
                    1 -> {
                        if (distance != -1 && !distanceData.isEmpty()) {
                            pDistance = distanceData[distance]["value"] as String
                        }
                    }
                    2 -> {
                        if (distance != -1 && !distanceData.isEmpty()) {
                            pDistance = distanceData[distance]["value"] as String
                        }
                        if (receive != -1 && !receiveData.isEmpty()) {
                            startValue = (receiveData[receive]["start"] as String).toInt()
                            endValue = (receiveData[receive]["end"] as String).toInt()
                        }
                    }
                    3 -> {
                        if (distance != -1 && !distanceData.isEmpty()) {
                            pDistance = distanceData[distance]["value"] as String
                        }
                        if (receive != -1 && !receiveData.isEmpty()) {
                            startValue = (receiveData[receive]["start"] as String).toInt()
                            endValue = (receiveData[receive]["end"] as String).toInt()
                        }
                        if (camera != -1 && !cameraData.isEmpty()) {
                            pCamera = cameraData[camera]["value"] as String
                        }
                    }
                }
                // The last text argument is always empty here, because the resolution is chosen
                // only after the final request.
                presenter.getChoice(!isDirect, pDistance, startValue, endValue, pCamera, "")

            } else {// 最后的步骤点击匹配
                // Match proceeds only when all four indices are set; otherwise the tap does
                // nothing and the loading state is not touched.
                if (distance != -1 && camera != -1 && resolve != -1 && receive != -1) {
                    val bundle = Bundle()
                    bundle.putString("distance_value", distanceData[distance]["value"] as String)
                    bundle.putString("camera_value", cameraData[camera]["value"] as String)
                    // Start and end were stored as strings, so they are converted back to Int
                    // before being put in the bundle.
                    bundle.putInt("start_value", (receiveData[receive]["start"] as String).toInt())
                    bundle.putInt("end_value", (receiveData[receive]["end"] as String).toInt())
                    bundle.putString("resolve_value", resolveData[resolve]["value"] as String)
                    bundle.putBoolean("direct", isDirect)
                    toNextActivity(PtpsMatchActivity::class.java, bundle)
                }
            }
        }

        mBinding.btnPrevious.setOnClickListener {
            // Back moves one step until the first step of the current mode and then closes the
            // screen. No request is made; refreshData shows the list already held for that step.
            if (isDirect && step > 0 || !isDirect && step > 1) {
                step -= 1
                mBinding.btnNext.setText(R.string.common_next)
                // 回到上一个页面
                refreshData()
            } else {
                finish()
            }

        }

        // 选项的点击事件
        mBinding.gridChoice.setOnItemClickListener { _, _, id, _ ->
            mAdapter?.setSelect(id)

            // 当选中的选项变更时,后续的选项都置空
            when (step) {
                // The third lambda parameter is the item position, used directly as the index into
                // the current step's list.
                0 -> {
                    // A different distance clears every later choice, since their option lists
                    // were requested with the old distance; tapping the same item keeps them.
                    if (distance != id) {
                        receive = -1
                        camera = -1
                        resolve = -1
                    }
                    distance = id
                    mBinding.tvDistanceValue.text = distanceData[distance]["title"] as String
                    mBinding.tvDistanceValue.setTextColor(resources.getColor(R.color.color_black3))
                }
                1 -> {
                    // A new receive choice clears camera and resolution but keeps distance.
                    if (receive != id) {
                        camera = -1
                        resolve = -1
                    }
                    receive = id
                    mBinding.tvReceiveValue.text = receiveData[receive]["title"] as String
                }
                2 -> {
                    if (camera != id) {
                        resolve = -1
                    }
                    camera = id
                    mBinding.tvCameraValue.text = cameraData[camera]["title"] as String
                }
                // Resolution is the last step, so no later choice depends on it.
                3 -> {
                    resolve = id
                    mBinding.tvResolveValue.text = resolveData[resolve]["title"] as String
                }
            }
            // 刷新已选的数据
            refreshData()
        }


        // Tapping a summary row jumps straight to that step without a request. The distance row
        // works from any later step, and the other rows only once their value is chosen.
        mBinding.layoutDistance.setOnClickListener {
            if (step > 0) {
                step = 0
                mBinding.btnNext.setText(R.string.common_next)
                // 回到去已选距离这个页面
                refreshData()
            }
        }

        mBinding.layoutReceive.setOnClickListener {
            if (receive != -1) {
                step = 1
                mBinding.btnNext.setText(R.string.common_next)
                // 回到去已选接收数量这个页面
                refreshData()
            }

        }

        mBinding.layoutCamera.setOnClickListener {
            if (camera != -1) {
                step = 2
                mBinding.btnNext.setText(R.string.common_next)
                // 回到去已选摄像头这个页面
                refreshData()
            }
        }

        mBinding.layoutResolve.setOnClickListener {
            if (resolve != -1) {
                step = 3
                // Jumping to the last step restores the match label that Next set when reaching
                // step 3.
                mBinding.btnNext.setText(R.string.common_match)
                // 回到去匹配这个页面
                refreshData()
            }
        }
    }

    /**
     * Rebuilds the camera list. The default is taken from the first is_default item only while
     * camera is -1, so an existing choice is kept across reloads.
     */
    fun initCamera(camList: List<PtpsBean.DataBody>) {
        cameraData.clear()
        camList.forEachIndexed { _, dataBody ->
            val data = HashMap<String, String>()
            data["value"] = dataBody.value
            data["title"] = dataBody.option
            cameraData.add(data)
            // For example, items A, B (default) and C with camera at -1 give camera = 1.
            if (camera == -1 && dataBody.is_default) {
                camera = cameraData.size - 1
            }
        }
    }

    /**
     * Same rebuild as for cameras, but each entry also stores the description under "tip".
     */
    fun initDistance(disList: List<PtpsBean.DataBody>) {
        distanceData.clear()
        disList.forEachIndexed { _, dataBody ->
            val data = HashMap<String, String>()
            data["value"] = dataBody.value
            data["title"] = dataBody.option
            data["tip"] = dataBody.desc
            distanceData.add(data)

            if (distance == -1 && dataBody.is_default) {
                distance = distanceData.size - 1
            }
        }

    }

    /**
     * Title and value are both the option text; the numeric range is stored as strings and parsed
     * again when requests and the bundle are built.
     */
    fun initReceive(recList: List<PtpsBean.BridgeNum>) {
        receiveData.clear()
        recList.forEachIndexed { _, dataBody ->
            val data = HashMap<String, String>()
            data["value"] = dataBody.option
            data["title"] = dataBody.option
            data["start"] = dataBody.start.toString()
            data["end"] = dataBody.end.toString()
            receiveData.add(data)

            if (receive == -1 && dataBody.is_default) {
                receive = receiveData.size - 1
            }
        }

    }

    /**
     * Same default rule as the other init methods: the first is_default item wins only when no
     * resolution is chosen yet.
     */
    fun initResolve(resList: List<PtpsBean.DataBody>) {
        resolveData.clear()
        resList.forEachIndexed { _, dataBody ->
            val data = HashMap<String, String>()
            data["value"] = dataBody.value
            data["title"] = dataBody.option
            resolveData.add(data)

            if (resolve == -1 && dataBody.is_default) {
                resolve = resolveData.size - 1
            }
        }

    }

    /**
     * Returns to the mode's first step and redraws, keeping all choices and loaded lists. isDirect
     * is not read again from the new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        step = if (isDirect){
            0
        }else{
            1
        }
        mBinding.btnNext.setText(R.string.common_next)
        refreshData()
    }

    /**
     * Redraws step icons, summary values and label colours from the current fields, then loads the
     * grid with the current step's list. For example, at step 2 the receive and camera icons show
     * selected and resolution shows normal, and the step-2 branch then sets the receive icon to
     * done.
     */
    fun refreshData() {
        mBinding.ivReceiveStep.setImageResource(if (step > 0) R.drawable.ptps_receive_sel else R.drawable.ptps_receive_nor)
        mBinding.ivCameraStep.setImageResource(if (step > 1) R.drawable.ptps_camera_sel else R.drawable.ptps_camera_nor)
        mBinding.ivResolveStep.setImageResource(if (step > 2) R.drawable.ptps_resolve_sel else R.drawable.ptps_resolve_nor)

        // 第一步的回显
        if (step == 0 || distance == -1) {
            // The tip set here is replaced by the step branch at the end for steps 0 to 3.
            mBinding.tvStepTip.setText(R.string.bridge_item_first_info)
            mBinding.ivDistanceStep.setImageResource(R.drawable.ptps_no)
        } else {
            mBinding.ivDistanceStep.setImageResource(R.drawable.ptps_ok)
            mBinding.tvDistanceValue.text = distanceData[distance]["title"] as String
        }

        // 已选择
        when {
            // This overwrites the text set just above, so the distance summary shows the title
            // whenever a distance is chosen.
            distance == -1 -> mBinding.tvDistanceValue.setText(R.string.common_un_select)
            else -> mBinding.tvDistanceValue.text = distanceData[distance]["title"] as String
        }

        when {
            camera == -1 -> mBinding.tvCameraValue.setText(R.string.common_un_select)
            else -> mBinding.tvCameraValue.text = cameraData[camera]["title"] as String
        }

        when {
            resolve == -1 -> mBinding.tvResolveValue.setText(R.string.common_un_select)
            else -> mBinding.tvResolveValue.text = resolveData[resolve]["title"] as String
        }

        when {
            receive == -1 -> mBinding.tvReceiveValue.setText(R.string.common_un_select)
            else -> mBinding.tvReceiveValue.text = receiveData[receive]["title"] as String
        }

        // A label is highlighted once the flow has moved past its step, for example both distance
        // and receive at step 2.
        if (step > 0) {
            mBinding.tvDistanceLabel.setTextColor(resources.getColor(R.color.main_tab_color_sel))
            mBinding.tvDistanceValue.setTextColor(resources.getColor(R.color.color_black3))
        } else {
            mBinding.tvDistanceLabel.setTextColor(resources.getColor(R.color.color_white))
            mBinding.tvDistanceValue.setTextColor(resources.getColor(R.color.color_text_gray))
        }
        if (step > 1) {
            mBinding.tvReceiveLabel.setTextColor(resources.getColor(R.color.main_tab_color_sel))
            mBinding.tvReceiveValue.setTextColor(resources.getColor(R.color.color_black3))
        } else {
            mBinding.tvReceiveLabel.setTextColor(resources.getColor(R.color.color_white))
            mBinding.tvReceiveValue.setTextColor(resources.getColor(R.color.color_text_gray))
        }
        if (step > 2) {
            mBinding.tvCameraLabel.setTextColor(resources.getColor(R.color.main_tab_color_sel))
            mBinding.tvCameraValue.setTextColor(resources.getColor(R.color.color_black3))
        } else {
            mBinding.tvCameraLabel.setTextColor(resources.getColor(R.color.color_white))
            mBinding.tvCameraValue.setTextColor(resources.getColor(R.color.color_text_gray))
        }
        // Only the distance step passes true as the third adapter argument and uses two columns;
        // the other steps use three.
        when (step) {
            0 -> {
                mAdapter?.setDataNew(distanceData, distance, true)
                mBinding.tvStepTip.setText(R.string.common_select_distance)
                mBinding.gridChoice.numColumns = 2
            }
            1 -> {
                mAdapter?.setDataNew(receiveData, receive, false)
                mBinding.tvStepTip.setText(R.string.common_select_receive)
                mBinding.gridChoice.numColumns = 3
            }
            2 -> {
                mBinding.ivReceiveStep.setImageResource(R.drawable.ptps_ok)
                mAdapter?.setDataNew(cameraData, camera, false)
                mBinding.tvStepTip.setText(R.string.common_select_camera)
                mBinding.gridChoice.numColumns = 3
            }
            3 -> {
                mBinding.ivReceiveStep.setImageResource(R.drawable.ptps_ok)
                mBinding.ivCameraStep.setImageResource(R.drawable.ptps_ok)

                mAdapter?.setDataNew(resolveData, resolve, false)
                mBinding.tvStepTip.setText(R.string.common_select_ptps_resolve)
                mBinding.gridChoice.numColumns = 3
            }
        }
    }

    /**
     * In non-direct mode with no distance yet, the distance list is filled, index 0 is used, and a
     * second request is sent with that value. The dialog stays open until the second response
     * reaches the else branch.
     */
    override fun showChoice(ptpsBean: PtpsBean) {
        canNext = true
        /**
         * 返回页面的处理, 当是间接桥接时 ,没有选择距离的选项时,请求默认值
         * */
        if (distance == -1 && !isDirect){
            initDistance(ptpsBean.distance)
            // Index 0 replaces any default initDistance just picked, because distance is -1 before
            // that call.
            distance = 0
            presenter.getChoice(
                !isDirect,
                distanceData[distance]["value"] as String,
                -1,
                -1,
                "",
                ""
            )
        }else{
            // 选择下一个进入的选项,进行数据变更
            when(step){
                // Only the list for the current step is read from the response; the other fields
                // are ignored.
                0 -> {
                    initDistance(ptpsBean.distance)
                }
                1 -> {
                    initReceive(ptpsBean.bridge_num)
                }
                2 -> {
                    initCamera(ptpsBean.camera_num)
                }
                3 -> {
                    initResolve(ptpsBean.px)
                }
            }
            refreshData()
            hideDialog()
        }
    }

    /**
     * Undoes the step raised by Next, but never below the mode's first step. No redraw happens, so
     * the grid keeps showing the previous list.
     */
    override fun showFail() {
        if (isDirect && step > 0 || !isDirect && step > 1) {
            step -= 1
        }
        canNext = true
        hideDialog()
    }

    /**
     * Passes this activity as the view, so the presenter can call showChoice and showFail back.
     */
    override fun createPresenter(): PtpsStepPresenter {
        return PtpsStepPresenter(this)
    }
}
