/*
 * Records app usage in Realm and uploads it. Each logged-in session becomes an access-duration
 * row, and one startup row is recorded per service instance. onBind does all setup: it reads the
 * account and login state and loads live Realm results whose listeners keep the fields current. It
 * then uploads or clears old rows, opens a session if logged in, and registers preference and
 * app-lifecycle callbacks. Those callbacks open and close sessions and re-run the upload checks.
 * The uploader reports back through the UploadCallback methods, which delete uploaded rows or
 * forward connection state.
 */
package com.renrorex.ims.service.statistics

import log.Logger
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import app.db.AppPreferences
import app.db.RealmManager
import app.lifecycle.ActivityLifecycleTracker
import app.util.getOsBrand
import com.renrorex.ims.base.BaseService
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.AccessDurationBody
import com.renrorex.ims.network.bean.AccessDurationInfo
import com.renrorex.ims.network.bean.StartupInfo
import com.renrorex.ims.network.bean.StartupsBody
import io.realm.RealmChangeListener
import io.realm.RealmResults
import listener.ConnectListener
import upload.UploadCallback
import upload.UploadManager

class StatisticsService : BaseService(), UploadCallback {

    /**
     * The service passes itself as the UploadCallback, so upload results arrive in the override
     * methods below.
     */
    private val uploader = UploadManager(this)

    private var account: String = ""

    // Account prefixed with the country code
    private val fullAccount get () = if (!account.startsWith("+${AppPreferences.getDefaultCountryCode()} "))
        "+${AppPreferences.getDefaultCountryCode()} $account" else account

    private var loggedIn: Boolean = false

    /**
     * Seconds since the epoch. It identifies the current session's access row, both for closing it
     * and for keeping it out of the cleanup in checkUploadAccess.
     */
    private var startTime: Long = System.currentTimeMillis() / 1000

    /**
     * Both lateinit fields are first assigned in onBind, which must happen before
     * checkUploadAccess or checkUploadStartups reads them, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accessInfo: RealmResults<AccessDurationInfo>
    private lateinit var startupsInfo: RealmResults<StartupInfo>

    /**
     * Limits startup rows to one per service instance, while startSession adds a new access row on
     * every call.
     */
    private var startupSent = false

    /**
     * Replaces the field with the newest results, so later upload checks iterate current rows;
     * apart from that it only logs.
     */
    private val accessListener = RealmChangeListener<RealmResults<AccessDurationInfo>> { data ->
        accessInfo = data
        if (!data.isEmpty()) {
            for (info in data) {
                Logger.info("----->StatisticsService: dataAccessChanged:$info")
            }
        } else {
            Logger.info("----->StatisticsService: dataAccessChanged:$data")
        }
    }

    private val startupListener = RealmChangeListener<RealmResults<StartupInfo>> { data ->
        startupsInfo = data
        if (!data.isEmpty()) {
            for (info in data) {
                Logger.info("----->StatisticsService: dataStartupChanged:$info")
            }
        } else {
            Logger.info("----->StatisticsService: dataStartupChanged:$data")
        }
    }

    /**
     * The binder has no members, so bound clients get nothing callable through it.
     */
    inner class LocalBinder: Binder()

    /**
     * Every call to onBind repeats this setup, including adding another preference listener and
     * lifecycle callback.
     */
    override fun onBind(intent: Intent?): IBinder {
        account = AppPreferences.getAccount()
        loggedIn = AppPreferences.isLogin()

        Logger.info("----->StatisticsService: account:$fullAccount isLogin:$loggedIn")

        accessInfo = RealmManager.getInstance().queryAccessDurations(accessListener)

        startupsInfo = RealmManager.getInstance().queryStartupInfo(startupListener)

        /**
         * Runs before startSession, so rows left from earlier runs are uploaded or cleared before
         * a new open row is inserted.
         */
        checkUploadAccess()

        if (fullAccount.isNotEmpty() && loggedIn)
            startSession()

        checkUploadStartups()

        /**
         * On logout the open row is closed and then an upload check runs; on login a session
         * starts, then startups are checked. An account change only updates the field, which takes
         * effect at the next startSession.
         */
        AppPreferences.addListener { sharedPreferences, key ->
            when (key) {
                "isLogin" -> {
                    loggedIn = sharedPreferences.getBoolean("isLogin", false)
                    Logger.info("----->StatisticsService: loginStatusChanged:$loggedIn")
                    if (!loggedIn)
                        closeAccessRecord().also {
                            checkUploadAccess()
                        }
                    else
                        startSession().also {
                            checkUploadStartups()
                        }
                }
                "account" -> {
                    account = sharedPreferences.getString("account", "") ?: ""
                }
            }
        }

        /**
         * Foreground checks both uploads and then opens a session if logged in; background closes
         * the open row before checking access uploads.
         */
        ActivityLifecycleTracker.getInstance().addCallback { event, _ ->
            when (event) {
                // 8: application went to the foreground
                8 -> {
                    Logger.debug("robin ----------> onApplicationGoForeground")
                    checkUploadStartups()
                    checkUploadAccess()
                    if (loggedIn)
                        startSession()
                }
                // 7: application went to the background
                7 -> {
                    Logger.debug("robin ----------> onApplicationGoBackground")
                    checkUploadStartups()
                    closeAccessRecord()
                    checkUploadAccess()
                }
            }
        }

        return LocalBinder()
    }


