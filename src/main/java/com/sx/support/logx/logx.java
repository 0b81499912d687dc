package com.sx.support.logx;

import java.io.FileNotFoundException;

/**
 * The log of one file, written through its logxWriter.
 */
public class logx
{
	private logxWriter a_writer;

	public logx(String file) throws FileNotFoundException
	{
		a_writer=new logxWriter(file);
	}

	public logxWriter getLogxWriter()
	{
		return a_writer;
	}
}
