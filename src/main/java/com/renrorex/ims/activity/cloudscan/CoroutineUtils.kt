package com.renrorex.ims.activity.cloudscan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object CoroutineUtils {
    /** Runs [block] in [scope] after [delayMillis]; cancelling the job before then skips it. */
    fun launchDelayed(scope: CoroutineScope, delayMillis: Long, block: () -> Unit): Job = scope.launch {
        delay(delayMillis)
        block()
    }
}
