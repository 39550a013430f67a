/*
 * Holds one of three outcomes, and handle branches on them by checking value first, then
 * exception, then neither. map and convert derive a new Possible from a success, while an error
 * keeps its exception and undefined stays undefined.
 */
package ru.melvovio.possible

/**
 * A success with a value that is never null, an error with an exception, or undefined.
 */
class Possible<T> private constructor(
        private val value: T?,
        private val exception: Exception?
) {

    /**
     * Without onUndefined, undefined reaches onError as an IllegalStateException.
     */
    fun <R> handle(
        onSuccess: (T) -> R,
        onError: (Exception) -> R,
        onUndefined: () -> R = { onError(IllegalStateException("undefined")) }
    ): R = when {
        value != null -> onSuccess(value)
        exception != null -> onError(exception)
        else -> onUndefined()
    }

    fun <O : Any> map(converter: (T) -> O) = convert { success(converter(it)) }

    fun <O> convert(converter: (T) -> Possible<O>) = handle(converter, { error(it) }, { undefined() })

    companion object {

        fun <T : Any> success(value: T) = Possible<T>(value, null)

        fun <T> error(exception: Exception) = Possible<T>(null, exception)

        fun <T> undefined() = Possible<T>(null, null)

    }

}
