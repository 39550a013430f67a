/*
 * Undoes one attachment through detach; Finisher.await returns one as ActiveFinisherDetacher.
 */
package ru.melvovio.finisher.detacher

interface FinisherDetacher {

    fun detach()

}
