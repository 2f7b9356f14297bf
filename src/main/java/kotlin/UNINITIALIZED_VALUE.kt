package kotlin

/**
 * Marker object standing for a value that has not been initialized yet.
 */
internal object UNINITIALIZED_VALUE
