/*
 * A user-level HspAdHocOptions type that adds nothing of its own.
 */
package com.brinera.planning.sql;

public class HspUserAdHocOptions extends HspAdHocOptions {}
