/*
 * Stores one column's definition, set once in the constructor, and builds a parameterised insert
 * statement from a table name and column list. No method here reads the stored fields.
 */
package com.sx.support.dba;

import java.sql.Connection;

class  dbmColDef
{
  private int id;
  private String name;
  private String chinese_name;
  private String dbms_type_name;
  private int width;
  private int sql_type;
  private boolean primary_key;
  private boolean nullable;
  private boolean code;
  private boolean index;
  private String default_value;
  private String comment;
  
  public dbmColDef(int id,String name,String chinese_name,String dbms_type_name,int width,int sql_type,boolean primary_key,boolean nullable,boolean code,boolean index,String default_value,String comment)
  {
    this.id=id;
    this.name=name;
    this.chinese_name=chinese_name;
    this.dbms_type_name=dbms_type_name;
    this.width=width;
    this.sql_type=sql_type;
    this.primary_key=primary_key;
    this.nullable=nullable;
    this.code=code;
    this.index=index;
    this.default_value=default_value;
    this.comment=comment;
  }
  
  /**
   * Returns false only when colname is empty; a null colname, or a null val past that check,
   * throws NullPointerException.
   */
  public boolean insert(Connection conn,String table,String[] colname,Object[][] val)
  {
    if(colname.length==0) return false;
    // For table t and columns {a,b}, the loops build "insert into t(a,b) values(?,?)".
    String sql="insert into "+table+"(";
    int i;
    for(i=0;i<colname.length;i++)
     {
       // The last column closes the list with a parenthesis instead of a comma.
       if(i==colname.length-1)
        sql=sql+colname[i]+") ";
       else sql=sql+colname[i]+",";
     }
    sql=sql+"values(";
    for(i=0;i<colname.length;i++)
     {
       if(i==colname.length-1)
        sql=sql+"?)";
       else sql=sql+"?,";
     } 
    // Visits every cell of every row; rows may differ in length.
    for(i=0;i<val.length;i++)
      for(int j=0;j<val[i].length;j++)
        {
          
        }
    return true;
  }
}
