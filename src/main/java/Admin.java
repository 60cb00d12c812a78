import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import rbg.gui.ErrorDialog;
import rbg.gui.MultiLineLabel;
import rbg.sql.Database;

// class Admin
class Admin extends Panel {

	// Diese Klasse ermoeglicht dem Admin das Bearbeiten
	// der Datenbank.

	// --- Attribute ---------------------------------------------
	Database db;
	String table;		// Name der Tabelle
	Sheet sheetPanel=null;	// Datenbereich
	TextField tabfield;	// Eingabefeld fuer den Namen der Tabelle
	Frame parent;		// Erzeugende Komponente
	Panel tab;		// Panel fuer Buttons & co.
	Font font;		// Zeichensatz; wird geerbt
	
	static Properties printPrefs=new Properties();


	// --- Konstruktor -------------------------------------------

	// Konstruktor
	Admin(Database db, Frame parent){
		this.db=db;
		this.parent=parent;

		// ContentPane festlegen
		this.setLayout(new BorderLayout(20,10));
			
		// dem ContentPane das Button-Panel aufsetzen
		tab = new Panel();
		font = new Font("SansSerif", Font.PLAIN, 12); 
		tab.setFont(font);
		// ActionsPanel aufsetzen
		addActionsPanel();
	}

	// Eingabefeld und Buttons aufsetzen
	void addActionsPanel(){
		tab.removeAll();
		tabfield = new TextField(25);
		
 		// falls db-Verbindung besteht, Tabellenauswahl anlegen
	 	TableChoice tabchoice = null;
	 	try{
	 		// Only a database of type 0 gets the table list, because the list is filled by the
	 		// "show tables" statement.
	 		if ((this.db!=null) && (db.getType()==0))
	 			tabchoice=new TableChoice(tabfield);
	 	}catch(SQLException e){
	 		// If reading the table list fails, the panel is still built, just without the list.
	 		tabchoice=null;
	 	}catch(NullPointerException ne){ // no db connection
	 		// A NullPointerException here counts as having no connection, so the panel below shows
	 		// only the DB and Quit buttons.
	 		this.db=null;
	 	}
	 	if (db!=null){
	 		// fuege Komponenten dem Panel hinzu
	 		tab.add(new Label("Tabelle: "));
		 	tabfield.setFont(font);
		 	tab.add(tabfield);
			
			// Action Listener, der auf Eingabe im TextField
			// oder in (Button oder Whatever) reagiert
			UpdateListener action = new UpdateListener(); 
			// Pressing Enter in the field and pressing Update share one listener; UpdateListener
			// tells them apart by event source.
			tabfield.addActionListener(action);
			
			if (tabchoice!=null) tab.add(tabchoice);
			Button b = new Button("Update");
			tab.add(b);
			b.setFont(font);
			b.addActionListener(action);
			
			// The leading and trailing blanks in the label keep it from matching the "Quit" test
			// in SQLListener.
			b = new Button(" SQL ");
			tab.add(b);
			b.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
				new SQLListener().actionPerformed(e);	// jedes SQL-Fenster mit eigenen Feldern
			}});
		}
		// Knopf fuer Auswahl neuer Datenbank
		Button b = new Button (" DB ");
		b.addActionListener(new dbaseAction());
		tab.add(b);
		
		// Knopf fuer Quit
		b = new Button(" Quit ");
		b.addActionListener(
			new ActionListener(){public void actionPerformed(ActionEvent e){
				try{ System.exit(0); }catch (Exception ex){
					new ErrorDialog(ex.toString());
				}
			}}
		);
		tab.add(b);
		this.add("North", tab);
		setVisible(true);
	}

	// --- Nachfolgend alle noetigen Klassen ---------------------
	// innerclass für das Reagieren auf Eingaben bei tabfield oder Update-button
	class UpdateListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			table=tabfield.getText();
			// The sheet is rebuilt when a table is chosen, a name is entered, or no sheet exists
			// yet. Any other source only rereads the current sheet.
			if ((e.getSource() instanceof TableChoice) || (e.getSource() instanceof TextField)
					|| (e.getSource() instanceof ActionListener) || (sheetPanel==null)){
				// wenn das Panel schon gesetzt ist & in der Tabelle
				// gearbeitet wurde, muss es neu aufgebaut werden
				if (isAncestorOf(sheetPanel)){
					remove(sheetPanel);
					sheetPanel.removeAll();
					sheetPanel=null;
				}
				// The table name is read from the field on every event, so a changed name takes
				// effect here.
				sheetPanel = new Sheet(db, table,tabfield, parent);
				add("Center", sheetPanel);
				validate(); doLayout(); setVisible(true);
			}else{
			// falls Listener Eingababereitschaft ist ohne
			// Tabelle zu aendern, wird nur neu eingelesen
				if (sheetPanel!=null){
					sheetPanel.readDB();
					sheetPanel.updateFields();
				}
			}
		}
	} // ender Klasse UpdateListener

	// inner class fuer SQL-Eingabe
	class SQLListener implements ActionListener, ItemListener{
		Frame sqlFrame;
		TextField query;
		TextField name;
		Hashtable queries;
		Frame sqlSaveFrame;

		public void actionPerformed(ActionEvent e){ // Falls SQL angefordert wurde
			// SQLListener serves several buttons and routes by label and name. Only the exact
			// label "Quit" closes the SQL window.
			if (((Button)e.getSource()).getLabel().compareTo("Quit")==0)
				sqlFrame.dispose();
			else{
			// Both buttons in the save dialog carry the name "save", so their labels decide
			// between saving and cancelling.
			if (((Button)e.getSource()).getName().compareTo("save")==0){
				// Falls die Query gespeichert werden soll
				if (((Button)e.getSource()).getLabel().compareTo("Abbruch")==0)
					sqlSaveFrame.dispose();
				if (((Button)e.getSource()).getLabel().compareTo("Speichern")==0){
					// ============ SPEICHERN ================= //
					try{
						String home=new String("");
						try {
							home=System.getProperty("user.home");
							if (home.compareTo("")!=0) 
								home=home.concat(System.getProperty("file.separator"));
						} catch (Exception ex) 
							{};
						// Queries go to "sql-queries" in the home directory. If user.home is
						// empty, the file lands in the working directory.
						home=home.concat("sql-queries");
						// The file is opened in append mode, so every save adds a name line
						// followed by a query line.
						FileOutputStream fo=new FileOutputStream(home,true);
						PrintWriter po=new PrintWriter(fo);
						po.println(name.getText());
						po.println(query.getText());
						po.close();
						fo.close();
					}catch (Exception ex){
						new ErrorDialog("Fehler beim Speichern:\n"+ex);
					}
					sqlSaveFrame.dispose();
				}
			}else{
			// "sqlsave" marks the save button of the SQL window. Any other button opens a new SQL
			// window.
			if (((Button)e.getSource()).getName().compareTo("sqlsave")==0){
				// Speichern einer Query vorbereiten
				sqlSaveFrame=new Frame("Speichern");
				sqlSaveFrame.setSize(420,220);
				Panel savePanel=new Panel();
				savePanel.setLayout(new GridLayout(4,1));
				savePanel.setFont(new Font("Serif", Font.PLAIN,12));
				savePanel.add(new Label("Speichern"));
				// The dialog shows the query as it was when the dialog opened; later edits in the
				// SQL window are not included.
				savePanel.add(new MultiLineLabel(query.getText()));
				Panel entSave=new Panel();
				entSave.add(new Label("Bitte Namen eingeben: "));
				name=new TextField(15);
				name.setName("save");
				entSave.add(name);
				savePanel.add(entSave);
				Button bsave=new Button("Speichern");
				bsave.setName("save");
				bsave.addActionListener(this);
				Button bquit=new Button("Abbruch");
				bquit.setName("save");
				bquit.addActionListener(this);
				Panel bpan=new Panel();
		 		bpan.add(bsave);
		 		bpan.add(bquit);
		 		savePanel.add(bpan);
				sqlSaveFrame.add(savePanel);
				sqlSaveFrame.validate();
				sqlSaveFrame.doLayout();
				sqlSaveFrame.setVisible(true);
			}else{
				sqlFrame=new Frame("SQL");
				Panel p=new Panel();
				query=new TextField(50);
				Sheet sqlSheet=new Sheet(db, query, sqlFrame);
				p.add(new Label("SQL-Query: "));
				p.add(query);
		 		Choice choice=new Choice();
		 		queries=new Hashtable();
		 		String q,n; // zum Einlesen
		 		// Load Queries
		 		try{
					String home=new String("");
					try {
						home=System.getProperty("user.home");
						if (home.compareTo("")!=0) 
							home=home.concat(System.getProperty("file.separator"));
						} catch (Exception ex) 
							{};
					home=home.concat("sql-queries");
					InputStreamReader in = new FileReader(home);
		 			BufferedReader bin=new BufferedReader(in);
		 			// The file is read as pairs of lines, name then query. A trailing name with no
		 			// query line maps to null.
		 			while((n=bin.readLine())!=null){
		 				q=bin.readLine();
		 				// A repeated name replaces the earlier query in the table but appears
		 				// twice in the list.
		 				queries.put(n, q);
		 				choice.addItem(n);
		 			}
		 			bin.close();
		 			in.close();
					// The list of saved queries is only added when the file could be read. If the
					// file is missing, the window opens without it.
					p.add(choice);
		 			choice.addItemListener(this);
		 		}catch (Exception exe){};
		 		// / Load Queries
		 		Button b=new Button("Drucken");
		 		p.add(b); // Buttons zum Drucken
				// Printing uses the text area of this window's sheet.
				b.addActionListener(new PrintListener(sqlSheet.ta, parent));
		 		// Buttons zum Hinzufuegen
		 		b=new Button("Speichern"); 
		 		b.setName("sqlsave");
		 		p.add(b);
		 		b.addActionListener(this);
		 		// Button zum Beenden
		 		b=new Button("Quit");
		 		b.addActionListener(this);
				p.add(b);
				// Sheet in passende Form bringen
				Panel sqlSheetPanel=new Panel();
				sqlSheetPanel.setLayout(new BorderLayout(10,10));
				sqlSheetPanel.add("North",p);
				sqlSheetPanel.add("Center",sqlSheet);
				sqlSheetPanel.setFont(new Font("SansSerif", Font.PLAIN, 12));
				// in Frame packen
				sqlFrame.add(sqlSheetPanel);
				sqlFrame.setSize(800,600);
				sqlFrame.validate();
				sqlFrame.doLayout();
				sqlFrame.setVisible(true);
			}}}
		} // ender SQL-Fenster
		
		// Reagiere auf Waehlen einer gespeicherten Query
		public void itemStateChanged(ItemEvent e){
			// The selected item is used as the lookup key, so the stored query for that name goes
			// into the field.
			String q=(String)queries.get(e.getItem());
			query.setText(q);
			// This fires an action on the query field as if Enter had been pressed, so listeners
			// on the field react to the loaded query.
			query.dispatchEvent(new ActionEvent(query, ActionEvent.ACTION_PERFORMED, q));
		}
	}// ender SQLListener
	
	// inner class for dbaction
	class dbaseAction extends WindowAdapter implements ActionListener{
		public void actionPerformed(ActionEvent e){ // by the open url stuff...
			OpenDB dbe=new OpenDB();
			dbe.addWindowListener(this);
		}
		/**
		 * This runs once the OpenDB window has been disposed, after OK or Cancel.
		 */
		public void windowClosed(WindowEvent e){ //Aus OpenDB
			Database newDb=((OpenDB)e.getWindow()).getDB();
			// A null result from Cancel or a failed connection keeps the current database and
			// panel.
			if (newDb!=null){
				db=newDb;
				// This clears both the button bar and any open sheet, so the panel is rebuilt for
				// the new connection.
				removeAll(); sheetPanel=null;
				addActionsPanel();
				validate(); doLayout();
			}
		}
	} // ender dbaseAction

	/**
	 * This gives a fixed margin of 10 pixels on each side.
	 */
	public Insets getInsets(){ return new Insets(10,10,10,10); }
	public Dimension getPreferredSize(){ return new Dimension(650,550); }
	/**
	 * The minimum size equals the preferred size, so layouts never shrink the panel below 650x550.
	 */
	public Dimension getMinimumSize(){ return getPreferredSize(); }
	
	// ================ innerclass TableChoice ====================
	
	class TableChoice extends Choice implements ItemListener{
		TextField tf;
		TableChoice(TextField tf) throws SQLException{
			super();
			this.tf=tf;
			// The table names are taken from the first column of each result row.
			db.exec("show tables");
			ResultSet rs=db.getResult();
			while (rs.next()) this.addItem((String)rs.getObject(1));
			this.addItemListener(this);
			this.validate();
			this.doLayout();	
		}
		public void itemStateChanged(ItemEvent e){
			tf.setText((String)e.getItem());
			// The event source is this TableChoice, so UpdateListener rebuilds the sheet instead
			// of only rereading it.
			tf.dispatchEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, tf.getText()));
		}
	}

	// ============ (ender) innerclass TableChoice ================
}
