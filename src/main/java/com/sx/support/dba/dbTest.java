package com.sx.support.dba;

public class dbTest
{
	public static void main(String[] args)
	{
	String[] str=new String[256];
	String[] tbn=new String[256];
	String[] xml=new String[256];
	String[][] keys=new String[][]
	{
                { "a"},
                { "123"}
    	};

	dbAPI dba=new dbAPI();
	dba.dbConnect();

		String[] sql =
		{
			"select * from cd_dept",
			"sp_helpuser",
			"sp_helpdevice",
			"sp_helpdb"
	    	};

		// Reads blob column b of table imgtest into b.jpg, updates it from a.jpg, then reads it
		// into b.jpg again.
		dba.sqlBlobSelect("imgtest","b",keys,"b.jpg");
		dba.sqlBlobUpdate("imgtest","b",keys,"a.jpg");
		dba.sqlBlobSelect("imgtest","b",keys,"b.jpg");
		dba.dbDisconnect();
	}
}
