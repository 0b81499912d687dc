/*
 * Tests dba straight over JDBC, where each job answers with an int code or with text printed to
 * standard output. Before each test, a numbered in-memory H2 URL gets table t with two rows. A
 * second plain connection, other, opens on the same URL so that rows() can hand ResultSets to
 * dba's display methods. out() captures the printed text while rc keeps the call's code.
 */
package com.sx.support.dba;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The dba jobs straight over JDBC, each test on an in-memory H2 database of its own.
 */
public class dbaTest
{
	/**
	 * Static, so each test instance gets a new number and therefore a separate database: dba0,
	 * dba1, and so on.
	 */
	private static int a_dbs=0;
	private String url;
	private dba db;
	private Connection other;
	private int rc;

	@Before
	public void connect() throws Exception
	{
		url="jdbc:h2:mem:dba"+(a_dbs++);
		db=new dba("test","org.h2.Driver");
		assertEquals(0,db.dbConnect(url,"sa",""));
		db.dbSQLExecute("create table t(i int, s varchar(10), v varbinary(4))");
		db.dbSQLExecute("insert into t values(1,'one',X'0FA0'),(2,null,null)");
		other=DriverManager.getConnection(url,"sa","");
	}

	@After
	public void disconnect() throws Exception
	{
		other.close();
		db.dbDisconnect();
	}

	/** Runs the call with standard output captured, keeps its code in rc and returns what it printed. */
	private String out(IntSupplier call)
	{
		// System.out is restored in finally, so a throwing call cannot leave later tests printing
		// into the buffer.
		PrintStream old=System.out;
		ByteArrayOutputStream b=new ByteArrayOutputStream();
		System.setOut(new PrintStream(b,true));
		try
		{
			rc=call.getAsInt();
		}
		finally
		{
			System.setOut(old);
		}
		return b.toString();
	}

	private ResultSet rows(String sql)
	{
		try
		{
			return other.createStatement().executeQuery(sql);
		}
		catch(Exception e)
		{
			// The checked exception is wrapped so rows() can be called inside the IntSupplier
			// lambdas.
			throw new RuntimeException(e);
		}
	}

	private String count()
	{
		// Row readers fill from index 1, so a two-slot array places count(*) in s[1].
		String[] s=new String[2];
		db.dbSQLExecuteQuery("select count(*) from t");
		db.dbSQLGetResultRowString(s);
		db.dbSQLClose();
		return s[1];
	}

	@Test
	public void connectAndDisconnect()
	{
		dba d=new dba("test","org.h2.Driver");
		// Disconnecting without a connection gives -1, an unknown URL gives -100, and a second
		// disconnect gives -2.
		assertEquals(-1,d.dbDisconnect());
		assertEquals(-100,d.dbConnect("jdbc:nosuch:db","sa",""));
		assertEquals(0,db.dbDisconnect());
		assertEquals(-2,db.dbDisconnect());
	}

	@Test
	public void tablesAndCatalogs()
	{
		int before=db.dbGetTableCount();
		db.dbSQLExecute("create table t2(a int)");
		assertEquals(before+1,db.dbGetTableCount());

		// H2 stores unquoted names upper-case, so the new table is listed as T2.
		String[] schema=new String[before+1],name=new String[before+1],type=new String[before+1];
		assertEquals(before+1,db.dbGetTables(0,null,schema,name,type,null));
		int t2=Arrays.asList(name).indexOf("T2");
		assertEquals("PUBLIC",schema[t2]);
		assertEquals("BASE TABLE",type[t2]);

		String[] two=new String[2];
		assertEquals(2,db.dbGetTableName(two));
		assertEquals(name[1],two[1]);

		assertEquals(1,db.dbGetCatalogs());
	}