    fun enableUpload() {
        uploader.setUploadEnabled(true)
    }

    fun disableUpload() {
        uploader.setUploadEnabled(false)
    }

    // Uploads run while the product tab is shown; its screens follow the server state they report.
    fun onEnterProductTab() = enableUpload()

    fun onLeaveProductTab() = disableUpload()

    /**
     * If no ConnectListener has been set, the state change is dropped.
     */
    override fun onUploadStateChanged(newState: Boolean) {
        connectListener?.onConnectChanged(newState)
    }

    override fun onUploadAccessFailed(index: Int) {
        Logger.info("----->StatisticsService: upLoadAccessFailed:$index")
    }

    /**
     * Deletes the access rows that were in the upload body, by start_time.
     */
    override fun clearUploadedAccess(body: AccessDurationBody) {
        // The delete keys are the start_time values of the uploaded rows: a body holding rows that
        // start at 100 and 160 passes [100, 160].
        RealmManager.getInstance().deleteAccessDurationsAsync(body.data.map { it.start_time }.toTypedArray())
    }

    private var connectListener: ConnectListener? = null

    fun setConnectListener(iConnect: ConnectListener) {
        this.connectListener = iConnect
    }

    override fun onUploadStartupsFailed(index: Int) {
        Logger.info("----->StatisticsService: upLoadStartUpsFailed:$index")
    }

    /**
     * Unlike the access variant, it gets no body and asks Realm to delete all startup rows.
     */
    override fun clearUploadedStartups() {
        RealmManager.getInstance().deleteAllStartupInfoAsync()
    }

    private fun closeAccessRecord() {

        // Finds the current session's row by startTime and edits a copy, which is then written
        // back asynchronously.
        var info = RealmManager.getInstance().getAccessDurationByStartTime(startTime)?.copy()

        if (info != null) {
            // Only an open row is closed, meaning end_time 0 as set by startSession, and only if
            // it has an account. Starting at 1000 and closing at 1300 gives end_time 1300 and
            // duration 300.
            if (info.account_name.isNotEmpty() && info.end_time == 0L) {

                info.end_time = System.currentTimeMillis() / 1000

                info.duration = info.end_time - info.start_time

                RealmManager.getInstance().insertAccessDurationAsync(info)
            }
        }
    }

    private fun checkUploadAccess() {

        Logger.info("----->StatisticsService: startCheckUploadAccess")

        var uploads = ArrayList<AccessDurationInfo>()
        var clears = ArrayList<Long>()


        // With startTime 500: a row with an account, start 400 and end 450 is uploaded. A row with
        // no account, start 300 and end 0 is cleared. A row with an account, start 500 and end 0
        // is kept as the open session.
        accessInfo.forEach { item ->
            Logger.info("----->StatisticsService: CheckUploadAccess:$item")
            // A row is uploaded only when it has an account and ended after it started. Every
            // other row is deleted by start_time, except the current session's row, which is still
            // open.
            if (item.account_name.isNotEmpty() && item.end_time > item.start_time) {
                uploads.add(item.copy())
            } else if (item.start_time != startTime) {
                clears.add(item.start_time)
            }
        }

        if (uploads.isNotEmpty()) {
            uploader.uploadAccess(AccessDurationBody(uploads))
        }

        // With nothing to clear this passes an empty array.
        RealmManager.getInstance().deleteAccessDurationsAsync(clears.toTypedArray())
    }

    /**
     * Startup rows with an account are uploaded; those without are deleted by start_time. No row
     * is kept back for the current session.
     */
    private fun checkUploadStartups() {

        Logger.info("----->StatisticsService: startCheckUploadStartups")

        var uploads = ArrayList<StartupInfo>()
        var clears = ArrayList<Long>()

        startupsInfo.forEach { item ->
            Logger.info("----->StatisticsService: CheckUploadStartups:$item")
            if (item.account_name.isNotEmpty()) {
                uploads.add(item.copy())
            } else {
                clears.add(item.start_time)
            }
        }

        if (uploads.isNotEmpty())
            uploader.uploadStartups(StartupsBody(uploads))

        RealmManager.getInstance().deleteStartupInfoAsync(clears.toTypedArray())
    }

    private fun startSession() {

        startTime = System.currentTimeMillis() / 1000

        // end_time and duration start at 0, which marks the row as open. closeAccessRecord only
        // closes rows marked this way, and checkUploadAccess only uploads a row once end_time
        // exceeds start_time.
        AccessDurationInfo().apply {
            account_name = fullAccount
            version = "1.8.0"
            type = getOsBrand()
            start_time = startTime
            duration = 0
            end_time = 0
        }.apply {
            RealmManager.getInstance().insertAccessDurationAsync(this)
        }

        if (startupSent)
            return

        // startup info
        StartupInfo().apply {
            account_name = fullAccount
            version = "1.8.0"
            type = getOsBrand()
            start_time = startTime
            // dev_type is 1 when the application's isReady flag is set, otherwise 0.
            if (RenrorexApplication.getInstance().isReady)
                dev_type = 1
            else
                dev_type = 0
            dev_brand = Build.BRAND.lowercase()
        }.apply {
            RealmManager.getInstance().insertStartupInfoAsync(this)
        }

        startupSent = true
    }
}
