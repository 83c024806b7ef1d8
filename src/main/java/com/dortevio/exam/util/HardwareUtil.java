package com.dortevio.exam.util;

/**
 * Screen size and orientation of the device (see com.dortevio.util.HardwareUtil).
 */
public class HardwareUtil extends com.dortevio.util.HardwareUtil {
}
