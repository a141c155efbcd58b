package com.brinera.planning.odl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a log message; its message is the fallback text for the message key.
 */

@Target({ ElementType.FIELD, ElementType.LOCAL_VARIABLE })
@Retention(RetentionPolicy.RUNTIME)
@interface HspMsgInfo {
    // Runtime retention lets loadLogContents read this through reflection. The message is used
    // when HspLogMsgs has no entry for the field's name.
    String message();

    int severity();

    String category();

    String[] cause() default {};

    String[] action() default {};

    String[] exclude() default {};
}