	@Test
	public void transactions()
	{
		dba d=new dba("test","org.h2.Driver");
		// Every transaction call on an unconnected dba returns -10.
		assertEquals(-10,d.dbTransactionBegin());
		assertEquals(-10,d.dbTransactionCommit());
		assertEquals(-10,d.dbTransactionRollback());

		assertEquals(0,db.dbTransactionBegin());
		db.dbSQLExecute("delete from t");
		assertEquals(0,db.dbTransactionRollback());
		assertEquals("2",count());
		db.dbSQLExecute("delete from t where i=2");
		assertEquals(0,db.dbTransactionCommit());
		assertEquals("1",count());
	}

	@Test
	public void executeAndUpdate()
	{
		assertEquals(0,db.dbSQLExecute("insert into t(i) values(3)"));
		assertEquals(0,db.dbSQLExecute("select * from t"));
		// The insert makes three rows, and an update without a where clause touches all three.
		assertEquals(3,db.dbSQLExecuteUpdate("update t set s='x'"));
		assertEquals(0,db.dbSQLExecuteUpdate("delete from t where i>9"));
		assertEquals(-100,db.dbSQLExecute("bad sql"));
		assertEquals(-100,db.dbSQLExecuteUpdate("bad sql"));
		assertEquals(-100,db.dbSQLExecuteQuery("bad sql"));
	}

	@Test
	public void queryAndRowReaders()
	{
		String[] s=new String[4];
		assertEquals(0,db.dbSQLExecuteQuery("select i,s,v from t order by i"));
		assertEquals(3,db.dbSQLGetResultColumns());
		String info=out(() -> db.dbSQLGetResultColumnsInfo(null));
		assertTrue(info.contains("<ColumnId>2</ColumnId>\n"));
		assertTrue(info.contains("<ColumnName>S</ColumnName>\n"));
		assertEquals(0,db.dbSQLGetResultRowString(s));
		assertEquals("1",s[1]);
		assertEquals("one",s[2]);
		assertEquals(0,db.dbSQLGetResultRowBinary(s));
		// The binary reader advances to row 2 and sets s[0] to null. The int 2 becomes the four
		// bytes "00000002", and nulls become "". After the last row, readers return 100.
		assertArrayEquals(new String[] {null,"00000002","",""},s);
		assertEquals(100,db.dbSQLGetResultRowString(s));
		assertEquals(0,db.dbSQLClose());
		// Once the query is closed, readers return -100.
		assertEquals(-100,db.dbSQLGetResultRowString(s));

		db.dbSQLExecuteQuery("select i,s,v from t order by i");
		assertEquals(0,db.dbSQLGetResultRowXMLBinary(s));
		// Each column is the hex of its bytes: int 1 is 00000001, 'one' is 6F6E65 and v is 0FA0.
		// The string reader then takes row 2 and prints nulls as "null".
		assertEquals("<I>00000001</I>\n<S>6F6E65</S>\n<V>0FA0</V>\n",s[0]);
		assertEquals(0,db.dbSQLGetResultRowXMLString(s));
		assertEquals("<I>2</I>\n<S>null</S>\n<V>null</V>\n",s[0]);
		assertEquals(100,db.dbSQLGetResultRowXMLString(s));
		assertEquals(100,db.dbSQLGetResultRowXMLBinary(s));
		db.dbSQLClose();
	}

	@Test
	public void listingsStoreIntoOutput()
	{
		String[] one=new String[1];
		// With a one-slot output, only row 1 is stored and printed, each column behind its label,
		// and the count is 1.
		String printed=out(() -> db.dbMSGGetDescription(rows("select i,s from t order by i"),2,new String[] {"I: ","S: "},one));
		assertEquals(1,rc);
		assertEquals("I: 1\nS: one\n",one[0]);
		assertEquals("I: 1\nS: one\n\n",printed);

		String[] output=new String[4000];
		out(() -> db.dbMSGGetSchemas(output));
		assertEquals(2,rc);
		assertTrue(Arrays.asList(output).contains("schema name: PUBLIC\n"));

		// The alias gives the procedure listing one entry to report.
		db.dbSQLExecute("create alias my_sqrt for 'java.lang.Math.sqrt'");
		out(() -> db.dbMSGGetProcedures(output));
		assertEquals(1,rc);
		assertTrue(output[0].contains("name    : MY_SQRT\n"));

		out(() -> db.dbMSGGetTables(output));
		// The table listing returns one entry per table.
		assertEquals(db.dbGetTableCount(),rc);
		assertTrue(String.join("",Arrays.copyOf(output,rc)).contains("TABLE_NAME : T\n"));

		out(() -> db.dbMSGGetColumns(output));
		assertTrue(rc>3);
		assertTrue(String.join("",Arrays.copyOf(output,rc)).contains("TABLE_NAME       : T\nCOLUMN_NAME      : V\n"));
	}

