package androidx.lifecycle.runtime;

public final class R {

    private R() {
        // This constructor is private to prevent any instance creation
    }

    public static final class id {

        private id() {
            // This constructor is private to prevent any instance creation
        }
        public static final int view_tree_lifecycle_owner = 2131299530;
    }
}
