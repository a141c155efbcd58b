/*
 * Stand-in for the rules engine client's component bean (com.brinera.calcmgr.beans.ComponentBean),
 * a reusable piece of a rule.
 */
package com.brinera.calcmgr.beans;

public class ComponentBean extends CoreBean {
}
