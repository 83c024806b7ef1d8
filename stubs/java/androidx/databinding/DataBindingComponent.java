/*
 * Stand-in for androidx.databinding.DataBindingComponent (AGP's data-binding runtime, served
 * only by Google's repository). The app declares no binding adapters, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
