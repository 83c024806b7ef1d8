/*
 * What the host's camera (HostCamera) tells of itself: Robolectric's camera characteristics, and the list of request
 * keys it takes, which Robolectric cannot list for characteristics; the host's camera takes the platform's keys and
 * no vendor keys, so the list of optional keys a caller looks through is empty.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.Collections;
import java.util.List;

@Implements(CameraCharacteristics.class)
public class ShadowHostCameraCharacteristics extends ShadowCameraCharacteristics {

    @Implementation
    protected List<CaptureRequest.Key<?>> getAvailableCaptureRequestKeys() {
        return Collections.emptyList();
    }
}
