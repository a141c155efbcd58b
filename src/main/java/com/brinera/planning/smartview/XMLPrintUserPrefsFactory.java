package com.brinera.planning.smartview;

import com.brinera.planning.HspSmartViewProvider;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Factory object, for Digester.<br>
 * <br>
 * Called when a &lt;PrnPrefs&gt; is detected by Digester object
 */
public class XMLPrintUserPrefsFactory implements ObjectCreationFactory
{
  /**
   * Must be set through setDigester before parsing, or createObject fails on null.
   */
  private Digester digester = null;

  public XMLPrintUserPrefsFactory()
  {
    super();
  }

  /* (non-Javadoc)
   * @see org.apache.commons.digester.ObjectCreationFactory#createObject(org.xml.sax.Attributes)
   */
  public Object createObject(Attributes attributes) throws Exception
  {
    // The object on top of the Digester stack must be an HspSmartViewProvider, or the cast fails.
    HspSmartViewProvider hspSVP = (HspSmartViewProvider) digester.peek();
    return hspSVP.createXMLPrintUserPrefs (attributes);
  }

  /**
   * @return Returns the digester.
   */
  public Digester getDigester() {
    return digester;
  }
  /**
   * @param digester The digester to set.
   */
  public void setDigester(Digester digester) {
    this.digester = digester;
  }
}
