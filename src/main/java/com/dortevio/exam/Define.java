package com.dortevio.exam;

/**
 * Constants of the question engine.
 */
public class Define {
    /**
     * Root of the engine's own files: media cache (exercise/), draft and mark tracks. The host
     * application's cache directory.
     */
    public static final String PATH_PREFIX = MyApplicationCopy.get().getCacheDir().getPath();

    /**
     * Question text size, in pixels.
     */
    public static final int DEF_FONT_SIZE = 28;
    /**
     * Size of secondary text (options, tips), in pixels.
     */
    public static final int SUB_FONT_SIZE = 24;

    /**
     * Places where a caller may add its own view to the question view (PaperView.addOutView).
     */
    public enum OutViewType {
        add_mistake_book,
        relation_knowledge_point
    }
}
