/*
 * Status codes that the dba methods return instead of throwing: small non-negative codes for
 * general outcomes, -1 for a caught exception, and 31001 to 31005 for connection and transaction
 * states.
 */
package com.sx.support.dba;

public interface DBERRCODE 
{
	final int rc_OK=0;
	final int rc_OKWithInfo=1;

	final int rc_NotFound=2;
	final int rc_ParError=3;

	final int rc_IOError=4;

	final int rc_Finish = 5;
	final int rc_MoreResult=6;

	final int rc_CallError = 7;
	final int rc_NotSupportedYet= 8;
	final int rc_IllegalAccess = 9;
	final int rc_AlreadyExist=10;

	final int rc_Exception=-1;
	final int rc_ConnNull=31001;	
	final int rc_ConnEstablished=31002;
	final int rc_ConnClosed=31003;
	final int rc_TranNotSupported =31004;
	final int rc_TranAuto =31005;
}
