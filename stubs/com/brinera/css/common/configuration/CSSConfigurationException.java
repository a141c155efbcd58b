// Stand-in for the user directory's configuration error (com.brinera.css.common.configuration),
// which no package registry serves. The program declares it; the stand-in never raises it.
package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;

public class CSSConfigurationException extends CSSException {
}
