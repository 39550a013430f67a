package ru.melvovio.finisher

import ru.melvovio.finisher.detacher.ActiveFinisherDetacher
import ru.melvovio.finisher.detacher.FinisherDetacher

/**
 * Runs action once, on the first await, and keeps its first result: each listener still
 * attached gets it once, and one that awaits after the finish gets it at once.
 */
class Finisher<T>(
        private val action: ((T) -> Unit) -> Unit
) {

    private val listeners = mutableListOf<(T) -> Unit>()
    private var started = false
    private var result: Lazy<T>? = null

    fun await(listener: (T) -> Unit): FinisherDetacher {
        val done: Lazy<T>?
        val start = synchronized(this) {
            done = result
            if (done == null) listeners.add(listener)
            !started.also { started = true }
        }
        done?.let { listener(it.value) }
        if (start) action(::finish)
        return ActiveFinisherDetacher(this, listener)
    }

    fun detach(listener: (T) -> Unit) {
        synchronized(this) { listeners.remove(listener) }
    }

    private fun finish(value: T) {
        val waiting = synchronized(this) {
            if (result != null) return
            result = lazyOf(value)
            listeners.toList().also { listeners.clear() }
        }
        waiting.forEach { it(value) }
    }

}
