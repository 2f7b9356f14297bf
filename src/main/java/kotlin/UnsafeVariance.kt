package kotlin

/**
 * Allows to breach the type checker safety guarantees when using a declaration-site variance
 * projection of the annotated type.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
public annotation class UnsafeVariance
