/*
 * Drives the program through the Gui helpers against one admin_test table, which is created once
 * for the class and dropped at the end. Every window is disposed after each test. The tests cover
 * the start panel, opening a database (including a wrong password and Cancel), showing a table by
 * picking or typing its name, rereading it with Update, and the applet's start and stop.
 */
import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rbg.gui.ErrorDialog;

// Jobs 1-4 und 13: Start, Datenbank oeffnen, Tabelle zeigen und neu lesen, Applet.
public class AdminTest {

	@BeforeClass
	public static void createTable() throws Exception {
		Gui.sql("create table admin_test (id int primary key, name varchar(400))");
		// varchar(400) leaves room for the 360-character name that updateRereadsTable writes into
		// row 1.
		Gui.sql("insert into admin_test values (?, ?), (?, ?)", 1, "Apfel", 2, "Birnenkompott");
	}

	@AfterClass
	public static void dropTable() throws Exception {
		Gui.sql("drop table admin_test");
	}

	@After
	public void close() throws Exception {
		// Disposing every window keeps Gui.shown, which returns the last showing match, from
		// finding a frame left over from an earlier test.
		Gui.closeAll();
	}

	/**
	 * Each text is also the assertion message, so a failure names the missing button or label.
	 */
	static void assertButtons(Container c, String... labels){
		for (String label : labels)
			assertNotNull(label, Gui.find(c, label));
	}

	@Test
	public void startShowsDbAndQuit(){
		Admin a=Gui.start();
		assertButtons(a, " DB ", " Quit ");
		assertNull(Gui.find(a, "Update"));
	}

	@Test
	public void openDatabaseRebuildsPanelWithTableList() throws Exception {
		Admin a=Gui.startWithDB();
		assertButtons(a, "Tabelle: ", "Update", " SQL ", " DB ", " Quit ");
		// Only membership is checked, because the test database may hold other tables as well.
		Choice list=Gui.all(a, Choice.class).get(0);
		boolean listed=false;
		for (int i=0;i<list.getItemCount();i++)
			listed|=list.getItem(i).equals("admin_test");
		assertTrue(listed);
	}

	@Test
	public void wrongPasswordOrCancelKeepsPanel() throws Exception {
		Admin a=Gui.start();
		// A wrong password must show an ErrorDialog, and Cancel must leave the panel without the
		// database controls.
		Gui.openDB(a, "falsch", "OK");
		assertNotNull(Gui.shown(ErrorDialog.class, null));
		Gui.openDB(a, Gui.PASS, "Cancel");
		assertNull(Gui.find(a, "Update"));
		assertButtons(a, " DB ", " Quit ");
	}

	/**
	 * The name column is 13 wide, the length of Birnenkompott; header and rule are both 24
	 * characters (7 for Nr., 3 for id, 14 for name).
	 */
	static final String SHEET=
		" Nr.  |id|name         |\n"+
		"========================\n"+
		"    1 |1 |Apfel        |\n"+
		"    2 |2 |Birnenkompott|\n";

	@Test
	public void showTablePickedOrTyped() throws Exception {
		Admin a=Gui.startWithDB();
		Gui.pick(Gui.all(a, Choice.class).get(0), "admin_test");
		assertEquals(SHEET, a.sheetPanel.ta.getText());
		a.tabfield.setText("admin_test");
		Sheet picked=a.sheetPanel;
		Gui.press(a.tabfield);
		// A new Sheet object proves that Enter in the table field rebuilt the view rather than
		// leaving the picked one.
		assertNotSame(picked, a.sheetPanel);
		assertEquals(SHEET, a.sheetPanel.ta.getText());
	}

	@Test
	public void updateRereadsTable() throws Exception {
		Admin a=Gui.startWithDB();
		a.tabfield.setText("admin_test");
		Gui.press(a.tabfield);
		// 6 letters times 60 gives 360 characters.
		String lang="Quitte".repeat(60);	// breiter als 300 Zeichen
		// The change goes through a separate JDBC connection, so the sheet only shows it after
		// Update rereads the table.
		Gui.sql("update admin_test set name=? where id=?", lang, 1);
		try {
			Gui.press(Gui.find(a, "Update"));
			assertTrue(a.sheetPanel.ta.getText().contains("    1 |1 |"+lang+"|"));
			Gui.openDB(a, Gui.PASS, "OK");	// neue Verbindung, dann Update
			a.tabfield.setText("admin_test");
			Gui.press(Gui.find(a, "Update"));
			assertTrue(a.isAncestorOf(a.sheetPanel));
		} finally {
			// Restoring the name keeps SHEET valid for the other tests even when an assertion
			// above fails.
			Gui.sql("update admin_test set name=? where id=?", "Apfel", 1);
		}
	}

	@Test
	public void appletStartAndStop(){
		SQLAdmin applet=new SQLAdmin();
		applet.start();
		assertButtons(applet, " DB ", " Quit ");
		applet.stop();
		assertEquals(0, applet.getComponentCount());
		assertTrue(applet.getAppletInfo().contains("1997"));
	}
}
