/*
 * Pairs a finisher with one listener so a later detach() hands that same listener back to
 * finisher.detach.
 */
package ru.melvovio.finisher.detacher

import ru.melvovio.finisher.Finisher

class ActiveFinisherDetacher<T>(
        private val finisher: Finisher<T>,
        private val listener: (T) -> Unit
) : FinisherDetacher {

    override fun detach() { finisher.detach(listener) }

}
