package com.sx.support.dbcp;

import com.sx.support.logx.logx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.dbcp2.BasicDataSourceFactory;

/**
 * Hands out the named pools, each built once from dbcp_par/NAME.properties (commons-dbcp2 keys),
 * and their logs, dbcp_par/NAME.log.
 */
public class dbcpDataSourceFactory
{
	private static HashMap<String,logx> a_logs=new HashMap<String,logx>();
	private static HashMap<String,BasicDataSource> a_pools=new HashMap<String,BasicDataSource>();

	public static synchronized logx getLog(String name) throws FileNotFoundException
	{
		logx log=a_logs.get(name);
		if(log==null)
		{
			log=new logx(new File(dbcpCommon.DIR,name+".log").getPath());
			a_logs.put(name,log);
		}
		return log;
	}

	/**
	 * While pooling is off for the pool, the connection is a plain DriverManager one with the
	 * pool's url, username and password.
	 */
	public static Connection getConnection(String name) throws Exception
	{
		BasicDataSource ds;
		synchronized(a_pools)
		{
			ds=a_pools.get(name);
			if(ds==null)
			{
				Properties par=new Properties();
				try(FileInputStream in=new FileInputStream(new File(dbcpCommon.DIR,name+".properties")))
				{
					par.load(in);
				}
				ds=BasicDataSourceFactory.createDataSource(par);
				a_pools.put(name,ds);
			}
		}

		if(dbcpCommon.noPool() || dbcpCommon.noPool(name))
		{
			return DriverManager.getConnection(ds.getUrl(),ds.getUsername(),ds.getPassword());
		}
		return ds.getConnection();
	}
}
