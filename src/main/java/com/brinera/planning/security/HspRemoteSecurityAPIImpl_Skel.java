/*
 * Receives remote calls for the security service and forwards each one to a local
 * HspRemoteSecurityAPIImpl. dispatch first settles which operation is wanted, either by mapping a
 * method hash to an index or by checking the interface hash. It then enters a switch whose cases
 * each read the arguments in declared order from the call's input stream, release that stream,
 * invoke the matching method on the target and write its return value to the result stream. The
 * case numbers line up with positions in the operations table, which getOperations hands out as a
 * copy. Read and write failures are wrapped as UnmarshalException or MarshalException, while
 * exceptions thrown by the target itself pass straight out of dispatch.
 */
package com.brinera.planning.security;

import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Map;
import java.util.Vector;

/**
 * Has no instance fields; all per-call data lives in the dispatch parameters and its locals, and
 * the only state is the two static constants.
 */
public final class HspRemoteSecurityAPIImpl_Skel
  implements Skeleton
{
  /**
   * Signatures of the remote methods, indexed by operation number: entry 0 is getAgentHeaderNames
   * and entry 18 is restamptoken, and each case in dispatch uses the same index. Overloads such as
   * the two login forms get separate entries (14 and 15), so reordering this table without
   * renumbering the cases and the hash chain would send calls to the wrong method.
   */
  private static final Operation[] operations = { new Operation("java.lang.String getAgentHeaderNames()[]"), new Operation("com.brinera.css.common.CSSGroupIF getCSSGroup(com.brinera.css.common.CSSPrincipalIF, java.lang.String)"), new Operation("java.util.Vector getCSSGroups(com.brinera.css.common.CSSPrincipalIF, java.lang.String[])"), new Operation("com.brinera.css.common.CSSUserIF getCSSUser(com.brinera.css.common.CSSPrincipalIF, java.lang.String)"), new Operation("java.util.Vector getCSSUsers(com.brinera.css.common.CSSPrincipalIF, java.lang.String[])"), new Operation("java.lang.String getGroupSid(com.brinera.css.common.CSSPrincipalIF, java.lang.String)"), new Operation("com.brinera.planning.security.HspIdentityMigrator getIdentityMigrator()"), new Operation("java.lang.String getLoginName(com.brinera.css.common.CSSPrincipalIF, java.lang.String)"), new Operation("java.lang.String getUserFullName(com.brinera.css.common.CSSPrincipalIF, java.lang.String)"), new Operation("java.lang.String getUserFullNameFromSID(com.brinera.css.common.CSSPrincipalIF, java.lang.String)"), new Operation("java.lang.String getUserName(com.brinera.css.common.CSSPrincipalIF, java.lang.String)"), new Operation("java.lang.String getUserSid(com.brinera.css.common.CSSPrincipalIF, java.lang.String)"), new Operation("java.lang.String getUserSid(java.lang.String)"), new Operation("java.lang.String listAppsForUser(com.brinera.css.common.CSSUserIF)[]"), new Operation("com.brinera.planning.security.HspLoginInfo login(java.lang.String, java.lang.String)"), new Operation("com.brinera.planning.security.HspLoginInfo login(java.util.Map)"), new Operation("com.brinera.css.common.CSSUserIF loginCssUser(java.lang.String, java.lang.String)"), new Operation("com.brinera.css.common.CSSUserIF loginCssUser(java.util.Map)"), new Operation("java.lang.String restamptoken(java.lang.String)") };
  
  /**
   * Compared with the hash argument only when opnum is zero or more; callers that name a method by
   * its own hash never reach this check.
   */
  private static final long interfaceHash = 8201120408224515552L;
  
  /**
   * Runs one remote call against remote, which must be an HspRemoteSecurityAPIImpl or the cast
   * below throws ClassCastException.
   */
  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
    throws Exception
  {
    // A negative operation number means the method is identified by its hash
    if (opnum < 0)
    {
      // Each hash selects one index in operations; for example a negative opnum arriving with the
      // hash tested here becomes 0 and reaches the getAgentHeaderNames case. The values are
      // distinct, so the order of the tests does not matter, but each must stay paired with its
      // index.
      if (hash == -6263591349323951056L) {
        opnum = 0;
      } else if (hash == -3984323994785205014L) {
        opnum = 1;
      } else if (hash == 5612369874872958136L) {
        opnum = 2;
      } else if (hash == -3994553155131920176L) {
        opnum = 3;
      } else if (hash == 2873968022591582886L) {
        opnum = 4;
      } else if (hash == -8292840704772140984L) {
        opnum = 5;
      } else if (hash == -784279815104111006L) {
        opnum = 6;
      } else if (hash == 2893090260141930471L) {
        opnum = 7;
      } else if (hash == -3239570237203410901L) {
        opnum = 8;
      } else if (hash == -2824777698007227965L) {
        opnum = 9;
      } else if (hash == 5971828918249163334L) {
        opnum = 10;
      } else if (hash == -6748961968898092134L) {
        opnum = 11;
      } else if (hash == 2822218806796598410L) {
        opnum = 12;
      } else if (hash == -4893422753062091422L) {
        opnum = 13;
      } else if (hash == 5991495211193780332L) {
        opnum = 14;
      } else if (hash == -4781014641816248924L) {
        opnum = 15;
      } else if (hash == 709386259573348112L) {
        opnum = 16;
      } else if (hash == -7917806056020843443L) {
        opnum = 17;
      } else {
        // The last known hash sits inside the else branch, so a hash that matched none of the
        // tests above and is not this one ends the call with UnmarshalException before any
        // argument is read.
        if (hash != 4276178254631932694L) {
          throw new UnmarshalException("invalid method hash");
        }
        opnum = 18;
      }
    }
    else if (hash != interfaceHash)
    {
      // Reached only when opnum was non-negative: the caller then names the operation by index and
      // must send this interface's hash, otherwise its method table may differ and the index could
      // point at another method. A matching hash with an out-of-range index such as 25 still
      // passes here and fails at the default case.
      throw new SkeletonMismatchException("interface hash mismatch");
    }
    // The cast happens once before the switch, so a wrong target type fails before any argument
    // stream is read.
    HspRemoteSecurityAPIImpl impl = (HspRemoteSecurityAPIImpl)remote;
    // Cases appear in a different order from their numbers, with 0 last, which has no effect on
    // behavior; only the numeric labels must match the operations table.
    switch (opnum)
    {
    case 1: 
    {
      // getCSSGroup: arguments are read as principal, then group name, which must match the order
      // the caller wrote them. A received object of the wrong type raises ClassCastException,
      // which neither catch block handles, though finally still releases the stream.
      CSSPrincipalIF principal = null;
      String groupName = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        groupName = (String)in.readObject();
      }
      catch (IOException e)
      {
        // Both checked exception types from reading become UnmarshalException with the cause
        // attached, so the caller sees one failure kind for bad argument data.
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        // Done in finally so the input stream is freed whether reading succeeded or failed, and it
        // must happen before getResultStream below.
        call.releaseInputStream();
      }
      // Called outside any try block, so an exception from the implementation propagates unwrapped
      // out of dispatch instead of being reported as a marshalling error.
      CSSGroupIF group = impl.getCSSGroup(principal, groupName);
      try
      {
        // true marks a normal return; the stream then carries the returned object, which may be
        // null.
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(group);
      }
      catch (IOException e)
      {
        // Only failures while writing the result are wrapped here; the implementation has already
        // run, so its side effects stand even when the reply cannot be sent.
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 2: 
    {
      // getCSSGroups takes the principal and a whole array of group names and returns a Vector;
      // the array arrives as one serialized object, so a null array reaches the implementation as
      // null.
      CSSPrincipalIF principal = null;
      String[] groupNames = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        groupNames = (String[])in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      Vector groups = impl.getCSSGroups(principal, groupNames);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(groups);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 3: 
    {
      // getCSSUser mirrors case 1 with a user name in place of a group name, keeping the same
      // read, release, invoke, write order.
      CSSPrincipalIF principal = null;
      String userName = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        userName = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      CSSUserIF user = impl.getCSSUser(principal, userName);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(user);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 4: 
    {
      // getCSSUsers, the user counterpart of case 2: one principal, one String array, and a Vector
      // written back as a single object.
      CSSPrincipalIF principal = null;
      String[] userNames = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        userNames = (String[])in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      Vector users = impl.getCSSUsers(principal, userNames);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(users);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 5: 
    {
      // getGroupSid reads the same two argument types as case 1 but returns a String rather than a
      // group object.
      CSSPrincipalIF principal = null;
      String groupName = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        groupName = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String groupSid = impl.getGroupSid(principal, groupName);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(groupSid);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 6: 
    {
      // getIdentityMigrator takes no arguments, so nothing is read and the input stream is
      // released at once before the call.
      call.releaseInputStream();
      HspIdentityMigrator identityMigrator = impl.getIdentityMigrator();
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        // The returned HspIdentityMigrator goes through writeObject, so it must be something the
        // object stream can write; otherwise the IOException becomes MarshalException.
        out.writeObject(identityMigrator);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 7: 
    {
      // getLoginName: principal then user name in, one String out.
      CSSPrincipalIF principal = null;
      String userName = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        userName = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String loginName = impl.getLoginName(principal, userName);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(loginName);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 8: 
    {
      // getUserFullName reads a principal and a user name and writes back the resulting String.
      CSSPrincipalIF principal = null;
      String userName = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        userName = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String userFullName = impl.getUserFullName(principal, userName);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(userFullName);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 9: 
    {
      // getUserFullNameFromSID has the same shape as case 8 but its second argument is a sid
      // rather than a user name; the wire form is identical, so only the operation number tells
      // them apart.
      CSSPrincipalIF principal = null;
      String sid = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        sid = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String userFullName = impl.getUserFullNameFromSID(principal, sid);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(userFullName);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 10: 
    {
      // getUserName takes a principal and a key string and returns a String.
      CSSPrincipalIF principal = null;
      String key = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        key = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String userName = impl.getUserName(principal, key);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(userName);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 11: 
    {
      // getUserSid is overloaded: this case takes a principal plus user name, case 12 takes only
      // the user name. Both share a method name, so the caller's index or hash is what picks the
      // overload.
      CSSPrincipalIF principal = null;
      String userName = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        principal = (CSSPrincipalIF)in.readObject();
        userName = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String userSid = impl.getUserSid(principal, userName);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(userSid);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 12: 
    {
      // Single-argument getUserSid overload; only one object is read, so a caller that sent a
      // principal first would have it cast to String and fail.
      String userName = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        userName = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String userSid = impl.getUserSid(userName);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(userSid);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 13: 
    {
      // listAppsForUser reads one CSSUserIF and writes back a String array as a single object.
      CSSUserIF user = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        user = (CSSUserIF)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String[] apps = impl.listAppsForUser(user);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(apps);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 14: 
    {
      // login with a user name and password, read in that order as two Strings; the HspLoginInfo
      // result is written back as one object.
      String userName = null;
      String password = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        userName = (String)in.readObject();
        password = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      HspLoginInfo loginInfo = impl.login(userName, password);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(loginInfo);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 15: 
    {
      // login overload taking a Map of credentials; the map is read as a raw Map with no check on
      // its keys or value types at this layer.
      Map credentials = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        credentials = (Map)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      HspLoginInfo loginInfo = impl.login(credentials);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(loginInfo);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 16: 
    {
      // loginCssUser with the same two-String argument shape as case 14, but it returns a
      // CSSUserIF instead of HspLoginInfo.
      String userName = null;
      String password = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        userName = (String)in.readObject();
        password = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      CSSUserIF user = impl.loginCssUser(userName, password);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(user);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 17: 
    {
      // loginCssUser overload taking a credentials Map, the CSSUserIF counterpart of case 15.
      Map credentials = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        credentials = (Map)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      CSSUserIF user = impl.loginCssUser(credentials);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(user);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 18: 
    {
      // restamptoken reads one token string and writes back whatever String the implementation
      // returns.
      String token = null;
      try
      {
        ObjectInput in = call.getInputStream();
        
        token = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String newToken = impl.restamptoken(token);
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(newToken);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 0: 
    {
      // getAgentHeaderNames takes no arguments, so like case 6 the input stream is released before
      // the call and no read happens.
      call.releaseInputStream();
      String[] headerNames = impl.getAgentHeaderNames();
      try
      {
        ObjectOutput out = call.getResultStream(true);
        
        out.writeObject(headerNames);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    default: 
      // Reached when a non-negative opnum passes the interface-hash check but is 19 or more;
      // negative opnums never land here because the hash chain either assigns 0 to 18 or throws.
      throw new UnmarshalException("invalid method number");
    }
  }
  
  /**
   * Returns a fresh array each time so callers cannot rearrange the shared table the case numbers
   * depend on; the clone is shallow, so the Operation objects themselves are shared.
   */
  public Operation[] getOperations()
  {
    return operations.clone();
  }
}
