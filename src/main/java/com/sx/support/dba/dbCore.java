/*
 * Holds one JDBC connection and its transaction state, reporting results as DBERRCODE codes and
 * catching the exceptions it expects. A connect variant obtains the connection (by dbcp pool name,
 * through DriverManager, or by JNDI lookup) and reads the driver metadata into a_tran_support,
 * which gates the transaction methods. startTransaction turns auto-commit off and sets
 * a_tran_started. commit and rollback act only when both flags allow it and auto-commit is off,
 * then clear a_tran_started. The disconnect variants differ: one always closes, one closes only
 * when pooling is off, and one rolls back first. Each step is logged through a_log.
 */
package com.sx.support.dba;

import com.sx.support.dbcp.dbcpCommon;
import com.sx.support.dbcp.dbcpDataSourceFactory;
import com.sx.support.logx.logxType;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class dbCore implements DBERRCODE,DBMD,DBDEFPAR,logxType
{
    /**
     * a_md names dbCore as the writing module in log entries; a_caller is the description the
     * creator passed in and is logged as the calling module.
     */
    private dbModuleDescription a_md=DBMD.DBMD_DBA_CORE;
    private dbModuleDescription a_caller;
    private String a_par_driver;
    private String a_par_url;
    private String a_par_uid;
    private String a_par_pwd;
    /**
     * Set only from DatabaseMetaData.supportsTransactions() after a connect; while false, the
     * auto/manual mode, start, commit and rollback methods return rc_TranNotSupported without
     * touching the connection.
     */
    private boolean a_tran_support;
    /**
     * True from a successful startTransaction until a commit or rollback actually runs on the
     * connection; while false, commit and rollback return rc_OKWithInfo and do nothing.
     */
    private boolean a_tran_started;
    /**
     * Package-visible so subclasses and dbAPI.getConnection can reach it; replaced on each
     * successful connect.
     */
    Connection a_db_conn;
    /**
     * Null until connect(String) or connect(url,uid,pwd) builds it from the dbcp logger; the other
     * methods write to it without a null check, so one of those connects must run first.
     */
    dbLog a_log=null;
    /**
     * Pool name from the last connect(String); disconnect2 and disconnect3 pass it to
     * dbcpCommon.noPool to decide whether to really close.
     */
    private String m_name="DEFAULT";


    /**
     * Starts with no connection and both transaction flags false, so a connect has to follow
     * before transaction calls can succeed.
     */
    public dbCore(dbModuleDescription caller,String driver)
    {
        a_md=DBMD.DBMD_DBA_CORE;
        a_caller=caller;
        a_par_driver=driver;
        a_tran_support=false;
        a_tran_started=false;
        a_db_conn=null;
    }

    public dbCore(dbModuleDescription caller)
    {
        this(caller,DBDEFPAR.DP_DRIVER);
    }

    public dbCore()
    { 
        this(new dbModuleDescription());
    }

    /**
     * Opens the connection directly through DriverManager instead of a pool. a_log must already be
     * set, because it is written before the attempt, and only SQLException is turned into
     * rc_Exception.
     */
    int connect_old_before_2004_07_14(String url,String uid,String pwd)
    {
        try
        {
            a_par_url=url;
            a_par_uid=uid;
            a_par_pwd=pwd;
            a_log.write(a_md,a_caller,"dbCore.connect",
            "message","connecting to database: " +url +",uid: " +uid +"...");

            a_db_conn=DriverManager.getConnection(url,uid,pwd);
            DatabaseMetaData dbmd=a_db_conn.getMetaData();
            a_tran_support=dbmd.supportsTransactions();
            a_log.write(a_md,a_caller,"dbCore.connect",
            "message","connected to database,transaction support: " +a_tran_support);

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,"dbCore.connect","exception",e.toString());
            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Borrows a connection from the named dbcp pool, then reads its metadata. m_name is set first,
     * so even a failed connect changes which pool disconnect2 and disconnect3 check. A fresh dbLog
     * is built from that pool's logger on every call.
     */
    int connect(String name)
    {
        m_name=name;

        try
        {
            a_log=new dbLog(dbcpDataSourceFactory.
                getLog(name).getLogxWriter()); 
            a_log.write(a_md,a_caller,"dbCore.connect",
            "message","getting database connection from pool: " 
                +name
                +"...");

            a_db_conn=dbcpDataSourceFactory.getConnection(name);
        }
        catch(Exception e) 
        {
            // Any failure in getting the logger or the connection returns rc_Exception; when the
            // logger itself failed, there is no log to write to.
            System.out.println("********** 126 **********");
            if(a_log!=null )
            {
                a_log.write(a_md,a_caller,"dbCore.connect",
                "exception",e.toString());
                a_log.write(a_md,a_caller,"**********",
                "exception",e.toString());
            }
            return  DBERRCODE.rc_Exception;
        }

        try
        {
            // Runs in its own try because both a_log and a_db_conn are set by now, so this catch
            // can use them without the null check the first catch needs.
            DatabaseMetaData dbmd=a_db_conn.getMetaData();
            a_tran_support=dbmd.supportsTransactions();
            a_log.write(a_md,a_caller,"dbCore.connect",
            "message","database connection obtained from pool: " 
                +name
                +",transaction support: "
                +a_tran_support);

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,"dbCore.connect",
            "exception",e.toString());
            System.out.println("********** 139 **********");

            try
            {
                // Errors from clearing warnings are swallowed so the exception is still logged
                // before rc_Exception is returned.
                a_db_conn.clearWarnings();
            }
            catch(Exception e_clear)
            {
            }

            a_log.write(a_md,a_caller,"**********",
            "exception",e.toString());

            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Uses the pool named DEFAULT, the same value m_name starts with.
     */
    int connect()
    {
        return connect("DEFAULT");
    }


    /**
     * url, uid and pwd are only stored and logged; the connection always comes from the DEFAULT
     * pool. m_name is not changed here. Like connect(String), a failure returns rc_Exception.
     */
    int connect(String url,String uid,String pwd)
    {
        a_par_url=url;
        a_par_uid=uid;
        a_par_pwd=pwd;

        try
        {
            a_log=new dbLog(dbcpDataSourceFactory.
                getLog("").getLogxWriter()); 
            a_log.write(a_md,a_caller,"dbCore.connect",
            "message","connecting to database: " 
                +url
                +",uid: " +uid 
                +"...(v1.1.1 params ignored)");

            a_db_conn=dbcpDataSourceFactory.getConnection("DEFAULT");

            DatabaseMetaData dbmd=a_db_conn.getMetaData();
            a_tran_support=dbmd.supportsTransactions();
            a_log.write(a_md,a_caller,"dbCore.connect",
            "message","connected to database,transaction support: "
                +a_tran_support
                +"...(v1.1.1 params ignored)");

            return  DBERRCODE.rc_OK;
        }
        catch(Exception e)
        {
            if(a_log!=null )
            {
                a_log.write(a_md,a_caller,"dbCore.connect",
                "exception",e.toString()+"...(v1.1.1)");
            }

            System.out.println("********** 171 **********");
            try
            {
                // a_db_conn may still be null here, or may hold a connection from an earlier call;
                // any exception from clearWarnings is swallowed, so rc_Exception is still
                // returned.
                a_db_conn.clearWarnings();
            }
            catch(Exception e_clear)
            {
            }

            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Looks up a fixed data source under the container's java:comp/env JNDI context instead of the
     * dbcp pool. a_log must already be set. Failed lookups throw and are caught as rc_Exception.
     */
    int connect2(String url,String uid,String pwd)
    {
        try
        {
            a_par_url=url;
            a_par_uid=uid;
            a_par_pwd=pwd;
            a_log.write(a_md,a_caller,"dbCore.connect",
            "message","connecting to database: " 
                +url
                +",uid: " +uid 
                +"...");

            Context ctx=new InitialContext();
            if(ctx==null )
            {
                a_log.write(a_md,a_caller,"dbCore.connect",
                "exception","No context!");
                return  DBERRCODE.rc_Exception;
            }
            a_log.write(a_md,a_caller,"InitialContext",
                "message",ctx.toString());

            Context ctxDB=(Context)ctx.lookup("java:comp/env");
            if(ctxDB==null )
            {
                a_log.write(a_md,a_caller,"dbCore.connect",
                "exception","No DB context!");
                return  DBERRCODE.rc_Exception;
            }
            a_log.write(a_md,a_caller,"ctx.lookup",
                "message",ctxDB.toString());

            DataSource ds=(DataSource)ctxDB.lookup("jdbc/SQLNorthwind");
            if(ds==null )
            {
                a_log.write(a_md,a_caller,"dbCore.connect",
                "exception","No data source!");
                return  DBERRCODE.rc_Exception;
            }
            a_log.write(a_md,a_caller,"ctxDB.lookup",
                "message",ds.toString());

            // Metadata is read from this fresh connection just as in the pool path, so
            // a_tran_support reflects the JNDI data source.
            a_db_conn=ds.getConnection();

            DatabaseMetaData dbmd=a_db_conn.getMetaData();
            a_tran_support=dbmd.supportsTransactions();
            a_log.write(a_md,a_caller,"dbCore.connect",
            "message","connected to database,transaction support: "
                +a_tran_support);

            return  DBERRCODE.rc_OK;
        }
        catch(Exception e)
        {
            a_log.write(a_md,a_caller,"dbCore.connect",
            "exception",e.toString());

            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Closes the connection whatever the pool settings. The null and already-closed cases come
     * back as rc_ConnNull and rc_ConnClosed without throwing. a_tran_started and auto-commit are
     * left unchanged.
     */
    int disconnect()
    {
        try
        {
            if(a_db_conn==null )
            {
                a_log.write(a_md,a_caller,"dbCore.disconnect",
                "error","no connection is established");

                return  DBERRCODE.rc_ConnNull;
            }

            if(a_db_conn.isClosed() )
            {
                a_log.write(a_md,a_caller,"dbCore.disconnect",
                "error","connection already closed");

                return  DBERRCODE.rc_ConnClosed;
            }

            a_log.write(a_md,a_caller,"dbCore.disconnect",
            "message","disconnecting from database..."); 
            a_db_conn.close();
            a_log.write(a_md,a_caller,"dbCore.disconnect",
            "message","disconnected from database");

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,"dbCore.disconnect",
            "exception",e.toString());
            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Makes the same checks as disconnect but keeps a pooled connection open. Example: if neither
     * noPool() nor noPool(m_name) is true, only clearWarnings runs and rc_OK is returned with the
     * connection still open.
     */
    int disconnect2()
    {
        try
        {
            if(a_db_conn==null )
            {
                a_log.write(a_md,a_caller,"dbCore.disconnect2",
                "error","no connection is established");

                return  DBERRCODE.rc_ConnNull;
            }

            if(a_db_conn.isClosed() )
            {
                a_log.write(a_md,a_caller,"dbCore.disconnect2",
                "error","connection already closed");

                return  DBERRCODE.rc_ConnClosed;
            }

            a_log.write(a_md,a_caller,"dbCore.disconnect2",
            "message","disconnecting from database..."); 

            // only close when pooling is off; a pooled connection is kept open
            if(dbcpCommon.noPool() || dbcpCommon.noPool(m_name) )
            {
                a_db_conn.close();
            }
            else
            {
                a_db_conn.clearWarnings();
            }

            a_log.write(a_md,a_caller,"dbCore.disconnect2",
            "message","disconnected from database");

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,"dbCore.disconnect2",
            "exception",e.toString());
            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Like disconnect2, but first discards work from an open transaction.
     */
    int disconnect3()
    {
        try
        {
            if(a_db_conn==null )
            {
                a_log.write(a_md,a_caller,"dbCore.disconnect3",
                "error","no connection is established");

                return  DBERRCODE.rc_ConnNull;
            }

            if(a_db_conn.isClosed() )
            {
                a_log.write(a_md,a_caller,"dbCore.disconnect3",
                "error","connection already closed");

                return  DBERRCODE.rc_ConnClosed;
            }

            a_log.write(a_md,a_caller,"dbCore.disconnect3",
            "message","disconnecting from database..."); 

            // The rollback status is not checked, so rc_TranNotSupported, rc_OKWithInfo or
            // rc_Exception from it still lets the close or clear go ahead.
            rollback();

            if(dbcpCommon.noPool() || dbcpCommon.noPool(m_name) )
            {
                a_db_conn.close();
            }
            else
            {
                a_db_conn.clearWarnings();
            }

            a_log.write(a_md,a_caller,"dbCore.disconnect3",
            "message","disconnected from database");

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,"dbCore.disconnect3",
            "exception",e.toString());
            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Turns auto-commit on without touching a_tran_started; under JDBC this commits any pending
     * work. After that, if a transaction had been started, commit and rollback return
     * rc_OKWithInfo while a_tran_started stays true.
     */
    int setTransactionToAutoMode()
    {
        try
        {
            if(!a_tran_support)
            {
                a_log.write(a_md,a_caller,
                "dbCore.setTransactionToAutoMode",
                "error","transaction not supported");

                return  DBERRCODE.rc_TranNotSupported;
            }

            a_db_conn.setAutoCommit(true);
            a_log.write(a_md,a_caller,
            "dbCore.setTransactionToAutoMode","message","transaction set to auto");

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,
            "dbCore.setTransactionToAutoMode",
            "exception",e.toString());
            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Turns auto-commit off but does not set a_tran_started, so commit and rollback still return
     * rc_OKWithInfo until startTransaction is called.
     */
    int setTransactionToManualMode()
    {
        try
        {
            if(!a_tran_support)
            {
                a_log.write(a_md,a_caller,
                "dbCore.setTransactionToManualMode",
                "error","transaction not supported");

                return  DBERRCODE.rc_TranNotSupported;
            }

            a_db_conn.setAutoCommit(false);
            a_log.write(a_md,a_caller,
            "dbCore.setTransactionToManualMode",
            "message","transaction set to manual");

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,
            "dbCore.setTransactionToManualMode",
            "exception",e.toString());
            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * A second call before commit or rollback returns rc_OKWithInfo and changes nothing.
     */
    int startTransaction()
    {
        try
        {
            if(!a_tran_support)
            {
                a_log.write(a_md,a_caller,
                "dbCore.startTransaction",
                "error","transaction not supported");

                return  DBERRCODE.rc_TranNotSupported;
            }

            if(a_tran_started)
            {
                a_log.write(a_md,a_caller,
                "dbCore.startTransaction",
                "information","transaction already started");

                return  DBERRCODE.rc_OKWithInfo;
            }

            // Auto-commit is switched only when it is on; a connection already in manual mode is
            // left as it is.
            if(a_db_conn.getAutoCommit() )
            {
                a_db_conn.setAutoCommit(false);
            }

            a_tran_started=true;
            a_log.write(a_md,a_caller,
            "dbCore.startTransaction",
            "message","transaction started");

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,
            "dbCore.startTransaction",
            "exception",e.toString());
            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Commits only when transactions are supported, startTransaction has run and auto-commit is
     * off; otherwise it returns rc_TranNotSupported or rc_OKWithInfo without committing.
     */
    int commit()
    {
        try
        {
            if(!a_tran_support)
            {
                a_log.write(a_md,a_caller,
                "dbCore.commit",
                "error","transaction not supported");

                return  DBERRCODE.rc_TranNotSupported;
            }

            if(!a_tran_started)
            {
                a_log.write(a_md,a_caller,
                "dbCore.commit",
                "warning","transaction not started,cannot commit");

                return  DBERRCODE.rc_OKWithInfo;
            }

            if(a_db_conn.getAutoCommit() )
            {
                a_log.write(a_md,a_caller,
                "dbCore.commit",
                "warning","transaction is auto commit,cannot commit");

                return  DBERRCODE.rc_OKWithInfo;
            }

            a_db_conn.commit();
            // Auto-commit is not turned back on, so a following startTransaction finds it already
            // off; if the driver's commit throws, this line is skipped and a_tran_started stays
            // true.
            a_tran_started=false;
            a_log.write(a_md,a_caller,
            "dbCore.commit","message","transaction committed");

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,
            "dbCore.commit",
            "exception",e.toString());
            return  DBERRCODE.rc_Exception;
        }
    }

    /**
     * Makes the same checks as commit. If the driver's rollback throws, a_tran_started stays true
     * and rc_Exception is returned.
     */
    int rollback()
    {
        try
        {
            if(!a_tran_support)
            {
                a_log.write(a_md,a_caller,
                "dbCore.rollback",
                "error","transaction not supported");

                return  DBERRCODE.rc_TranNotSupported;
            }

            if(!a_tran_started)
            {
                a_log.write(a_md,a_caller,
                "dbCore.rollback",
                "warning","transaction not started,cannot commit");

                return  DBERRCODE.rc_OKWithInfo;
            }

            if(a_db_conn.getAutoCommit() )
            {
                a_log.write(a_md,a_caller,
                "dbCore.rollback",
                "warning","transaction is auto commit,cannot rollback");

                return  DBERRCODE.rc_OKWithInfo;
            }

            a_db_conn.rollback();
            a_tran_started=false;
            a_log.write(a_md,a_caller,
            "dbCore.rollback","message","transaction rollbacked");

            return  DBERRCODE.rc_OK;
        }
        catch(SQLException e)
        {
            a_log.write(a_md,a_caller,
            "dbCore.rollback",
            "exception",e.toString());
            return  DBERRCODE.rc_Exception;
        }
    }

    int rollback2()
    {
        return  DBERRCODE.rc_OK;
    }
}
