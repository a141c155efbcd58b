/*
 * Empty class declaring no fields, methods or constructors of its own.
 */
package com.brinera.planning.sql;

public class HspEntireApplication
{
}
