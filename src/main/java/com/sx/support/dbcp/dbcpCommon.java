package com.sx.support.dbcp;

import java.io.File;

/**
 * The pool settings, logs and flags live in dbcp_par, relative to the working directory.
 */
public class dbcpCommon
{
	static final String DIR="dbcp_par";

	/**
	 * Pooling is off for every pool while dbcp_par/_nop.dbg exists.
	 */
	public static boolean noPool()
	{
		return noPool("");
	}

	/**
	 * Pooling is off for the pool name while dbcp_par/NAME_nop.dbg exists.
	 */
	public static boolean noPool(String name)
	{
		return new File(DIR,name+"_nop.dbg").exists();
	}
}
