/*
 * Public entry point to the dba layer. Almost every method forwards unchanged to an inherited
 * method and returns its DBERRCODE status or dbSQLResult. The constructors chain down to the
 * four-argument form, filling in defaults. A caller runs dbConnect first, optionally
 * dbStartTransaction with dbCommit or dbRollback, then queries or statements, and ends with a
 * disconnect.
 */
package com.sx.support.dba;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.sql.Connection;

public final class dbAPI extends dbAccess
{
	private dbModuleDescription a_md=DBMD.DBMD_DBA_API;
	private dbModuleDescription a_caller;
	private String a_dbs;

	/**
	 * Only driver reaches the superclass, together with this class's own module description; dbs
	 * is kept as the pool name that dbConnect uses.
	 */
	public dbAPI(
	dbModuleDescription caller,
	String dbs,
	String cfgfile,
	String driver)
	{
		super(DBMD.DBMD_DBA_API,driver);
		a_caller=caller;
		a_dbs=dbs;
	}

	public dbAPI(
	dbModuleDescription caller,
	String dbs,
	String cfgfile)
	{
		this(caller,dbs,cfgfile,DBDEFPAR.DP_DRIVER);
	}

	public dbAPI(
	dbModuleDescription caller,String dbs)
	{
		this(caller,dbs,DBDEFPAR.DP_CFGFILE);
	}

	public dbAPI(dbModuleDescription caller)
	{
		this(caller,DBDEFPAR.DP_DBS);
	}

	/**
	 * With no arguments, the chain supplies the unset module description, pool name DP_DBS,
	 * DP_CFGFILE and DP_DRIVER.
	 */
	public dbAPI()
	{
		this(DBDEFPAR.DP_UNSET_MD);
	}

	public int dbConnect()
	{
		// Connects by pool name, not by URL. dbCore.connect returns rc_Exception if the pool
		// lookup or the metadata read fails.
		return connect(a_dbs);
	}

	/**
	 * dbDisconnect calls disconnect, which closes the connection whatever the pool settings.
	 * dbDisconnectReally calls disconnect2, which closes only when pooling is off and otherwise
	 * just clears warnings.
	 */
	public int dbDisconnect()
	{
		return disconnect();
	}

	public int dbDisconnectReally()
	{
		return disconnect2();
	}

	public int dbStartTransaction()
	{
		return startTransaction();
	}

	public int dbCommit()
	{
		return commit();
	}

	public int dbRollback()
	{
		return rollback();
	}

	public dbSQLResult sqlQuerySmallData(String sql)
	{
		return query(sql);
	}

	public dbSQLResult[] sqlQuerySmallData(String[] sql)
	{
		return query(sql);
	}

	public dbSQLResult sqlQueryLargeDataOpen(String sql)
	{
		return queryOpen(sql);
	}

	public dbSQLResult sqlQueryLargeDataRead(int rows)
	{
		return queryRead(rows);
	}

	public int sqlQueryLargeDataSeekToBeforeFirst()
	{
		return querySeekToBeforeFirst();
	}

	public int sqlQueryLargeDataSeekToFirst()
	{
		return querySeekToFirst();
	}

	public int sqlQueryLargeDataSeekToLast()
	{
		return querySeekToLast();
	}

	public int sqlQueryLargeDataSeekToAfterLast()
	{
		return querySeekToAfterLast();
	}

	public int sqlQueryLargeDataSeekTo(int rid)
	{
		return querySeekTo(rid);
	}

	public int sqlQueryLargeDataSeekSkip(int rows)
	{
		return querySeekSkip(rows);
	}

	public int sqlQueryLargeDataClose()
	{
		return queryClose();
	}

	public dbSQLResult sqlExecute(String sql)
	{
		return super.sqlExecute(sql);
	}

	public dbSQLResult[] sqlExecute(String[] sql)
	{
		return super.sqlExecute(sql);
	}

	public int sqlBlobUpdate(String tn,String cn,String[][] keys,
		FileInputStream fis)
	{
		return super.sqlBlobUpdate(tn,cn,keys,fis);
	}

	public int sqlBlobUpdate(String tn,String cn,String[][] keys,
		String file)
	{
		return super.sqlBlobUpdate(tn,cn,keys,file);
	}

	public int sqlBlobSelect(String tn,String cn,String[][] keys,
		OutputStream os)
	{
		return super.sqlBlobSelect(tn,cn,keys,os);
	}

	public int sqlBlobSelect(String tn,String cn,String[][] keys,
		String file)
	{
		return super.sqlBlobSelect(tn,cn,keys,file);
	}

	public int sqlTextUpdate(String tn,String cn,String[][] keys,
		String text)
	{
		return super.sqlTextUpdate(tn,cn,keys,text);
	}
	/**
	 * Returns the connection held by the inherited fields, which is null until a connect obtains
	 * one; closing it directly skips the status checks in the disconnect methods.
	 */
	public Connection getConnection()
	{
		return a_db_conn;
	}

}
