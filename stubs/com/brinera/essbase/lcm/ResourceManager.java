// Stand-in for the OLAP server's lifecycle (export/import) library: the message resources of the
// engine for one locale.
package com.brinera.essbase.lcm;

import java.util.Locale;

public class ResourceManager {

    private final Locale locale;

    public ResourceManager(Locale locale) {
        this.locale = locale;
    }
}
