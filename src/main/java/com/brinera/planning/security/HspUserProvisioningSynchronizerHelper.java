package com.brinera.planning.security;

import com.brinera.planning.HspException;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSystemCfg;

import java.util.List;

/**
 * Commonly used utility functions to synchronize Planning and CSS Users and Groups.
 *
 */
public class HspUserProvisioningSynchronizerHelper {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public HspUserProvisioningSynchronizerHelper() {
        super();
    }

    /**
     * Must migrate users first.
     * @throws HspException
     * @throws IllegalArgumentException
     */
    public static void verifyCSSVersion(HspJS hspJS) throws HspException {
        HspSystemCfg cfg = hspJS.getSystemCfg();
        if(cfg == null) {
            throw new IllegalArgumentException("SystemCfg is null.");
        }

        // Synchronization requires a completed migration, which is what sets the version to 3.
        if(cfg.getCssVersion() < 3) {
            throw new HspException("MSG_MUST_MIGRATE_USERS");
        }
    }

    public static void addError(Throwable t, List errors) {
        logger.fine(t);
        // Unlike the migrator, only the localized message string is kept, not the throwable.
        errors.add(t.getLocalizedMessage());
    }

    public static void clearErrors(List errors) {
        errors.clear();

    }

    /**
     * @return a List of localized Strings
     */
    public static List getErrors(List errors) {
        // This is the same list that was passed in, not a copy.
        return errors;
    }

    /**
     * @param identity
     * @param caseSensitive
     * @return the trimmed identity, lower-cased unless case sensitive
     */
    public static String createIdentityKey(String identity, boolean caseSensitive) {
        // Null becomes empty. With case insensitivity, " Bob " becomes "bob", lower-cased in the
        // default locale.
        identity = HspUtils.nullToEmpty(identity).trim();
        if(!caseSensitive) {
            identity = identity.toLowerCase();
        }
        return identity;

    }

}
