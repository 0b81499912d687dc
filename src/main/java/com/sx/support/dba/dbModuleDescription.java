/*
 * Holds application, level, module and version strings that identify a component in log entries;
 * dbLog reads the protected fields directly. The no-argument constructor fills all four with
 * DP_UNSET_MDSTR, which is how DP_UNSET_MD is built.
 */
package com.sx.support.dba;

public class dbModuleDescription implements DBDEFPAR
{
	protected String a_app;
	protected String a_level;
	protected String a_module;
	protected String a_version;
	public dbModuleDescription(
		String app,String level,String module,String version)
	{
		a_app=app;
		a_level=level;
		a_module=module;
		a_version=version;
	}

	protected dbModuleDescription()
	{
		this(DBDEFPAR.DP_UNSET_MDSTR,DBDEFPAR.DP_UNSET_MDSTR,DBDEFPAR.DP_UNSET_MDSTR,
			DBDEFPAR.DP_UNSET_MDSTR);
	}

	public String getApplication()
	{
		return a_app;
	}

	public String getLevel()
	{
		return a_level;
	}

	public String getModule()
	{
		return a_module;
	}

	public String getVersion()
	{
		return a_version;
	}
}
