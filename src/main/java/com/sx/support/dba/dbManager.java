/*
 * Subclass of dbAccess with no members of its own.
 */
package com.sx.support.dba;

public class dbManager extends dbAccess
{
}
