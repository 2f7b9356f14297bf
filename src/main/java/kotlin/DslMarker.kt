package kotlin

/**
 * Meta-annotation used to define DSL marker annotations.
 */
@SinceKotlin("1.1")
@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
public annotation class DslMarker
