/*
 * Fixed module descriptions, one per dba component. They are passed as md or caller to
 * dbLog.write, so each log entry carries application, level and module. Every entry uses
 * application "dba" and the same version string. The error codes, this interface, the module
 * description and the result class all share level 310. The other entries each have their own
 * level from 311 to 319. dbCore and dbAPI each keep their own entry in a_md.
 */
package com.sx.support.dba;

public interface DBMD
{
	final dbModuleDescription DBMD_DBA_ERRCODE=new dbModuleDescription(
		"dba","310","ERRCODE","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_DBMD=new dbModuleDescription(
		"dba","310","DBMD","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_MODULEDESCRIPTION=new dbModuleDescription(
		"dba","310","dbModuleDescription","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_SQLRESULT=new dbModuleDescription(
		"dba","310","dbSQLResult","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_CORE=new dbModuleDescription(
		"dba","311","dbCore","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_ACCESS=new dbModuleDescription(
		"dba","312","dbAccess","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_INFORMATION=new dbModuleDescription(
		"dba","313","dbInformation","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_MANAGER=new dbModuleDescription(
		"dba","314","dbManager","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_TOOL=new dbModuleDescription(
		"dba","315","dbTool","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_CONFIG=new dbModuleDescription(
		"dba","316","dbConfig","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_API=new dbModuleDescription(
		"dba","317","dbAPI","1.0.1.030812");

	final dbModuleDescription DBMD_DBA_LOG=new dbModuleDescription(
		"dba","319","dbLog","1.0.1.030812");
}
