/*
 * Places a draggable floating button inside the content layout of whichever activity is in front,
 * and moves it between screens as the lifecycle callback reports activities shown and hidden.
 * onCreate sets the screen size, layout params and lifecycle registration. onBind then builds,
 * measures and places the view. The attached and closedByUser flags decide whether later shown
 * events add it again. A tap asks the network for a customer-service URL and opens customer
 * service through the helper, or shows a toast. The service also holds a LAN auto-find sheet's
 * state: a multicast search fills foundRouters, selectedMacs picks among them, and
 * setDismissCallback adds the picked devices to the managed project.
 */
package com.renrorex.ims.service.wxcustomer

import android.annotation.SuppressLint
import com.renrorex.ims.network.bean.RouterBean
import app.db.AppPreferences
import app.discovery.MulticastSearcher
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.renrorex.ims.network.bean.AddDevToProjectBody
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.retrofit.RequestManager
import network.ApiCallback
import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseService
import com.renrorex.ims.network.bean.wxcustomer.WxUrlBean
import com.renrorex.ims.network.retrofit.NetworkApi
import app.util.CommonUtils
import com.renrorex.ims.widget.ToastUtils2
import lifecycle.FloatingWindowLifeCycle
import log.Logger
import databinding.FloatingWindowBinding
import com.renrorex.ims.network.retrofit.ResponseCallback
import wechat.WxCustomerHelper
import app.lifecycle.ActivityStack
import app.lifecycle.ServiceStack
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class FloatingWindowService : BaseService(), FloatingWindowLifeCycle.Callback {

    /**
     * Screen size in pixels, read once in onCreate; the drag limits, the snap positions and the
     * first position all use these values.
     */
    private var screenWidth: Int = 0

    private var screenHeight: Int = 0

    /**
     * Size of the view measured in onBind, used to let half the view pass the side edges and to
     * choose the snap side.
     */
    private var viewWidth: Int = 0

    private var viewHeight: Int = 0

    /**
     * Raw coordinates of the previous touch event, so each move adds only its own delta.
     */
    private var lastX: Int = 0

    private var lastY: Int = 0

    /**
     * Raw coordinates of ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private var downX: Int = 0

    private var downY: Int = 0

    /**
     * True while the view belongs in the current container; attachView adds the view only when
     * this is set.
     */
    private var attached = false

    /**
     * While true, shown and hidden events are ignored. The close icon and onDestroy set it;
     * showFloatingWindow and release(false) clear it.
     */
    private var closedByUser: Boolean = false

    /**
     * Built once in onCreate and reused each time the view is added to a container.
     */
    private lateinit var layoutParams: WindowManager.LayoutParams

    private lateinit var floatingWindowLifeCycle: FloatingWindowLifeCycle

    private lateinit var mBinding: FloatingWindowBinding

    private lateinit var currentActivity: Activity

    /**
     * Held weakly, so the service does not keep a closed activity's layout from being collected.
     */
    private var containerRef: WeakReference<FrameLayout?> = WeakReference(findContentLayout((ActivityStack.getTopActivity())))

    /**
     * Matched by localClassName, not by instance, so a later instance of an excluded screen is
     * excluded too.
     */
    private var excludedActivities = ArrayList<Activity>()

    private var urlMap: HashMap<String, String> = HashMap()

    /** MACs of the devices the user is adding, set by the add-device screens. */
    val macList = ArrayList<String>()

    // 添加AttachView
    private fun attachView() {
        // Nothing happens if the reference was never set or has been cleared.
        val container = getContainer() ?: return
        // 把原来的将其从父控件中移除
        if (mBinding.root.parent != null) {
            // A view can have only one parent, so it leaves the old container first; addView would
            // throw otherwise.
            val parent = mBinding.root.parent as ViewGroup
            parent.removeView(mBinding.root)
        }
        // 还原原来view的位置
        if (attached) {
            if (!ViewCompat.isAttachedToWindow(mBinding.root)) {
                // The x and y set by dragging live on the view itself, so it shows up where it was
                // left on the previous screen.
                container.addView(mBinding.root, layoutParams)
            }
        }
    }

    // 设置当前容器
    private fun setContainer(container: FrameLayout) {
        if (getContainer() != null) {
            // The old reference is dropped before the new container replaces it; attachView then
            // moves the view across.
            containerRef.clear()
        }
        containerRef = WeakReference(container)
        attachView()
    }

    // 移除指定View
    private fun detachView(container: FrameLayout?) {
        if (container != null) {
            // The view is removed only if its parent is this container, so a container it is not
            // in is left untouched.
            if (mBinding.root.parent === container) {
                if (mBinding.root.parent != null) {
                    container.removeView(mBinding.root)
                }
            }
        }
        // The reference is cleared only when it points to the given container; with null, nothing
        // is removed or cleared.
        if (getContainer() != null && getContainer() === container) {
            containerRef.clear()
        }
    }

    // 去找到这个加载布局的layout
    private fun findContentLayout(activity: Activity?): FrameLayout? {
        if (activity == null) {
            return null
        }
        // If the content view is missing or is not a FrameLayout, the cast throws and the catch
        // returns null.
        try {
            // android.R.id.content
            return activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // 获取当前容器
    private fun getContainer(): FrameLayout? {
        return containerRef.get()
    }

    // 初始化url
    private fun initUrls() {
        // "default" holds the address that is opened; the other two hold the page values sent to
        // the URL request.
        urlMap["default"] = "https://work.weixin.qq.com/kfid/YOUR_KFID"
        urlMap["homePageActivity"] = "主页"
        urlMap["testPage"] = "测试"
    }

    // 是否是排除Activity
    private fun isExcluded(activity: Activity?): Boolean {
        // The splash screen is always excluded, on top of the list; a null activity is never
        // excluded.
        if (activity?.localClassName == "activity.splash.SplashActivity") {
            return true
        }
        if (excludedActivities.isNotEmpty()) {
            for (e in excludedActivities) {
                if (e.localClassName == activity?.localClassName) {
                    return true
                }
            }
        }
        return false
    }

    override fun onActivityShown(activity: Activity) {
        if (!isExcluded(activity)) {
            if (!closedByUser) {
                // 找到这个加载布局的layout
                val layout = findContentLayout(activity)
                if (layout != null) {
                    // attached must be set before setContainer, because attachView adds the view
                    // only when it is true.
                    attached = true
                    setContainer(layout)
                }
            }
        }
    }

    override fun onActivityHidden(activity: Activity) {
        if (!isExcluded(activity)) {
            if (!closedByUser) {
                //找到原来从父控件中移除的View
                val layout = findContentLayout(activity)
                // The view is detached only if the hidden screen's layout is still the container.
                // If a shown event for another screen already moved it, this hidden event leaves
                // the view in place.
                if (layout != null && getContainer() === layout) {
                    detachView(layout)
                    attached = false
                }
            }
        }

    }

    // 添加不显示在worktop的Activity
    fun addExcludedActivity(activity: Activity?) {
        // Null and screens already excluded by class name are not added again.
        if (!isExcluded(activity) && activity != null) {
            excludedActivities.add(activity)
        }
    }

    // 隐藏
    fun hide() {
        // Only visibility changes: the view stays in its container and stays gone after later
        // moves until show.
        mBinding.root.visibility = View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBind(intent: Intent?): IBinder {
        // step 1 ：布局装填
        val inflater = LayoutInflater.from(getApplication())
        mBinding = FloatingWindowBinding.inflate(inflater, null, false)

        // step 2 :获取全局变量
        val wSpec = View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, View.MeasureSpec.AT_MOST)
        // (1 shl 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST lets the view
        // take its wrap size.
        val hSpec = View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, View.MeasureSpec.AT_MOST)
        mBinding.root.measure(wSpec, hSpec)
        viewWidth = mBinding.root.measuredWidth
        viewHeight = mBinding.root.measuredHeight

        // attached stays true, but closedByUser keeps later shown events from adding the view
        // again.
        mBinding.icon.setOnClickListener {
            // 关闭
            // 移除该View
            detachView(getContainer())
            closedByUser = true
        }

        mBinding.dragView.setOnTouchListener { v: View?, event: MotionEvent? ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    downX = event.rawX.toInt()
                    downY = event.rawY.toInt()
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_MOVE -> {
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()
                    // Offsets come from the previous event, not from the down point.
                    val offsetX = x - lastX
                    val offsetY = y - lastY
                    lastX = x
                    lastY = y
                    // Vertical position is kept between 3% and 90% of screen height; with 2000 px,
                    // y stays between 60 and 1800.
                    if (mBinding.root.y + offsetY <= screenHeight * 0.03) {
                        mBinding.root.y = (screenHeight * 0.03).toFloat()
                    } else if (mBinding.root.y + offsetY >= screenHeight * 0.9) {
                        mBinding.root.y = (screenHeight * 0.9).toFloat()

                    } else {
                        mBinding.root.y = mBinding.root.y + offsetY
                    }
                    // Up to half the view may leave each side: with width 1080 and view 100, x
                    // stays between -50 and 1030.
                    if (mBinding.root.x + offsetX <= 0 - (viewWidth / 2)) {
                        mBinding.root.x = (0 - (viewWidth / 2)).toFloat()
                    } else if (mBinding.root.x + offsetX >= screenWidth - (viewWidth / 2)) {
                        mBinding.root.x = (screenWidth - (viewWidth / 2)).toFloat()
                    } else {
                        mBinding.root.x = mBinding.root.x + offsetX
                    }
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_UP -> {
                    // 松手吸边
                    if (Math.abs(event.rawX.toInt() - downX) <= 2 && Math.abs(event.rawY.toInt() - downY) <= 2) {
                        // 跳转
                        openWxCustomerService()
                    }
                    // Snap to the nearer side: with width 1080 and view 100 the threshold is 490,
                    // so x 600 snaps to 885.6 and x 300 snaps to 21.6.
                    if (mBinding.root.x > (screenWidth - viewWidth) / 2) {
                        mBinding.root.x = (screenWidth * 0.82).toFloat()
                    } else {
                        mBinding.root.x = (screenWidth * 0.02).toFloat()
                    }
                    return@setOnTouchListener true
                }

            }
            // Every event is consumed, so taps reach only the ACTION_UP check and no click
            // listener on dragView.
            return@setOnTouchListener true
        }

        // 第一次位置
        mBinding.root.x = screenWidth - (viewWidth + CommonUtils.dp2px(this, 7f)).toFloat()
        // The first position is 7 dp from the right edge and 154 dp above the bottom; with width
        // 1080, view 100 and 21 px for 7 dp, x is 959.
        mBinding.root.y = screenHeight - (viewHeight + CommonUtils.dp2px(this, 154f)).toFloat()

        // step 6:获取最上层Activity，并判断是否应该加载默认View
        // step 7 :设置父容器为当前 Activity 最底层的布局，然后将View添加到此容器中
        // 添加 主页容器
        currentActivity = ActivityStack.getTopActivity() ?: return binder
        // Without a top activity the view was never placed. Otherwise onActivityShown calls
        // setContainer with this same layout, and that attaches the view.
        val layout = findContentLayout(currentActivity)
        containerRef = WeakReference(layout)
        // On an excluded screen the reference still points at its layout, but attached stays
        // false, so nothing is added.
        if (!isExcluded(currentActivity)) {
            onActivityShown(currentActivity)
        }
        return binder
    }

    private var binder : LocalBinder = LocalBinder()

    /**
     * It has no members, so a bound client gets no handle to the service through it.
     */
    inner class LocalBinder : Binder() {
    }

    override fun onCreate() {
        // An earlier instance found in ServiceStack has its view detached through its own
        // onDestroy before this one registers lifecycle callbacks.
        val service = ServiceStack.getService(FloatingWindowService::class.java.name) as FloatingWindowService?
        if (service != null) {
            // 先移除过去的控件
            service.onDestroy()
        }

        super.onCreate()
        // step 1 ：注册和解绑生命周期来监听前后台变化
        floatingWindowLifeCycle = FloatingWindowLifeCycle().register(this.application)
        floatingWindowLifeCycle.setCallback(this)

        // step 2: 初始化urls，放在Map中以便Key和Value的对应切换
        initUrls()

        // step 3: 获取全局屏幕宽高
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        // step 6 :获取根布局参数,后续重新添加时给到
        layoutParams = WindowManager.LayoutParams()
        layoutParams.format = PixelFormat.TRANSPARENT
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.gravity = Gravity.START or Gravity.TOP
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // WRAP_CONTENT lets the view keep its measured size in each container.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

    }


    override fun onDestroy() {
        // Detaches only if the view was meant to be shown; setting closedByUser afterwards keeps
        // any late callback from adding it back.
        if (attached) {
            detachView(getContainer())
            attached = false
        }
        closedByUser = true
        application.unregisterActivityLifecycleCallbacks(floatingWindowLifeCycle)

        super.onDestroy()
    }

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {


        return super.onStartCommand(intent, flags, startId)
    }

    // 显示浮动窗口
    fun show() {
        mBinding.root.visibility = View.VISIBLE
    }

    // 跳转到微信客服
    fun openWxCustomerService(){
        // step 1: 获取当前页面
        val activity = ActivityStack.getTopActivity() ?: return
        // The class name decides the page value below: the home page gets its own, every other
        // screen gets the other one.
        Logger.debug(activity.javaClass.name)

        // step 2: 在Map中匹配当前页面Activity的url key值，在NetRequest中请求 :判断当前路由属于哪一个页面
        var url : String?
        if (activity.javaClass.name == "com.renrorex.ims.activity.homepage.HomePageActivity"){
            url = urlMap["homePageActivity"]
        } else{
            url = urlMap["testPage"]
        }

        // step 3: 请求接口获得URL
        NetworkApi.getInstance().getWxCustomerUrl(url, object : ResponseCallback<WxUrlBean>() {
            // Success and failure end the same way. They open the address under "default" when the
            // helper reports the app installed, and show a toast otherwise.
            override fun onSuccess(data: WxUrlBean) {
                // step 3 : 唤起企业微信

                if (WxCustomerHelper.getInstance(activity).isWeComInstalled()){
                    WxCustomerHelper.getInstance(activity).openCustomerService(urlMap["default"])
                } else {
                    ToastUtils2.showToast(R.string.Text_Without_Installed_Enterprise_WeChat)
                }
            }

            // A failed request is logged and still opens customer service.
            override fun onFailure(code: Int) {
                Logger.error("get Url Failed: $code")
                if (WxCustomerHelper.getInstance(activity).isWeComInstalled()){
                    WxCustomerHelper.getInstance(activity).openCustomerService(urlMap["default"])
                } else {
                    ToastUtils2.showToast(R.string.Text_Without_Installed_Enterprise_WeChat)
                }
            }
        })
    }

    /** Screens that open a dialog of their own from the floating window. */
    interface FloatingCallback {
        /**
         * onShowDialog is called by searchLan with false; onDismissDialog is called by
         * dismissFloatingWindow.
         */
        fun onShowDialog(restore: Boolean)
        fun onDismissDialog()
    }

    /**
     * Only one callback is held; setting another replaces it.
     */
    private var floatingCallback: FloatingCallback? = null

    /**
     * Keeps searchLan from asking for a second dialog while one is up; dismissFloatingWindow or
     * setDialogShowing(false) reset it.
     */
    private var dialogShowing = false

    fun setFloatingCallback(callback: FloatingCallback?) {
        floatingCallback = callback
    }

    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    // Shows the window on the screen in front, also after the user closed it.
    fun showFloatingWindow() {
        // Clearing the flag first lets onActivityShown add the view again; show then undoes an
        // earlier hide.
        closedByUser = false
        ActivityStack.getTopActivity()?.let { onActivityShown(it) }
        show()
    }

    fun setFloatingWindowVisible(visible: Boolean) {
        if (visible) show() else hide()
    }

    fun setHidden(hidden: Boolean) = setFloatingWindowVisible(!hidden)

    /**
     * Each of these only sets the view visible; none attaches it to a container.
     */
    fun refresh() = show()

    fun refreshWindow() = show()

    fun refreshFloatingWindow() = show()

    fun resumeFloatingWindow() = show()

    // The screen that set the callback is closing: its dialog goes and the window is hidden.
    fun dismissFloatingWindow() {
        // The callback is told before it is dropped, and dialogShowing is reset so the next search
        // can show the sheet.
        floatingCallback?.onDismissDialog()
        dialogShowing = false
        floatingCallback = null
        hide()
    }

    /** On logout: the window leaves the current screen and, with closed, stays off until showFloatingWindow. */
    fun release(closed: Boolean) {
        // With closed false, the next shown event attaches the view again.
        detachView(getContainer())
        attached = false
        closedByUser = closed
    }

    fun resetChat(closed: Boolean) = release(closed)

    fun showCustomerService() = openWxCustomerService()

    fun attach(activity: Activity) = onActivityShown(activity)

    fun attachActivity(activity: Activity) = attach(activity)

    // Auto-find (the sheet a router project shows for new devices on the LAN): the devices found,
    // the chosen ones whose add failed, those set up, and the sheet's callbacks.
    val foundRouters = ArrayList<RouterBean>()
    /**
     * After a failed add it holds the devices that failed; a success or stopFloating clears it.
     */
    val selectedRouters = ArrayList<RouterBean>()
    /**
     * The user's choice by MAC; chosen() filters foundRouters through it.
     */
    val selectedMacs = ArrayList<String>()
    /**
     * Grows by the size of each successful add and is not reset here.
     */
    var setupCount = 0
    private var scanning = false
    private var needRefresh = false
    /**
     * When set, setFloatingEnabled(true) still hides the view.
     */
    private var floatingBlocked = false
    private var foundCallback: ((ArrayList<RouterBean>) -> Unit)? = null
    private var setupCallback: ((Boolean) -> Unit)? = null

    /** The found devices the user chose. */
    private fun chosen() = foundRouters.filter { selectedMacs.contains(it.mac) }

    /** Chosen devices that carry Wi-Fi (APs, wireless routers): the project's Wi-Fi is checked before they join. */
    val floatingCount get() = chosen().count { it.type == "ap" || it.sub_type == "wrouter" || it.sub_type == "wrouter_child" }

    /** Chosen wireless routers. */
    val otherCount get() = chosen().count { it.sub_type == "wrouter" || it.sub_type == "wrouter_child" }

    /** The chosen devices whose own Wi-Fi may be cleared, by SN. */
    val pendingClearMacs get() = chosen().map { it.sn }

    fun isScanning() = scanning

    fun isNeedRefresh() = needRefresh

    fun setNeedRefresh(refresh: Boolean) {
        needRefresh = refresh
    }

    fun setFoundCallback(callback: ((ArrayList<RouterBean>) -> Unit)?) {
        foundCallback = callback
    }

    /**
     * The sheet starts the set-up of the chosen devices and is told once it has ended, true when it
     * succeeded: they are added to the project, and those added count as set up.
     */
    fun setDismissCallback(callback: (Boolean) -> Unit) {
        // Setting the callback starts the request at once. The chosen list is a snapshot, so later
        // changes to selectedMacs do not touch the handlers.
        setupCallback = callback
        val chosen = chosen()
        RequestManager.getInstance().addDeviceToProject2(AppPreferences.getCurManageProjectId(),
            chosen.map { AddDevToProjectBody.SnModelBean(it.sn, it.product) }, object : ApiCallback<BaseResponse>() {
                override fun onSuccess(result: BaseResponse) {
                    // Exactly the snapshot is removed; with 3 devices chosen, setupCount grows by
                    // 3.
                    foundRouters.removeAll(chosen)
                    selectedRouters.clear()
                    setupCount += chosen.size
                    setupCallback?.invoke(true)
                }

                override fun onFailure(code: Int) {
                    // The snapshot replaces selectedRouters, so getSelectedSnList returns the SNs
                    // of the devices that failed.
                    selectedRouters.clear()
                    selectedRouters.addAll(chosen)
                    setupCallback?.invoke(false)
                }
            })
    }

    /**
     * Searches the LAN: the devices of no project (status 0) but mesh nodes are offered in the sheet of
     * the listening router project, then done runs.
     */
    fun searchLan(done: Runnable) {
        // Stays true until onSearchTimeout or stopFloating.
        scanning = true
        // Replies gather in a local list, so foundRouters is replaced only at the timeout.
        val found = ArrayList<RouterBean>()
        object : MulticastSearcher() {
            override fun onDeviceFound(ip: String, msg: String) {
                // Replies containing "resp_code" are skipped.
                if (msg.contains("resp_code")) return
                // Messages that fail to parse, or that parse to null, are ignored.
                val bean = try { Gson().fromJson(msg, RouterBean::class.java) } catch (e: JsonParseException) { null } ?: return
                // The first reply per MAC wins and records the sender's IP.
                if (bean.status == 0 && bean.type != "mesh" && found.none { it.mac == bean.mac }) {
                    bean.addr = ip
                    found.add(bean)
                }
            }

            override fun onSearchTimeout() {
                scanning = false
                foundRouters.clear()
                foundRouters.addAll(found)
                // The callback receives foundRouters itself, not a copy.
                foundCallback?.invoke(foundRouters)
                // The sheet is requested only when something was found and none is showing; the
                // flag is set before the callback.
                if (found.isNotEmpty() && !dialogShowing) {
                    dialogShowing = true
                    floatingCallback?.onShowDialog(false)
                }
                // done runs on every timeout, even when nothing was found.
                done.run()
            }
        }.start()
    }

    /**
     * Example: enabled true while blocked hides the view.
     */
    fun setFloatingEnabled(enabled: Boolean) = setFloatingWindowVisible(enabled && !floatingBlocked)

    fun setFloatingVisible(visible: Boolean) = setFloatingWindowVisible(visible)

    fun setFloatingBlocked(blocked: Boolean) {
        floatingBlocked = blocked
    }

    /** The user left auto-find: the found devices are dropped and the window goes. */
    fun stopFloating() {
        // selectedMacs and setupCount are kept; a search already under way still refills
        // foundRouters at its timeout.
        scanning = false
        foundRouters.clear()
        selectedRouters.clear()
        hide()
    }

    /**
     * Empty after a successful add or stopFloating; after a failed add, the SNs of the failed
     * devices.
     */
    fun getSelectedSnList(): List<String> = selectedRouters.map { it.sn }
}
