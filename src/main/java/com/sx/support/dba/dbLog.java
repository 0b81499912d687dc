/*
 * Wraps a logxWriter and turns each dba log call into two writer entries: a marker line for the
 * calling module, then the detailed line for the writing module.
 */
package com.sx.support.dba;

import com.sx.support.logx.logxWriter;

import java.io.FileNotFoundException;

class dbLog
{
    logxWriter lw;

    dbLog(logxWriter lw) throws FileNotFoundException,Exception
    {
        this.lw=lw;
    }

    public int write(dbModuleDescription md,dbModuleDescription caller,
        String method,String type,String msg)
    {
        lw.write(caller.a_app,caller.a_level,caller.a_module,
            "*",type,"*");
        lw.write(md.a_app,md.a_level,md.a_module,
            method,type,msg);
        return 0;
    }
}
