package com.sx.support.logx;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends one line per call to its file: the date and time, then the six fields, separated by
 * spaces.
 */
public class logxWriter
{
	private PrintWriter a_out;
	private SimpleDateFormat a_format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public logxWriter(String file) throws FileNotFoundException
	{
		a_out=new PrintWriter(new FileOutputStream(file,true),true);
	}

	public synchronized void write(String app,String level,String module,
		String method,String type,String msg)
	{
		a_out.println(a_format.format(new Date())
			+" "+app+" "+level+" "+module+" "+method+" "+type+" "+msg);
	}
}
