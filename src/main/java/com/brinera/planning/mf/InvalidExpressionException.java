/*
 * Runtime exception for an invalid formula expression, reported under
 * MSG_INVALID_FORMULA_EXPRESSION with the expression text as its EXPRESSION property and an
 * optional cause.
 */
package com.brinera.planning.mf;

import com.brinera.planning.HspRuntimeException;

import java.util.Properties;

public class InvalidExpressionException extends HspRuntimeException {

  public InvalidExpressionException(String expression) {
    this(expression, null);
  }
  
  public InvalidExpressionException(String expression, Throwable innerException) {
    super("MSG_INVALID_FORMULA_EXPRESSION", createProperties(expression), innerException);
  }
  
  private static Properties createProperties(String expression) {
    Properties properties = new Properties();
    // Properties cannot hold null values, so a null expression simply leaves EXPRESSION unset.
    if(expression != null) {
      properties.put("EXPRESSION", expression);
    }
    return properties;
  }
  
}
