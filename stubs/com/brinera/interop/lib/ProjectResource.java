// Stand-in for the shared-services registry client library: a project of the registry.
package com.brinera.interop.lib;

public class ProjectResource {

    private final String name;

    public ProjectResource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
