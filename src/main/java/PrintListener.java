/*
 * Prints the text of a given TextArea. It copies the text into a temporary monospaced area inside
 * a frame, asks the Toolkit for a print job using Admin.printPrefs, and paints the copy onto the
 * page. It then closes the temporary frame.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rbg.gui.ErrorDialog;

class PrintListener implements ActionListener{
	TextArea what;
	Frame parent;

	PrintListener(TextArea what, Frame parent){
		this.what=what;
		this.parent=parent;
	}

	public void actionPerformed(ActionEvent e) {
		TextArea ta=new TextArea(100,200);
		ta.setText(what.getText());
		// Schriftarteinstellungen
		Font f=new Font("Monospaced", Font.PLAIN, 10);
		ta.setFont(f);
		ta.setBackground(Color.white);
		// TextArea einbetten
		ScrollPane scp=new ScrollPane();
		scp.setSize(550,350);
		scp.add(ta);
		Frame tempFrame=new Frame();
		tempFrame.setSize(600,400);
		tempFrame.add(scp);
		tempFrame.validate();
		tempFrame.doLayout();
		// Validating and showing the frame gives the copy a real size, which the clip below reads.
		tempFrame.setVisible(true);
		try{
			// Drucken
			PrintJob pj=Toolkit.getDefaultToolkit().getPrintJob(parent,
											        "SQL-Abfrage",
											        Admin.printPrefs);
			// getPrintJob returns null when the print dialog is cancelled, and then nothing is
			// printed.
			if (pj!=null) {
				Graphics g=pj.getGraphics();
				// Der Rand
				g.setClip(0,0,ta.getSize().width-25, ta.getSize().height-25);
				g.translate(25,25);
				ta.printAll(g);
				g.dispose();
				pj.end();
			}	
		}catch(Exception pe){
			new ErrorDialog(pe.toString());
		}
		// The temporary frame is disposed whether printing succeeded, was cancelled or failed.
		tempFrame.dispose();
	}
	
}
