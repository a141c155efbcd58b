/* Stand-in for the native library HspSecurityAPI (the operating system's account service used by
 * com.brinera.planning.security.HspSecurityAPI). Each native method hands its arguments on to the
 * static method of the same name in com.brinera.css.HspSecurityAPIAccounts, which looks accounts up
 * in the user directory's stand-in; an exception thrown there is the native method's exception. */
#include <jni.h>

static jobject call(JNIEnv *env, const char *name, const char *sig, jstring a, jstring b, jstring c)
{
    jclass cls = (*env)->FindClass(env, "com/brinera/css/HspSecurityAPIAccounts");
    if (cls == NULL) {
        return NULL;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) {
        return NULL;
    }
    return c == NULL ? (*env)->CallStaticObjectMethod(env, cls, m, a, b)
                     : (*env)->CallStaticObjectMethod(env, cls, m, a, b, c);
}

JNIEXPORT jobject JNICALL Java_com_brinera_planning_security_HspSecurityAPI_getAccountInfoFromName(
        JNIEnv *env, jclass cls, jstring controller, jstring name)
{
    return call(env, "getAccountInfoFromName", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", controller, name, NULL);
}

JNIEXPORT jobject JNICALL Java_com_brinera_planning_security_HspSecurityAPI_getAccountInfoFromSid(
        JNIEnv *env, jclass cls, jstring controller, jstring sid)
{
    return call(env, "getAccountInfoFromSid", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", controller, sid, NULL);
}

JNIEXPORT jstring JNICALL Java_com_brinera_planning_security_HspSecurityAPI_login(
        JNIEnv *env, jclass cls, jstring domain, jstring loginName, jstring password)
{
    return (jstring) call(env, "login", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", domain, loginName, password);
}

JNIEXPORT jstring JNICALL Java_com_brinera_planning_security_HspSecurityAPI_getUserFullName(
        JNIEnv *env, jclass cls, jstring controller, jstring loginName)
{
    return (jstring) call(env, "getUserFullName", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", controller, loginName, NULL);
}
