/*
 * Builds an XA data source from the imported driver's data source class, setting the name, server,
 * database and port plus the cursor select method; any exception is printed and null is returned.
 */
package com.sx.support.dba;

import com.microsoft.jdbcx.sqlserver.SQLServerDataSource;

import javax.sql.XADataSource;

public class dbaJTASupport
{
  public static XADataSource getDataSource(String sDSN, String sServer, String sDatabase, int iPort)
  {
    SQLServerDataSource xaDS=null ;

    try
    {
      xaDS = new SQLServerDataSource();
      xaDS.setDataSourceName(sDSN);
      xaDS.setServerName(sServer);
      xaDS.setDatabaseName(sDatabase);
      xaDS.setPortNumber(iPort);
      xaDS.setSelectMethod("cursor");

      return xaDS ;
    }

    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    } 
  }
}
