/*
 * Boots Flies once in MicroEmulator's headless mode and tests it by sending key and pointer events
 * through the emulator's DisplayAccess, then polling Flies' own fields until the expected state
 * appears. During start-up it repaints the screen again and again and samples one pixel row to
 * record a white splash and the title's two margins. All tests share the one running MIDlet, so
 * most first call oneFly() to get back to a single fly. until() is the only wait and fails the
 * test after 8 s.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.*;
import org.microemu.*;
import org.microemu.app.Headless;

// Plays the real Flies in MicroEmulator's headless phone.
public class FliesTest {

	static Flies flies;
	static DisplayAccess phone;
	static boolean splash;
	/**
	 * left stays -1 until a title pixel is seen; right ends as the distance of the last such pixel
	 * from the right edge.
	 */
	static int left = -1, right, fliesAtStart;

	@BeforeClass
	public static void start() {
		System.setProperty("java.awt.headless", "true");
		// The cast below needs Flies loaded by the test's own class loader, since a class from
		// another loader would make it throw ClassCastException.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Flies"});
		flies = (Flies) MIDletBridge.getCurrentMIDlet();
		phone = MIDletBridge.getMIDletAccess(flies).getDisplayAccess();
		until(() -> { // watch the row above the title's baseline
			Image screen = Image.createImage(flies.width, flies.height);
			phone.paint(screen.getGraphics());
			int[] row = new int[flies.width];
			screen.getRGB(row, 0, row.length, 0, 45, row.length, 1);
			// -1 is opaque white; once both ends of the row are white, the |= keeps the flag set
			// in later frames.
			splash |= row[0] == -1 && row[row.length - 1] == -1;
			// Only rows on a black background are scanned. For example, with width 240 and title
			// pixels from x 80 to 159, left is 80 and right is 240-1-159 = 80.
			for (int x = 0; x < row.length && row[0] == 0xFF000000; x++) {
				if (row[x] != row[0]) {
					left = left < 0 ? x : left;
					right = row.length - 1 - x;
				}
			}
			return flies.numFlies > 0;
		});
		fliesAtStart = flies.numFlies;
	}

	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.yield();
		}
	}

	static void key(int code) {
		phone.keyPressed(code);
	}

	static void keys(int... actions) {
		for (int action : actions) {
			key(((Canvas) phone.getCurrent()).getKeyCode(action));
		}
	}

	static void oneFly() {
		key('0');
		until(() -> flies.numFlies == 0);
		key('5');
		until(() -> flies.numFlies == 1);
	}

	@Test
	public void startShowsSplashThenCentredTitleThenOneFly() {
		assertTrue(splash);
		assertTrue(left > 0);
		assertEquals(left, right, 3);
		assertEquals(1, fliesAtStart);
	}

	@Test
	public void fliesCircleAndFlap() {
		Flies.Fly fly = flies.flies[0];
		int angle = fly.angle_fp, flap = fly.flap_fp;
		until(() -> fly.angle_fp != angle && fly.flap_fp > flap);
	}

	@Test
	public void fliesCircleBothWays() {
		int ways = 0;
		for (int i = 0; i < 20; i++) {
			// Bit 1 marks a negative step and bit 2 any other, so 3 means both directions turned
			// up among 20 new flies.
			ways |= flies.new Fly(0, 0).step_fp < 0 ? 1 : 2;
		}
		assertEquals(3, ways);
	}

	@Test
	public void key0ClearsAndKey5OrFireAddsAFlyUpTo250() {
		oneFly();
		keys(Canvas.FIRE);
		until(() -> flies.numFlies == 2);
		// Without a cap, the 2 flies plus 250 presses would give 252.
		for (int i = 0; i < 250; i++) {
			key('5');
		}
		// This LEFT press is sent after the '5' presses, so seeing the nest move 5 left shows they
		// have been handled.
		keys(Canvas.LEFT);
		int x = flies.nestX - 5;
		until(() -> flies.nestX == x);
		assertEquals(250, flies.numFlies);
	}

	@Test
	public void arrowsMoveTheNestAndRetarget() {
		oneFly();
		// One LEFT and three RIGHT net +10, and two UP and one DOWN net -5, so each press moves
		// the nest 5.
		int x = flies.nestX + 10, y = flies.nestY - 5;
		keys(Canvas.LEFT, Canvas.UP, Canvas.UP, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN);
		until(() -> flies.nestX == x && flies.nestY == y);
		assertEquals(x, flies.flies[0].targetX, 50);
		assertEquals(y, flies.flies[0].targetY, 50);
	}

	@Test
	public void tapAddsAFlyNearThePointer() {
		oneFly();
		phone.pointerPressed(60, 70);
		phone.pointerReleased(60, 70);
		until(() -> flies.numFlies == 2);
		assertEquals(60, flies.flies[1].homeX, 100);
		assertEquals(70, flies.flies[1].homeY, 100);
	}

	@Test
	public void holdClearsAllFlies() throws Exception {
		oneFly();
		phone.pointerPressed(60, 70);
		Thread.sleep(2100);
		phone.pointerReleased(60, 70);
		until(() -> flies.numFlies == 0);
	}

	@Test
	public void holdIntoTheNextMinuteClears() {
		oneFly();
		// Keeps second()+2 at most 57, so the value written below is a valid second.
		until(() -> flies.second() < 56);
		// The -1 lets the next wait see when the press handler has stored its second.
		flies.sekundy = -1;
		phone.pointerPressed(60, 70);
		until(() -> flies.sekundy >= 0);
		flies.sekundy = flies.second() + 2; // pressed 58 s ago
		phone.pointerReleased(60, 70);
		until(() -> flies.numFlies == 0);
	}

	@Test
	public void dragMovesTheNestAndItsReleaseNeitherAddsNorClears() {
		oneFly();
		phone.pointerPressed(60, 70);
		phone.pointerDragged(30, 40);
		phone.pointerReleased(30, 40);
		keys(Canvas.LEFT);
		// The drag puts the nest at (30,40), and LEFT then moves it to 25.
		until(() -> flies.nestX == 25 && flies.nestY == 40);
		assertEquals(1, flies.numFlies);
		assertEquals(30, flies.flies[0].targetX, 55);
	}

	@Test
	public void pausedFliesStandStillUntilStartedAgain() throws Exception {
		oneFly();
		MIDletAccess host = MIDletBridge.getMIDletAccess(flies);
		host.pauseApp();
		Thread.sleep(100);
		int flap = flies.flies[0].flap_fp;
		Thread.sleep(200);
		assertEquals(flap, flies.flies[0].flap_fp);
		host.startApp();
		until(() -> flies.flies[0].flap_fp != flap);
	}

	@AfterClass
	public static void key9EndsTheMidlet() {
		key('9');
		until(() -> MIDletBridge.getCurrentMIDlet() != flies);
	}
}
