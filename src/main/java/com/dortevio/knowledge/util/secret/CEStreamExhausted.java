package com.dortevio.knowledge.util.secret;

import java.io.IOException;

/**
 * This exception is thrown when the input stream is
 * out of data that is needed for the current state of the decoder.
 */

public class CEStreamExhausted extends IOException {
}
