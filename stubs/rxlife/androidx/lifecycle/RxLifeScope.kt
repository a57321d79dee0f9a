// Stands in for rxlife-coroutine's rxLifeScope: coroutines on the main thread, cancelled when the owner is destroyed.
package androidx.lifecycle

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

val LifecycleOwner.rxLifeScope: RxLifeScope get() = RxLifeScope(lifecycle)

class RxLifeScope(lifecycle: Lifecycle) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) scope.cancel()
        else lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) scope.cancel()
        })
    }

    /** Runs [block] on the main thread; a failure other than cancellation goes to [onError], also on the main thread. */
    fun launch(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit): Job = scope.launch {
        try {
            block()
        } catch (e: Throwable) {
            if (e !is CancellationException) onError(e)
        }
    }
}
