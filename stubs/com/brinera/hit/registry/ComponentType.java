// Stand-in for the configuration registry's component types (com.brinera.hit.registry),
// which no package registry serves. Only the types that this project looks up.
package com.brinera.hit.registry;

public enum ComponentType {
    SHARED_SERVICES_PRODUCT, SHARED_SERVICES_WEBAPP, WORKSPACE_WEBAPP,
    PLANNING_PRODUCT, PLANNING_WEBAPP, PLANNING_RMI_REGISTRY, LOGICAL_WEB_APP,
    DATABASE_CONN, DB_TYPE, CALC_MANAGER_PRODUCT, CALC_WEBAPP, AIF_WEB_APP,
    FINANCIAL_REPORTING_WEB_APP, PROVIDER_SERVICES_WEB_APP, STRATEGIC_FINANCE_WEBAPP
}
