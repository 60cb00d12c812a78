package rbg.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

// File: Database.java
//
// Beschreibung: Eine JDBC-Verbindung zu einer Datenbank; fuehrt
//		 SQL-Anweisungen aus und haelt das letzte Ergebnis.
//

public class Database {

	Connection con;
	Statement stmt;		// Anweisung des letzten exec
	ResultSet result;	// Ergebnis des letzten exec
	int type;		// 0: MySQL/MariaDB, 1: andere Datenbank

	public Database(String url, String user, String pass) throws SQLException {
		con=DriverManager.getConnection(url, user, pass);
		String name=con.getMetaData().getDatabaseProductName();
		// Any product name other than these two gives type 1.
		type=(name.equalsIgnoreCase("MySQL") || name.equalsIgnoreCase("MariaDB")) ? 0 : 1;
	}

	public int getType(){ return type; }

	// Liefert 0 bei einer Ergebnismenge, sonst die Zahl der
	// geaenderten Saetze; -1, wenn die Datenbank ablehnt.
	public int exec(String sql){
		// Closing the previous statement also closes its ResultSet, so a result from getResult
		// must be read before the next exec.
		close();
		try{
			stmt=con.createStatement();
			if (stmt.execute(sql)){
				result=stmt.getResultSet();
				return 0;
			}
			// An update that touches no rows also returns 0; getResult then returns null, which
			// tells it apart from a result set. Example: inserting two rows returns 2.
			return stmt.getUpdateCount();
		}catch(SQLException e){
			// The exception is dropped; callers only see -1.
			return -1;
		}
	}

	public ResultSet getResult(){ return result; }

	// Schliesst das letzte Ergebnis; die Verbindung bleibt offen.
	public void close(){
		try{
			if (stmt!=null) stmt.close();
		}catch(SQLException e){}
		stmt=null;
		result=null;
	}

	// SQL-Schreibweise eines Wertes vom Typ sqlType (java.sql.Types)
	public static String getQuerySyntax(String value, int sqlType){
		if (value==null)
			return "null";
		switch (sqlType){
			case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
			case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
			case Types.CLOB: case Types.NCLOB:
				break;
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
			case Types.NUMERIC: case Types.DECIMAL: case Types.BIT: case Types.BOOLEAN:
				// Numbers and booleans stay unquoted, and an empty string becomes null.
				return value.length()==0 ? "null" : value;
			default:
				// Date and other types are quoted, but an empty string becomes null. Only the text
				// types keep '' for empty.
				if (value.length()==0)
					return "null";
		}
		// Single quotes are doubled: O'Neil becomes 'O''Neil'.
		return "'"+value.replace("'", "''")+"'";
	}

}
