// Stand-in for the AndroidX data-binding runtime's DataBindingComponent; no registry serves that runtime here.
package androidx.databinding;

/**
 * Carrier for binding adapters that need instances. The app's mappers only pass it through,
 * so it declares nothing.
 */
public interface DataBindingComponent {
}
