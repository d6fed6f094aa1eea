/*
 * Stand-in for Mobile Processing's PMIDlet, which no registry serves: the members that Flies
 * calls, drawing through MIDP. setup() runs once on the sketch's own thread, then draw() over
 * and over into an off-screen image that the canvas paints.
 */
package processing.core;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;

public abstract class PMIDlet extends MIDlet implements Runnable {

	public int width, height, pointerX, pointerY, keyCode;
	public char key;

	private Canvas canvas;
	private Image img;
	private Graphics g;
	private Thread thread;           // the draw loop's; null while it is stopped
	private boolean live = true;     // while setup() runs, each drawing shows at once
	private int fillColor, strokeColor;
	private boolean stroke = true;
	private Font font = Font.getDefaultFont();
	private final Random random = new Random();

	public void setup() { }
	public void draw() { }
	public void keyPressed() { }
	public void pointerPressed() { }
	public void pointerDragged() { }
	public void pointerReleased() { }
	public void resume() { }

	protected void startApp() {
		if (canvas != null) {
			resume();
			return;
		}
		canvas = new Canvas() {
			protected void paint(Graphics screen) {
				synchronized (PMIDlet.this) {
					screen.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
			}

			protected void sizeChanged(int w, int h) {
				size(w, h);
			}

			protected void keyPressed(int code) {
				key = (char) code;
				keyCode = getGameAction(code);
				PMIDlet.this.keyPressed();
			}

			protected void pointerPressed(int x, int y) {
				at(x, y).pointerPressed();
			}

			protected void pointerDragged(int x, int y) {
				at(x, y).pointerDragged();
			}

			protected void pointerReleased(int x, int y) {
				at(x, y).pointerReleased();
			}
		};
		size(canvas.getWidth(), canvas.getHeight());
		Display.getDisplay(this).setCurrent(canvas);
		loop();
	}

	protected void pauseApp() {
		thread = null;
	}

	protected void destroyApp(boolean unconditional) {
		thread = null;
	}

	public void run() {
		if (live) {
			while (!canvas.isShown()) {
				sleep(10);
			}
			setup();
			live = false;
		}
		while (thread == Thread.currentThread()) {
			synchronized (this) {
				draw();
			}
			canvas.repaint();
			sleep(40);
		}
	}

	private static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public void loop() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void exit() {
		thread = null;
		notifyDestroyed();
	}

	private PMIDlet at(int x, int y) {
		pointerX = x;
		pointerY = y;
		return this;
	}

	private void size(int w, int h) {
		width = w;
		height = h;
		img = Image.createImage(w, h);
		g = img.getGraphics();
	}

	private void drawn() {
		if (live) {
			canvas.repaint();
		}
	}

	public void background(int color) {
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		drawn();
	}

	public void background(PImage image) {
		g.drawImage(image.image, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawn();
	}

	public PImage loadImage(String name) {
		try {
			return new PImage(Image.createImage("/" + name));
		} catch (IOException e) {
			throw new RuntimeException(name + ": " + e);
		}
	}

	public PFont loadFont() {
		return new PFont(Font.getDefaultFont());
	}

	public void textFont(PFont f) {
		font = f.font;
	}

	public void fill(int color) {
		fillColor = color;
	}

	public void fill(int r, int gr, int b) {
		fillColor = r << 16 | gr << 8 | b;
	}

	public void text(String s, int x, int y) {
		g.setColor(fillColor);
		g.setFont(font);
		g.drawString(s, x, y, Graphics.BASELINE | Graphics.LEFT);
		drawn();
	}

	public int textWidth(String s) {
		return font.stringWidth(s);
	}

	public void stroke(int color) {
		strokeColor = color;
		stroke = true;
	}

	public void noStroke() {
		stroke = false;
	}

	public void line(int x1, int y1, int x2, int y2) {
		if (stroke) {
			g.setColor(strokeColor);
			g.drawLine(x1, y1, x2, y2);
			drawn();
		}
	}

	public void point(int x, int y) {
		line(x, y, x, y);
	}

	/**
	 * Only fills, with no outline in the stroke color, unlike Mobile Processing's ellipse, which
	 * also draws the outline when stroke is on.
	 */
	public void ellipse(int x, int y, int w, int h) {
		g.setColor(fillColor);
		g.fillArc(x, y, w, h, 0, 360);
		drawn();
	}

	public int second() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}

	public int random(int n) {
		return random.nextInt(n);
	}

	public int random(int low, int high) {
		return low + random(high - low);
	}

	public int abs(int n) {
		return Math.abs(n);
	}

	// Fixed point: ints with 16 fraction bits.
	public int itofp(int n) {
		return n << 16;
	}

	public int fptoi(int fp) {
		return fp >> 16;
	}

	public int div(int a, int b) {
		return (int) (((long) a << 16) / b);
	}

	public int sin(int fp) {
		return (int) (Math.sin(fp / 65536.0) * 65536);
	}

	public int cos(int fp) {
		return (int) (Math.cos(fp / 65536.0) * 65536);
	}
}
