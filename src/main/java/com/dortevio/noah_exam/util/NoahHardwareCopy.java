package com.dortevio.noah_exam.util;

import com.dortevio.exam.util.ACopy;

/**
 * The device framework's hardware facts, read when the framework is there.
 */
@ACopy.CopyFrom("com.dortevio.fw.noahsys.util.NoahHardware")
public class NoahHardwareCopy extends ACopy {

    /**
     * Whether the device has an active stylus; false when the framework can't say.
     */
    public static boolean getSupportActiveStylus() {
        Object result = invokeStatic();
        return result instanceof Boolean && (Boolean) result;
    }
}
