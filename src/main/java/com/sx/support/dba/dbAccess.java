/*
 * Runs SQL over the JDBC connection held by the parent class (a_db_conn) and reports each outcome
 * in a dbSQLResult holder that carries a result code, the rows read and counts, while logging
 * every step through a_log. Blocking query and sqlExecute calls run and close their statement
 * within one call. The cursor calls must go in order: queryOpen, then any mix of queryRead and the
 * seek methods, then queryClose. They share a_stmt, a_rset, a_rsmd, a_rs[0] and a_query_open, so
 * one instance holds one open cursor at a time. The blob and text calls read or write one column
 * of rows chosen by a key array.
 */
package com.sx.support.dba;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * dbAccess inherit dbCore, support access database
 *
 * <PRE>
 * public class dbAccess extends dbCore
 *
 * // constructor
 * public dbAccess(dbModuleDescription caller, String driver) 
 * public dbAccess(dbModuleDescription caller) // with default driver: sun.jdbc.odbc.JdbcOdbcDriver
 * public dbAccess()
 *
 * // access and db query
 * dbSQLResult query(String sql); // block function call
 * dbSQLResult query(String[] sql); // block function call
 *
 * // access and db query with none-block result read
 * dbSQLResult queryOpen(String sql);
 * dbSQLResult queryRead(int rows);
 * int querySeekToBeforeFirst();
 * int querySeekToFirst();
 * int querySeekToLast();
 * int querySeekToAfterLast();
 * int querySeekTo(int rid);
 * int querySeekSkip(int rows);
 * int queryClose();
 * 
 * // access and db operation
 * dbSQLResult sqlExecute(String sql);
 * dbSQLResult sqlExecute(String[] sql);
 * 
 * // access and db blob operation
 * int sqlBlobUpdate(String tn, String cn, String[][] keys, String file); // blob filename
 * int sqlBlobUpdate(String tn, String cn, String[][] keys, FileInputStream fis); // blob FileInputStream
 * int sqlBlobSelect(String tn, String cn, String[][] keys, String file); // blob filename
 * int sqlBlobSelect(String tn, String cn, String[][] keys, OutputStream os); // blob FileOutputStream
 *
 * // access and db text operation
 * int sqlTextUpdate(String tn, String cn, String[][] keys, String text);
 * </PRE>
 */
public class dbAccess extends dbCore {
	/**
	 * Module tag passed as the first argument of every log write from this class.
	 */
	private dbModuleDescription a_md = DBMD.DBMD_DBA_ACCESS;
	private dbModuleDescription	a_caller;

	/**
	 * Statement, result set and metadata shared by all methods; for an open cursor they must live
	 * from queryOpen until queryClose, so any other call that reassigns them replaces the cursor's
	 * objects.
	 */
	private Statement a_stmt;
	private ResultSet a_rset;
	private ResultSetMetaData a_rsmd;
	/**
	 * Holder array of the most recent call; the cursor methods read and update a_rs[0], which
	 * queryOpen set up.
	 */
	private dbSQLResult[] a_rs;
	/**
	 * True only between a successful queryOpen and a successful queryClose; it gates every cursor
	 * method.
	 */
	private boolean a_query_open;
	
	public dbAccess(dbModuleDescription caller, String driver) {
		super(DBMD.DBMD_DBA_ACCESS, driver); 
		a_caller = caller;
		a_query_open = false;
	}
		
	/**
	 * Uses the default driver named by DBDEFPAR.DP_DRIVER.
	 */
	public dbAccess(dbModuleDescription caller) {
		this (caller, DBDEFPAR.DP_DRIVER);
	}

	/**
	 * Uses DBDEFPAR.DP_UNSET_MD as the caller tag in log lines.
	 */
	public dbAccess() {			
		this (DBDEFPAR.DP_UNSET_MD);			
	}
	
