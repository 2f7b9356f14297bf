@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("PreconditionsKt")

package kotlin

import kotlin.internal.InlineOnly

/**
 * Throws an [AssertionError] if a [value] is false and assertions on the JVM are enabled.
 * The detail message of the [AssertionError] is *"Assertion failed"*.
 */
@InlineOnly
public inline fun assert(value: Boolean) {
    // The value is always evaluated, but only tested when JVM assertions are on.
    if (_Assertions.ENABLED) {
        if (!value) throw AssertionError("Assertion failed")
    }
}

/**
 * Throws an [AssertionError] calculated by [lazyMessage] if a [value] is false and assertions on the JVM are enabled.
 */
@InlineOnly
public inline fun assert(value: Boolean, lazyMessage: () -> Any) {
    if (_Assertions.ENABLED) {
        if (!value) {
            // The message is built only on failure, so passing costs nothing extra.
            val message = lazyMessage()
            throw AssertionError(message)
        }
    }
}
