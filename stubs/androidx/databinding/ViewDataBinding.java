// Stand-in for the AndroidX data-binding runtime's ViewDataBinding; no registry serves that runtime here.
package androidx.databinding;

/**
 * Base type of generated binding classes. The app's mappers register no layouts and only
 * use it as the return type of getDataBinder, so it has no members.
 */
public abstract class ViewDataBinding {
}
