/*
 * Inherits everything from dbAccess and declares nothing further.
 */
package com.sx.support.dba;

public class dbTool extends dbAccess
{
}
