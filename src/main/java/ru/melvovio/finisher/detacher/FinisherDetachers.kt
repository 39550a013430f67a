/*
 * Collects detachers and later runs each one, then empties the list, with both steps locked on
 * this instance.
 */
package ru.melvovio.finisher.detacher

import java.util.LinkedList

class FinisherDetachers {

    private val detachers = LinkedList<FinisherDetacher>()

    fun addDetacher(detacher: FinisherDetacher) {
        synchronized(this) {
            detachers.add(detacher)
        }
    }

    fun detachAllAndClear() {
        synchronized(this) {
            // If any detach throws, the loop stops there and the list is not cleared.
            detachers.forEach { it.detach() }
            detachers.clear()
        }
    }

}
