/*
 * Parses two command-line words on separate threads, sums them, halves an even sum and prints both
 * results, so at least two arguments are needed.
 */
package ru.melvovio.finisher

import ru.melvovio.possible.Possible
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

fun main(args: Array<String>) {
    val (first, second) = args.map { word ->
        Finisher<Possible<Int>> { done ->
            thread {
                done(word.toIntOrNull()?.let { Possible.success(it) }
                    ?: Possible.error(NumberFormatException("not a number: $word")))
            }
        }
    }
    val sum = first.attach(second).mapPossible { (a, b) -> a + b }
    // For 3 5 this prints sum 8 and half 4; for 3 4 the odd sum 7 prints undefined: odd sum.
    val half = sum
        .mapPossibleOrError { if (it % 2 == 0) Possible.success(it / 2) else Possible.undefined() }
        .mapPossible { v: Int, done: (String) -> Unit -> thread { done("half $v") } }
    val printed = CountDownLatch(2)
    fun say(line: String) = println(line).also { printed.countDown() }
    listOf(sum.mapPossible { "sum $it" }, half).forEach {
        it.await({ say(it) }, { say("error: ${it.message}") }, { say("undefined: odd sum") })
    }
    // Waits for both lines, since they print from other threads.
    printed.await()
}