	@Test
	public void databaseMetaDataById()
	{
		String[] output=new String[8];
		// Id 14 lists five table types, storing each and printing it. Id 99 is out of range and
		// gives -50.
		String printed=out(() -> db.dbMSGGetDatabaseMetaData(14,output));
		assertEquals(5,rc);
		assertEquals("TABLE_TYPE: BASE TABLE\n",output[0]);
		assertTrue(printed.startsWith("TABLE_TYPE: BASE TABLE\n"));
		assertEquals(-50,db.dbMSGGetDatabaseMetaData(99,output));
		// H2 wants a table name for the primary keys
		assertEquals(-100,db.dbMSGGetDatabaseMetaData(8,output));

		printed=out(() -> db.dbToolDisplayDatabaseMetaData(14));
		assertEquals(0,rc);
		assertTrue(printed.contains("\nTABLE_TYPE"));
		assertTrue(printed.contains("\nBASE TABLE"));
		// The display prints the TABLE_TYPE header and its values, and no TYPE_NAME column.
		assertFalse(printed.contains("TYPE_NAME"));
		assertEquals(-50,db.dbToolDisplayDatabaseMetaData(99));
	}

	@Test
	public void xmlQuery()
	{
		String printed=out(() -> db.dbXMLSQLExecuteQuery("select i,s from t order by i"));
		assertEquals(0,rc);
		assertTrue(printed.contains("ColumnName           : S\n"));
		assertTrue(printed.contains("<I>1</I>\n<S>one</S>\n\n<I>2</I>\n<S>null</S>\n"));
		out(() -> db.dbXMLSQLExecuteQuery("bad sql"));
		assertEquals(-100,rc);
	}

	@Test
	public void displayTools()
	{
		db.dbSQLExecute("create table w(description varchar(255), x char(1), widename char(1))");
		db.dbSQLExecute("insert into w values(null,'a','b')");
		// Column widths come out as 48 for varchar(255), 4 for X and 8 for WIDENAME, its name
		// length. Each cell is padded to its width and followed by one space.
		String dashes="-".repeat(48)+" ---- -------- \n";
		String printed=out(() -> db.dbToolDisplayResultSet(rows("select * from w")));
		assertEquals(dashes
			+"DESCRIPTION"+" ".repeat(37)+" X    WIDENAME \n"
			+dashes
			+"null"+" ".repeat(44)+" a    b        \n",printed);

		printed=out(() -> db.dbToolDisplayResultSet1(rows("select i,s from t where i=1")));
		// Each column prints as "NAME: value", and "**" closes the row.
		assertEquals("I: 1\nS: one\n**\n",printed);

		printed=out(() -> db.dbToolDisplayResultSetOfSQL("select x from w"));
		assertEquals(0,rc);
		assertTrue(printed.endsWith("---- \nX    \n---- \na    \n"));
		out(() -> db.dbToolDisplayResultSetOfSQL("bad sql"));
		assertEquals(-100,rc);
	}

	@Test
	public void helpers()
	{
		// Output is always two upper-case hex digits, with a leading zero kept.
		assertEquals("AB",db.byteToHexString((byte)0xAB));
		assertEquals("0F",db.byteToHexString((byte)0x0F));
		// The module argument does not appear in the printed line.
		assertEquals("app m t msg\n",out(() -> dba.log("app","mod","m","t","msg")));
	}
}
