/*
 * Stand-in for Mobile Processing's Phone, which no registry serves: only what Flies calls.
 */
package processing.phone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import processing.core.PMIDlet;

public class Phone {

	private final PMIDlet midlet;

	public Phone(PMIDlet midlet) {
		this.midlet = midlet;
	}

	public void fullscreen() {
		((Canvas) Display.getDisplay(midlet).getCurrent()).setFullScreenMode(true);
	}
}
