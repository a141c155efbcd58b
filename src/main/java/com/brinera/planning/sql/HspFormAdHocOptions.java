/*
 * Form-level ad hoc options type; adds nothing to HspAdHocOptions.
 */
package com.brinera.planning.sql;

public class HspFormAdHocOptions extends HspAdHocOptions {

}
