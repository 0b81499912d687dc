/*
 * Tests dbAPI against the pool dbatest, whose log is dbcp_par/dbatest.log in the working
 * directory. connect() gives each test a fresh table t holding rows 1 to 5, and disconnect()
 * releases the connection afterwards. Every job reports through int codes or dbSQLResult objects,
 * whose return code, row counts and string data the tests check. The blob tests leave files in the
 * working directory. The last test points an XA data source at a port where nothing listens.
 */
package com.sx.support.dba;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.SQLException;

import javax.sql.XADataSource;

import org.apache.commons.dbcp2.DelegatingConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The dbAPI jobs over the pool dbatest (src/test/resources/dbcp_par), an in-memory H2 database.
 */
public class dbAPITest
{
	/**
	 * One dbAPI per test, made in connect() and used by every test method.
	 */
	private dbAPI db;

	@Before
	public void connect()
	{
		db=new dbAPI(new dbModuleDescription("test","1","dbAPITest","1"),"dbatest");
		assertEquals(0,db.dbConnect());
		// Dropping first means each test starts from the same five rows, whatever an earlier test
		// left in the pool's database.
		db.sqlExecute(new String[]
		{
			"drop table if exists t",
			"create table t(a int primary key, s varchar(20), b blob, c clob)",
			"insert into t(a,s) values(1,'one'),(2,'two'),(3,'three'),(4,'four'),(5,'five')"
		});
	}

	@After
	public void disconnect()
	{
		db.dbDisconnect();
	}

	/**
	 * Cells come back as strings. Results with no rows have null data (see
	 * querySmallDataOneAndSeveral), so this helper throws on them.
	 */
	private String[] row(dbSQLResult r,int i)
	{
		return r.getData()[i];
	}

