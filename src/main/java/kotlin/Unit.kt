package kotlin

/**
 * The type with only one value: the Unit object.
 */
public object Unit {
    /**
     * Printing Unit gives its fully qualified name.
     */
    override fun toString() = "kotlin.Unit"
}
