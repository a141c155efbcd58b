// Stand-in for the configuration registry's database types (com.brinera.hit.registry),
// which no package registry serves. Only the types that this project maps.
package com.brinera.hit.registry;

public enum DBType {
    ORACLE, IBM_DB2, MS_SQL_SERVER
}
