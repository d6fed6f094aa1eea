/*
 * Stand-in for Mobile Processing's PFont, which no registry serves: a font that
 * PMIDlet.loadFont gives and PMIDlet.textFont sets.
 */
package processing.core;

import javax.microedition.lcdui.Font;

public class PFont {

	final Font font;

	PFont(Font font) {
		this.font = font;
	}
}
