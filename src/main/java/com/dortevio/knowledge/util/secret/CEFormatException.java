package com.dortevio.knowledge.util.secret;

import java.io.IOException;

/** This class represents an error in the format of an encoded file. */

public
class CEFormatException extends IOException {
  /**
   * The message is passed to IOException unchanged and returned by getMessage.
   */
  public CEFormatException(String s) { super(s); }
}
