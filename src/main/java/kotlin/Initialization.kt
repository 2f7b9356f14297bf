package kotlin

import kotlin.internal.AccessibleLateinitPropertyLiteral
import kotlin.internal.InlineOnly
import kotlin.reflect.KProperty0

/**
 * Returns `true` if this lateinit property has been assigned a value.
 * The body is supplied by the compiler.
 */
@SinceKotlin("1.2")
@InlineOnly
public inline val @receiver:AccessibleLateinitPropertyLiteral KProperty0<*>.isInitialized: Boolean
    get() { throw NotImplementedError("Implementation is intrinsic") }
