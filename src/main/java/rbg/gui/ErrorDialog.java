package rbg.gui;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// File: ErrorDialog.java
//
// Beschreibung: Ein Fenster, das sofort eine Fehlermeldung zeigt;
//		 der OK-Button schliesst es wieder.
//

public class ErrorDialog extends Frame implements ActionListener {

	/**
	 * Creating the dialog is enough to show it, because the constructor calls setVisible itself.
	 */
	public ErrorDialog(String message){
		super("Fehler");
		add("Center", new MultiLineLabel(message));
		Panel buttons=new Panel();
		Button ok=new Button("OK");
		ok.addActionListener(this);
		buttons.add(ok);
		add("South", buttons);
		pack();
		setVisible(true);
	}

	/**
	 * This frame listens only to the OK button, so any action closes it.
	 */
	public void actionPerformed(ActionEvent e){
		dispose();
	}

}
