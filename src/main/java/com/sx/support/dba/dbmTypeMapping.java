/*
 * Declares a package-private type with no fields or methods.
 */
package com.sx.support.dba;

class dbmTypeMapping
{
}
