package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** Scopes on the main thread for short delayed UI work. */
object CoroutineScopes {
    fun mainScope(): CoroutineScope = MainScope()

    fun mainHandler(): CoroutineScope = mainScope()
}
