/*
 * Signals that a cube has not been created, always under the resource key MSG_CUBE_NOT_CREATED;
 * the constructors differ only in whether message arguments and a cause are passed, each
 * defaulting to null.
 */
package com.brinera.planning.olap;

import java.util.Locale;
import java.util.Properties;

/**
 * Signals that the cube has not been created.
 */
public class HspCubeNotCreatedException extends HspOlapException {

    private static final String myResKey = "MSG_CUBE_NOT_CREATED";

    public HspCubeNotCreatedException() {
        super(myResKey, null, null);
    }

    public HspCubeNotCreatedException(Properties arguments) {
        super(myResKey, arguments, null);
    }

    public HspCubeNotCreatedException(Exception innerException) {
        super(myResKey, null, innerException);
    }

    public HspCubeNotCreatedException(Properties arguments, Exception innerException) {
        super(myResKey, arguments, innerException);
    }

    @Override
    public String getMessage() {
        // Reports the English localized text, so logs and stack traces read the same whatever the
        // default locale.
        return super.getLocalizedMessage(Locale.ENGLISH);
    }

}
