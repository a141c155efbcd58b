// Stand-in for the hub data-transfer provider library: turns the member specifications of a
// request into members. The product implements it.
package com.brinera.hub.datatransfer.provider;

import java.util.List;

public interface FunctionEvaluator {

    /** The members a member function (CHILDREN, DESCENDANTS...) gives, or null. */
    List evaluateFunction(String dimName, String function, List params);

    /** The named member, or null. */
    FunctionMember createMember(String dimName, String name);
}
