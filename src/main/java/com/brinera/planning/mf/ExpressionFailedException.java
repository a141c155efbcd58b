/*
 * Runtime exception for a formula expression that failed, reported under the message key
 * MSG_FORMULA_EXPRESSION_FAILED with the expression as its EXPRESSION property.
 */
package com.brinera.planning.mf;

import com.brinera.planning.HspRuntimeException;

import java.util.Properties;

public class ExpressionFailedException extends HspRuntimeException {
  
  public ExpressionFailedException(String expression) {
    this(expression, null);
  }
  
  public ExpressionFailedException(String expression, Throwable innerException) {
    super("MSG_FORMULA_EXPRESSION_FAILED", createProperties(expression), innerException);
  }
  
  private static Properties createProperties(String expression) {
    Properties properties = new Properties();
    // A null expression leaves the properties empty instead of storing a null value.
    if(expression != null) {
      properties.put("EXPRESSION", expression);
    }
    return properties;
  }

}
