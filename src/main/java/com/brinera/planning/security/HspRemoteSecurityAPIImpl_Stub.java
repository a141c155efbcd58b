/*
 * Client-side Java RMI stub for the HspRemoteSecurityAPI interface: every interface method is
 * forwarded over the wire through the RemoteRef inherited from RemoteStub, and the reply is cast
 * back to the declared return type. A static initializer runs once per class load. It resolves a
 * java.lang.reflect.Method for each of the 25 remote operations, caching the parameter Class
 * objects it loads along the way, so later calls only pass the cached Method, an argument array
 * and a long method hash to ref.invoke. Each method passes unchecked, RemoteException and its own
 * declared checked exceptions through unchanged, and wraps any other checked exception in
 * UnexpectedException. The stub has no state of its own beyond the ref handed to its constructor,
 * so one instance can serve many calls.
 */
package com.brinera.planning.security;

import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordExpiredException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;

import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Declared final and holding no instance fields, so all behaviour comes from the shared static
 * Method table and the inherited ref; subclasses cannot override the forwarding.
 */
public final class HspRemoteSecurityAPIImpl_Stub
    extends RemoteStub
    implements HspRemoteSecurityAPI
{
    /**
     * RemoteStub extends RemoteObject, which is Serializable, so stubs can be serialized. This
     * constant fixes the stream identity of the class, so a stub written by one JVM reads back in
     * another that has the same constant.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * One Method handle per remote operation, assigned once in the static block and read-only
     * afterwards; the numeric suffix follows the order of the lookups below and separates
     * overloads that share a name.
     */
    private static java.lang.reflect.Method $method_authenticatePlanningSystemAdministrator_0;
    private static java.lang.reflect.Method $method_authenticatePlanningSystemAdministrator_1;
    private static java.lang.reflect.Method $method_getCSSGroup_2;
    private static java.lang.reflect.Method $method_getCSSGroups_3;
    private static java.lang.reflect.Method $method_getCSSUser_4;
    private static java.lang.reflect.Method $method_getCSSUsers_5;
    /**
     * The two getGroupSid handles differ only in arity: _6 takes (CSSPrincipalIF, String) and _7
     * adds a provider String in the middle.
     */
    private static java.lang.reflect.Method $method_getGroupSid_6;
    private static java.lang.reflect.Method $method_getGroupSid_7;
    private static java.lang.reflect.Method $method_getIdentityMigrator_8;
    private static java.lang.reflect.Method $method_getLoginName_9;
    private static java.lang.reflect.Method $method_getUserFullName_10;
    private static java.lang.reflect.Method $method_getUserFullNameFromSID_11;
    private static java.lang.reflect.Method $method_getUserName_12;
    /**
     * Three getUserSid overloads are kept apart here: _13 is (principal, username), _14 is
     * (principal, provider, username) and _15 takes the username alone.
     */
    private static java.lang.reflect.Method $method_getUserSid_13;
    private static java.lang.reflect.Method $method_getUserSid_14;
    private static java.lang.reflect.Method $method_getUserSid_15;
    private static java.lang.reflect.Method $method_isSecurityAgentProtected_16;
    private static java.lang.reflect.Method $method_listAppsForUser_17;
    /**
     * login has a (user, password) form in _18 and a credentials Map form in _19; the Map overload
     * is picked at compile time on the caller's side.
     */
    private static java.lang.reflect.Method $method_login_18;
    private static java.lang.reflect.Method $method_login_19;
    /**
     * loginCssUser has three shapes: two Strings (_20), three Strings with a remote address (_21)
     * and a Map (_22); each forwarding method declares a different set of checked exceptions.
     */
    private static java.lang.reflect.Method $method_loginCssUser_20;
    private static java.lang.reflect.Method $method_loginCssUser_21;
    private static java.lang.reflect.Method $method_loginCssUser_22;
    private static java.lang.reflect.Method $method_loginCssUserUsingProtectedSecurityAgent_23;
    private static java.lang.reflect.Method $method_restamptoken_24;
    
    // Lazily loaded Class objects for the remote interface and its parameter types
    static java.lang.Class $class$com$hyperion$planning$security$HspRemoteSecurityAPI;
    /**
     * String is loaded by the first lookup and then reused by nearly every later lookup, because
     * most remote methods take String parameters.
     */
    static java.lang.Class $class$java$lang$String;
    static java.lang.Class $class$com$hyperion$css$common$CSSPrincipalIF;
    /**
     * Caches the class of String[], loaded through its JVM binary name because Class.forName does
     * not accept the source form "String[]".
     */
    static java.lang.Class $array$Ljava$lang$String;
    static java.lang.Class $class$com$hyperion$css$common$CSSUserIF;
    static java.lang.Class $class$java$util$Map;
    /**
     * Loading this class is part of stub initialization, so the servlet API must be on the
     * client's classpath even if loginCssUserUsingProtectedSecurityAgent is never called.
     */
    static java.lang.Class $class$javax$servlet$http$HttpServletRequest;
    
    /**
     * Runs once when the stub class is initialized, before any constructor or method can execute.
     * Errors raised here propagate unwrapped, and the JVM then marks the class as failed, so later
     * uses of the stub class get NoClassDefFoundError.
     */
    static 
    {
        // A single try covers all lookups, so one unmatched signature aborts initialization of the
        // whole stub, not just that one method.
        try {
            // Each lookup uses the same idiom: if a Class field is still null it is loaded through
            // $class and stored, otherwise the cached value is used. Here the interface class and
            // String are loaded for the first time. getMethod matches the exact parameter types in
            // declaration order.
            $method_authenticatePlanningSystemAdministrator_0 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                                                 $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                                                 ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("authenticatePlanningSystemAdministrator", new java.lang.Class[] {$class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Second overload of the same name; getMethod tells the two apart purely by the
            // two-element parameter array, and both elements reuse the String class cached one
            // statement earlier.
            $method_authenticatePlanningSystemAdministrator_1 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                                                 $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                                                 ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("authenticatePlanningSystemAdministrator", new java.lang.Class[] {$class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String")),
                                                                                                                                                                                                                                                             $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // CSSPrincipalIF is loaded and cached here for the first time; almost every lookup
            // after this one starts with it as the first parameter type.
            $method_getCSSGroup_2 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                 $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                 ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getCSSGroup", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                         $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // The second parameter is String[], so the array class is loaded here. A plain String
            // in this slot would fail to match and throw NoSuchMethodException.
            $method_getCSSGroups_3 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                    $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                    ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getCSSGroups", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                               $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = $class("[Ljava.lang.String;"))});
            // Same (principal, String) signature shape as getCSSGroup; only the method name passed
            // to getMethod differs.
            $method_getCSSUser_4 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                 $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                 ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getCSSUser", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                                   $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Uses the cached String[] class loaded during the getCSSGroups lookup.
            $method_getCSSUsers_5 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                     $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                     ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getCSSUsers", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                                   $array$Ljava$lang$String != null ? $array$Ljava$lang$String : ($array$Ljava$lang$String = $class("[Ljava.lang.String;"))});
            // Two-argument getGroupSid; the three-argument variant follows and must be looked up
            // with its own parameter array.
            $method_getGroupSid_6 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                     $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                     ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getGroupSid", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                           $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Three-element array: principal, then two Strings. The order must match the interface
            // declaration exactly for getMethod to find it.
            $method_getGroupSid_7 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                     $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                     ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getGroupSid", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                           $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String")),
                                                                                                                                                                                                                           $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // An empty parameter array selects the no-argument method; passing null here would
            // also mean no parameters to getMethod.
            $method_getIdentityMigrator_8 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                             $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                             ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getIdentityMigrator", new java.lang.Class[] {});
            // From this lookup on, every (CSSPrincipalIF, String) lookup reads both classes
            // straight from the cache.
            $method_getLoginName_9 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                      $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                      ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getLoginName", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                           $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Resolved separately from getUserFullNameFromSID below, although both take the same
            // parameter types; only the method name tells them apart.
            $method_getUserFullName_10 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                          $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                          ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getUserFullName", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                               $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Same parameter types as the previous lookup; the name string alone selects the
            // method.
            $method_getUserFullNameFromSID_11 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                                 $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                                 ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getUserFullNameFromSID", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                                          $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Another (principal, String) lookup.
            $method_getUserName_12 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                      $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                      ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getUserName", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                           $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // First of three getUserSid lookups, taking (principal, String).
            $method_getUserSid_13 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                     $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                     ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getUserSid", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                           $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Three-parameter getUserSid, with a provider before the username.
            $method_getUserSid_14 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                     $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                     ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getUserSid", new java.lang.Class[] {$class$com$hyperion$css$common$CSSPrincipalIF != null ? $class$com$hyperion$css$common$CSSPrincipalIF : ($class$com$hyperion$css$common$CSSPrincipalIF = $class("com.brinera.css.common.CSSPrincipalIF")),
                                                                                                                                                                                                                           $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String")),
                                                                                                                                                                                                                           $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // The single-String getUserSid overload; it has no principal argument, unlike the
            // other two.
            $method_getUserSid_15 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                     $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                     ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("getUserSid", new java.lang.Class[] {$class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Empty parameter array, the same as for getIdentityMigrator.
            $method_isSecurityAgentProtected_16 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                                   $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                                   ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("isSecurityAgentProtected", new java.lang.Class[] {});
            // CSSUserIF is loaded and cached only here, since this is the only remote method that
            // takes a user object rather than a principal.
            $method_listAppsForUser_17 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                          $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                          ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("listAppsForUser", new java.lang.Class[] {$class$com$hyperion$css$common$CSSUserIF != null ? $class$com$hyperion$css$common$CSSUserIF : ($class$com$hyperion$css$common$CSSUserIF = $class("com.brinera.css.common.CSSUserIF"))});
            // Two-String login.
            $method_login_18 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("login", new java.lang.Class[] {$class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String")),
                                                                                                                                                                                                                    $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // java.util.Map is first loaded here and reused by the Map overload of loginCssUser
            // below.
            $method_login_19 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("login", new java.lang.Class[] {$class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = $class("java.util.Map"))});
            // Two-String loginCssUser; the three-String and Map forms follow.
            $method_loginCssUser_20 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                       $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                       ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("loginCssUser", new java.lang.Class[] {$class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String")),
                                                                                                                                                                                                                              $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Three-String loginCssUser, with the remote address as the third parameter.
            $method_loginCssUser_21 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                       $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                       ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("loginCssUser", new java.lang.Class[] {$class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String")),
                                                                                                                                                                                                                              $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String")),
                                                                                                                                                                                                                              $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});
            // Map-based loginCssUser, reusing the Map class cached by the login lookup.
            $method_loginCssUser_22 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                       $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                       ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("loginCssUser", new java.lang.Class[] {$class$java$util$Map != null ? $class$java$util$Map : ($class$java$util$Map = $class("java.util.Map"))});
            // If the servlet class cannot be found, $class throws NoClassDefFoundError here and
            // the stub class fails to initialize.
            $method_loginCssUserUsingProtectedSecurityAgent_23 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                                                  $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                                                  ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("loginCssUserUsingProtectedSecurityAgent", new java.lang.Class[] {$class$javax$servlet$http$HttpServletRequest != null ? $class$javax$servlet$http$HttpServletRequest : ($class$javax$servlet$http$HttpServletRequest = $class("javax.servlet.http.HttpServletRequest"))});
            // Last lookup; once it succeeds every Method field is non-null for the rest of the
            // class's life.
            $method_restamptoken_24 = ($class$com$hyperion$planning$security$HspRemoteSecurityAPI != null ?
                                       $class$com$hyperion$planning$security$HspRemoteSecurityAPI :
                                       ($class$com$hyperion$planning$security$HspRemoteSecurityAPI = $class("com.brinera.planning.security.HspRemoteSecurityAPI"))).getMethod("restamptoken", new java.lang.Class[] {$class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))});

        } catch (java.lang.NoSuchMethodException e) {
            // Turns the checked reflection failure into an Error so the static initializer can
            // throw it. The failure shows up as soon as the stub class is first initialized, not
            // on the first remote call.
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * Callers supply the remote reference; the stub does nothing else at construction time.
     */
    public HspRemoteSecurityAPIImpl_Stub(RemoteRef ref)
    {
        // Stores the reference in the protected ref field inherited from RemoteObject, which every
        // forwarding method below reads.
        super(ref);
    }
    
    /**
     * Forwards the one-argument administrator authentication; the password is the only element of
     * the argument array sent to the server.
     */
    public CSSUserIF authenticatePlanningSystemAdministrator(String password)
        throws HspSecurityException, RemoteException
    {
        try {
            // ref.invoke marshals the argument array, performs the call and returns the
            // unmarshalled result. The long constant is the method hash that identifies this
            // overload to the server and must stay paired with this Method. A reply of the wrong
            // type fails the cast with ClassCastException, which is rethrown by the first catch.
            return (CSSUserIF)ref.invoke(this,$method_authenticatePlanningSystemAdministrator_0, new java.lang.Object[] {password}, 1374481190800542726L);
            
        } catch (RuntimeException e) {
            // Caught first so unchecked exceptions, including ClassCastException from the cast
            // above, are not wrapped by the final catch-all.
            throw e;
        } catch (RemoteException e) {
            // Network and marshalling failures reach the caller as the declared RemoteException,
            // unwrapped.
            throw e;
        } catch (HspSecurityException e) {
            // A security failure thrown by the server-side method is rethrown to the caller
            // unchanged.
            throw e;
        } catch (java.lang.Exception e) {
            // Anything else is a checked exception that this signature does not declare, so it is
            // wrapped to satisfy the compiler while keeping the original as the cause.
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Two-argument overload: argument order in the array is userName then password, matching the
     * parameter array used for $method_authenticatePlanningSystemAdministrator_1.
     */
    public CSSUserIF authenticatePlanningSystemAdministrator(String userName,
                                                             String password)
        throws HspSecurityException, RemoteException
    {
        try {
            // Uses a different hash from the one-argument overload; swapping the two constants
            // would send calls to the wrong server method.
            return (CSSUserIF)ref.invoke(this,$method_authenticatePlanningSystemAdministrator_1, new java.lang.Object[] {userName, password}, -3286673702626669774L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Helper used only by the static initializer to load a class by its binary name.
     */
    static java.lang.Class $class(java.lang.String name)
    {
        try {
            // Loads the class through Class.forName, using the class loader that defined this
            // stub.
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            // Converted to an Error so it can escape the static initializer, whose catch handles
            // only NoSuchMethodException; the original message is kept but not the exception
            // itself.
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Declares only RemoteException, so any checked exception the server throws here ends up
     * wrapped in UnexpectedException.
     */
    public CSSGroupIF getCSSGroup(CSSPrincipalIF user, String name)
        throws RemoteException
    {
        try {
            // Arguments are sent in the order (user, name), matching the (CSSPrincipalIF, String)
            // lookup.
            return (CSSGroupIF)ref.invoke(this,$method_getCSSGroup_2, new java.lang.Object[] {user, name}, -3984323994785205014L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Fetches several groups in one round trip; the String[] goes in the array as a single
     * element, not spread out.
     */
    public Vector getCSSGroups(CSSPrincipalIF user, String[] name)
        throws CSSException, RemoteException
    {
        try {
            // The reply is cast to the raw Vector type; its element types are not checked here.
            return (Vector)ref.invoke(this,$method_getCSSGroups_3, new java.lang.Object[] {user, name}, 5612369874872958136L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (CSSException e) {
            // The directory-level exception declared by this method is rethrown as is.
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Like getCSSGroup, only RemoteException is declared, so other server-side checked exceptions
     * arrive wrapped.
     */
    public CSSUserIF getCSSUser(CSSPrincipalIF user, String username)
        throws RemoteException
    {
        try {
            // Argument order (user, username).
            return (CSSUserIF)ref.invoke(this,$method_getCSSUser_4, new java.lang.Object[] {user, username}, -3994553155131920176L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Batch version of getCSSUser; the username array travels as one argument.
     */
    public Vector getCSSUsers(CSSPrincipalIF user, String[] username)
        throws CSSException, RemoteException
    {
        try {
            // Cast to raw Vector, the same as getCSSGroups.
            return (Vector)ref.invoke(this,$method_getCSSUsers_5, new java.lang.Object[] {user, username}, 2873968022591582886L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (CSSException e) {
            // CSSException passes through unwrapped, as for getCSSGroups.
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Two-argument group SID lookup, using handle _6.
     */
    public String getGroupSid(CSSPrincipalIF user, String groupname)
        throws HspSecurityException, RemoteException
    {
        try {
            // The hash selects the (principal, groupname) overload on the server.
            return (String)ref.invoke(this,$method_getGroupSid_6, new java.lang.Object[] {user, groupname}, -8292840704772140984L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Provider-qualified group SID lookup, using handle _7.
     */
    public String getGroupSid(CSSPrincipalIF user, String provider,
                              String groupname)
        throws HspSecurityException, RemoteException
    {
        try {
            // Three-element array in the order (user, provider, groupname).
            return (String)ref.invoke(this,$method_getGroupSid_7, new java.lang.Object[] {user, provider, groupname}, -8782832030506059167L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Remote method with no arguments; the returned migrator object comes back through RMI's
     * normal unmarshalling.
     */
    public HspIdentityMigrator getIdentityMigrator()
        throws RemoteException
    {
        try {
            // Passes null rather than an argument array because the method has no parameters.
            return (HspIdentityMigrator)ref.invoke(this,$method_getIdentityMigrator_8, null, -784279815104111006L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Resolves a login name from a SID, with the calling principal sent alongside.
     */
    public String getLoginName(CSSPrincipalIF user, String sid)
        throws HspSecurityException, RemoteException
    {
        try {
            // Argument order (user, sid).
            return (String)ref.invoke(this,$method_getLoginName_9, new java.lang.Object[] {user, sid}, 2893090260141930471L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Declares only RemoteException, so failures other than unchecked or transport ones come back
     * as UnexpectedException.
     */
    public String getUserFullName(CSSPrincipalIF user, String sid)
        throws RemoteException
    {
        try {
            // Argument order (user, sid), with handle _10.
            return (String)ref.invoke(this,$method_getUserFullName_10, new java.lang.Object[] {user, sid}, -3239570237203410901L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Same argument shape as getUserFullName but a separate remote method with its own handle and
     * hash.
     */
    public String getUserFullNameFromSID(CSSPrincipalIF user, String sid)
        throws RemoteException
    {
        try {
            // Uses handle _11; swapping it with _10 would call the other full-name method.
            return (String)ref.invoke(this,$method_getUserFullNameFromSID_11, new java.lang.Object[] {user, sid}, -2824777698007227965L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Reverse lookup from SID to user name, declaring HspSecurityException.
     */
    public String getUserName(CSSPrincipalIF user, String sid)
        throws HspSecurityException, RemoteException
    {
        try {
            // Argument order (user, sid).
            return (String)ref.invoke(this,$method_getUserName_12, new java.lang.Object[] {user, sid}, 5971828918249163334L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Principal-scoped user SID lookup without a provider.
     */
    public String getUserSid(CSSPrincipalIF user, String username)
        throws HspSecurityException, RemoteException
    {
        try {
            // Uses handle _13 and its matching hash.
            return (String)ref.invoke(this,$method_getUserSid_13, new java.lang.Object[] {user, username}, -6748961968898092134L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Provider-qualified user SID lookup.
     */
    public String getUserSid(CSSPrincipalIF user, String provider,
                             String username)
        throws HspSecurityException, RemoteException
    {
        try {
            // Array order (user, provider, username).
            return (String)ref.invoke(this,$method_getUserSid_14, new java.lang.Object[] {user, provider, username}, -6140274745008241718L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * The only getUserSid overload without a calling principal.
     */
    public String getUserSid(String username)
        throws HspSecurityException, RemoteException
    {
        try {
            // A one-element argument array; handle _15 was resolved from a single String
            // parameter.
            return (String)ref.invoke(this,$method_getUserSid_15, new java.lang.Object[] {username}, 2822218806796598410L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Returns a primitive, so the boxed reply has to be unwrapped.
     */
    public boolean isSecurityAgentProtected()
        throws HspSecurityException, RemoteException
    {
        try {
            // The server's boolean arrives as a Boolean. If the reply were null, unboxing would
            // throw NullPointerException, which the RuntimeException catch rethrows.
            return ((java.lang.Boolean)ref.invoke(this,$method_isSecurityAgentProtected_16, null, 420467861335395374L)).booleanValue();
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * The only forwarding method that declares both CSSException and HspSecurityException; each
     * has its own catch so neither is wrapped.
     */
    public String[] listAppsForUser(CSSUserIF cssAdminUser)
        throws CSSException, HspSecurityException, RemoteException
    {
        try {
            // The result is cast straight to String[].
            return (String[])ref.invoke(this,$method_listAppsForUser_17, new java.lang.Object[] {cssAdminUser}, -4893422753062091422L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (CSSException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Username-and-password login that returns login info rather than a user object.
     */
    public HspLoginInfo login(String user, String passwd)
        throws HspSecurityException, RemoteException
    {
        try {
            // Array order (user, passwd), with handle _18.
            return (HspLoginInfo)ref.invoke(this,$method_login_18, new java.lang.Object[] {user, passwd}, 5991495211193780332L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Credentials-map login; the map is sent as a single argument.
     */
    public HspLoginInfo login(Map credentials)
        throws HspSecurityException, RemoteException
    {
        try {
            // Handle _19 and its hash pick the Map overload on the server.
            return (HspLoginInfo)ref.invoke(this,$method_login_19, new java.lang.Object[] {credentials}, -4781014641816248924L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Declares the most exceptions of any method here: two password-expiry conditions, a security
     * failure and UnknownHostException, each rethrown by its own catch.
     */
    public CSSUserIF loginCssUser(String user, String passwd)
        throws CSSPasswordExpiredException, CSSPasswordExpiryWarning,
        HspSecurityException, UnknownHostException, RemoteException
    {
        try {
            // Array order (user, passwd), with handle _20.
            return (CSSUserIF)ref.invoke(this,$method_loginCssUser_20, new java.lang.Object[] {user, passwd}, 709386259573348112L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (CSSPasswordExpiredException e) {
            // Password-expiry conditions are passed straight through so callers can tell them
            // apart from plain login failures.
            throw e;
        } catch (CSSPasswordExpiryWarning e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (UnknownHostException e) {
            // UnknownHostException is an IOException but not a RemoteException, so it needs its
            // own catch or it would be wrapped by the catch-all.
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Three-String login with the client address. Unlike the two-String form, it does not declare
     * CSSPasswordExpiredException or UnknownHostException, so those would arrive wrapped in
     * UnexpectedException.
     */
    public CSSUserIF loginCssUser(String user, String passwd,
                                  String remoteAddr)
        throws CSSPasswordExpiryWarning, HspSecurityException, RemoteException
    {
        try {
            // Array order (user, passwd, remoteAddr), with handle _21.
            return (CSSUserIF)ref.invoke(this,$method_loginCssUser_21, new java.lang.Object[] {user, passwd, remoteAddr}, 7899686288622602816L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (CSSPasswordExpiryWarning e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Map-based CSS login; declares the same exceptions as the three-String form.
     */
    public CSSUserIF loginCssUser(Map credentials)
        throws CSSPasswordExpiryWarning, HspSecurityException, RemoteException
    {
        try {
            // The whole credentials map is sent as one marshalled argument.
            return (CSSUserIF)ref.invoke(this,$method_loginCssUser_22, new java.lang.Object[] {credentials}, -7917806056020843443L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (CSSPasswordExpiryWarning e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Sends the servlet request itself to the server as the only argument, so it must be
     * marshallable for the call to succeed; a marshalling failure surfaces as RemoteException.
     */
    public CSSUserIF loginCssUserUsingProtectedSecurityAgent(HttpServletRequest req)
        throws HspSecurityException, RemoteException
    {
        try {
            // One-element array holding req, with handle _23.
            return (CSSUserIF)ref.invoke(this,$method_loginCssUserUsingProtectedSecurityAgent_23, new java.lang.Object[] {req}, 2072810082709732744L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (HspSecurityException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
    /**
     * Sends a token string and returns the server's string reply; only RemoteException is
     * declared.
     */
    public String restamptoken(String token)
        throws RemoteException
    {
        try {
            // One-element array holding the token, with handle _24; the result is cast to String.
            return (String)ref.invoke(this,$method_restamptoken_24, new java.lang.Object[] {token}, 4276178254631932694L);
            
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            // Last catch-all in the stub; every forwarding method ends with the same wrapping of
            // undeclared checked exceptions.
            throw new UnexpectedException("undeclared checked exception",e);
        }
    }
    
}