	@Test
	public void connectTakesPooledConnectionAndLogs() throws Exception
	{
		assertFalse(db.getConnection().isClosed());
		assertTrue(db.getConnection() instanceof DelegatingConnection);
		String log=new String(Files.readAllBytes(new File("dbcp_par/dbatest.log").toPath()));
		// logxWriter writes the timestamp and then six space-separated fields. The pattern expects
		// the fields dba, 311, dbCore, dbCore.connect and message, then the text.
		assertTrue(log.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} dba 311 dbCore dbCore.connect message "
			+"getting database connection from pool: dbatest\\.\\.\\.\n.*"));
	}

	@Test
	public void connectFailureIsAnErrorCode()
	{
		// Both names lead to a missing dbcp_par/NAME.properties, and the second also to a missing
		// directory. Either way dbConnect returns -1 rather than throwing.
		assertEquals(-1,new dbAPI(DBDEFPAR.DP_UNSET_MD,"nosuchpool").dbConnect());
		assertEquals(-1,new dbAPI(DBDEFPAR.DP_UNSET_MD,"nosuchdir/pool").dbConnect());
	}

	@Test
	public void executeOneAndSeveral()
	{
		dbSQLResult r=db.sqlExecute("update t set s='x' where a<3");
		assertEquals(0,r.getReturnCode());
		// Only a=1 and a=2 match a<3, so 2 rows are affected.
		assertEquals(2,r.getRowsAffected());

		// The array form gives one result per statement, in order. The delete hits row 5, and the
		// select reports its two columns.
		dbSQLResult[] rs=db.sqlExecute(new String[] {"delete from t where a=5","select a,s from t"});
		assertEquals(1,rs[0].getRowsAffected());
		assertEquals(2,rs[1].getCols());
		assertEquals(0,rs[1].getReturnCode());
	}

	@Test
	public void executeErrorMarksTheFailingStatement() throws Exception
	{
		assertEquals(-1,db.sqlExecute("update nosuch set a=1").getReturnCode());
		// After the failing second statement, the third reports 0 rows affected and four rows
		// remain, so a failure stops the statements that follow it.
		dbSQLResult[] rs=db.sqlExecute(new String[] {"delete from t where a=5","bad sql","delete from t"});
		assertEquals(0,rs[0].getReturnCode());
		assertEquals(-1,rs[1].getReturnCode());
		assertEquals(0,rs[2].getRowsAffected());
		assertEquals(4,db.sqlQuerySmallData("select a from t").getRows());
		// Once the connection is closed behind dbAPI's back, sqlExecute reports -1 for that
		// statement instead of throwing.
		db.getConnection().close();
		assertEquals(-1,db.sqlExecute(new String[] {"delete from t"})[0].getReturnCode());
	}

	@Test
	public void querySmallDataOneAndSeveral()
	{
		dbSQLResult r=db.sqlQuerySmallData("select a,s from t order by a");
		assertEquals(0,r.getReturnCode());
		assertTrue(r.isFinish());
		assertEquals(2,r.getCols());
		assertEquals(5,r.getRows());
		assertEquals(5,r.getRowsTotal());
		// Ordered by a, index 2 is a=3. The whole set fits in one result, so isFinish is true and
		// rows equals rowsTotal.
		assertArrayEquals(new String[] {"3","three"},row(r,2));

		dbSQLResult[] rs=db.sqlQuerySmallData(new String[] {"select s from t where a=1","select a from t where a>9"});
		assertArrayEquals(new String[] {"one"},row(rs[0],0));
		assertEquals(0,rs[1].getRows());
		assertNull(rs[1].getData());

		// An invalid query gets -1, both on its own and as one entry of an array, while its
		// neighbours keep 0.
		assertEquals(-1,db.sqlQuerySmallData("select nosuch from t").getReturnCode());
		rs=db.sqlQuerySmallData(new String[] {"select a from t","select nosuch from t"});
		assertEquals(0,rs[0].getReturnCode());
		assertEquals(-1,rs[1].getReturnCode());
	}

	@Test
	public void largeDataCursor()
	{
		// With no cursor open, seeking returns 7.
		assertEquals(7,db.sqlQueryLargeDataSeekToFirst());
		dbSQLResult r=db.sqlQueryLargeDataOpen("select a from t order by a");
		assertEquals(0,r.getReturnCode());
		assertEquals(5,r.getRowsTotal());

		String read="";
		do
		{
			// Reading two rows at a time yields 1,2 then 3,4 then 5 with isFinish set, so the
			// concatenation is "12345".
			r=db.sqlQueryLargeDataRead(2);
			for(int i=0;i<r.getRows();i++) read+=row(r,i)[0];
		}
		while(!r.isFinish());
		assertEquals("12345",read);

		// A read returns the rows after the current position. seekTo(2) then reads a=3. Skipping
		// -2 from row 3 lands on row 1 and reads a=2. First reads a=2, before-first reads a=1, and
		// last and after-last read nothing.
		assertEquals(0,db.sqlQueryLargeDataSeekTo(2));
		assertEquals("3",row(db.sqlQueryLargeDataRead(1),0)[0]);
		assertEquals(0,db.sqlQueryLargeDataSeekSkip(-2));
		assertEquals("2",row(db.sqlQueryLargeDataRead(1),0)[0]);
		assertEquals(0,db.sqlQueryLargeDataSeekToLast());
		assertEquals(0,db.sqlQueryLargeDataRead(1).getRows());
		assertEquals(0,db.sqlQueryLargeDataSeekToFirst());
		assertEquals("2",row(db.sqlQueryLargeDataRead(1),0)[0]);
		assertEquals(0,db.sqlQueryLargeDataSeekToBeforeFirst());
		assertEquals("1",row(db.sqlQueryLargeDataRead(1),0)[0]);
		assertEquals(0,db.sqlQueryLargeDataSeekToAfterLast());
		assertEquals(0,db.sqlQueryLargeDataRead(1).getRows());
		// Targets outside the five rows return 1.
		assertEquals(1,db.sqlQueryLargeDataSeekTo(9));
		assertEquals(1,db.sqlQueryLargeDataSeekSkip(-9));

		// A second open while a cursor is open returns 7. After close, both read and close return
		// 7 as well.
		assertEquals(7,db.sqlQueryLargeDataOpen("select a from t").getReturnCode());
		assertEquals(0,db.sqlQueryLargeDataClose());
		assertEquals(7,db.sqlQueryLargeDataRead(1).getReturnCode());
		assertEquals(7,db.sqlQueryLargeDataClose());
		assertEquals(-1,db.sqlQueryLargeDataOpen("select nosuch from t").getReturnCode());
	}

	@Test
	public void transactions()
	{
		// Commit, rollback and a second start all return 1 when no transaction is in the state
		// they need.
		assertEquals(1,db.dbCommit());
		assertEquals(1,db.dbRollback());
		assertEquals(0,db.dbStartTransaction());
		assertEquals(1,db.dbStartTransaction());
		db.sqlExecute("delete from t");
		// The rollback undoes the delete made inside the transaction, so all five rows are back.
		assertEquals(0,db.dbRollback());
		assertEquals(5,db.sqlQuerySmallData("select a from t").getRows());

		assertEquals(0,db.dbStartTransaction());
		db.sqlExecute("delete from t where a=1");
		assertEquals(0,db.dbCommit());
		// The commit ends the transaction, so this rollback returns 1 and row 1 stays deleted.
		assertEquals(1,db.dbRollback());
		assertEquals(4,db.sqlQuerySmallData("select a from t").getRows());
	}

	@Test
	public void blobThroughFileAndStream() throws Exception
	{
		// First row holds the key column names, second row their values; this key is a=2.
		String[][] key= {{"a"},{"2"}};
		byte[] data=new byte[100000];
		for(int i=0;i<data.length;i++) data[i]=(byte)(i*7);
		File in=new File("blob_in.bin");
		File out=new File("blob_out.bin");
		Files.write(in.toPath(),data);

		// Row 2's blob is still null from connect(), and selecting it returns 2 before any update.
		assertEquals(2,db.sqlBlobSelect("t","b",key,out.getPath()));
		assertEquals(0,db.sqlBlobUpdate("t","b",key,in.getPath()));
		assertEquals(0,db.sqlBlobSelect("t","b",key,out.getPath()));
		assertArrayEquals(data,Files.readAllBytes(out.toPath()));

		String[][] key3= {{"a"},{"3"}};
		// The stream overloads must give the same bytes as the file-path ones.
		try(FileInputStream fis=new FileInputStream(in))
		{
			assertEquals(0,db.sqlBlobUpdate("t","b",key3,fis));
		}
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		assertEquals(0,db.sqlBlobSelect("t","b",key3,os));
		assertArrayEquals(data,os.toByteArray());
	}

	@Test
	public void blobAndTextErrors() throws Exception
	{
		// a=99 matches none of the five rows.
		String[][] none= {{"a"},{"99"}};
		File in=new File("blob_small.bin");
		Files.write(in.toPath(),new byte[] {1,2,3});
		assertEquals(2,db.sqlBlobUpdate("t","b",none,in.getPath()));
		assertEquals(2,db.sqlBlobSelect("t","b",none,new ByteArrayOutputStream()));
		assertEquals(2,db.sqlTextUpdate("t","c",none,"x"));
		// A missing input file gives -1, not the no-row code 2.
		assertEquals(-1,db.sqlBlobUpdate("t","b",none,"nosuch.jpg"));

		String[][] two= {{"a","s"},{"a","s"}};
		assertEquals(7,db.sqlBlobUpdate("t","b",two,in.getPath()));
		assertEquals(7,db.sqlTextUpdate("t","c",two,"x"));
		assertEquals(-1,db.sqlTextUpdate("t","nosuch",none,"x"));
		assertEquals(-1,db.sqlBlobSelect("t","nosuch",none,new ByteArrayOutputStream()));
		// None of these failures closes the connection.
		assertFalse(db.getConnection().isClosed());
	}

	@Test
	public void textUpdate()
	{
		// Key values go in as SQL literals: the varchar value carries its own quotes and the int
		// is bare. Both match row 4, so the update returns 0.
		String[][] keys= {{"a","s"},{"4","'four'"}};
		assertEquals(0,db.sqlTextUpdate("t","c",keys,"a long text"));
		assertEquals("a long text",row(db.sqlQuerySmallData("select c from t where a=4"),0)[0]);
	}

	@Test
	public void disconnectAndDisconnectReally() throws Exception
	{
		assertEquals(0,db.dbDisconnect());
		// A second disconnect, and disconnectReally without a connection, both return 31003.
		assertEquals(31003,db.dbDisconnect());
		assertEquals(31003,db.dbDisconnectReally());

		assertEquals(0,db.dbConnect());
		assertEquals(0,db.dbDisconnectReally());
		// While pooling is on, disconnectReally returns 0 but the connection object still reports
		// open.
		assertFalse(db.getConnection().isClosed());

		// This file switches pooling off for dbatest only, through dbcpCommon.noPool(name). The
		// finally block deletes it so the other tests keep pooling.
		File flag=new File("dbcp_par/dbatest_nop.dbg");
		try
		{
			assertTrue(flag.createNewFile());
			assertEquals(0,db.dbDisconnectReally());
			assertTrue(db.getConnection().isClosed());

			// with pooling off the connection is a plain one
			assertEquals(0,db.dbConnect());
			// With pooling off, dbcpDataSourceFactory hands out a DriverManager connection, not a
			// pooled DelegatingConnection.
			assertFalse(db.getConnection() instanceof DelegatingConnection);
			assertEquals(0,db.dbDisconnectReally());
			assertTrue(db.getConnection().isClosed());
		}
		finally
		{
			flag.delete();
		}
	}

	@Test
	public void jtaDataSourceCarriesServerAndPort() throws Exception
	{
		int port;
		// The ephemeral port is bound and released at once, so nothing should be listening on it.
		try(ServerSocket s=new ServerSocket(0))
		{
			port=s.getLocalPort();
		}
		XADataSource ds=dbaJTASupport.getDataSource("dsn","127.0.0.1","db",port);
		// The login timeout bounds how long the failed attempt can take.
		ds.setLoginTimeout(5);
		try
		{
			ds.getXAConnection("sa","");
			fail();
		}
		catch(SQLException e)
		{
			// The message must name host and port, which shows both values reached the data
			// source.
			assertTrue(e.getMessage(),e.getMessage().contains("127.0.0.1, port "+port));
		}
	}
}
