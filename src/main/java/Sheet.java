/*
 * Shows the result of an SQL statement as a fixed-width text table inside an AWT panel, and for a
 * named table adds controls to delete, insert, edit and print records. readDB runs the statement
 * through the Database and caches column names, types, widths and every row as strings in shared
 * fields. updateFields then renders those fields into the text area, so readDB must run before
 * createArea and updateFields. Delete, update and insert build SQL from the cached labels, types
 * and row values, then dispatch an action event to the statement text field so that its listeners
 * reload the view.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import rbg.gui.ErrorDialog;
import rbg.sql.Database;

class Sheet extends Panel{
	Database db;
	String labels [];
	String table=new String("");
	/**
	 * Display width per column, starting at the column name's length and widened by readDB to the
	 * longest value read.
	 */
	int columnSize [];
	int types[];
	/**
	 * One String[] per record, with null where the database returned NULL.
	 */
	java.util.Vector        rows;
	/**
	 * Zero-based index of the selected record, or -1 when none is selected.
	 */
	int aktSatz = -1;
	int cols;
	TextArea ta;
	/**
	 * Text field holding the statement; delete, edit, insert and cancel send it an action event to
	 * trigger a reload.
	 */
	TextField tab;
	Frame parent;

	/**
	 * Table mode: loads every row of the given table, and because table is non-null the action
	 * panel and the Nr. column appear.
	 */
	Sheet(Database adb, String tab, TextField tf, Frame fr){
		db = adb;
		this.tab = tf;
		table = tab;
		this.parent = fr;
		ta = new TextArea();
		this.setLayout(new BorderLayout());
		this.readDB("select * from "+table);
		this.createArea();
		this.updateFields();
	}
	/**
	 * Statement mode: each action on the field runs its text as a statement and rebuilds the panel
	 * from the outcome.
	 */
	Sheet(Database adb, TextField tf, Frame fr){
		db = adb;
		this.tab = tf;
		this.parent = fr;
		ta = new TextArea();
		tf.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				removeAll();
				// A return of 0 is drawn as a table, a positive count is shown as the number of
				// affected records, and -1 shows an error label.
				int nr = readDB(((TextField)event.getSource()).getText());
				if (nr == 0) {
					createArea();
					updateFields();
					validate();
					doLayout();
				}
				if (nr > 0) {
					add("Center",new Label("OK, "+nr+" Datensätze waren betroffen"));
					doLayout();
				}
				if (nr == -1) {
					add("Center",new Label("Fehler!"));
					doLayout();
				}
			}
		});
		// With table null, createArea adds no action panel and updateFields writes no record
		// numbers.
		table=null;
	}

	int readDB(){
		return this.readDB("select * from "+table);
	}

	/**
	 * Returns db.exec's value, which stays -1 if exec throws; rows and column data are replaced
	 * only when a result set is present, and any exception is printed and reported in an
	 * ErrorDialog.
	 */
	int readDB(String s){
		int ret = -1;
		try{
			ret = db.exec(s);
			if (ret > -1){
				ResultSet rs = db.getResult();
				if (rs != null){
					rows = new java.util.Vector();
					ResultSetMetaData rsm = rs.getMetaData();
					cols = rsm.getColumnCount();
					labels = new String[cols];
					columnSize = new int[cols];
					types = new int[cols];
					for(int x = 0;x<cols;x++){
						String buf = rsm.getColumnName(x+1);
						columnSize[x] = buf.length();
						labels[x] = buf;
						types[x] = rsm.getColumnType(x+1);
					}
					while(rs.next()){
						String res[] = new String[cols];
						for (int i = 0;i<cols;i++){
							String value = null;
							if (rs.getObject(i+1)==null)
								value = null;
							else {
								value = rs.getObject(i+1).toString();
								// Binary columns show at most their first 100 bytes, with each
								// byte below 32 (negative bytes included) turned into '.', so a
								// 300-byte value becomes a 100-character string.
								if (rsm.getColumnType(i+1) == Types.BINARY ||
									  rsm.getColumnType(i+1) == Types.VARBINARY ||
										rsm.getColumnType(i+1) == Types.LONGVARBINARY ){
									byte a[] = (byte[])rs.getObject(i+1);
									char chars[] = new char[a.length < 100 ? a.length : 100];
									for (int n=0;n<a.length && n < 100;n++)
										{
											if (a[n] < 32 || a[n] > 127)
												a[n] = '.';
											chars[n] = (char)a[n];
										}
										value = String.copyValueOf(chars);
								}
								// Null values leave the width unchanged, and updateFields later
								// renders them as empty text.
								if (value.length() > columnSize[i])
									columnSize[i] = value.length();
							}
							res[i] = value;
						}
						rows.addElement(res);
					}
					// The result is closed only after every row has been copied into rows.
					db.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			new ErrorDialog(e.toString());
		}
		return ret;
	}

	void createArea(){
		ta.setFont(new Font("Monospaced",Font.PLAIN,12));
		ta.setColumns(100);
		ta.setRows(35);
		ta.setEditable(false);
		this.add("Center",ta);
		if (table != null)
			this.add("South",this.createActions());
	}

	void updateFields(){
		String buf = new String();
		String blanks = new String("");
		// Starts with 300 blanks and doubles until it covers the widest column, e.g. a width of
		// 700 grows 300 to 600 to 1200, so every padding substring below stays in range.
		for (int x = 0;x < 100;x++)
			blanks += "   ";
		for (int i=0;i<cols;i++)	// breitere Spalten brauchen mehr Leerzeichen
			while (blanks.length() < columnSize[i]) blanks += blanks;
		String line = new String();
		if (table != null)
			line += " Nr.  |";
		for (int i=0;i<cols;i++){
			line += labels[i]+blanks.substring(0,columnSize[i] - labels[i].length()) + "|";
		}
		buf += line+"\n";
		// Underlines the header with '=' exactly as long as the header line.
		for(int i=0;i<line.length();i++)
			buf += "=";
		buf += "\n";
		String value;
		String res[];
		for (int i=0;i<rows.size();i++){
			res = (String[])rows.elementAt(i);
			if (table != null){
				Integer x = new Integer(i+1);
				// Right-aligns the 1-based record number in five characters, e.g. record 12
				// becomes three blanks, then "12 |".
				buf += blanks.substring(0,5-x.toString().length()) + x + " |";
			}
			for(int d=0;d < cols;d++){
				value = new String("");
				if (res[d] != null)
					value = res[d];
				buf += value+blanks.substring(0,columnSize[d] - value.length())+"|";
			}
			buf += "\n";
		}
		ta.setText(buf);
	}

	/**
	 * Builds the record-number field and the four buttons; every button acts on aktSatz, which the
	 * field sets when it loses focus.
	 */
	Panel createActions(){
		Panel p = new Panel();
		Panel pi = new Panel();
		final TextField tfi = new TextField(8);
		p.setFont(new Font("SansSerif",Font.PLAIN,12));
		pi.add(new Label("Satz-Nummer: "));
		pi.add(tfi);
		tfi.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				TextField tfa = (TextField)e.getSource();
				try{
					// The user types a 1-based number, so 3 selects rows index 2; numbers past the
					// end are rejected and reset the selection to -1, and 0 or negatives give an
					// index that delete and edit ignore.
					aktSatz=Integer.parseInt(tfa.getText())-1;
					if (aktSatz>=rows.size()) throw new NumberFormatException("Satz "+tfa.getText()+" gibt es nicht");
				}catch(NumberFormatException e1){
					new ErrorDialog(e1.toString());
					aktSatz=-1;
					tfa.setText("");
				}
			}
		});
		p.add(pi);
		Panel pb = new Panel();
		Button br = new Button(" Löschen  ");
		Button bi = new Button(" Einfügen ");
		Button bc = new Button(" Editieren");
		Button pr = new Button("  Drucken ");
		pb.add(bc);
		pb.add(br);
		pb.add(bi);
		pb.add(pr);
		p.add(pb);

		// Print
		pr.addActionListener(new PrintListener(ta, parent));

		// Loeschen
		br.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String[] res;
				if (aktSatz >= 0){
          // The where clause matches every non-binary column against the cached value; binary
          // columns are left out since their cached text is only a display form.
          String statement = new String("delete from "+table+" where ");
					int cont = 1;
					res = (String[])rows.elementAt(aktSatz);
					for(int z=0;z<cols;z++){
						if (types[z] != Types.BINARY && 
							  types[z] != Types.VARBINARY  && 
								types[z] != Types.LONGVARBINARY ){
							if (cont == 0)
								statement += " and ";
							else
								cont = 0;
							statement += "("+labels[z]+"="+Database.getQuerySyntax(res[z],types[z])+" ";
							try{
								// Null or numerically zero values also match NULL; non-numeric
								// text throws, is ignored and keeps the clause plain.
								if (res[z] == null || Float.valueOf(res[z]).floatValue() == 0)
									statement += " or " + labels[z] + "=null";
							}catch(NumberFormatException ne){}
							statement += ")";
						}
					}
					// Fewer than one affected row reports the statement; otherwise the view
					// reloads.
					if (db.exec(statement) < 1)
						new ErrorDialog("Aktion konnte nicht ausgefuehrt werden:\n"+statement);
					else
						tab.dispatchEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,tab.getText()));
				}
			}
		});

		// Edit/Insert
		EditListener el = new EditListener();
		bc.addActionListener(el);
		bi.addActionListener(el);
		return p;
	}

	/**
	 * One instance serves the edit and insert buttons and the OK and Abbruch buttons of the form
	 * it builds; the pressed label picks the step, and the form buttons' names carry the original
	 * action. tf is sized from cols at creation, so readDB must already have run.
	 */
	class EditListener implements ActionListener{
		TextField tf[];

		EditListener(){
			tf = new TextField[cols];
		}

		public void actionPerformed(ActionEvent e){
			String aktion;
		 	aktion = ((Button)e.getSource()).getLabel();
		 	String mode = ((Button)e.getSource()).getName();
			// The unbraced if governs the whole chain below: nothing happens unless a record is
			// selected or the action is an insert.
			if (aktSatz > -1 || aktion.compareTo(" Einfügen ") == 0 || mode.compareTo(" Einfügen ") == 0)
			if (aktion.compareTo("  OK   ") == 0){
				// DB Aufruf Editieren
				String statement=new String("");
				// Sets every non-binary column from the form and locates the row by its old cached
				// values, where null, empty or zero values also match NULL and, for dates,
				// '0000-00-00'.
				if (mode.compareTo(" Editieren") == 0){
					String[] res = (String[])rows.elementAt(aktSatz);
					statement = "update "+table+" set ";
					boolean cont = true;
					for (int z=0;z<cols;z++){
						if (types[z] != Types.BINARY && 
									types[z] != Types.VARBINARY  && 
									types[z] != Types.LONGVARBINARY ){
							if (cont)
								cont = false;
							else
								statement+=" , ";
							statement+=labels[z]+"="+Database.getQuerySyntax(tf[z].getText(),types[z])+" ";
						}
					}
					statement += "where ";
					cont = true;
					for(int z=0;z<cols;z++){
						if (types[z] != Types.BINARY && 
									types[z] != Types.VARBINARY  && 
									types[z] != Types.LONGVARBINARY ){
							if (cont)
								cont = false;
							else
								statement += " and ";
							statement += "("+labels[z]+"="+Database.getQuerySyntax(res[z],types[z])+" ";
							try{
								if (res[z] == null || res[z].compareTo("") == 0 || Float.valueOf(res[z]).floatValue() == 0){
									statement += " or " + labels[z] + "=null";
						      if (types[z] == Types.DATE)
									statement += " or " + labels[z] + "='0000-00-00'";
								}
							}catch(NumberFormatException ne){}
							statement += ")";
						}
					}
					// On success the cached row takes the form's text before the reload redraws
					// it.
					if (db.exec(statement) > 0){
						for (int z=0;z<cols;z++)
							res[z] = tf[z].getText();
					}else{	// DB Aktion konnte nicht ausgefuehrt werden
						new ErrorDialog("Aktion konnte nicht ausgefuehrt werden:\n"+statement);
					}
					tab.dispatchEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,tab.getText()));
				}else{
					// Insert
					statement=new String("insert into ");
					statement+=table+" (";
					boolean cont = true;
					for (int z=0;z<cols;z++){
						if (types[z] != Types.BINARY && 
									types[z] != Types.VARBINARY  && 
									types[z] != Types.LONGVARBINARY ){
							if (cont)
								cont = false;
							else
								statement+=" , ";
							statement+=labels[z];
						}
					}
					statement+=") values (";
					cont = true;
					for (int z=0;z<cols;z++){
						if (types[z] != Types.BINARY && 
									types[z] != Types.VARBINARY  && 
									types[z] != Types.LONGVARBINARY ){
							if (cont)
								cont = false;
							else
								statement+=" , ";
							statement+=Database.getQuerySyntax(tf[z].getText(),types[z])+" ";
						}
					}
					statement+=")";
					// On success the new row is appended to the cache as typed.
					if (db.exec(statement) > 0){
						String[] res = new String[cols];
						for (int z=0;z<cols;z++){
							res[z] = tf[z].getText();
						}
						rows.addElement(res);
					}else{	// DB Aktion konnte nicht ausgefuehrt werden
						new ErrorDialog("Aktion konnte nicht ausgefuehrt werden:\n"+statement);
					}
					tab.dispatchEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,tab.getText()));
				}
			}else if (aktion.compareTo("Abbruch") == 0){
				// Cancel just reloads, discarding the form.
				tab.dispatchEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,tab.getText()));
				}else{
					String res[];
					// Edit prefills the form from the selected row; insert starts from an array of
					// nulls.
					if (aktion.compareTo(" Editieren") == 0){
						res = (String[])rows.elementAt(aktSatz);
					}else
						res = new String[cols];
					ScrollPane scp = new ScrollPane();
					Panel p = new Panel();
					p.setFont(new Font("SansSerif",Font.PLAIN,12));
					p.setLayout(new GridLayout(cols+1,1));
					for (int z=0;z<cols;z++){
						Panel pp = new Panel();
						pp.add(new Label(labels[z]+": "));
						// Binary fields are shown read-only, since update and insert leave them
						// out.
						tf[z] = new TextField(res[z],columnSize[z]);
						if (types[z] == Types.BINARY ||
								types[z] == Types.VARBINARY ||
								types[z] == Types.LONGVARBINARY )
							tf[z].setEditable(false);
						pp.add(tf[z]);
						p.add(pp);
					}
					Button ok = new Button("  OK   ");
					// The form buttons remember whether they belong to an edit or an insert, for
					// the mode check on OK.
					ok.setName(aktion);
					Button cancel = new Button("Abbruch");
					cancel.setName(aktion);
					ok.addActionListener(this);
					cancel.addActionListener(this);
					Panel pb = new Panel();
					pb.add(ok);
					pb.add(cancel);
					p.add(pb);
					// The form replaces the table view and action panel until OK or Abbruch
					// triggers a reload.
					Sheet.this.removeAll();
					scp.add(p);
					Sheet.this.add("Center",scp);
					Panel south = new Panel();
					Sheet.this.add("South",south);
					p.validate();
					Sheet.this.validate();
					Sheet.this.doLayout();
					Sheet.this.setVisible(true);
				}	// end else
		}
	}
}