	/**
	 * Reads the whole result in one call: rows are gathered in a Vector while their count is
	 * unknown, then copied into a_result. For example, three rows of two columns give a 3x2 matrix
	 * with a_rows_read, a_rows_read_total and a_rows_total all 3. With zero rows, a_result and the
	 * totals keep the values reset() gave them.
	 */
	dbSQLResult query(String sql) {
		String[] rstcol;
		Vector vect = new Vector(512, 64);
		
		a_rs = new dbSQLResult[1];
		a_rs[0] = new dbSQLResult();
		a_rs[0].reset();
		a_rs[0].a_sql = new String(sql);

		try {
			a_log.write(a_md, a_caller, "dbAccess.query", "message", "sql: [" + sql + "], constructing stmt object and start to execute...");
			a_stmt = a_db_conn.createStatement();
			a_rset = a_stmt.executeQuery(sql);
			a_rsmd = a_rset.getMetaData();
			a_rs[0].a_cols = a_rsmd.getColumnCount();
			a_log.write(a_md, a_caller, "dbAccess.query", "message", "sql: [" + sql + "], executed, cols: " + a_rs[0].a_cols + ", getting data...");

			while (a_rset.next()) {
				rstcol = new String[a_rs[0].a_cols];
				for (int i = 0; i < a_rs[0].a_cols; i ++) {
					// For a BLOB column the cell holds the string form of the stream object rather
					// than the bytes; sqlBlobSelect is the path that copies blob content.
					if (a_rsmd.getColumnTypeName(i+1).equalsIgnoreCase("BLOB")) {
						InputStream is = a_rset.getBinaryStream(i+1);
						if(is != null) {
							rstcol[i] = is.toString();
						}
						else {
							rstcol[i] = null;
						}
					}
					else {
						// JDBC columns are 1-based while rstcol is 0-based, hence the i+1.
						rstcol[i] = a_rset.getString(i+1);
					}
				}
				vect.addElement(rstcol);
				a_rs[0].a_rows_read ++;
			}	
		
			// a_finish is set because this call has consumed every row.
			a_rs[0].a_finish = true;
			a_rset.close();
			a_stmt.close();
			a_log.write(a_md, a_caller, "dbAccess.query", "message", "sql: [" + sql + "], completed, records: " + a_rs[0].a_rows_read);
			
			// Copying the rows into a fixed array lets callers index a_result[row][col] directly.
			if (a_rs[0].a_rows_read > 0) {
				a_rs[0].a_result = new String[a_rs[0].a_rows_read][a_rs[0].a_cols];
				for(int i = 0; i < a_rs[0].a_rows_read; i ++) {
					a_rs[0].a_result[i] = (String[])vect.elementAt(i);
				}			
				vect.clear();
				a_rs[0].a_rows_read_total = a_rs[0].a_rows_read;
				a_rs[0].a_rows_total = a_rs[0].a_rows_read;
			}
			
			a_rs[0].a_rc = DBERRCODE.rc_OK;
			return a_rs[0];
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.query", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 114 **********");
			disconnect2();
			return a_rs[0];
		}
	}
	
	/**
	 * Runs several queries on one Statement and returns one holder per SQL string in the same
	 * order. Re-executing a JDBC Statement closes its previous result set, and each result set is
	 * also closed explicitly before the next query. An empty array yields an empty result array.
	 */
	dbSQLResult[] query(String[] sql) {
		String[] rstcol;
		// One Vector serves all queries; it is cleared after each copy, and a query with no rows
		// adds nothing, so each copy starts at index 0.
		Vector vect = new Vector(512, 64);
	
		a_rs = new dbSQLResult[sql.length];
		// j is declared outside the loop so the catch block can mark the query that failed.
		int i, j=0;
		for (i=0; i < sql.length; i ++) {	
			a_rs[i] = new dbSQLResult();
			a_rs[i].reset();	
			a_rs[i].a_sql = new String(sql[i]);
		}

		try {
			a_log.write(a_md, a_caller, "dbAccess.query", "message", "constructing stmt object and start to execute...");
			a_stmt = a_db_conn.createStatement();
			for (j=0; j < sql.length; j ++) {
				a_log.write(a_md, a_caller, "dbAccess.query", "message", "sql: [" + sql[j] + "], executing...");
				a_rset = a_stmt.executeQuery(sql[j]);
				a_rsmd = a_rset.getMetaData();
				a_rs[j].a_cols = a_rsmd.getColumnCount();
				a_log.write(a_md, a_caller, "dbAccess.query", "message", "sql: [" + sql[j] + "], executed, cols: " + a_rs[j].a_cols + ", getting data...");
	
				while (a_rset.next()) {
					rstcol = new String[a_rs[j].a_cols];
					for (i = 0; i < a_rs[j].a_cols; i ++) {
						if (a_rsmd.getColumnTypeName(i+1).equalsIgnoreCase("BLOB")) {
							InputStream is = a_rset.getBinaryStream(i+1);
							if(is != null) {
								rstcol[i] = is.toString();
							}
							else {
								rstcol[i] = null;
							}
						}
						else {
							rstcol[i] = a_rset.getString(i+1);
						}
					}
					vect.addElement(rstcol);
					a_rs[j].a_rows_read ++;
				}
				a_rs[j].a_finish = true;
				a_rset.close();
				a_log.write(a_md, a_caller, "dbAccess.query", "message", "sql: [" + sql[j] + "], completed, records: " + a_rs[j].a_rows_read);
				
				if (a_rs[j].a_rows_read > 0) {
					a_rs[j].a_result = new String[a_rs[j].a_rows_read][a_rs[j].a_cols];
					for(i = 0; i < a_rs[j].a_rows_read; i ++) {
						a_rs[j].a_result[i] = (String[])vect.elementAt(i);
					}			
					vect.clear();
					a_rs[j].a_rows_read_total = a_rs[j].a_rows_read;
					a_rs[j].a_rows_total = a_rs[j].a_rows_read;
				}
				
				a_rs[j].a_rc = DBERRCODE.rc_OK;
			}
			a_stmt.close();
			return a_rs;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.query", "exception", e.toString());
			// Only the failing entry gets rc_Exception; earlier entries keep rc_OK and later ones
			// keep the code reset() gave them, so callers must check every entry.
			a_rs[j].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 193 **********");
			disconnect2();
			return a_rs;
		}
		
	}
	
	/**
	 * Opens a scrollable, read-only cursor and records the total row count before any row is read.
	 * The holder is built in a local first, so a call rejected because a cursor is already open
	 * leaves a_rs of that open cursor untouched.
	 */
	dbSQLResult queryOpen(String sql) {
		dbSQLResult[] rs = new dbSQLResult[1];
		rs[0] = new dbSQLResult();
		rs[0].reset();
		rs[0].a_sql = new String(sql);

		if (a_query_open == true) { // query already open
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "error", "call error, query already open");
			rs[0].a_rc = DBERRCODE.rc_CallError;
			return rs[0];
		}
		a_rs = rs;
		
		try {
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "message", "sql: [" + sql + "], constructing stmt object and start to execute...");
			// A scroll-insensitive result set is needed for last(), beforeFirst(), absolute() and
			// relative(), which the count and the seek methods use.
			a_stmt = a_db_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			a_rset = a_stmt.executeQuery(sql);
			a_rsmd = a_rset.getMetaData();
			a_rs[0].a_cols = a_rsmd.getColumnCount();
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "message", "sql: [" + sql + "], executed and start to calculate record count...");
            // this way of calculating record count is very low, use with cautious! (for small database operation)
            if (!a_rset.last()) {
                a_rs[0].a_rows_total = 0;
            }
            else {
                a_rs[0].a_rows_total = a_rset.getRow();  // row count
                // Puts the cursor back before row 1 so the first queryRead starts at row 1.
                a_rset.beforeFirst();
            }
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "message", "sql: [" + sql + "], executed and cols: " + a_rs[0].a_cols + ", rows: " + a_rs[0].a_rows_total + ", waiting for get data...");
			
			// The flag is set only after everything succeeded; after an exception it stays false
			// and no queryClose is needed.
			a_query_open = true;
			a_rs[0].a_rc = DBERRCODE.rc_OK;
			return a_rs[0];
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 291 **********");
			disconnect2();
			return a_rs[0];
		}
	}
	
	dbSQLResult queryOpen_before_070926(String sql) {
		a_rs = new dbSQLResult[1];
		a_rs[0] = new dbSQLResult();
		a_rs[0].reset();
		a_rs[0].a_sql = new String(sql);

		if (a_query_open == true) { // query already open
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "error", "call error, query already open");
			a_rs[0].a_rc = DBERRCODE.rc_CallError;
			return a_rs[0];
		}
		
		try {
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "message", "sql: [" + sql + "], constructing stmt object and start to execute...");
			a_stmt = a_db_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			a_rset = a_stmt.executeQuery(sql);
			a_rsmd = a_rset.getMetaData();
			a_rs[0].a_cols = a_rsmd.getColumnCount();
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "message", "sql: [" + sql + "], executed and start to calculate record count...");
			if (!a_rset.last()) {
				a_rs[0].a_rows_total = 0;
			}
			else {
				a_rs[0].a_rows_total = a_rset.getRow();  // row count
				a_rset.beforeFirst();
			}
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "message", "sql: [" + sql + "], executed and cols: " + a_rs[0].a_cols + ", rows: " + a_rs[0].a_rows_total + ", waiting for get data...");
			
			a_query_open = true;
			a_rs[0].a_rc = DBERRCODE.rc_OK;
			return a_rs[0];
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.queryOpen", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 242 **********");
			disconnect2();
			return a_rs[0];
		}
	}
	
	/**
	 * Returns the next batch of at most rows rows from the open cursor, reusing a_rs[0]. For 5
	 * rows and rows=2, successive calls return 2, 2 and 1 rows, with a_rows_read_total 2, 4 and 5,
	 * and the third call sets a_finish. A further call reads nothing, sets a_rows_read to 0 and
	 * leaves a_result as the previous call set it, so callers should go by a_rows_read.
	 */
	dbSQLResult queryRead(int rows) {
		String[] rstcol;
		Vector vect = new Vector(512, 64);
		
		// Without an open cursor a fresh holder with rc_CallError is returned, and a_rs is not
		// touched.
		if (a_query_open == false) { // query not open
			a_log.write(a_md, a_caller, "dbAccess.queryRead", "error", "call error, query not open");
			dbSQLResult rs = new dbSQLResult();
			rs.a_rc = DBERRCODE.rc_CallError;
			return rs;
		}
		
		// a_rows_read counts only this batch; the running count is kept in a_rows_read_total.
		a_rs[0].a_rows_read = 0;
		try {
			// always reads at least one row; stops at end of data or after the requested count
			do {
				if (!a_rset.next()) { // reach end of data
					a_rs[0].a_finish = true;
					break;
				}
				rstcol = new String[a_rs[0].a_cols];
				for (int i = 0; i < a_rs[0].a_cols; i ++) {
					if (a_rsmd.getColumnTypeName(i+1).equalsIgnoreCase("BLOB")) {
						InputStream is = a_rset.getBinaryStream(i+1);
						if(is != null) {
							rstcol[i] = is.toString();
						}
						else {
							rstcol[i] = null;
						}
					}
					else {
						rstcol[i] = a_rset.getString(i+1);
					}
				}
				vect.addElement(rstcol);
				a_rs[0].a_rows_read ++;
			} while (a_rs[0].a_rows_read < rows);
			
			if (a_rs[0].a_rows_read > 0) {
				a_rs[0].a_result = new String[a_rs[0].a_rows_read][a_rs[0].a_cols];
				for(int i = 0; i < a_rs[0].a_rows_read; i ++) {
					a_rs[0].a_result[i] = (String[])vect.elementAt(i);
				}			
				vect.clear();
				a_rs[0].a_rows_read_total += a_rs[0].a_rows_read;
			}
			
			a_rs[0].a_rc = DBERRCODE.rc_OK;
			return a_rs[0];
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.queryRead", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 359 **********");
			disconnect2();
			return a_rs[0];
		}
	}
	
	/**
	 * Rewinds so the next queryRead starts at row 1 again. a_rows_current takes getRow(), which is
	 * 0 when the cursor is off the rows. a_finish and a_rows_read_total are not reset here.
	 */
	int querySeekToBeforeFirst() {
		if (a_query_open == false) { // query not open
			a_log.write(a_md, a_caller, "dbAccess.querySeekToBeforeFirst", "error", "call error, query not open");
			return DBERRCODE.rc_CallError;
		}
		
		try {
			a_rset.beforeFirst();
			a_rs[0].a_rows_current = a_rset.getRow(); // row current
			return DBERRCODE.rc_OK;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.querySeekToBeforeFirst", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 382 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}		
	}

	/**
	 * Moves onto row 1; queryRead calls next() before reading, so the next batch begins at row 2.
	 */
	int querySeekToFirst() {
		if (a_query_open == false) { // query not open
			a_log.write(a_md, a_caller, "dbAccess.querySeekToFirst", "error", "call error, query not open");
			return DBERRCODE.rc_CallError;
		}
		
		try {
			a_rset.first();
			a_rs[0].a_rows_current = a_rset.getRow(); // row current
			return DBERRCODE.rc_OK;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.querySeekFirst", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 406 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}		
	}
	
	/**
	 * Moves onto the last row, so the next queryRead finds no further row, returns no rows and
	 * sets a_finish.
	 */
	int querySeekToLast() {
		if (a_query_open == false) { // query not open
			a_log.write(a_md, a_caller, "dbAccess.querySeekToLast", "error", "call error, query not open");
			return DBERRCODE.rc_CallError;
		}
		
		try {
			a_rset.last();
			a_rs[0].a_rows_current = a_rset.getRow(); // row current
			return DBERRCODE.rc_OK;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.querySeekToLast", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 430 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}		
	}

	/**
	 * Moves past the last row; getRow() then gives 0 and the next queryRead returns no rows.
	 */
	int querySeekToAfterLast() {
		if (a_query_open == false) { // query not open
			a_log.write(a_md, a_caller, "dbAccess.querySeekToAfterLast", "error", "call error, query not open");
			return DBERRCODE.rc_CallError;
		}
		
		try {
			a_rset.afterLast();
			a_rs[0].a_rows_current = a_rset.getRow(); // row current
			return DBERRCODE.rc_OK;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.querySeekToAfterLast", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 454 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}		
	}

	/**
	 * Moves to an absolute 1-based row; by JDBC rules a negative rid counts back from the end. A
	 * row that does not exist leaves the cursor outside the rows and returns rc_OKWithInfo, e.g.
	 * rid=7 on 5 rows gives a_rows_current 0. The next queryRead continues from the row after the
	 * new position.
	 */
	int querySeekTo(int rid) {
		if (a_query_open == false) { // query not open
			a_log.write(a_md, a_caller, "dbAccess.querySeekTo", "error", "call error, query not open");
			return DBERRCODE.rc_CallError;
		}
		
		try {
			if (a_rset.absolute(rid)) {
				a_rs[0].a_rows_current = a_rset.getRow(); // row current
				return DBERRCODE.rc_OK;
			}
			else {
				a_log.write(a_md, a_caller, "dbAccess.querySeekTo", "error", "call error, record out of range");
				a_rs[0].a_rows_current = a_rset.getRow(); // row current
				return DBERRCODE.rc_OKWithInfo;
			}
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.querySeekTo", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 483 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}
	}
	
	/**
	 * Moves the cursor by rows relative to its current row, backward when rows is negative.
	 * Landing outside the rows returns rc_OKWithInfo with a_rows_current 0, as in querySeekTo.
	 */
	int querySeekSkip(int rows) {
		if (a_query_open == false) { // query not open
			a_log.write(a_md, a_caller, "dbAccess.querySeekSkip", "error", "call error, query not open");
			return DBERRCODE.rc_CallError;
		}
		
		try {
			if (a_rset.relative(rows)) {
				a_rs[0].a_rows_current = a_rset.getRow(); // row current
				return DBERRCODE.rc_OK;
			}
			else {
				a_log.write(a_md, a_caller, "dbAccess.querySeekSkip", "error", "call error, record out of range");
				a_rs[0].a_rows_current = a_rset.getRow(); // row current
				return DBERRCODE.rc_OKWithInfo;
			}
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.querySeekSkip", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 512 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}
	}

	/**
	 * Ends the cursor session so that queryOpen can run again. If close throws, a_query_open stays
	 * true and the exception path is taken.
	 */
	int queryClose() {										
		if (a_query_open == false) { // query not open
			a_log.write(a_md, a_caller, "dbAccess.queryClose", "error", "call error, query not open");
			return DBERRCODE.rc_CallError;
		}
		
		try {
			a_rset.close();
			a_stmt.close();

			a_query_open = false;
			a_log.write(a_md, a_caller, "dbAccess.queryClose", "message", "sql: [" + a_rs[0].a_sql + "], query closed");
			return DBERRCODE.rc_OK;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.queryClose", "exception", e.toString());
			System.out.println("********** 538 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}		
	}
	
	/**
	 * Runs any single statement. When it yields a result set, only its column count is kept and
	 * its rows are discarded. Otherwise the update count goes to a_rows_affected. For example, an
	 * update touching 4 rows gives a_cols 0 (unless reset() set another value) and a_rows_affected
	 * 4. The exception path calls disconnect3 rather than disconnect2.
	 */
	dbSQLResult sqlExecute(String sql) {
		
		a_rs = new dbSQLResult[1];
		a_rs[0] = new dbSQLResult();
		a_rs[0].reset();
		a_rs[0].a_sql = new String(sql);

		try {
			a_log.write(a_md, a_caller, "dbAccess.sqlExecute", "message", "constructing stmt object and start to execute sql: " + sql + "...");
			a_stmt = a_db_conn.createStatement();
			
			// execute() returns true only when the first result is a result set, which decides
			// whether a column count or an update count is recorded.
			if (a_stmt.execute(sql) == true) {
				a_rset = a_stmt.getResultSet();
				a_rsmd = a_rset.getMetaData();
				a_rs[0].a_cols = a_rsmd.getColumnCount();
				a_rset.close();
			}
			else {
				a_rs[0].a_rows_affected = a_stmt.getUpdateCount();
			}
			a_log.write(a_md, a_caller, "dbAccess.sqlExecute", "message", "sql: " + sql + " executed, cols: " + a_rs[0].a_cols + ", rows affected:" + a_rs[0].a_rows_affected);
			
			a_rs[0].a_rc = DBERRCODE.rc_OK;
			a_stmt.close();
			return a_rs[0];
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.sqlExecute", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 575 **********");
			disconnect3();
			return a_rs[0];
		}
	}

	/**
	 * Runs the statements in order on one Statement and stops at the first failure. sql must hold
	 * at least one entry, because the opening log line reads sql[0].
	 */
	dbSQLResult[] sqlExecute(String[] sql) {
	
		a_rs = new dbSQLResult[sql.length];
		int i = 0;
		for (i=0; i < sql.length; i ++) {	
			a_rs[i] = new dbSQLResult();
			a_rs[i].reset();	
			a_rs[i].a_sql = new String(sql[i]);
		}
		// i is kept outside the loop so the catch block can mark the statement that failed;
		// entries after it keep their reset() codes.
		i = 0;

		try {
			a_log.write(a_md, a_caller, "dbAccess.sqlExecute", "message", "constructing stmt object and start to execute sql(s): " + sql[0] + "(etc...)...");
			a_stmt = a_db_conn.createStatement();
			for (i=0; i < sql.length; i ++) {
				if (a_stmt.execute(sql[i]) == true) {
					a_rset = a_stmt.getResultSet();
					a_rsmd = a_rset.getMetaData();
					a_rs[i].a_cols = a_rsmd.getColumnCount();
					a_rset.close();
				}
				else {
					a_rs[i].a_rows_affected = a_stmt.getUpdateCount();
				}
				a_log.write(a_md, a_caller, "dbAccess.sqlExecute", "message", "sql: " + sql[i] + " executed, cols: "
				+ a_rs[i].a_cols + ", rows affected:" + a_rs[i].a_rows_affected);
				
				a_rs[i].a_rc = DBERRCODE.rc_OK;
			}
			a_stmt.close();
			return a_rs;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.sqlExecute", "exception", e.toString());
			a_rs[i].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 621 **********");
			disconnect3();
			return a_rs;
		}
		
	}
	
	/**
	 * Writes the stream into column cn of table tn for the rows matched by keys. keys[0] holds
	 * column names and keys[1] the matching values, which are pasted into the SQL as they are, so
	 * string values must carry their own quotes. Only the blob is a bound parameter.
	 */
	int sqlBlobUpdate(String tn, String cn,String[][] keys,FileInputStream fis) {
		String sql = "";
		
		a_rs = new dbSQLResult[1];
		a_rs[0] = new dbSQLResult();
		a_rs[0].reset();

		sql = "update " + tn + " set " + cn + " =? where ";
		// Joins key pairs with and; e.g. keys {{"id","ver"},{"7","'a'"}} give "where id=7 and
		// ver='a'". An empty keys[0] leaves a trailing "where ".
		for (int i=0; i< keys[0].length; i++) {
			sql = sql + keys[0][i] +"=" + keys[1][i];
			if (i != keys[0].length-1) {
				sql = sql + " and ";
			}
		}

		a_rs[0].a_sql = sql;
		a_log.write(a_md, a_caller, "dbAccess.sqlBlobUpdate", "message", "constructing stmt object and start to execute sql: " + sql + "...");
		try {
			PreparedStatement pstmt = a_db_conn.prepareStatement(sql);

			// The length passed is fis.available(), which for a file stream opened at its start is
			// the file size.
			pstmt.setBinaryStream(1,fis,fis.available());
			a_rs[0].a_rows_affected = pstmt.executeUpdate();
			pstmt.close();
			
			// Exactly one matched row counts as success. Zero gives rc_NotFound, and more than one
			// gives rc_CallError, although that update has already run.
			if (a_rs[0].a_rows_affected == 0) { // suppose to be 1
				a_log.write(a_md, a_caller, "dbAccess.sqlBlobUpdate", "information", "sql: " + sql + " executed, no row affected, application call error!");
				a_rs[0].a_rc = DBERRCODE.rc_NotFound;
			}
			else if (a_rs[0].a_rows_affected == 1) {
				a_log.write(a_md, a_caller, "dbAccess.sqlBlobUpdate", "message", "sql: " + sql + " executed, rows affected:" + a_rs[0].a_rows_affected);
				a_rs[0].a_rc = DBERRCODE.rc_OK;
			}
			else { // suppose to be one record affected
				a_log.write(a_md, a_caller, "dbAccess.sqlBlobUpdate", "information", "sql: " + sql + " executed, rows affected:" + a_rs[0].a_rows_affected);
				a_rs[0].a_rc = DBERRCODE.rc_CallError; // programming logic error
			}
			return a_rs[0].a_rc;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.sqlBlobUpdate", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 675 **********");
			disconnect3();
			return DBERRCODE.rc_Exception;
		}
		catch (IOException e) { 
			a_log.write(a_md, a_caller, "dbAccess.sqlBlobUpdate", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 682 **********");
			disconnect3();
			return DBERRCODE.rc_Exception;
		}
	}

	/**
	 * Opens the file, delegates to the stream overload and closes the file. A missing file returns
	 * rc_Exception before any SQL is run.
	 */
	int sqlBlobUpdate(String tn, String cn,String[][] keys, String file) {
		
		try {
			FileInputStream fis = new FileInputStream(new File(file));
			int rc = sqlBlobUpdate(tn, cn, keys, fis);
			fis.close();
			return rc;
		}
		catch (FileNotFoundException e) { 
			a_log.write(a_md, a_caller, "dbAccess.sqlBlobUpdate", "exception", e.toString());
			System.out.println("********** 704 **********");
			disconnect3();
			return DBERRCODE.rc_Exception;
		} 
		catch (IOException e) { 
			a_log.write(a_md, a_caller, "dbAccess.sqlBlobUpdate", "exception", e.toString());
			System.out.println("********** 710 **********");
			disconnect3();
			return DBERRCODE.rc_Exception;
		} 
	}
		
	/**
	 * Copies column cn of the first row matched by keys into os; any further matching rows are
	 * ignored. The WHERE clause is built as in sqlBlobUpdate. os is written but not closed, so the
	 * caller keeps ownership of it.
	 */
	int sqlBlobSelect(String tn, String cn, String[][] keys, OutputStream os) {
		String sql = "";
		
		a_rs = new dbSQLResult[1];
		a_rs[0] = new dbSQLResult();
		a_rs[0].reset();

		sql = "select " + cn + " from " + tn + " where ";
		for (int i=0; i< keys[0].length; i++) {
			sql = sql + keys[0][i] +"=" + keys[1][i];
			if (i != keys[0].length-1) {
				sql = sql + " and ";
			}
		}

		a_rs[0].a_sql = sql;
		a_log.write(a_md, a_caller, "dbAccess.sqlBlobSelect", "message", "constructing stmt object and start to execute sql: " + sql + "...");
		try {
			PreparedStatement pstmt = a_db_conn.prepareStatement(sql);
			a_rset = pstmt.executeQuery();
			
			if (a_rset.next()) { // row found
				InputStream is = a_rset.getBinaryStream(1); 
				// A null stream means the column is SQL NULL, reported as rc_NotFound.
				if(is == null) {
					a_log.write(a_md,a_caller,"dbAccess.sqlBlobSelect","information", "sql: " + sql + " executed, no data in column, application call error!");
					a_rs[0].a_rc = DBERRCODE.rc_NotFound;
				}
				else {
					byte buf[] = new byte[64*1024]; // 64k read buf
					int c;
					// Copies in 64 KiB chunks until read() returns -1, so the blob is never held
					// in memory all at once.
					while ((c = is.read(buf)) != -1) {
						os.write(buf, 0 , c);
					}
					 is.close();
				}
			}
			else {
				a_log.write(a_md, a_caller, "dbAccess.sqlBlobSelect", "information", "sql: " + sql + " executed, no row affected, application call error!");
				a_rs[0].a_rc = DBERRCODE.rc_NotFound;
			}
			pstmt.close();
			return a_rs[0].a_rc;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.sqlBlobSelect", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 773 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}
		catch (IOException e) { 
			a_log.write(a_md, a_caller, "dbAccess.sqlBlobSelect", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 780 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}
	}
	
	/**
	 * Opens the file for writing, which creates or truncates it even when no row or no data is
	 * found, then delegates to the stream overload and closes the file.
	 */
	int sqlBlobSelect(String tn, String cn,String[][] keys, String file) {
		
		try {
			FileOutputStream fos = new FileOutputStream(new File(file));
			int rc = sqlBlobSelect(tn, cn, keys, fos);
			fos.close();
			return rc;
		}
		catch (FileNotFoundException e) { 
			a_log.write(a_md, a_caller, "dbAccess.sqlBlobSelect", "exception", e.toString());
			System.out.println("********** 802 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		}
		catch (IOException e) { 
			a_log.write(a_md, a_caller, "dbAccess.sqlBlobUpdate", "exception", e.toString());
			System.out.println("********** 808 **********");
			disconnect2();
			return DBERRCODE.rc_Exception;
		} 
	}
	
	/**
	 * Same key-built update and result-code rules as sqlBlobUpdate, with the text bound through
	 * setString in place of a stream.
	 */
	int sqlTextUpdate(String tn, String cn,String[][] keys,String text) {
		String sql = "";
		
		a_rs = new dbSQLResult[1];
		a_rs[0] = new dbSQLResult();
		a_rs[0].reset();

		sql = "update " + tn + " set " + cn + " =? where ";
		for (int i=0; i< keys[0].length; i++) {
			sql = sql + keys[0][i] +"=" + keys[1][i];
			if (i != keys[0].length-1) {
				sql = sql + " and ";
			}
		}

		a_rs[0].a_sql = sql;
		a_log.write(a_md, a_caller, "dbAccess.sqlTextUpdate", "message", "constructing stmt object and start to execute sql: " + sql + "...");
		try {
			PreparedStatement pstmt = a_db_conn.prepareStatement(sql);

			pstmt.setString(1, text);
			a_rs[0].a_rows_affected = pstmt.executeUpdate();
			pstmt.close();
			
			if (a_rs[0].a_rows_affected == 0) { // suppose to be 1
				a_log.write(a_md, a_caller, "dbAccess.sqlTextUpdate", "information", "sql: " + sql + " executed, no row affected, application call error!");
				a_rs[0].a_rc = DBERRCODE.rc_NotFound;
			}
			else if (a_rs[0].a_rows_affected == 1) {
				a_log.write(a_md, a_caller, "dbAccess.sqlTextUpdate", "message", "sql: " + sql + " executed, rows affected:" + a_rs[0].a_rows_affected);
				a_rs[0].a_rc = DBERRCODE.rc_OK;
			}
			else { // suppose to be one record affected
				a_log.write(a_md, a_caller, "dbAccess.sqlTextUpdate", "information", "sql: " + sql + " executed, rows affected:" + a_rs[0].a_rows_affected);
				a_rs[0].a_rc = DBERRCODE.rc_CallError; // programming logic error
			}
			return a_rs[0].a_rc;
		}
		catch (SQLException e) {
			a_log.write(a_md, a_caller, "dbAccess.sqlTextUpdate", "exception", e.toString());
			a_rs[0].a_rc = DBERRCODE.rc_Exception;
			System.out.println("********** 872 **********");
			disconnect3();
			return DBERRCODE.rc_Exception;
		}
	}
	
}
