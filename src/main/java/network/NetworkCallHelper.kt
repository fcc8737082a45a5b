package network

import app.util.ErrorDispatcher
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.retrofit.ICloudService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import javax.net.ssl.SSLHandshakeException
import kotlin.math.abs

/**
 * A suspend call on the cloud service. The service is both receiver and argument, so `{ getX() }`, `{ it.getX() }`
 * and `{ api -> api.getX() }` all fit.
 */
typealias CloudCall<T> = suspend ICloudService.(ICloudService) -> T

/**
 * Runs ICloudService suspend calls: the call on Dispatchers.IO, the outcome on the main thread. As in ApiCallback,
 * only resp_code 0 reaches the success block. Other codes, transport errors (5002) and TLS handshake errors (5005)
 * reach the failure block, moved to |code| + 10000 when ErrorDispatcher handled them (not with isBlock).
 * The request overloads differ in the parameter names their callers use; calls that name none get the
 * apiBlock one.
 */
class NetworkCallHelper private constructor() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun <T : BaseResponse> request(call: CloudCall<T>, onSuccess: (T) -> Unit, onFailure: (Int) -> Unit = {}, isBlock: Boolean = false) =
        run(call, onSuccess, onFailure, isBlock)

    @JvmName("requestApi")
    fun <T : BaseResponse> request(apiBlock: CloudCall<T>, success: (T) -> Unit, error: (Int) -> Unit) =
        run(apiBlock, success, error, false)

    @JvmName("requestSuspend")
    fun <T : BaseResponse> request(requestSuspend: CloudCall<T>, onSuccess: (T) -> Any?, onError: (Int) -> Unit) =
        run(requestSuspend, onSuccess, onError, false)

    @JvmName("requestBlock")
    fun <T : BaseResponse> request(call: CloudCall<T>, responseBlock: (T) -> Unit, onFailBlock: (Int) -> Any?) =
        run(call, responseBlock, onFailBlock, false)

    fun <T : BaseResponse> call(call: CloudCall<T>, onSuccess: (T) -> Unit, onFailure: (Int) -> Unit) =
        run(call, onSuccess, onFailure, false)

    fun <T : BaseResponse> launch(api: CloudCall<T>, onSuccess: (T) -> Unit, onError: (Int) -> Unit) =
        run(api, onSuccess, onError, false)

    private fun <T : BaseResponse> run(call: CloudCall<T>, onSuccess: (T) -> Any?, onFailure: (Int) -> Any?, isBlock: Boolean) {
        scope.launch {
            val body = try {
                withContext(Dispatchers.IO) { RetrofitClient.createCloudService().let { it.call(it) } }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.info("http request error: $e")
                if (e is SSLHandshakeException) {
                    onFailure(failCode(5005, isBlock))
                } else {
                    onFailure(failCode(5002, isBlock))
                }
                return@launch
            }
            if (body.resp_code == 0) onSuccess(body) else onFailure(failCode(body.resp_code, isBlock))
        }
    }

    private fun failCode(code: Int, isBlock: Boolean) =
        if (!isBlock && ErrorDispatcher.handleErrorCode(code)) abs(code) + 10000 else code

    companion object {
        /** The one helper; getInstance(), instance(), scope(), api() and cloudApi() are other names for it. */
        @get:JvmName("helper")
        val instance = NetworkCallHelper()

        fun getInstance() = instance
        fun instance() = instance
        fun scope() = instance
        fun api() = instance
        fun cloudApi() = instance
    }
}
