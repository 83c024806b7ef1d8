/*
 * ImageReaders on the host's camera (HostCamera): Robolectric's plain ImageReader, whose surface keeps its reader,
 * in every graphics mode, so that a capture can draw into the reader a request targets.
 */
package camera;

import android.media.ImageReader;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

@Implements(ImageReader.class)
public class ShadowHostImageReader extends ShadowImageReader {
}
