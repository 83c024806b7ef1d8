package syvobex.conversion.omml;

/**
 * State of one OMML conversion: the namespace prefix of the written elements and whether the
 * node being converted already sits inside an OMML container element (such as {@code e}, so
 * that a row inside it is written flat).
 */
public class ConvertContext
{
  private String prefix;
  private boolean inContainer;

  public ConvertContext()
  {
    this("m:", false);
  }

  public ConvertContext(String prefix, boolean inContainer)
  {
    this.prefix = prefix;
    this.inContainer = inContainer;
  }

  /**
   * @return The namespace prefix of OMML elements, "m:" by default.
   */
  public String prefix()
  {
    return prefix;
  }

  public boolean isInContainer()
  {
    return inContainer;
  }

  public void setInContainer(boolean inContainer)
  {
    this.inContainer = inContainer;
  }
}
