/*
 * Stand-in for Mobile Processing's PImage, which no registry serves: an image that
 * PMIDlet.loadImage gives and PMIDlet.background draws.
 */
package processing.core;

import javax.microedition.lcdui.Image;

public class PImage {

	final Image image;

	PImage(Image image) {
		this.image = image;
	}
}
