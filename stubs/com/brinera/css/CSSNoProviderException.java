// Stand-in for the user directory's error of the same name (com.brinera.css), which no package
// registry serves. The program catches it; the stand-in, which reads a local file, never
// raises it.
package com.brinera.css;

public class CSSNoProviderException extends CSSException {
}
