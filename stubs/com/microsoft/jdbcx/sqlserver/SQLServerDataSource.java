/*
 * Stand-in for the SQL Server 2000 JDBC driver's XA data source, which no registry serves. It is
 * not that driver: it keeps the setters that dbaJTASupport calls and hands every call on to
 * mssql-jdbc's SQLServerXADataSource. mssql-jdbc has no data source name, so setDataSourceName
 * sets its description.
 */
package com.microsoft.jdbcx.sqlserver;

import com.microsoft.sqlserver.jdbc.SQLServerXADataSource;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class SQLServerDataSource implements XADataSource
{
	private SQLServerXADataSource a_ds=new SQLServerXADataSource();

	public void setDataSourceName(String name)
	{
		a_ds.setDescription(name);
	}

	public void setServerName(String server)
	{
		a_ds.setServerName(server);
	}

	public void setDatabaseName(String database)
	{
		a_ds.setDatabaseName(database);
	}

	public void setPortNumber(int port)
	{
		a_ds.setPortNumber(port);
	}

	public void setSelectMethod(String method)
	{
		a_ds.setSelectMethod(method);
	}

	public XAConnection getXAConnection() throws SQLException
	{
		return a_ds.getXAConnection();
	}

	public XAConnection getXAConnection(String user,String password) throws SQLException
	{
		return a_ds.getXAConnection(user,password);
	}

	public PrintWriter getLogWriter() throws SQLException
	{
		return a_ds.getLogWriter();
	}

	public void setLogWriter(PrintWriter out) throws SQLException
	{
		a_ds.setLogWriter(out);
	}

	public void setLoginTimeout(int seconds) throws SQLException
	{
		a_ds.setLoginTimeout(seconds);
	}

	public int getLoginTimeout() throws SQLException
	{
		return a_ds.getLoginTimeout();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		return a_ds.getParentLogger();
	}
}
