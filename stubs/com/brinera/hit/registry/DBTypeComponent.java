// Stand-in for a database type component of the configuration registry
// (com.brinera.hit.registry), which no package registry serves. Its values are the properties
// dbType (a DBType name) and jdbcDriver.
package com.brinera.hit.registry;

public class DBTypeComponent extends Component {
    DBTypeComponent(Registry registry, String id, ComponentType type) {
        super(registry, id, type);
    }

    public DBType getDbType() {
        String dbType = getPropertyValue("dbType");
        return dbType == null ? null : DBType.valueOf(dbType.trim());
    }

    public String getJDBCDriver() {
        return getPropertyValue("jdbcDriver");
    }
}
