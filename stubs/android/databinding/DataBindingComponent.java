/*
 * Stands in for android.databinding.DataBindingComponent of the Android data binding runtime
 * (com.android.databinding:library, not served on Maven Central). The generated interface lists
 * the binding adapters' owners; the app declares none, so it is empty.
 */
package android.databinding;

public interface DataBindingComponent {
}
