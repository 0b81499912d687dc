/*
 * Constants shared by implementing classes: the default JDBC driver class, config file and pool
 * name that dbAPI's constructors fall back on, the unset module description, DP_XML_ strings and
 * two lengths.
 */
package com.sx.support.dba;

public interface DBDEFPAR
{
	final String DP_DRIVER ="sun.jdbc.odbc.JdbcOdbcDriver";
	final String DP_CFGFILE ="dbacfg.xml";
	final String DP_DBS ="dbadbs";
	final dbModuleDescription DP_UNSET_MD =new dbModuleDescription();
	final String DP_UNSET_MDSTR ="unset";

	final String DP_XML_CFG ="DBSCFG";
	final String DP_XML_DSN ="DSN";
	final String DP_XML_DBS ="dbs";
	final String DP_XML_URL ="url";
	final String DP_XML_UID ="uid";
	final String DP_XML_PWD ="pwd";

	final int DP_KEY_LEN=8;
	final int DP_ENPWD_LEN=8;
}
