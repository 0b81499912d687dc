/*
 * An empty dbAccess subclass that adds nothing to the inherited behavior.
 */
package com.sx.support.dba;

public class dbInformation extends dbAccess
{
}
