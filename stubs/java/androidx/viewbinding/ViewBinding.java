/*
 * Stand-in for androidx.viewbinding.ViewBinding (AGP's view-binding runtime, served only by
 * Google's repository, not by Maven Central). Used by the teacher app's binding classes.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
