/*
 * Carries the outcome of a dba query or statement: a DBERRCODE return code, data as a String[][]
 * grid, a finish flag, column and row counts, affected rows, and DBMS error details.
 */
package com.sx.support.dba;

public class dbSQLResult
{
	protected int a_rc;
        protected String a_sql;

	protected String[][] a_result;
	protected boolean a_finish;
	protected int a_cols;
	protected int a_rows_current;
	protected int a_rows_read;
	protected int a_rows_read_total;
	protected int a_rows_total;
	protected int a_rows_affected;

	protected int a_dbms_error_code;
	protected String a_dbms_sql_state;
	public dbSQLResult()
	{
		reset();
	}

	public int getReturnCode()  
	{ 
		return a_rc; 
	}

	public String[][] getData()
	{
		return a_result;
	}

	public boolean isFinish()
	{
		return a_finish;
	}

	public int getCols()
	{
		return a_cols;
	}

	public int getRows()
	{
		return a_rows_read;
	}

    	public int getRowsTotal()
	{
		return a_rows_total;
	}

	public int getRowsAffected()  
	{
		return a_rows_affected;
	}

	/**
	 * Resets the code, data, finish flag, columns, rows read and total; the other counters and the
	 * DBMS error fields keep their values.
	 */
	protected void reset()
	{
		a_rc=DBERRCODE.rc_OK;
		a_result=null;
		a_finish=false;
		a_cols=0;
		a_rows_read=0;
		a_rows_total=0;
	}
}
