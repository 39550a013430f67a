/*
 * Extension functions that treat a Finisher carrying a Possible as an asynchronous result with
 * success, error and undefined outcomes. The await overloads register one handler that splits the
 * Possible into separate callbacks and return the underlying FinisherDetacher. The mapping
 * variants build a new Finisher whose body awaits this one and passes a transformed Possible to
 * its own listener. attach awaits the second finisher only after the first succeeds.
 */
package ru.melvovio.finisher

import ru.melvovio.finisher.detacher.FinisherDetacher
import ru.melvovio.possible.Possible

/**
 * The R values returned by the handlers never reach the caller, which gets only the detacher.
 */
fun <T, R> Finisher<Possible<T>>.await(
    onSuccess: (T) -> R,
    onError: (Exception) -> R,
    onUndefined: () -> R,
): FinisherDetacher = await { possible ->
    possible.handle(
        onSuccess = onSuccess,
        onError = onError,
        onUndefined = onUndefined
    )
}

fun <T, R> Finisher<Possible<T>>.await(
    onSuccess: (T) -> R,
    onError: (Exception) -> R,
): FinisherDetacher = await { possible ->
    possible.handle(
        onSuccess = onSuccess,
        onError = onError
    )
}

/**
 * Possible.map converts a success value and produces the new Possible in the same call.
 */
fun <T, O : Any> Finisher<Possible<T>>.mapPossible(
    converter: (T) -> O
): Finisher<Possible<O>> = Finisher { onFinished ->
    await { possible ->
        onFinished(possible.map(converter))
    }
}

/**
 * The new finisher reports success only when additionalAction calls its callback; if the action
 * never calls it, no result is delivered. Error and undefined results skip the action.
 */
fun <T, O : Any> Finisher<Possible<T>>.mapPossible(
    additionalAction: (T, (O) -> Unit) -> Unit
): Finisher<Possible<O>> = Finisher { onFinished ->
    await { possible ->
        possible.handle(
            onSuccess = { value ->
                additionalAction(value) { result ->
                    onFinished(Possible.success(result))
                }
            },
            onError = { exception ->
                onFinished(Possible.error(exception))
            },
            onUndefined = {
                onFinished(Possible.undefined())
            }
        )
    }
}

/**
 * Because converter returns a Possible, a success can become an error or undefined result.
 */
fun <T, O : Any> Finisher<Possible<T>>.mapPossibleOrError(
    converter: (T) -> Possible<O>
): Finisher<Possible<O>> = Finisher { onFinished ->
    await { possible ->
        onFinished(possible.convert(converter))
    }
}

/**
 * The action receives onFinished itself, so it may report any of the three outcomes.
 */
fun <T, O : Any> Finisher<Possible<T>>.mapPossibleOrError(
    additionalAction: (T, (Possible<O>) -> Unit) -> Unit
): Finisher<Possible<O>> = Finisher { onFinished ->
    await { possible ->
        possible.handle(
            onSuccess = { value ->
                additionalAction(value, onFinished)
            },
            onError = { exception ->
                onFinished(Possible.error(exception))
            },
            onUndefined = {
                onFinished(Possible.undefined())
            }
        )
    }
}

// Waits for this finisher, then for the other one, and combines both successful values into a pair
fun <T, O : Any> Finisher<Possible<T>>.attach(
    other: Finisher<Possible<O>>
): Finisher<Possible<Pair<T, O>>> = Finisher { onFinished ->

    await(
        onSuccess = { firstValue ->

            other.await(
                onSuccess = { secondValue ->
                    onFinished(Possible.success(firstValue to secondValue))
                },
                onError = { error ->
                    onFinished(Possible.error(error))
                },
                onUndefined = {
                    onFinished(Possible.undefined())
                }
            )
        },
        onError = { error ->
            onFinished(Possible.error(error))
        },
        onUndefined = {
            onFinished(Possible.undefined())
        }
    )
}
