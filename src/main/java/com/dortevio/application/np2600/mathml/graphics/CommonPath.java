package com.dortevio.application.np2600.mathml.graphics;

import android.graphics.Path;

/**
 * The module's own name for android.graphics.Path.
 */
public class CommonPath extends Path {
}
