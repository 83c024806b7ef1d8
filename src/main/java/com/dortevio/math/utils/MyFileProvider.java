/*
 * A FileProvider subclass with no overrides, so all its behaviour is inherited unchanged.
 */
package com.dortevio.math.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
