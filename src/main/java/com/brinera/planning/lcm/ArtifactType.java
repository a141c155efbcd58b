/*
 * Empty marker interface that declares a type and no members.
 */
package com.brinera.planning.lcm;

public interface ArtifactType {}
