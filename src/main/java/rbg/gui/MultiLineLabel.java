package rbg.gui;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

// File: MultiLineLabel.java
//
// Beschreibung: Ein Label fuer mehrzeiligen Text; jede durch
//		 '\n' getrennte Zeile steht in einer eigenen Zeile.
//

public class MultiLineLabel extends Panel {

	public MultiLineLabel(String text){
		// split drops trailing empty lines, so "a\n\n" gives one row; empty text gives one empty
		// row.
		String lines[]=text.split("\n");
		// A single column with one grid row per line gives every line the same height.
		setLayout(new GridLayout(lines.length,1));
		for (int i=0;i<lines.length;i++)
			add(new Label(lines[i]));
	}

}
