/*
 * Checks Finisher, FinisherDetachers and the Possible mapping and pairing helpers. finished builds
 * a Finisher whose action reports its value inside the call, and value gathers whatever the
 * three-way await delivers into one Any?, so each test compares plain values.
 */
package ru.melvovio.finisher

import ru.melvovio.finisher.detacher.FinisherDetacher
import ru.melvovio.finisher.detacher.FinisherDetachers
import ru.melvovio.possible.Possible
import kotlin.concurrent.thread
import kotlin.test.*

class FinisherTest {

    private val error = Exception()

    private fun <T> finished(value: T) = Finisher<T> { it(value) }

    // result stays null if nothing has arrived by the time await returns.
    private fun <T> Finisher<Possible<T>>.value(): Any? {
        var result: Any? = null
        await({ result = it }, { result = it }, { result = "undefined" })
        return result
    }

    @Test
    fun actionRunsOnceForEveryListener() {
        var runs = 0
        val got = mutableListOf<Int>()
        // The action finishes on another thread but joins it, so the first await returns with 7
        // delivered, and the second gets the stored 7 without rerunning the action.
        val finisher = Finisher<Int> { done -> runs++; thread { done(7) }.join() }
        repeat(2) { finisher.await { got += it } }
        assertEquals(listOf(7, 7) to 1, got to runs)
    }

    @Test
    fun detachedListenerIsNotCalledAndTheFirstResultStays() {
        // Captures the done callback so the test decides when, and how often, the Finisher
        // finishes.
        var finish: (Int) -> Unit = {}
        val finisher = Finisher<Int> { finish = it }
        var detached = 0
        var kept = 0
        // Detached before the finish, so detached stays 0.
        finisher.await { detached = it }.detach()
        finisher.await { kept = it }
        finish(1)
        // The second finish is ignored; the later await gets the stored 1 at once, so kept ends at
        // 1 + 1 = 2.
        finish(2)
        finisher.await { kept += it }
        assertEquals(0 to 2, detached to kept)
    }

    @Test
    fun detachAllAndClearDetachesEachOnce() {
        var count = 0
        val detachers = FinisherDetachers()
        repeat(2) {
            detachers.addDetacher(object : FinisherDetacher {
                override fun detach() { count++ }
            })
        }
        detachers.detachAllAndClear()
        // The second call finds nothing left, so count stays at the 2 detachers added.
        detachers.detachAllAndClear()
        assertEquals(2, count)
    }

    @Test
    fun awaitReachesTheHandlerOfEachCase() {
        val seen = mutableListOf<Any>()
        listOf<Possible<Int>>(Possible.success(1), Possible.error(error), Possible.undefined()).forEach {
            finished(it).await({ seen.add(it) }, { seen.add(it) }, { seen.add("undefined") })
            // Without an undefined handler, undefined reaches the error handler as an
            // IllegalStateException, while the plain error is not one, which gives false then
            // true.
            finished(it).await({ seen.add(it) }, { seen.add(it is IllegalStateException) })
        }
        assertEquals(listOf<Any>(1, 1, error, false, "undefined", true), seen)
    }

    @Test
    fun mapPossibleMapsSuccessesOnly() {
        val two = finished(Possible.success(2))
        assertEquals(4, two.mapPossible { it * 2 }.value())
        // The two-argument form reports its result through done instead of returning it.
        assertEquals("2", two.mapPossible { v: Int, done: (String) -> Unit -> done("$v") }.value())
        // An error skips the mapping and keeps the same exception instance.
        assertSame(error, finished(Possible.error<Int>(error)).mapPossible { it }.value())
    }

    @Test
    fun mapPossibleOrErrorCanEndASuccessOtherwise() {
        val one = finished(Possible.success(1))
        // An undefined from mapPossibleOrError passes through the following mapPossible.
        assertEquals("undefined", one.mapPossibleOrError { Possible.undefined<Int>() }.mapPossible { it }.value())
        val chosen = one.mapPossibleOrError { _: Int, done: (Possible<Int>) -> Unit -> done(Possible.error(error)) }
        assertSame(error, chosen.value())
    }

    @Test
    fun attachPairsSuccessesAndStopsAtAFailure() {
        val one = finished(Possible.success(1))
        assertEquals(1 to 2, one.attach(finished(Possible.success(2))).value())
        assertSame(error, one.attach(finished(Possible.error<Int>(error))).value())
        var started = false
        val second = Finisher<Possible<Int>> { started = true }
        // An undefined first Finisher ends the pair without awaiting second, so its action never
        // starts.
        assertEquals("undefined", finished(Possible.undefined<Int>()).attach(second).value())
        assertFalse(started)
    }

}
