// Stand-in for the OLAP server client API: the domain a provider sign-on returns.
package com.essbase.api.domain;

public interface IEssDomain {
}
