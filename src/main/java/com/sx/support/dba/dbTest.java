/*
 * Manual run of a BLOB round trip on table imgtest, column b: read into b.jpg, update from a.jpg,
 * read again, then disconnect, ignoring every return code.
 */
package com.sx.support.dba;

public class dbTest
{
	public static void main(String[] args)
	{
	String[][] keys=new String[][]
	{
                { "a"},
                { "123"}
    	};

	dbAPI dba=new dbAPI();
	dba.dbConnect();

		dba.sqlBlobSelect("imgtest","b",keys,"b.jpg");
		dba.sqlBlobUpdate("imgtest","b",keys,"a.jpg");
		dba.sqlBlobSelect("imgtest","b",keys,"b.jpg");
		dba.dbDisconnect();
	}
}
