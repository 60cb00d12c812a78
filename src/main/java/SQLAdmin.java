/*
 * Starts the admin panel with no database connection. As an application it goes into its own
 * frame, and as an applet it goes into the applet.
 */
import java.applet.Applet;
import java.awt.Frame;

////////////////////////////////////////////////////////////////////
//
// File: SQLAdmin.java
//
// Beschreibung: Dieses Java-Programm stellt
//		die Administrationskomponente für ein relationales
//		Datenbanksystem bereit.
//
////////////////////////////////////////////////////////////////////

public class SQLAdmin extends Applet{


	// Methods
	public void start(){
		Frame f=new Frame();
		// A new hidden frame serves as the parent for the panel's dialogs and print jobs.
		this.add(new Admin(null, f));
	}

	public void stop(){
		// Removing the panel lets the next start add a fresh one.
		this.removeAll();
	}

	public String getAppletInfo(){
		return new String("(C) Alex Beispiel 1997.\n"+
				"Jede kommerzielle Nutzung ist untersagt.\n"+
				"Bugreports bitte an maintainer@mail.example"
				);
	}
	
	// Main
	public static void main(String[] args){
		Frame f=new Frame();
		f.add(new Admin(null, f));
		f.pack();
		f.setVisible(true);
	}

}
