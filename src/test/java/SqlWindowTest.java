/*
 * sql_test is created once for the class. Before each test, user.home points at a fresh temporary
 * folder and the program starts with the test database; afterwards the real home is restored and
 * the windows are closed. Queries run in SQL windows opened with " SQL ". Saved queries live in
 * the file sql-queries in that folder, with a name line followed by a query line.
 */
import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.Frame;
import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Jobs 9-11: SQL ausfuehren, eine Abfrage speichern und wieder laden.
public class SqlWindowTest {
	@Rule
	public TemporaryFolder home=new TemporaryFolder();
	String realHome;
	Admin a;

	@BeforeClass
	public static void createTable() throws Exception {
		Gui.sql("create table sql_test (id int, name varchar(20))");
		Gui.sql("insert into sql_test values (?, ?), (?, ?)", 1, "Apfel", 2, "Birne");
	}

	@AfterClass
	public static void dropTable() throws Exception {
		Gui.sql("drop table sql_test");
	}

	@Before
	public void start() throws Exception {
		realHome=System.getProperty("user.home");
		// The temporary home gives each test an empty folder for sql-queries and keeps the real
		// home untouched.
		System.setProperty("user.home", home.getRoot().getPath());
		a=Gui.startWithDB();
	}

	@After
	public void close() throws Exception {
		// Restored first, so later test classes see the real home again.
		System.setProperty("user.home", realHome);
		Gui.closeAll();
	}

	// " SQL " oeffnet ein neues SQL-Fenster
	Frame sqlWindow() throws Exception {
		Gui.press(Gui.find(a, " SQL "));
		// Gui.shown returns the last showing frame titled SQL, so after a second " SQL " it
		// returns the newer window.
		return Gui.shown(Frame.class, "SQL");
	}

	static TextField query(Frame sql){
		return Gui.all(sql, TextField.class).get(0);
	}

	/**
	 * Unlike the table view, this result has no Nr. column; the rule is 9 characters long, the
	 * width of the header.
	 */
	static final String RESULT=
		"id|name |\n"+
		"=========\n"+
		"1 |Apfel|\n"+
		"2 |Birne|\n";

	@Test
	public void runSelectUpdateAndError() throws Exception {
		Frame sql=sqlWindow();
		Sheet sheet=Gui.all(sql, Sheet.class).get(0);
		query(sql).setText("select * from sql_test order by id");
		Gui.press(query(sql));
		assertEquals(RESULT, sheet.ta.getText());

		query(sql).setText("insert into sql_test values (3, 'Quitte'), (4, 'Pflaume')");
		Gui.press(query(sql));
		assertNotNull(Gui.find(sheet, "OK, 2 Datensätze waren betroffen"));
		// The two inserted rows are removed again, because the table is shared by all tests of the
		// class.
		Gui.sql("delete from sql_test where id>?", 2);

		query(sql).setText("select * from gibtsnicht");
		Gui.press(query(sql));
		assertNotNull(Gui.find(sheet, "Fehler!"));

		Frame second=sqlWindow();
		// Quit must close only its own SQL window; the second window and the main panel stay
		// showing.
		Gui.press(Gui.find(sql, "Quit"));
		assertFalse(sql.isDisplayable());
		assertTrue(second.isShowing() && a.isShowing());
	}

	// Speichern -> Namen eingeben -> button
	void save(String name, String q, String button) throws Exception {
		Frame sql=sqlWindow();
		query(sql).setText(q);
		Gui.press(Gui.find(sql, "Speichern"));
		Frame dialog=Gui.shown(Frame.class, "Speichern");
		Gui.all(dialog, TextField.class).get(0).setText(name);
		Gui.press(Gui.find(dialog, button));
		// Both buttons must dispose the naming dialog.
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void saveQueryAppendsToFile() throws Exception {
		File saved=new File(home.getRoot(), "sql-queries");
		save("alle", "select * from sql_test", "Speichern");
		// Abbruch writes nothing, so the file holds only alle and eins, appended in the order they
		// were saved.
		save("verworfen", "select 1", "Abbruch");
		save("eins", "select * from sql_test where id=1", "Speichern");
		assertEquals("alle\nselect * from sql_test\neins\nselect * from sql_test where id=1\n",
			new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void loadSavedQueryRunsIt() throws Exception {
		// The file is written before the SQL window opens. Picking the name alle must then put its
		// query into the field and show its result.
		Files.write(new File(home.getRoot(), "sql-queries").toPath(),
			"eins\nselect * from sql_test where id=1\nalle\nselect * from sql_test order by id\n".getBytes("UTF-8"));
		Frame sql=sqlWindow();
		Gui.pick(Gui.all(sql, Choice.class).get(0), "alle");
		assertEquals("select * from sql_test order by id", query(sql).getText());
		assertEquals(RESULT, Gui.all(sql, Sheet.class).get(0).ta.getText());
	}
}
