package ru.melvovio.finisher.detacher

import java.util.LinkedList

class FinisherDetachers {

    private val finishers = LinkedList<FinisherDetacher>()

    fun addDetacher(detacher: FinisherDetacher) {
        synchronized(this@FinisherDetachers) {
            finishers.add(detacher)
        }
    }

    fun detachAllAndClear() {
        synchronized(this@FinisherDetachers) {
            finishers.forEach { it.detach() }
            // Cleared after detaching, so a repeated call never detaches anything twice.
            finishers.clear()
        }
    }

}
