/*
 * Translates member names and formula expressions for a member formula, relative to a current
 * member that can be swapped between calls. Names are resolved through the session's HspDEDB.
 * Expressions are evaluated with OGNL against a MemberFormulaMethods root and a context map seeded
 * once with the JS handle and session id. Both flags are fixed at construction; returnOldName
 * affects name lookup here and is also passed to MemberFormulaMethods.
 */
package com.brinera.planning.mf;

import com.brinera.planning.HspJS;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DefaultMemberFormulaExpressionTranslator 
  implements MemberFormulaExpressionTranslator {

  private static final HspODLLogger logger = HspODLLogger.getLogger();
  
  private final HspJS hspJS;
  private final int sessionId;
  private final HspDEDB hspDEDB;
  private final MemberFormulaMethods memberFormulaMethods;
  
  private HashMap context;
  private boolean evaluateExpressions;
  private boolean returnOldName;
  /**
   * Entries are lowercase, so isInternalMember lowercases its input to match regardless of case;
   * for example, HSP_InputValue matches.
   */
  private static Set internalMemberNames = new HashSet();
  static{
    internalMemberNames.add("hsp_inputvalue");
    internalMemberNames.add("hsp_inputcurrency");
  }
  
  public DefaultMemberFormulaExpressionTranslator(HyperionPlanningBean planning, 
      HspMember currentMember, boolean evaluateExpressions, boolean returnOldName) {
    this(planning.getHspJS(), planning.getSessionId(), 
        currentMember, evaluateExpressions, returnOldName);
  }
  
  public DefaultMemberFormulaExpressionTranslator(HspJS hspJS, int sessionId, HspMember currentMember, 
      boolean evaluateExpressions, boolean returnOldName) {
    this.hspJS = hspJS;
    this.sessionId = sessionId;
    this.hspDEDB = hspJS.getDEDB(sessionId);
    this.memberFormulaMethods = new MemberFormulaMethods(hspJS, sessionId, currentMember, returnOldName);
    this.evaluateExpressions = evaluateExpressions;
    this.returnOldName = returnOldName;
    this.context = new HashMap();
    OgnlWrapper.setHspJS(context, hspJS);
    OgnlWrapper.setSessionId(context, sessionId);
  }
  
  public void setCurrentMember(HspMember currentMember) {
    memberFormulaMethods.setCurrentMember(currentMember);
  }
  
  public HspMember getCurrentMember() {
    return memberFormulaMethods.getCurrentMember();
  }
  
  public String translateMember(String memberName) {
    HspMember member = hspDEDB.getMemberByName(memberName);
    // Names with no matching member are returned unchanged rather than rejected.
    if(member == null) { return memberName; }
    String translatedName = null;
    // With returnOldName set, the old name is tried first; if it is null, the lookup falls back to
    // the current member name.
    if(returnOldName) {
      translatedName = member.getOldName();
    }
    if(translatedName == null) {
      translatedName = member.getMemberName();
    }
    // Reached only when both candidate names are null.
    if(translatedName == null) {
      throw new InvalidMemberException(memberName);
    }
    return translatedName;
  }
  
  private boolean isInternalMember(String memberName) {
    if(memberName == null) {
      return false;
    }
    return internalMemberNames.contains(memberName.toLowerCase());
  }
  
  public String translateExpression(String expression) {
    // With evaluation off, or for a null expression, the text passes through untouched.
    if(!evaluateExpressions || expression == null) {
      return expression;
    }
    String result = null;
    try {
      result = OgnlWrapper.getValue(expression, context, memberFormulaMethods).toString();
      return result;
    }
    catch(InvalidExpressionException iee) {
      // Invalid-expression errors are logged and rethrown as they are. Any other failure becomes a
      // RuntimeException holding the expression text and the original message.
      logger.throwing(iee);
      throw iee;
    }
    catch(Exception e) { 
      throw new RuntimeException("Invalid expression: " + expression + ". " + e.getMessage());
    }
  }
  
}
