// Steht fuer einen Browser: dieses Beispiel uebernimmt nur den Teil des Gastgebers,
// der das Applet SQLAdmin in einem Fenster startet und beim Schliessen stoppt.
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AppletHost {

	public static void main(String[] args){
		final SQLAdmin applet=new SQLAdmin();
		final Frame f=new Frame("SQLAdmin");
		f.add(applet);
		// The applet is started before pack, so the components that start adds are counted in the
		// packed frame size.
		applet.start();
		f.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				// The applet is stopped before the frame is disposed, as a browser would do when
				// leaving the page.
				applet.stop();
				f.dispose();
			}
		});
		f.pack();
		f.setVisible(true);
	}

}
