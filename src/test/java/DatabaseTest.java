/*
 * Checks Database.getQuerySyntax: null always gives null, an empty string gives null except for
 * text types, numbers stay unquoted, and quotes are doubled.
 */
import static org.junit.Assert.*;

import java.sql.Types;

import org.junit.Test;

import rbg.sql.Database;

// Die SQL-Schreibweise der Werte, die Sheet in delete/update/insert setzt.
public class DatabaseTest {

	@Test
	public void querySyntax(){
		assertEquals("null", Database.getQuerySyntax(null, Types.VARCHAR));
		assertEquals("null", Database.getQuerySyntax("", Types.INTEGER));
		// DATE takes the default branch: empty means null, and anything else is quoted.
		assertEquals("null", Database.getQuerySyntax("", Types.DATE));
		assertEquals("''", Database.getQuerySyntax("", Types.VARCHAR));
		assertEquals("2.5", Database.getQuerySyntax("2.5", Types.DECIMAL));
		assertEquals("'O''Neil'", Database.getQuerySyntax("O'Neil", Types.CHAR));
		assertEquals("'2024-02-29'", Database.getQuerySyntax("2024-02-29", Types.DATE));
	}
}
