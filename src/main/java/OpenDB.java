/*
 * Shows a window that asks for a database URL, a user and a password, and on OK tries to open a
 * Database with them. The window shows itself from its constructor, and OK and Cancel both dispose
 * it. The caller reads the result through getDB after the window has closed. Admin's dbaseAction
 * does this in windowClosed, and a null result there leaves the current connection in place.
 */
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rbg.gui.ErrorDialog;
import rbg.gui.MultiLineLabel;
import rbg.sql.Database;

// File: OpenDB.java
//
// Beschreibung: Diese Klasse ermoeglicht dem Benutzer, eine
//		 Datenbank fuer die Administration zu waehlen.
//

class OpenDB extends Frame {

	String url;
	TextField urlField;
	TextField userField;
	TextField passField;
	String pass;
	String user;

	Database db;

	OpenDB(){
		super("URL");
		// The fields start as empty strings, so the text fields below open blank.
		url=new String("");
		pass=new String("");
		user=new String("");
		// abweichend vom Standard-Font
		Font f=new Font("SansSerif", Font.PLAIN, 12);
		
		Panel top=new Panel();
		top.setLayout(new GridLayout(5,1,10,10));
		top.setFont(f);
		
		Panel abfr=new Panel();
		abfr.add(new MultiLineLabel("Bitte URL der Datenbank eingeben: "));
		
		urlField=new TextField(url,45);
		Panel urlPan=new Panel();
		urlPan.add(urlField);
		
		Panel userPan=new Panel();
		userPan.add(new Label("User:"));
		userField=new TextField(user,15);
		userPan.add(userField);
		
		Panel passPan=new Panel();
		passPan.add(new Label("Passwort:"));
		passField=new TextField(pass,15);
		// The password is masked on screen, but getText still returns the typed characters.
		passField.setEchoChar('*');
		passPan.add(passField);
		
		// Panel mit Buttons aufsetzen
		
		Panel buttons=new Panel();
		Button ok=new Button("OK");
		Button cancel=new Button("Cancel");
		buttons.add(ok);
		buttons.add(cancel);
		
		ok.addActionListener(
			new ActionListener(){ // innerclass
				public void actionPerformed(ActionEvent e){
					url=urlField.getText(); pass=passField.getText(); user=userField.getText();
					dispose();
					try{
						// If the Database constructor throws, db keeps its earlier value, which is
						// null for a fresh window, so getDB then returns null.
						db=new Database(url, user, pass);
					}catch(Exception ex){
						new ErrorDialog(ex.toString());
					}
				}
			}
		);
		
		cancel.addActionListener(
			new ActionListener(){// innerclass
				public void actionPerformed(ActionEvent e){
					dispose();//Abbruch
					// Cancel clears only url. db stays null, so a listener calling getDB sees no
					// new connection.
					url=null;
				}
			}
		);
				
		// Panels top zusammensetzen
		top.add(abfr);
		top.add(urlPan);
		top.add(userPan);
		top.add(passPan);
		top.add(buttons);
		
		add(top);
		setSize(350,300);
		setVisible(true);
		
	}

	// get-Methods
	String getURL(){ return url;};
	String getPass(){ return pass;};
	String getUser(){ return user;};
	/**
	 * Returns null until OK has opened a connection.
	 */
	Database getDB(){ return db;};

} // ender OpenDB
