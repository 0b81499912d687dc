/*
 * Wraps one JDBC connection behind methods that return integer status codes instead of throwing.
 * The codes are 0 for success, a row or item count where one is produced, +100 when a cursor has
 * no more rows, -1, -2, -10 or -50 for call errors, and -100 after an SQLException, which is
 * logged to standard output. The constructor loads a driver class, and dbConnect opens the
 * connection and caches its DatabaseMetaData and transaction support; nearly every other method
 * reads those fields, so dbConnect must succeed first. dbSQLExecuteQuery leaves an open cursor in
 * fields that the dbSQLGetResultRow methods advance one row per call until dbSQLClose, while the
 * other execute, display and metadata methods open, read and close their own result sets. The
 * output methods print results or catalog metadata as labelled text, tag-wrapped text or padded
 * columns, and some also store them in caller-supplied arrays.
 */
package com.sx.support.dba;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class dba {
  // +-- start log type code --------------------------------+
  private final String MTYPE_MESSAGE = "message";
  private final String MTYPE_WARNING = "warning";
  private final String MTYPE_ERROR = "error";
  private final String MTYPE_CALL_ERROR = "call_error";
  private final String MTYPE_EXCEPTION = "exception";
  // -- end log type code ---------------------------------+

  // +-- start database metadata code -----------------------+
  private final int DBMD_getBestRowIdentifier = 0;
  private final int DBMD_getCatalogs = 1;
  private final int DBMD_getColumnPrivileges = 2;
  private final int DBMD_getColumns = 3;
  private final int DBMD_getCrossReference = 4;
  private final int DBMD_getExportedKeys = 5;
  private final int DBMD_getImportedKeys = 6;
  private final int DBMD_getIndexInfo = 7;
  private final int DBMD_getPrimaryKeys = 8;
  private final int DBMD_getProcedureColumns = 9;
  private final int DBMD_getProcedures = 10;
  private final int DBMD_getSchemas = 11;
  private final int DBMD_getTablePrivileges = 12;
  private final int DBMD_getTables = 13;
  private final int DBMD_getTableTypes = 14;
  private final int DBMD_getTypeInfo = 15;
  private final int DBMD_getUDTs = 16;
  private final int DBMD_getVersionColumns = 17;
  // -- end database metadata code ------------------------+

  // +-- start display format code --------------------------+
  private final int Min_Display_Size = 4;
  private final int Max_Display_Size = 48;
  private final String Null_Display_Str = "null";
  // -- end display format code ---------------------------+

  private String a_db_par_app;
  private String a_db_par_driver;
  private String a_db_par_url;
  private String a_db_par_uid;
  private String a_db_par_pwd;

  private boolean a_db_tran_support;
  private boolean a_db_tran_started;

  /**
   * Prefix printed first on every line from the private log, so output from several dba objects
   * can be told apart; the no-argument constructor sets it to "unknown".
   */
  private String a_app;
  private String a_driver;
  private String a_db_url;
  private String a_db_uid;
  private String a_db_pwd;
  /**
   * Connection state filled by dbConnect and read by every database method; before a successful
   * dbConnect these are null, and calls then throw NullPointerException, which the SQLException
   * handlers do not catch.
   */
  private Connection a_db_conn;
  private DatabaseMetaData a_db_dbmd;
  /**
   * Copy of supportsTransactions taken at connect time; the three transaction methods test it and
   * return -10 without touching the connection when it is false.
   */
  private boolean a_db_tran;
  /**
   * Open-cursor state shared by dbSQLExecuteQuery, which sets all four, the dbSQLGetResultRow
   * methods, which advance a_sql_rset, and dbSQLClose, which closes a_sql_stmt; a_sql_cols stays 0
   * until the first query.
   */
  private Statement a_sql_stmt;
  private ResultSet a_sql_rset;
  private ResultSetMetaData a_sql_rsmd;
  private int a_sql_cols;

  // +-- start log method -----------------------------------+
  public static synchronized int log(
    String app,
    String module,
    String method,
    String type,
    String msg) {
    // Static and synchronized, so callers without a dba instance can log, and concurrent callers
    // hold the dba class lock while printing. It writes app, method, type and msg on one
    // space-separated line and returns 0 in every case.
    System.out.print(
      app+" "+method+" "+type+" "+msg+"\n"
      );

    return 0;
  }

  /**
   * Instance variant that takes the application name from a_app; each field is followed by a
   * space, so the line ends with a trailing space before the newline. It returns 0 in every case
   * and never throws, which lets catch blocks call it safely before returning their own code.
   */
  private int log(String method, String type, String msg) {
    System.out.print(a_app+" ");
    System.out.print(method+" ");
    System.out.print(type+" ");
    System.out.print(msg+" ");
    System.out.println();

    return 0;
  }
  // -- end log method ------------------------------------+

  // +-- start helper method --------------------------------+
  public String byteToHexString(byte b) {
    // Builds a two-character uppercase hex string from the high nibble, then the low nibble. For
    // example (byte)0xAF is -81; -81 & 0xFF is 175, 175/16 is 10, giving "A", and 175%16 is 15,
    // giving "F", so the result is "AF". Because the masked value lies in 0..255, both switches
    // see only 0..15.
    String str = "";

    // treat the byte as unsigned so values above 0x7F give their real hex digits
    switch ((b & 0xFF)/16) {
      case 0:
        str = "0";

        break;

      case 1:
        str = "1";

        break;

      case 2:
        str = "2";

        break;

      case 3:
        str = "3";

        break;

      case 4:
        str = "4";

        break;

      case 5:
        str = "5";

        break;

      case 6:
        str = "6";

        break;

      case 7:
        str = "7";

        break;

      case 8:
        str = "8";

        break;

      case 9:
        str = "9";

        break;

      case 10:
        str = "A";

        break;

      case 11:
        str = "B";

        break;

      case 12:
        str = "C";

        break;

      case 13:
        str = "D";

        break;

      case 14:
        str = "E";

        break;

      case 15:
        str = "F";

        break;

      default:
        str = "0";

        break;
    }

    // Appends the low nibble to the high-nibble digit chosen above; the same unsigned mask keeps
    // negative bytes from producing a negative remainder.
    switch ((b & 0xFF)%16) {
      case 0:
        str = str+"0";

        break;

      case 1:
        str = str+"1";

        break;

      case 2:
        str = str+"2";

        break;

      case 3:
        str = str+"3";

        break;

      case 4:
        str = str+"4";

        break;

      case 5:
        str = str+"5";

        break;

      case 6:
        str = str+"6";

        break;

      case 7:
        str = str+"7";

        break;

      case 8:
        str = str+"8";

        break;

      case 9:
        str = str+"9";

        break;

      case 10:
        str = str+"A";

        break;

      case 11:
        str = str+"B";

        break;

      case 12:
        str = str+"C";

        break;

      case 13:
        str = str+"D";

        break;

      case 14:
        str = str+"E";

        break;

      case 15:
        str = str+"F";

        break;

      default:
        str = str+"0";

        break;
    }
    return str;
  }
  // -- end helper method ---------------------------------+

  // +-- start constructor method ---------------------------+
  public dba(String app, String driver) {
    // Stores the application name and the driver class name, then loads the driver before any
    // connection is attempted.
    a_app = app;
    a_driver = driver;

    // Register JDBC driver

    log(
      "dba",
      MTYPE_MESSAGE,
      "constructing object"
      );

    try {
      log(
        "dba",
        MTYPE_MESSAGE,
        "loading driver: "+a_driver
        );
      // Loading the class runs its static initializer, which is how JDBC drivers of this style
      // register themselves with DriverManager so that dbConnect can find one for its URL.
      Class.forName(a_driver);
    } catch (ClassNotFoundException e) {
      // A missing driver is only logged, and the object is still built; a later dbConnect then
      // fails inside DriverManager.getConnection and returns -100.
      log(
        "dba",
        MTYPE_EXCEPTION,
        e.toString()
        );
    }

    log(
      "dba",
      MTYPE_MESSAGE,
      "object constructed"
      );
  }

  public dba(String app) {
    // Defaults to the JDBC-ODBC bridge driver class, so a bare application name connects through
    // ODBC data sources.
    this(app, "sun.jdbc.odbc.JdbcOdbcDriver");
  }

  public dba() {
    // Uses "unknown" as the log prefix and the default driver.
    this("unknown");
  }
  // -- end constructor method ----------------------------+

  // +-- start database methods -----------------------------+
  public int dbConnect(String str, String uid, String pwd) {
    // Create connection for use

    try {
      // Opens the connection and returns 0, or logs the SQLException and returns -100. The log
      // line shows the URL and user id but not the password. Calling it again replaces the stored
      // connection without closing the earlier one, so call dbDisconnect first when reconnecting.
      log(
        "dbConnect",
        MTYPE_MESSAGE,
        "connecting to database: "+str+",uid: "+uid
        );

      a_db_url = str;
      a_db_uid = uid;
      a_db_pwd = pwd;
      // Metadata is fetched once here and reused by all catalog methods; the transaction flag
      // taken from it decides later whether dbTransactionBegin, Commit and Rollback do anything.
      a_db_conn = DriverManager.getConnection(a_db_url, a_db_uid, a_db_pwd);
      a_db_dbmd = a_db_conn.getMetaData();
      a_db_tran = a_db_dbmd.supportsTransactions();

      log(
        "dbConnect",
        MTYPE_MESSAGE,
        "connected to database"
        );

      return 0;
    } catch (SQLException e) {
      log(
        "dbConnect",
        MTYPE_EXCEPTION,
        e.toString()
        );

      // -100 is the shared SQLException code across this class, so callers test for negative
      // values rather than a specific failure.
      return -100;
    }
  }

  public int dbDisconnect() {
    // Disconnect from connection

    try {
      // Returns -1 when dbConnect never produced a connection, which includes a dbConnect that
      // threw before the assignment.
      if (a_db_conn == null) {
        log(
          "dbDisconnect",
          MTYPE_CALL_ERROR,
          "a_db_conn is null"
          );

        return -1;
      }

      // The reference is kept after close, so a second dbDisconnect reaches this branch and
      // returns -2 instead of closing twice.
      if (a_db_conn.isClosed()) {
        log(
          "dbDisconnect",
          MTYPE_CALL_ERROR,
          "connection already closed"
          );

        return -2;
      }

      log(
        "dbDisconnect",
        MTYPE_MESSAGE,
        "disconnecting from database"
        );
      // Closing the connection also ends any statement left open by dbSQLExecuteQuery, so cursor
      // methods fail afterwards.
      a_db_conn.close();
      log(
        "dbDisconnect",
        MTYPE_MESSAGE,
        "disconnected from database"
        );

      return 0;
    } catch (SQLException e) {
      log(
        "dbDisconnect",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Counts catalog rows by walking the whole result set; 0 means the driver reported none, and
   * -100 means the metadata call or iteration threw.
   */
  public int dbGetCatalogs() {
    int cnt = 0;

    try {
      // Catalog result sets are closed here after counting; on an exception the set stays open.
      ResultSet rset = a_db_dbmd.getCatalogs();

      while (rset.next())
        cnt++;

      rset.close();

      return cnt;
    } catch (SQLException e) {
      log(
        "dbGetCatalogs",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Copies table rows into parallel arrays, where index cnt holds the catalog, schema, name, type
   * and remarks of the same table. A null array skips that field, and msgs caps the rows read,
   * with 0 meaning no cap. Any non-null array must have at least as many slots as rows copied. The
   * return value is the number of rows read, or -100; with msgs 2 and five tables it returns 2.
   */
  public int dbGetTables(
    int msgs,
    String[] catalog,
    String[] schema,
    String[] name,
    String[] type,
    String[] desc) {
    int cnt = 0;

    try {
      // All four arguments are null, so no filter is applied and every table of every catalog,
      // schema and type is returned.
      ResultSet rset = a_db_dbmd.getTables(null, null, null, null);

      while (rset.next()) {
        // Columns 1 to 5 of getTables are TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE and
        // REMARKS, which is why each array reads a fixed position.
        if (catalog != null)
          catalog[cnt] = rset.getString(1);

        if (schema != null)
          schema[cnt] = rset.getString(2);

        if (name != null)
          name[cnt] = rset.getString(3);

        if (type != null)
          type[cnt] = rset.getString(4);

        if (desc != null)
          desc[cnt] = rset.getString(5);

        cnt++;

        // The count is raised before this test, so the loop stops right after filling slot msgs-1
        // and never writes past a buffer sized to msgs.
        if (msgs != 0) {
          if (cnt >= msgs)
            break;
        }
      }

      rset.close();

      return cnt;
    } catch (SQLException e) {
      log(
        "dbGetTables",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Uses the array length as the row cap, so at most name.length table names are written; pass an
   * array with at least one element.
   */
  public int dbGetTableName(String[] name) {
    return dbGetTables(name.length, null, null, name, null, null);
  }

  /**
   * Passes no arrays and no cap, so the call only counts every table.
   */
  public int dbGetTableCount() {
    return dbGetTables(0, null, null, null, null, null);
  }
  // +-- start transaction method ---------------------------+
  public int dbTransactionBegin() {
    // Turns off auto-commit so later statements wait for dbTransactionCommit or
    // dbTransactionRollback. Returns -10 when the driver reported no transaction support, 0 on
    // success and -100 on an SQLException.
    try {
      if (!a_db_tran) {
        log(
          "dbTransactionBegin",
          MTYPE_CALL_ERROR,
          "transaction not supported"
          );

        return -10;
      }

      // Auto-commit is never turned back on by commit or rollback, so after either one the next
      // statements start a new transaction that also needs an explicit end.
      a_db_conn.setAutoCommit(false);
      log(
        "dbTransactionBegin",
        MTYPE_MESSAGE,
        "transaction started"
        );

      return 0;
    } catch (SQLException e) {
      log(
        "dbTransactionBegin",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Makes permanent the work done since dbTransactionBegin or the last commit; returns -10 without
   * a call when transactions are unsupported.
   */
  public int dbTransactionCommit() {
    try {
      if (!a_db_tran) {
        log(
          "dbTransactionCommit",
          MTYPE_CALL_ERROR,
          "transaction not supported"
          );

        return -10;
      }

      // With auto-commit still on, most drivers treat commit as having nothing to do or throw; a
      // throw shows up here as -100.
      a_db_conn.commit();

      log(
        "dbTransactionCommit",
        MTYPE_MESSAGE,
        "transaction committed"
        );

      return 0;
    } catch (SQLException e) {
      log(
        "dbTransactionCommit",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Undoes uncommitted work; it shares the -10 and -100 codes with the other transaction methods.
   */
  public int dbTransactionRollback() {
    try {
      if (!a_db_tran) {
        log(
          "dbTransactionRollback",
          MTYPE_CALL_ERROR,
          "transaction not supported"
          );

        return -10;
      }

      // Rolls back everything since the last commit on this connection, including statements run
      // through any of the execute methods.
      a_db_conn.rollback();
      log(
        "dbTransactionRollback",
        MTYPE_MESSAGE,
        "transaction rollbacked"
        );

      return 0;
    } catch (SQLException e) {
      log(
        "dbTransactionRollback",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }
  // -- end transaction method ----------------------------+
  public int dbSQLExecute(String sql) {
    // Runs any SQL text and returns 0 whether it produced a result set or an update count, or -100
    // on failure. Any result set is discarded when the statement closes, so use dbSQLExecuteQuery
    // when rows are needed.
    boolean isquery = false;

    try {
      log(
        "dbSQLExecute",
        MTYPE_MESSAGE,
        "executing sql: "+sql
        );

      // The statement is local and closed in the finally block, so it never touches the shared
      // cursor fields used by the row methods.
      Statement stmt = a_db_conn.createStatement();
      try {
        isquery = stmt.execute(sql);
      } finally {
        stmt.close();
      }
      log(
        "dbSQLExecute",
        MTYPE_MESSAGE,
        "sql: "+sql+" executed"
        );

      // Both branches return 0, so isquery does not change the result.
      if (isquery) {
        return 0;
      } else {
        return 0;
      }
    } catch (SQLException e) {
      log(
        "dbSQLExecute",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  // +-- start SQL method -----------------------------------+
  public int dbSQLExecuteQuery(String sql) {
    // Starts a cursor query whose rows are read later through the dbSQLGetResultRow methods;
    // returns 0 or -100. Call dbSQLClose before the next query, because this method replaces
    // a_sql_stmt and the earlier statement would then stay open.
    try {
      log(
        "dbSQLExecuteQuery",
        MTYPE_MESSAGE,
        "executing sql: "+sql
        );

      // The statement is kept in a field rather than closed here, because closing it would also
      // close a_sql_rset before any row is read.
      a_sql_stmt = a_db_conn.createStatement();
      a_sql_rset = a_sql_stmt.executeQuery(sql);
      a_sql_rsmd = a_sql_rset.getMetaData();
      // The column count is cached once so each row method can loop 1..a_sql_cols without asking
      // the metadata again.
      a_sql_cols = a_sql_rsmd.getColumnCount();

      log(
        "dbSQLExecuteQuery",
        MTYPE_MESSAGE,
        "sql: "+sql+" executed"
        );

      return 0;
    } catch (SQLException e) {
      log(
        "dbSQLExecuteQuery",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Runs an INSERT, UPDATE, DELETE or DDL statement and returns the driver's update count, which
   * is never negative, so it cannot be mistaken for the -100 failure code.
   */
  public int dbSQLExecuteUpdate(String sql) {
    try {
      log(
        "dbSQLExecuteUpdate",
        MTYPE_MESSAGE,
        "executing sql: "+sql
        );

      Statement stmt = a_db_conn.createStatement();
      int cnt;
      try {
        // The count is captured inside the try so the finally block can close the statement before
        // the value is returned.
        cnt = stmt.executeUpdate(sql);
      } finally {
        stmt.close();
      }

      log(
        "dbSQLExecuteUpdate",
        MTYPE_MESSAGE,
        "sql: "+sql+" executed"
        );

      return cnt;
    } catch (SQLException e) {
      log(
        "dbSQLExecuteUpdate",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Ends the cursor opened by dbSQLExecuteQuery; under JDBC, closing the statement also closes its
   * result set. The cursor fields keep their old references and a_sql_cols keeps its count, so row
   * methods called afterwards fail with -100.
   */
  public int dbSQLClose() {
    try {
      // Calling this before any dbSQLExecuteQuery throws NullPointerException, because a_sql_stmt
      // is still null and that is not an SQLException.
      a_sql_stmt.close();
      log(
        "dbSQLClose",
        MTYPE_MESSAGE,
        "sql statement closed"
        );

      return 0;
    } catch (SQLException e) {
      log(
        "dbSQLClose",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Returns the column count of the last dbSQLExecuteQuery, which callers use to size arrays for
   * the row methods; it is 0 before the first query.
   */
  public int dbSQLGetResultColumns() {
    return a_sql_cols;
  }

  /**
   * Prints one tag-wrapped block per column of the open cursor to standard output and returns 0,
   * or -100 if any metadata call throws; nothing is written into s.
   */
  public int dbSQLGetResultColumnsInfo(String[] s) {
    try {
      for (int i = 1; i <= a_sql_cols; i++) {

        String str = "";

        str = str+"<ColumnId>"+i+"</ColumnId>\n";

        // The three nullability values are constants of ResultSetMetaData, not per-column facts,
        // so every column's block repeats the same numbers; isNullable below holds the column's
        // own value.
        str = str+"<columnNoNulls>"+
        a_sql_rsmd.columnNoNulls+
        "</columnNoNulls>\n";
        str = str+"<columnNullable>"+
        a_sql_rsmd.columnNullable+
        "</columnNullable>\n";
        str = str+"<columnNullableUnknown>"+
        a_sql_rsmd.columnNullableUnknown+
        "</columnNullableUnknown>\n";

        str = str+"<CatalogName>"+a_sql_rsmd.getCatalogName(i)+
        "</CatalogName>\n";
        str = str+"<ColumnClassName>"+a_sql_rsmd.getColumnClassName(i)+
        "</ColumnClassName>\n";
        str = str+"<ColumnDisplaySize>"+a_sql_rsmd.getColumnDisplaySize(i)+
        "</ColumnDisplaySize>\n";
        str = str+"<ColumnLabel>"+a_sql_rsmd.getColumnLabel(i)+
        "</ColumnLabel>\n";
        str = str+"<ColumnName>"+a_sql_rsmd.getColumnName(i)+
        "</ColumnName>\n";
        str = str+"<ColumnType>"+a_sql_rsmd.getColumnType(i)+
        "</ColumnType>\n";
        str = str+"<ColumnTypeName>"+a_sql_rsmd.getColumnTypeName(i)+
        "</ColumnTypeName>\n";
        str = str+"<Precision>"+a_sql_rsmd.getPrecision(i)+
        "</Precision>\n";
        str = str+"<Scale>"+a_sql_rsmd.getScale(i)+
        "</Scale>\n";
        str = str+"<SchemaName>"+a_sql_rsmd.getSchemaName(i)+
        "</SchemaName>\n";
        str = str+"<TableName>"+a_sql_rsmd.getTableName(i)+
        "</TableName>\n";

        str = str+"<isAutoIncrement>"+a_sql_rsmd.isAutoIncrement(i)+
        "</isAutoIncrement>\n";
        str = str+"<isCaseSensitive>"+a_sql_rsmd.isCaseSensitive(i)+
        "</isCaseSensitive>\n";
        str = str+"<isCurrency>"+a_sql_rsmd.isCurrency(i)+
        "</isCurrency>\n";
        str = str+"<isDefinitelyWritable>"+a_sql_rsmd.isDefinitelyWritable(i)+
        "</isDefinitelyWritable>\n";
        str = str+"<isNullable>"+a_sql_rsmd.isNullable(i)+
        "</isNullable>\n";
        str = str+"<isReadOnly>"+a_sql_rsmd.isReadOnly(i)+
        "</isReadOnly>\n";
        str = str+"<isSearchable>"+a_sql_rsmd.isSearchable(i)+
        "</isSearchable>\n";
        str = str+"<isSigned>"+a_sql_rsmd.isSigned(i)+
        "</isSigned>\n";
        str = str+"<isWritable>"+a_sql_rsmd.isWritable(i)+
        "</isWritable>\n";

        System.out.println(str);
      }

      return 0;
    } catch (SQLException e) {
      log(
        "dbSQLGetResultColumnsInfo",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Advances the open cursor one row and hex-encodes each column's bytes. It returns +100 when no
   * row is left, 0 with a row written and -100 on failure. Slots s[1] to s[a_sql_cols] receive the
   * values, so s needs a_sql_cols+1 elements and s[0] is not written.
   */
  public int dbSQLGetResultRowBinary(String[] s) {
    byte[] b;

    try {
      // +100 marks the end of the rows, following the SQL not-found code, so callers can loop
      // while the result is 0.
      if (!a_sql_rset.next())
        return +100;

      // JDBC column indexes start at 1 and the same index is used for s, which keeps s[i] matched
      // to column i.
      for (int i = 1; i <= a_sql_cols; i++) {
        s[i] = "";

        b = a_sql_rset.getBytes(i);

        if (b != null) {
          // A column holding bytes {0x01, 0xFF} becomes "01FF"; SQL NULL makes getBytes return
          // null and leaves the empty string set above.
          for (int j = 0; j < b.length; j++)
            s[i] = s[i]+byteToHexString(b[j]);
        }
      }

      return 0;
    } catch (SQLException e) {
      log(
        "dbSQLGetResultRowBinary",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Same row contract as dbSQLGetResultRowBinary, but each value is the driver's string form; an
   * SQL NULL is stored as a null element rather than an empty string.
   */
  public int dbSQLGetResultRowString(String[] s) {
    try {
      if (!a_sql_rset.next())
        return +100;

      // Slots 1..a_sql_cols are written, so s must have a_sql_cols+1 elements.
      for (int i = 1; i <= a_sql_cols; i++)
        s[i] = a_sql_rset.getString(i);

      return 0;
    } catch (SQLException e) {
      log(
        "dbSQLGetResultRowString",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Advances the open cursor and builds the whole row into s[0] as one tag per column, named after
   * the column and holding its hex bytes. Returns +100 at the end, 0 for a row and -100 on
   * failure.
   */
  public int dbSQLGetResultRowXMLBinary(String[] s) {
    byte[] b;

    try {
      if (!a_sql_rset.next())
        return +100;

      s[0] = "";

      for (int i = 1; i <= a_sql_cols; i++) {
        b = a_sql_rset.getBytes(i);

        String str = "";

        if (b != null) {
          for (int j = 0; j < b.length; j++)
            str = str+byteToHexString(b[j]);
        }

        // For a column named DATA holding bytes 0x0A 0x0B, this appends "<DATA>0A0B</DATA>" and a
        // newline; SQL NULL gives an empty element "<DATA></DATA>".
        s[0] = s[0]+
               "<"+a_sql_rsmd.getColumnName(i)+">"+
               str+
               "</"+a_sql_rsmd.getColumnName(i)+">\n";
      }

      return 0;
    } catch (SQLException e) {
      log(
        "dbSQLGetResultRowXMLBinary",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Advances the open cursor and puts the whole row into s[0] as tag-wrapped string values, using
   * the same return codes as the other row methods.
   */
  public int dbSQLGetResultRowXMLString(String[] s) {
    try {
      if (!a_sql_rset.next())
        return +100;

      s[0] = "";

      for (int i = 1; i <= a_sql_cols; i++) {
        // String concatenation turns an SQL NULL into the text "null" inside the tags, so it
        // cannot be told apart from a stored "null" string.
        s[0] = s[0]+
               "<"+a_sql_rsmd.getColumnName(i)+">"+
               a_sql_rset.getString(i)+
               "</"+a_sql_rsmd.getColumnName(i)+">\n";
      }

      return 0;
    } catch (SQLException e) {
      log(
        "dbSQLGetResultRowXMLString",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }
  // -- end SQL methods -----------------------------------+

  // +-- start description method ---------------------------+
  public int dbMSGGetDescription(
    ResultSet rset,
    int cols,
    String[] col,
    String[] output) {
    // Formats every row of a caller-supplied result set, prefixing column i+1 with label col[i]
    // for the first cols columns, so col needs at least cols entries. Each row is printed and,
    // when output is given, stored at output[id]. The count returned equals the rows printed.
    int id = 0;

    try {
      while (rset.next()) {
        String str = "";

        for (int i = 0; i < cols; i++) {
          // No separator is added between label and value, so labels should carry their own ": "
          // ending.
          str = str+col[i]+rset.getString(i+1)+"\n";
        }

        if (output != null) {
          // When output is full the loop stops before printing, so the returned count never
          // exceeds output.length; with a null output every row is printed and counted.
          if (id >= output.length)
            break;

          output[id] = str;
        }

        id++;

        System.out.println(str);
      }

      // This method closes the result set it was given, so callers must not reuse it afterwards.
      rset.close();

      return id; // return number of displayed messages
    } catch (SQLException e) {
      log(
        "dbMSGGetDescription",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Prints one "schema name:" entry per schema and copies the entries into output until it is
   * full; returns the number printed, or -100.
   */
  public int dbMSGGetSchemas(String[] output) {
    int id = 0;

    try {
      // Only column 1 of getSchemas is read, which is TABLE_SCHEM.
      ResultSet rset = a_db_dbmd.getSchemas();

      while (rset.next()) {
        String str = "";
        str = str+
              "schema name: "+rset.getString(1)+"\n";

        if (output != null) {
          if (id >= output.length)
            break;

          output[id] = str;
        }

        id++;

        System.out.println(str);
      }

      rset.close();
      return id;
    } catch (SQLException e) {
      log(
        "dbMSGGetSchemas",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Lists every stored procedure visible through the metadata, since all patterns are null; same
   * output and count rules as dbMSGGetSchemas.
   */
  public int dbMSGGetProcedures(String[] output) {
    int id = 0;

    try {
      ResultSet rset = a_db_dbmd.getProcedures(null, null, null);

      while (rset.next()) {
        String str = "";
        str = str+"catalog : "+rset.getString(1)+"\n";
        str = str+"schema  : "+rset.getString(2)+"\n";
        str = str+"name    : "+rset.getString(3)+"\n";
        // Columns 4 to 6 of getProcedures are reserved by JDBC, so they are printed under a
        // generic label.
        str = str+"reserved: "+rset.getString(4)+"\n";
        str = str+"reserved: "+rset.getString(5)+"\n";
        str = str+"reserved: "+rset.getString(6)+"\n";
        str = str+"comment : "+rset.getString(7)+"\n";
        str = str+"type    : "+rset.getString(8)+"\n";

        if (output != null) {
          if (id >= output.length)
            break;

          output[id] = str;
        }

        id++;

        System.out.println(str);
      }

      rset.close();

      return id;
    } catch (SQLException e) {
      log(
        "dbMSGGetProcedures",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Same output and count rules as dbMSGGetTables siblings, reading the first five getTables
   * columns with TABLE_CAT through REMARKS labels; every table is included because all filters are
   * null.
   */
  public int dbMSGGetTables(String[] output) {
    int id = 0;

    try {
      ResultSet rset = a_db_dbmd.getTables(null, null, null, null);

      while (rset.next()) {
        String str = "";
        str = str+"TABLE_CAT  : "+rset.getString(1)+"\n";
        str = str+"TABLE_SCHEM: "+rset.getString(2)+"\n";
        str = str+"TABLE_NAME : "+rset.getString(3)+"\n";
        str = str+"TABLE_TYPE : "+rset.getString(4)+"\n";
        str = str+"REMARKS    : "+rset.getString(5)+"\n";

        if (output != null) {
          if (id >= output.length)
            break;

          output[id] = str;
        }

        id++;

        System.out.println(str);
      }

      rset.close();

      return id;
    } catch (SQLException e) {
      log(
        "dbMSGGetTables",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Lists every column of every table with the first 18 getColumns fields; on large catalogs this
   * can print a great many blocks, so pass a bounded output array to stop early.
   */
  public int dbMSGGetColumns(String[] output) {
    int id = 0;

    try {
      ResultSet rset = a_db_dbmd.getColumns(null, null, null, null);

      while (rset.next()) {
        String str = "";
        // id is the zero-based position of the block and matches its slot in output.
        str = str+"id               : "+id+"\n";
        str = str+"TABLE_CAT        : "+rset.getString(1)+"\n";
        str = str+"TABLE_SCHEM      : "+rset.getString(2)+"\n";
        str = str+"TABLE_NAME       : "+rset.getString(3)+"\n";
        str = str+"COLUMN_NAME      : "+rset.getString(4)+"\n";
        str = str+"DATA_TYPE        : "+rset.getString(5)+"\n";
        str = str+"TYPE_NAME        : "+rset.getString(6)+"\n";
        str = str+"COLUMN_SIZE      : "+rset.getString(7)+"\n";
        str = str+"BUFFER_LENGTH    : "+rset.getString(8)+"\n";
        str = str+"DECIMAL_DIGITS   : "+rset.getString(9)+"\n";
        str = str+"NUM_PREC_RADIX   : "+rset.getString(10)+"\n";
        str = str+"NULLABLE         : "+rset.getString(11)+"\n";
        str = str+"REMARKS          : "+rset.getString(12)+"\n";
        str = str+"COLUMN_DEF       : "+rset.getString(13)+"\n";
        str = str+"SQL_DATA_TYPE    : "+rset.getString(14)+"\n";
        str = str+"SQL_DATETIME_SUB : "+rset.getString(15)+"\n";
        str = str+"CHAR_OCTET_LENGTH: "+rset.getString(16)+"\n";
        str = str+"ORDINAL_POSITION : "+rset.getString(17)+"\n";
        str = str+"IS_NULLABLE      : "+rset.getString(18)+"\n";

        if (output != null) {
          if (id >= output.length)
            break;

          output[id] = str;
        }

        id++;

        System.out.println(str);
      }

      rset.close();

      return id;
    } catch (SQLException e) {
      log(
        "dbMSGGetSchemas",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Prints or stores a labelled text block for each column of the given metadata and returns 0, or
   * -100. With output null every block is printed; otherwise blocks go to output[0..] without
   * printing, and output needs at least one element.
   */
  private int dbMSGGetResultSetMetaData(ResultSetMetaData meta, String[] output) {
    try {
      int cols = meta.getColumnCount();

      for (int i = 1; i <= cols; i++) {
        String str = "";

        str = str+"ColumnId             : "+i+"\n";

        // These three values are class constants, so the same numbers appear for every column; the
        // per-column answer is the isNullable line.
        str = str+"columnNoNulls        : "+
        ResultSetMetaData.columnNoNulls+
        "\n";
        str = str+"columnNullable       : "+
        ResultSetMetaData.columnNullable+
        "\n";
        str = str+"columnNullableUnknown: "+
        ResultSetMetaData.columnNullableUnknown+
        "\n";

        str = str+"CatalogName          : "+meta.getCatalogName(i)+
        "\n";
        str = str+"ColumnClassName      : "+meta.getColumnClassName(i)+
        "\n";
        str = str+"ColumnDisplaySize    : "+meta.getColumnDisplaySize(i)+
        "\n";
        str = str+"ColumnLabel          : "+meta.getColumnLabel(i)+
        "\n";
        str = str+"ColumnName           : "+meta.getColumnName(i)+
        "\n";
        str = str+"ColumnType           : "+meta.getColumnType(i)+
        "\n";
        str = str+"ColumnTypeName       : "+meta.getColumnTypeName(i)+
        "\n";
        str = str+"Precision            : "+meta.getPrecision(i)+
        "\n";
        str = str+"Scale                : "+meta.getScale(i)+
        "\n";
        str = str+"SchemaName           : "+meta.getSchemaName(i)+
        "\n";
        str = str+"TableName            : "+meta.getTableName(i)+
        "\n";

        str = str+"isAutoIncrement      : "+meta.isAutoIncrement(i)+
        "\n";
        str = str+"isCaseSensitive      : "+meta.isCaseSensitive(i)+
        "\n";
        str = str+"isCurrency           : "+meta.isCurrency(i)+
        "\n";
        str = str+"isDefinitelyWritable : "+meta.isDefinitelyWritable(i)+
        "\n";
        str = str+"isNullable           : "+meta.isNullable(i)+
        "\n";
        str = str+"isReadOnly           : "+meta.isReadOnly(i)+
        "\n";
        str = str+"isSearchable         : "+meta.isSearchable(i)+
        "\n";
        str = str+"isSigned             : "+meta.isSigned(i)+
        "\n";
        str = str+"isWritable           : "+meta.isWritable(i)+
        "\n";

        // The store happens before the length test, so with 5 columns and output of length 3 the
        // slots 0 to 2 are filled and the loop stops after column 3.
        if (output != null) {
          output[i-1] = str;

          if (i >= output.length)
            break;
        } else {
          System.out.println(str);
        }
      }

      return 0;
    } catch (SQLException e) {
      log(
        "dbXMLGetResultSetMetaData",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }
  // -- end description method ----------------------------+

  // +-- start XML method -----------------------------------+
  private int dbXMLGetResultSetMetaData(ResultSetMetaData meta, String[] output) {
    // Tag-wrapped counterpart of dbMSGGetResultSetMetaData with the same print-or-store rule: a
    // null output prints each column block, otherwise blocks fill output from slot 0 until it is
    // full.
    try {
      int cols = meta.getColumnCount();

      for (int i = 1; i <= cols; i++) {

        String str = "";

        str = str+"<ColumnId>"+i+"</ColumnId>\n";

        str = str+"<columnNoNulls>"+
        ResultSetMetaData.columnNoNulls+
        "</columnNoNulls>\n";
        str = str+"<columnNullable>"+
        ResultSetMetaData.columnNullable+
        "</columnNullable>\n";
        str = str+"<columnNullableUnknown>"+
        ResultSetMetaData.columnNullableUnknown+
        "</columnNullableUnknown>\n";

        str = str+"<CatalogName>"+meta.getCatalogName(i)+
        "</CatalogName>\n";
        str = str+"<ColumnClassName>"+meta.getColumnClassName(i)+
        "</ColumnClassName>\n";
        str = str+"<ColumnDisplaySize>"+meta.getColumnDisplaySize(i)+
        "</ColumnDisplaySize>\n";
        str = str+"<ColumnLabel>"+meta.getColumnLabel(i)+
        "</ColumnLabel>\n";
        str = str+"<ColumnName>"+meta.getColumnName(i)+
        "</ColumnName>\n";
        str = str+"<ColumnType>"+meta.getColumnType(i)+
        "</ColumnType>\n";
        str = str+"<ColumnTypeName>"+meta.getColumnTypeName(i)+
        "</ColumnTypeName>\n";
        str = str+"<Precision>"+meta.getPrecision(i)+
        "</Precision>\n";
        str = str+"<Scale>"+meta.getScale(i)+
        "</Scale>\n";
        str = str+"<SchemaName>"+meta.getSchemaName(i)+
        "</SchemaName>\n";
        str = str+"<TableName>"+meta.getTableName(i)+
        "</TableName>\n";

        str = str+"<isAutoIncrement>"+meta.isAutoIncrement(i)+
        "</isAutoIncrement>\n";
        str = str+"<isCaseSensitive>"+meta.isCaseSensitive(i)+
        "</isCaseSensitive>\n";
        str = str+"<isCurrency>"+meta.isCurrency(i)+
        "</isCurrency>\n";
        str = str+"<isDefinitelyWritable>"+meta.isDefinitelyWritable(i)+
        "</isDefinitelyWritable>\n";
        str = str+"<isNullable>"+meta.isNullable(i)+
        "</isNullable>\n";
        str = str+"<isReadOnly>"+meta.isReadOnly(i)+
        "</isReadOnly>\n";
        str = str+"<isSearchable>"+meta.isSearchable(i)+
        "</isSearchable>\n";
        str = str+"<isSigned>"+meta.isSigned(i)+
        "</isSigned>\n";
        str = str+"<isWritable>"+meta.isWritable(i)+
        "</isWritable>\n";

        // Writing output[i-1] before checking the length means a zero-length output throws
        // ArrayIndexOutOfBoundsException, which the SQLException handler does not catch.
        if (output != null) {
          output[i-1] = str;

          if (i >= output.length)
            break;
        } else {
          System.out.println(str);
        }
      }

      return 0;
    } catch (SQLException e) {
      log(
        "dbXMLGetResultSetMetaData",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Fetches the metadata of a result set and hands it to the metadata overload; a failure of
   * getMetaData itself is logged and returns -100.
   */
  private int dbXMLGetResultSetMetaData(ResultSet rset, String[] output) {
    try {
      return dbXMLGetResultSetMetaData(rset.getMetaData(), output);
    } catch (SQLException e) {
      log(
        "dbXMLGetResultSetMetaData",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Reads every remaining row of rset as tag-wrapped values, one element per column. With a null
   * output each row is printed; otherwise rows fill output from slot 0 and reading stops once it
   * is full. The result set is left open for the caller to close.
   */
  private int dbXMLGetResultSetRow(ResultSet rset, String[] output) {
    try {
      int row = 1;

      ResultSetMetaData meta = rset.getMetaData();

      int cols = meta.getColumnCount();

      while (rset.next()) {
        String str = "";

        for (int i = 1; i <= cols; i++) {
          str = str+
                "<"+meta.getColumnName(i)+">"+
                rset.getString(i)+
                "</"+meta.getColumnName(i)+">\n";
        }

        if (output != null) {
          // row starts at 1, so row-1 is the slot index; with output length 2 and five rows only
          // rows 1 and 2 are stored and reading stops.
          output[row-1] = str;

          if (row >= output.length)
            break;
        } else {
          System.out.println(str);
        }
        row++;
      }

      // Returns 0 regardless of how many rows were read or stored; only an SQLException changes
      // the result.
      return 0;
    } catch (SQLException e) {
      log(
        "dbXMLGetResultSetRow",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Runs a query with its own statement, prints the column metadata as labelled text, then prints
   * every row as tag-wrapped values. Returns 0 when both steps succeed and -100 when either one or
   * the query fails.
   */
  public int dbXMLSQLExecuteQuery(String sql) {
    try {
      log(
        "dbXMLSQLExecuteQuery",
        MTYPE_MESSAGE,
        "executing sql: "+sql
        );

      Statement stmt = a_db_conn.createStatement();
      ResultSet rset = stmt.executeQuery(sql);
      ResultSetMetaData meta = rset.getMetaData();

      log(
        "dbXMLSQLExecuteQuery",
        MTYPE_MESSAGE,
        "sql: "+sql+" executed"
        );

      // Passing null makes the helper print rather than store, so nothing is kept after the call.
      int rc = dbMSGGetResultSetMetaData(meta, null);

      // A row failure replaces the metadata result, so -100 wins over a 0 from the metadata step.
      if (dbXMLGetResultSetRow(rset, null) != 0)
        rc = -100;

      // Both closes are reached only when no SQLException escaped the steps above, because the
      // helpers catch their own errors.
      rset.close();
      stmt.close();

      return rc;
    } catch (SQLException e) {
      log(
        "dbXMLSQLExecuteQuery",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  // -- end XML method ------------------------------------+

  // +-- start database metadata display code ---------------+
  public int dbToolDisplayResultSet1 (ResultSet rset) {
    // Prints each row as "name: value" lines with names padded to the longest column name, then a
    // line of 2×(longest name) asterisks between rows when there is more than one column. Returns
    // 0, or -100 on an SQLException; the result set is not closed.
    try {
      ResultSetMetaData meta = rset.getMetaData();

      int col_len = 0;
      int i, j;

      // The longest name sets the label width; with columns ID and NAME, width is 4, so ID is
      // followed by two spaces.
      for (i=1; i<=meta.getColumnCount(); i++) {
        if (meta.getColumnName(i).length()>col_len)
          col_len = meta.getColumnName(i).length();
      }

      while (rset.next()) {
        String str = "";

        for (i=1; i<=meta.getColumnCount(); i++) {
          str = str+meta.getColumnName(i);

          for (j=0; j<col_len-meta.getColumnName(i).length(); j++)
            str = str + " ";

          str = str+": "+rset.getString(i) + "\n";
        }

        System.out.print(str);

        // A single-column result prints no separator, since each row is then just one line.
        if (meta.getColumnCount() > 1) {
          for (j = 0; j<2*col_len; j++)
            System.out.print("*");
          System.out.println();
        }
      }

      return 0;
    } catch (SQLException e) {
      log(
        "dbToolDisplayResultSet",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Prints a result set as a fixed-width table with a dashed header. Widths come from the driver's
   * display size, capped at 48 and never smaller than the column name or 4. Values are padded or
   * cut to that width, and the result set is not closed here.
   */
  public int dbToolDisplayResultSet (ResultSet rset) {
    try {
      ResultSetMetaData meta = rset.getMetaData();

      int cols = meta.getColumnCount();
      String[] col_name = new String[cols];
      int[] col_len = new int[cols];

      //
      // Calculate maximum display size of the column.
      //
      int i,j,l1,l2,width;

      for (i=1; i<=cols; i++) {
        l1 = meta.getColumnDisplaySize(i);
        l2 = meta.getColumnName(i).length();

        // For display size 255 and name DESCRIPTION this gives 48, while display size 2 and name
        // ID first give 2 and are then raised to the 4-character minimum.
        if (l1<=Max_Display_Size)
          col_len[i-1] = l1;
        else
          col_len[i-1] = Max_Display_Size;

        if (col_len[i-1]<l2)
          col_len[i-1] = l2;

        if (col_len[i-1]<Min_Display_Size)
          col_len[i-1] = Min_Display_Size;

        col_name[i-1] = meta.getColumnName(i);

        width = col_name[i-1].length();

        // Column names are padded once here, so the header line built below lines up with padded
        // values.
        for (j=0; j<col_len[i-1]-width; j++)
          col_name[i-1] = col_name[i-1]+" ";
      }

      //
      // Create header of the columns.
      //
      String str1="";
      String str2="";

      for (i=1; i<=cols; i++) {
        for (j=0; j<col_len[i-1]; j++)
          str1 = str1+"-";

        str1 = str1+" ";
        str2 = str2+col_name[i-1]+" ";
      }

      str1 = str1+"\n";
      str2 = str2+"\n";

      //
      // Display data from the Result Set.
      //
      int rows=0;

      while (rset.next()) {
        // The dashed header, names and dashed line are printed before row 0 and again before rows
        // 12, 24 and so on, keeping headings in view on long output.
        if (rows % 12 == 0) {
          System.out.print(str1);
          System.out.print(str2);
          System.out.print(str1);
        }
        String str = "";

        for (i=1; i<=cols; i++) {
          String col_str = rset.getString(i);

          // SQL NULL shows as "null" and is padded like any other 4-character value.
          if (col_str!=null) {
            width = col_str.length();
          } else {
            col_str = Null_Display_Str;
            width = Null_Display_Str.length();
          }

          // Longer values are cut to the column width, so "Hello world" in a width-4 column prints
          // as "Hell".
          if (width<=col_len[i-1]) {
            for (j=0; j<col_len[i-1]-width; j++)
              col_str = col_str + " ";
          } else {
            col_str = col_str.substring(0,col_len[i-1]);
          }

          str = str+col_str+" ";
        }

        str = str+"\n";
        System.out.print(str);
        rows ++;
      }

      return 0;
    } catch (SQLException e) {
      log(
        "dbToolDisplayResultSet",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  //
  // Get ResultSet for SQL.
  // Display data from SQL.
  //
  public int dbToolDisplayResultSetOfSQL (String sql) {
    // Runs a query on its own statement, prints it as a padded table through
    // dbToolDisplayResultSet, then closes the result set and statement; returns 0, or -100 if the
    // query or a close throws.
    try {
      log(
        "dbXMLSQLExecuteQuery",
        MTYPE_MESSAGE,
        "executing sql: "+sql
        );

      Statement stmt = a_db_conn.createStatement();
      ResultSet rset = stmt.executeQuery(sql);
      ResultSetMetaData meta = rset.getMetaData();

      log(
        "dbXMLSQLExecuteQuery",
        MTYPE_MESSAGE,
        "sql: "+sql+" executed"
        );

      dbToolDisplayResultSet(rset);

      rset.close();
      stmt.close();

      return 0;
    } catch (SQLException e) {
      log(
        "dbXMLSQLExecuteQuery",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  /**
   * Runs the catalog query chosen by id with no name filters and prints it as a padded table. It
   * returns 0, -50 for an unknown id, or -100 on an SQLException, including drivers that reject
   * the query.
   */
  public int dbToolDisplayDatabaseMetaData(int id) {
    try {
      ResultSet rset = null;

      switch (id) {
        case DBMD_getBestRowIdentifier:
          // bestRowTemporary asks for identifiers valid only while the row is in use, and true
          // includes nullable columns.
          rset = a_db_dbmd.getBestRowIdentifier(
            null,
            null,
            null,
            DatabaseMetaData.bestRowTemporary,
            true);

          break;

        case DBMD_getCatalogs:
          rset = a_db_dbmd.getCatalogs();

          break;

        case DBMD_getColumnPrivileges:
          rset = a_db_dbmd.getColumnPrivileges(
            null,
            null,
            null,
            null);

          break;

        case DBMD_getColumns:
          rset = a_db_dbmd.getColumns(
            null,
            null,
            null,
            null);

          break;

        case DBMD_getCrossReference:
          rset = a_db_dbmd.getCrossReference(
            null,
            null,
            null,
            null,
            null,
            null);

          break;

        case DBMD_getExportedKeys:
          rset = a_db_dbmd.getExportedKeys(
            null,
            null,
            null);

          break;

        case DBMD_getImportedKeys:
          rset = a_db_dbmd.getImportedKeys(
            null,
            null,
            null);

          break;

        case DBMD_getIndexInfo:
          rset = a_db_dbmd.getIndexInfo(
            null,
            null,
            null,
            true,
            true);

          break;

        case DBMD_getPrimaryKeys:
          // Empty strings are passed for schema and table here, unlike the null patterns of the
          // other cases.
          rset = a_db_dbmd.getPrimaryKeys(
            null,
            "",
            "");

          break;

        case DBMD_getProcedureColumns:
          rset = a_db_dbmd.getProcedureColumns(
            null,
            null,
            null,
            null);

          break;

        case DBMD_getProcedures:
          rset = a_db_dbmd.getProcedures(
            null,
            null,
            null);

          break;

        case DBMD_getSchemas:
          rset = a_db_dbmd.getSchemas();

          break;

        case DBMD_getTablePrivileges:
          rset = a_db_dbmd.getTablePrivileges(
            null,
            null,
            null);
          break;

        case DBMD_getTables:
          rset = a_db_dbmd.getTables(null, null, null, null);

          break;

        case DBMD_getTableTypes:
          rset = a_db_dbmd.getTableTypes();

          break;

        case DBMD_getTypeInfo:
          rset = a_db_dbmd.getTypeInfo();

          break;

        case DBMD_getUDTs:
          rset = a_db_dbmd.getUDTs("", "", "", null);

          break;

        case DBMD_getVersionColumns:
          rset = a_db_dbmd.getVersionColumns(
            null,
            null,
            null);

          break;

        // The unknown-id return happens before any result set exists, so nothing needs closing.
        default:
          return -50;
      }

      // The shared table printer reads every row; this method then closes the result set it
      // opened.
      dbToolDisplayResultSet(rset);

      rset.close();

      return 0;
    } catch (SQLException e) {
      log(
        "dbToolDisplayDatabaseMetaData",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  // -- end database metadata display code ----------------+

  // +-- start database metadata method code -----------------+

  public int dbMSGGetDatabaseMetaData(int id, String[] output) {
    // Runs the same id-selected catalog query as dbToolDisplayDatabaseMetaData but formats each
    // row as "name: value" lines padded to the longest column name. Each row is printed and stored
    // in output until it is full, and the method returns the number of rows handled, -50 for an
    // unknown id or -100.
    int cnt = 0;

    String[][] desc = {
                    { "SCOPE         : ",
                            "COLUMN_NAME   : ",
                            "DATA_TYPE     : ",
                            "TYPE_NAME     : ",
                            "COLUMN_SIZE   : ",
                            "BUFFER_LENGTH : ",
                            "DECIMAL_DIGITS: ",
                            "PSEUDO_COLUMN : " },
                    { "TABLE_CAT: " },
                    { "TABLE_CAT   : ",
                            "TABLE_SCHEM : ",
                            "TABLE_NAME  : ",
                            "COLUMN_NAME : ",
                            "GRANTOR     : ",
                            "GRANTEE     : ",
                            "PRIVILEGE   : ",
                            "IS_GRANTABLE: " },
                    { "TABLE_CAT        : ",
                            "TABLE_SCHEM      : ",
                            "TABLE_NAME       : ",
                            "COLUMN_NAME      : ",
                            "DATA_TYPE        : ",
                            "TYPE_NAME        : ",
                            "COLUMN_SIZE      : ",
                            "BUFFER_LENGTH    : ",
                            "DECIMAL_DIGITS   : ",
                            "NUM_PREC_RADIX   : ",
                            "NULLABLE         : ",
                            "REMARKS          : ",
                            "COLUMN_DEF       : ",
                            "SQL_DATA_TYPE    : ",
                            "SQL_DATETIME_SUB : ",
                            "CHAR_OCTET_LENGTH: ",
                            "ORDINAL_POSITION : ",
                            "IS_NULLABLE      : " },
                    { "PKTABLE_CAT  : ",
                            "PKTABLE_SCHEM: ",
                            "PKTABLE_NAME : ",
                            "PKCOLUMN_NAME: ",
                            "FKTABLE_CAT  : ",
                            "FKTABLE_SCHEM: ",
                            "FKTABLE_NAME : ",
                            "FKCOLUMN_NAME: ",
                            "KEY_SEQ      : ",
                            "UPDATE_RULE  : ",
                            "DELETE_RULE  : ",
                            "FK_NAME      : ",
                            "PK_NAME      : ",
                            "DEFERRABILITY: " },
                    { "PKTABLE_CAT  : ",
                            "PKTABLE_SCHEM: ",
                            "PKTABLE_NAME : ",
                            "PKCOLUMN_NAME: ",
                            "FKTABLE_CAT  : ",
                            "FKTABLE_SCHEM: ",
                            "FKTABLE_NAME : ",
                            "FKCOLUMN_NAME: ",
                            "KEY_SEQ      : ",
                            "UPDATE_RULE  : ",
                            "DELETE_RULE  : ",
                            "FK_NAME      : ",
                            "PK_NAME      : ",
                            "DEFERRABILITY: " },
                    { "PKTABLE_CAT  : ",
                            "PKTABLE_SCHEM: ",
                            "PKTABLE_NAME : ",
                            "PKCOLUMN_NAME: ",
                            "FKTABLE_CAT  : ",
                            "FKTABLE_SCHEM: ",
                            "FKTABLE_NAME : ",
                            "FKCOLUMN_NAME: ",
                            "KEY_SEQ      : ",
                            "UPDATE_RULE  : ",
                            "DELETE_RULE  : ",
                            "FK_NAME      : ",
                            "PK_NAME      : ",
                            "DEFERRABILITY: " },
                    { "TABLE_CAT       : ",
                            "TABLE_SCHEM     : ",
                            "TABLE_NAME      : ",
                            "NON_UNIQUE      : ",
                            "INDEX_QUALIFIER : ",
                            "INDEX_NAME      : ",
                            "TYPE            : ",
                            "ORDINAL_POSITION: ",
                            "COLUMN_NAME     : ",
                            "ASC_OR_DESC     : ",
                            "CARDINALITY     : ",
                            "PAGES           : ",
                            "FILTER_CONDITION: " },
                    { "TABLE_CAT  : ",
                            "TABLE_SCHEM: ",
                            "TABLE_NAME : ",
                            "COLUMN_NAME: ",
                            "KEY_SEQ    : ",
                            "PK_NAME    : " },
                    { "PROCEDURE_CAT  : ",
                            "PROCEDURE_SCHEM: ",
                            "PROCEDURE_NAME : ",
                            "COLUMN_NAME    : ",
                            "COLUMN_TYPE    : ",
                            "DATA_TYPE      : ",
                            "TYPE_NAME      : ",
                            "PRECISION      : ",
                            "LENGTH         : ",
                            "SCALE          : ",
                            "RADIX          : ",
                            "NULLABLE       : ",
                            "REMARKS        : " },
                    { "PROCEDURE_CAT  : ",
                            "PROCEDURE_SCHEM: ",
                            "PROCEDURE_NAME : ",
                            "reserved       : ",
                            "reserved       : ",
                            "reserved       : ",
                            "REMARKS        : ",
                            "PROCEDURE_TYPE : " },
                    { "TABLE_SCHEM: " },
                    { "TABLE_CAT   : ",
                            "TABLE_SCHEM : ",
                            "TABLE_NAME  : ",
                            "GRANTOR     : ",
                            "GRANTEE     : ",
                            "PRIVILEGE   : ",
                            "IS_GRANTABLE: " },
                    { "TABLE_CAT   : ",
                            "TABLE_SCHEM : ",
                            "TABLE_NAME  : ",
                            "TABLE_TYPE  : ",
                            "REMARKS     : " },
                    { "TABLE_TYPE: " },
                    { "TYPE_NAME         : ",
                            "DATA_TYPE         : ",
                            "PRECISION         : ",
                            "LITERAL_PREFIX    : ",
                            "LITERAL_SUFFIX    : ",
                            "CREATE_PARAMS     : ",
                            "NULLABLE          : ",
                            "CASE_SENSITIVE    : ",
                            "SEARCHABLE        : ",
                            "UNSIGNED_ATTRIBUTE: ",
                            "FIXED_PREC_SCALE  : ",
                            "AUTO_INCREMENT    : ",
                            "LOCAL_TYPE_NAME   : ",
                            "MINIMUM_SCALE     : ",
                            "MAXIMUM_SCALE     : ",
                            "SQL_DATA_TYPE     : ",
                            "SQL_DATETIME_SUB  : ",
                            "NUM_PREC_RADIX    : " },
                    { "TYPE_CAT  : ",
                            "TYPE_SCHEM: ",
                            "TYPE_NAME : ",
                            "CLASS_NAME: ",
                            "DATA_TYPE : ",
                            "REMARKS   : " },
                    { "SCOPE         : ",
                            "COLUMN_NAME   : ",
                            "DATA_TYPE     : ",
                            "TYPE_NAME     : ",
                            "COLUMN_SIZE   : ",
                            "BUFFER_LENGTH : ",
                            "DECIMAL_DIGITS: ",
                            "PSEUDO_COLUMN : " } };

    try {
      ResultSet rset = null;

      // Same selector codes and arguments as dbToolDisplayDatabaseMetaData, except getPrimaryKeys,
      // which receives null for every argument here.
      switch (id) {
        case DBMD_getBestRowIdentifier:
          rset = a_db_dbmd.getBestRowIdentifier(
            null,
            null,
            null,
            DatabaseMetaData.bestRowTemporary,
            true);

          break;

        case DBMD_getCatalogs:
          rset = a_db_dbmd.getCatalogs();

          break;

        case DBMD_getColumnPrivileges:
          rset = a_db_dbmd.getColumnPrivileges(
            null,
            null,
            null,
            null);

          break;

        case DBMD_getColumns:
          rset = a_db_dbmd.getColumns(
            null,
            null,
            null,
            null);

          break;

        case DBMD_getCrossReference:
          rset = a_db_dbmd.getCrossReference(
            null,
            null,
            null,
            null,
            null,
            null);

          break;

        case DBMD_getExportedKeys:
          rset = a_db_dbmd.getExportedKeys(
            null,
            null,
            null);

          break;

        case DBMD_getImportedKeys:
          rset = a_db_dbmd.getImportedKeys(
            null,
            null,
            null);

          break;

        case DBMD_getIndexInfo:
          rset = a_db_dbmd.getIndexInfo(
            null,
            null,
            null,
            true,
            true);

          break;

        case DBMD_getPrimaryKeys:
          rset = a_db_dbmd.getPrimaryKeys(
            null,
            null,
            null);

          break;

        case DBMD_getProcedureColumns:
          rset = a_db_dbmd.getProcedureColumns(
            null,
            null,
            null,
            null);

          break;

        case DBMD_getProcedures:
          rset = a_db_dbmd.getProcedures(
            null,
            null,
            null);

          break;

        case DBMD_getSchemas:
          rset = a_db_dbmd.getSchemas();

          break;

        case DBMD_getTablePrivileges:
          rset = a_db_dbmd.getTablePrivileges(
            null,
            null,
            null);
          break;

        case DBMD_getTables:
          rset = a_db_dbmd.getTables(null, null, null, null);

          break;

        case DBMD_getTableTypes:
          rset = a_db_dbmd.getTableTypes();

          break;

        case DBMD_getTypeInfo:
          rset = a_db_dbmd.getTypeInfo();

          break;

        case DBMD_getUDTs:
          rset = a_db_dbmd.getUDTs("", "", "", null);

          break;

        case DBMD_getVersionColumns:
          rset = a_db_dbmd.getVersionColumns(
            null,
            null,
            null);

          break;

        default:
          return -50;
      }

      // Labels are taken from the driver's result set metadata, so the names printed are whatever
      // the driver reports for that call.
      ResultSetMetaData meta = rset.getMetaData();

      int len = 0;

      for (int i=1; i<=meta.getColumnCount(); i++) {
        if (meta.getColumnName(i).length()>len)
          len = meta.getColumnName(i).length();
      }

      while (rset.next()) {
        String str = "";

        for (int i=1; i<=meta.getColumnCount(); i++) {
          str = str+meta.getColumnName(i);

          for (int j=0; j<len-meta.getColumnName(i).length(); j++)
            str = str + " ";

          str = str+": "+rset.getString(i) + "\n";
        }

        // As in the other output methods, a full output stops the loop before printing, so the
        // count returned equals rows printed and stored.
        if (output != null) {
          if (cnt >= output.length)
            break;

          output[cnt] = str;
        }

        cnt++;

        System.out.println(str);
      }

      rset.close();

      // cnt is the number of rows formatted; 0 means the query returned no rows.
      return cnt;
    } catch (SQLException e) {
      log(
        "dbMSGGetDescription",
        MTYPE_EXCEPTION,
        e.toString()
        );

      return -100;
    }
  }

  // -- end database metadata method code -----------------+

  // +-- start tool code ------------------------------------+
  class tool {
    String a_application;

    /**
     * Prints each row as "name: value" lines padded to the longest column name, with an asterisk
     * separator of twice that width when there is more than one column. As an inner class it needs
     * an enclosing dba instance, whose log it uses on failure.
     */
    public int displayResultSet (ResultSet rset) {
      try {
        ResultSetMetaData meta = rset.getMetaData();

        int len = 0;
        int i, j;

        for (i=1; i<=meta.getColumnCount(); i++) {
          if (meta.getColumnName(i).length()>len)
            len = meta.getColumnName(i).length();
        }

        while (rset.next()) {
          String str = "";

          for (i=1; i<=meta.getColumnCount(); i++) {
            str = str+meta.getColumnName(i);

            for (j=0; j<len-meta.getColumnName(i).length(); j++)
              str = str + " ";

            str = str+": "+rset.getString(i) + "\n";
          }

          System.out.print(str);

          if (meta.getColumnCount() > 1) {
            for (j = 0; j<2*len; j++)
              System.out.print("*");

            System.out.println();
          }
        }

        return 0;
      } catch (SQLException e) {
        // Calls the enclosing object's log, so the line carries that dba's application name.
        log(
          "dbToolDisplayResultSet",
          MTYPE_EXCEPTION,
          e.toString()
          );

        return -100;
      }
    }
  }
  // -- end tool code ------------------------------------+

  // +-- start dblog -----------------------------------------+
  class dblog {
    /**
     * Own copies of the type tags so this class can be used without the enclosing constants; the
     * values match those of dba.
     */
    final String MTYPE_MESSAGE = "message";
    final String MTYPE_WARNING = "warning";
    final String MTYPE_ERROR = "error";
    final String MTYPE_CALL_ERROR = "call_error";
    final String MTYPE_EXCEPTION = "exception";

    /**
     * Prints app, method, type and msg on one space-separated line to standard output and returns
     * 0 in every case.
     */
    public int log(
    String app,
    String method,
    String type,
    String msg) {
      System.out.print(
      app+" "+method+" "+type+" "+msg+"\n"
        );

      return 0;
    }
  }
  // -- end dblog -------------------------------------------+
}
