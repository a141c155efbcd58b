// Stand-in for the configuration registry's error (com.brinera.hit.registry.exceptions),
// which no package registry serves.
package com.brinera.hit.registry.exceptions;

public class RegistryException extends RuntimeException {
    public RegistryException(String message, Throwable cause) {
        super(message, cause);
    }
}
