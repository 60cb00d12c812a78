/*
 * Before each test, sheet_test is created with two rows and the program is started with that table
 * shown. After each test, the windows are closed and the table is dropped. The tests edit, insert
 * and delete rows through the sheet's buttons, then check the table through a separate JDBC query
 * and the sheet's text through ta.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rbg.gui.ErrorDialog;

// Jobs 5-8: einen Satz editieren, einfuegen, loeschen; drucken.
public class SheetTest {
	Admin a;

	@Before
	public void showTable() throws Exception {
		// auto_increment lets insertRow leave the id empty; decimal(6,2) makes prices read back
		// with two places, as in 1.50.
		Gui.sql("create table sheet_test (id int primary key auto_increment, name varchar(20), price decimal(6,2))");
		Gui.sql("insert into sheet_test values (?, ?, ?), (?, ?, ?)", 1, "Apfel", "1.50", 2, "Birne", "2.00");
		a=Gui.startWithDB();
		a.tabfield.setText("sheet_test");
		Gui.press(a.tabfield);
	}

	@After
	public void close() throws Exception {
		Gui.closeAll();
		Gui.sql("drop table sheet_test");
	}

	// "Satz-Nummer:" nimmt den Wert beim Verlassen des Feldes
	void record(String nr){
		// The first TextField is the record number field. setText alone causes no focus change, so
		// every focus listener is called as if the user had left the field.
		TextField f=Gui.all(a.sheetPanel, TextField.class).get(0);
		f.setText(nr);
		for (FocusListener l : f.getFocusListeners())
			l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
	}

	// Die Felder des Formulars von Editieren/Einfuegen ausfuellen und OK druecken
	void fillForm(String... values) throws Exception {
		// The values fill the form's fields in component order; any fields beyond the given values
		// keep their text.
		List<TextField> fields=Gui.all(a.sheetPanel, TextField.class);
		for (int i=0;i<values.length;i++)
			fields.get(i).setText(values[i]);
		// The padding spaces belong to the label, because Gui.find compares labels with equals.
		Gui.press(Gui.find(a.sheetPanel, "  OK   "));
	}

	static String rows() throws Exception {
		String s="";
		// Ordering by id makes the result comparable as one string with a line per row: id, name,
		// price.
		try (Connection c=Gui.jdbc(); ResultSet rs=c.createStatement().executeQuery("select * from sheet_test order by id")){
			while (rs.next())
				s+=rs.getInt(1)+" "+rs.getString(2)+" "+rs.getString(3)+"\n";
		}
		return s;
	}

	@Test
	public void editRow() throws Exception {
		record("2");
		Gui.press(Gui.find(a.sheetPanel, " Editieren"));
		// Abbruch leaves the form without writing, so row 2 must still read Birne.
		Gui.press(Gui.find(a.sheetPanel, "Abbruch"));	// zurueck zur Tabelle
		assertTrue(a.sheetPanel.ta.getText().contains("    2 |2 |Birne|2.00 |"));
		record("2");
		Gui.press(Gui.find(a.sheetPanel, " Editieren"));
		fillForm("2", "Quitte", "3.25");
		assertEquals("1 Apfel 1.50\n2 Quitte 3.25\n", rows());
		assertTrue(a.sheetPanel.ta.getText().contains("    2 |2 |Quitte|3.25 |"));
	}

	@Test
	public void insertRow() throws Exception {
		Gui.press(Gui.find(a.sheetPanel, " Einfügen "));
		// With the id empty, the table numbers the new row 3 after rows 1 and 2. The single quote
		// in the name must arrive unchanged.
		fillForm("", "O'Neil", "0.99");
		assertEquals("1 Apfel 1.50\n2 Birne 2.00\n3 O'Neil 0.99\n", rows());
		assertTrue(a.sheetPanel.ta.getText().contains("    3 |3 |O'Neil|0.99 |"));
	}

	@Test
	public void deleteRow() throws Exception {
		record("1");
		Gui.press(Gui.find(a.sheetPanel, " Löschen  "));
		assertEquals("2 Birne 2.00\n", rows());
		assertFalse(a.sheetPanel.ta.getText().contains("Apfel"));
	}

	@Test
	public void recordNumberNotANumber() throws Exception {
		// A non-number must raise an ErrorDialog, and the following delete must remove neither
		// row.
		record("zwei");
		assertNotNull(Gui.shown(ErrorDialog.class, null));
		Gui.press(Gui.find(a.sheetPanel, " Löschen  "));
		assertEquals(2, rows().split("\n").length);
	}

	@Test
	public void printReachesPrinter() throws Exception {
		File pdfs=new File(System.getProperty("user.home"), "PDF");	// Ausgabe von CUPS-PDF
		// A missing folder lists as null and counts as 0 files.
		int had=(pdfs.list()==null) ? 0 : pdfs.list().length;
		// Der Druckdialog ist modal: der Knopf wird spaeter im Event-Thread gedrueckt.
		Button print=(Button)Gui.find(a.sheetPanel, "  Drucken ");
		// invokeLater is used because the modal print dialog would block invokeAndWait until the
		// dialog closed.
		EventQueue.invokeLater(() -> print.dispatchEvent(new ActionEvent(print, ActionEvent.ACTION_PERFORMED, "")));
		JDialog dialog=null;
		// Waits up to 100 times 100 ms, that is 10 s, for the dialog.
		for (int i=0;i<100 && dialog==null;i++){
			Thread.sleep(100);
			dialog=Gui.shown(JDialog.class, null);
		}
		JButton ok=dialog.getRootPane().getDefaultButton();
		EventQueue.invokeAndWait(() -> ok.doClick());
		// Waits up to 100 times 200 ms, that is 20 s, for exactly one new file.
		for (int i=0;i<100 && (pdfs.list()==null || pdfs.list().length==had);i++)
			Thread.sleep(200);
		assertEquals(had+1, pdfs.list().length);
	}
}
