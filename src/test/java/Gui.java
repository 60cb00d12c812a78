import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// Hilfen fuer die Tests: das Programm starten, Fenster und Komponenten finden,
// Knoepfe druecken wie ein Benutzer, und die Testdatenbank ueber JDBC.
class Gui {
	/**
	 * These system properties point the tests at another database or account.
	 */
	static final String URL=System.getProperty("db.url", "jdbc:mariadb://localhost/sqladmin_test");
	static final String USER=System.getProperty("db.user", "sqladmin");
	static final String PASS=System.getProperty("db.pass", "sqladmin");

	static Connection jdbc() throws SQLException {
		return DriverManager.getConnection(URL, USER, PASS);
	}

	static void sql(String statement, Object... values) throws SQLException {
		// Each call uses its own connection, independent of the program's; JDBC autocommit makes
		// the change visible to the program at once.
		try (Connection c=jdbc(); PreparedStatement ps=c.prepareStatement(statement)){
			for (int i=0;i<values.length;i++)
				ps.setObject(i+1, values[i]);
			ps.execute();
		}
	}

	// Startet das Programm wie SQLAdmin.main und liefert sein Admin-Panel.
	static Admin start(){
		SQLAdmin.main(new String[0]);
		// This relies on the program's frame being the last one shown, with the Admin panel as its
		// first component.
		return (Admin)shown(Frame.class, null).getComponent(0);
	}

	// " DB " -> OpenDB ausfuellen -> button ("OK" oder "Cancel")
	static void openDB(Admin a, String pass, String button) throws Exception {
		press(find(a, " DB "));
		OpenDB o=shown(OpenDB.class, null);
		o.urlField.setText(URL);
		o.userField.setText(USER);
		o.passField.setText(pass);
		press(find(o, button));
	}

	// Startet das Programm und oeffnet die Testdatenbank.
	static Admin startWithDB() throws Exception {
		Admin a=start();
		openDB(a, PASS, "OK");
		return a;
	}

	// Das zuletzt gezeigte Fenster dieser Klasse (und mit diesem Titel).
	static <W extends Window> W shown(Class<W> type, String title){
		W found=null;
		// getWindows also returns disposed windows; isShowing filters them out.
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()
					&& (title==null || title.equals(((Frame)w).getTitle())))
				found=type.cast(w);
		return found;
	}

	// Knopf oder Enter: das ActionEvent laeuft im Event-Thread, wie beim Benutzer.
	static void press(Component c) throws Exception {
		// Buttons get their label as the action command, as AWT does when none is set.
		String cmd=(c instanceof Button) ? ((Button)c).getLabel() : null;
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, cmd)));
		flush();
	}

	static void pick(Choice c, String item) throws Exception {
		EventQueue.invokeAndWait(() -> {
			c.select(item);
			// select alone fires no ItemEvent, so the event is dispatched by hand.
			c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
		flush();
	}

	static void flush() throws Exception {
		// Two rounds: a handler may queue events that queue more, and each invokeAndWait returns
		// only after everything queued before it has run.
		EventQueue.invokeAndWait(() -> {});
		EventQueue.invokeAndWait(() -> {});
	}

	// Knopf mit diesem Text, sonst Label mit diesem Text
	static Component find(Container c, String text){
		// Buttons are searched before labels, and the first match in depth-first order wins.
		for (Button b : all(c, Button.class))
			if (text.equals(b.getLabel()))
				return b;
		for (Label l : all(c, Label.class))
			if (text.equals(l.getText()))
				return l;
		return null;
	}

	static <T> List<T> all(Container c, Class<T> type){
		List<T> found=new ArrayList<>();
		for (Component k : c.getComponents()){
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				found.addAll(all((Container)k, type));
		}
		return found;
	}

	static void closeAll() throws Exception {
		// Every window is disposed, hidden ones included.
		for (Window w : Window.getWindows())
			w.dispose();
		flush();
	}
}
