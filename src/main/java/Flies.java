/*
 * A Mobile Processing phone sketch that shows a splash image and a title screen, then animates a
 * swarm of flies around a movable nest point. Flies sit in a fixed-size array, and only the first
 * numFlies entries are drawn. Each frame, draw() eases every live fly's home toward its target,
 * swings the fly on an ellipse around that home and paints it. Keys and pointer events add flies,
 * clear them, or move the nest, and each nest move calls updateTarget so every live fly picks a
 * new target near it.
 */
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PMIDlet;
import processing.phone.Phone;

import javax.microedition.lcdui.Canvas;

public class Flies extends PMIDlet 
{

    /**
     * Set in init(), which runs from the constructor, so these are ready before setup() runs.
     */
    int SWARM_OFFSET,MAX_FLIES,NEST_INC;

    int nestX;
    int nestY;
    int numFlies;
    int tx;
    int ty;
    /**
     * The clock second at the last pointer press, compared on release to measure the hold.
     */
    int sekundy;
    /**
     * One once the pointer has dragged since the last press, which makes that release neither add
     * nor clear flies.
     */
    int dragged;
	int body;
	
    Fly[] flies;
	Phone phone;
	PImage bg;
	PFont fontik;

    public void setup() {        
		
		nestX = width / 2;
		nestY = height / 2;
		phone = new Phone(this);
		
		phone.fullscreen();
		
		background(0xFFFFFFFF);
		bg = loadImage("qwera.png");
		background(bg);
		
		// Keeps the splash image on screen for two seconds, and an interrupt only cuts the wait
		// short.
		try {
			Thread.sleep(2000);
			} catch (Exception e) {
			}
		
		fontik = loadFont();
		textFont(fontik);
		background(0xFF000000);
		fill(0xFFFFFFFF);
		// Subtracting the text width from the screen width and halving it centres each line
		// horizontally.
		text("Musky ~ Flies", (width - textWidth("Musky ~ Flies")) / 2, 50);
		text("by flyhunter", (width - textWidth("by flyhunter")) / 2, 200);
		try {
			Thread.sleep(2000);
			} catch (Exception e) {
			}
		
		addFly();
		
    }
        
	
    public void draw() {
		
        background(0);
		
        for (int i = 0; i < numFlies; i++) {
            if (!flies[i].isAtTarget()) {
				flies[i].move();
			}
            flies[i].swarm();
            flies[i].paint();
        }
		
		
    }
   
	
    public void pointerReleased() {
        // Adding 60 before the modulo keeps the gap non-negative across a minute boundary, so a
        // press at second 59 and a release at 0 give (0 - 59 + 60) % 60 = 1.
        if (dragged == 0) {
            // A release within about one second of the press adds a fly at the pointer, and a
            // longer hold clears all flies.
            if ((second() - sekundy + 60) % 60 <= 1) {
				addFlyTouch(pointerX, pointerY);
			} else {
				clearFlies();
			}			
        }        
		
    }
	
	public void pointerPressed() {
		sekundy = second();
		dragged = 0;
	}
	
	public void pointerDragged() {
		nestX = pointerX;
		nestY = pointerY;
		updateTarget();
		dragged = 1;
	}
	
    public void keyPressed() {
        if (key == '5' || keyCode == Canvas.FIRE) {
            addFly();
        }
		else if (key == '0') {
			clearFlies();
		}
		else if (key == '9') {
			exit();
		}
        else if (keyCode == Canvas.LEFT) {
            nestX -= NEST_INC;
            updateTarget();
        }
        else if (keyCode == Canvas.RIGHT) {
            nestX += NEST_INC;
            updateTarget();
        }
        else if (keyCode == Canvas.UP) {
            nestY -= NEST_INC;
            updateTarget();
        }
        else if (keyCode == Canvas.DOWN) {
            nestY += NEST_INC;
            updateTarget();
        }
    }
	
	
    public void addFly() {
        if (numFlies < MAX_FLIES) {
            // Once MAX_FLIES are alive, further adds are ignored, so the array is never overrun.
            flies[numFlies] = new Fly(random(width), random(height));
            numFlies++;
        }
    }
	
    public void addFlyTouch(int x, int y) {
        if (numFlies < MAX_FLIES) {
            flies[numFlies] = new Fly(x, y);
            numFlies++;
        }
    }
    
    public void clearFlies() {
        // Only the count is reset, and later adds overwrite the old Fly objects in place.
        numFlies = 0;
    }
    
    public void updateTarget() {
        for (int i = 0; i < numFlies; i++) {
            flies[i].newTarget(nestX, nestY);
        }
    }
    
    public void resume() {
        loop();
    }

    // Initialize fields
    private final void init() {
        SWARM_OFFSET = 50;  
        MAX_FLIES    = 250;  
        NEST_INC     = 5;
        
        
        numFlies     = 0;
        
        flies        = new Fly[MAX_FLIES];
        
    }
	
    public Flies() {
        init();
    }
	
    class Fly {
		
        /**
         * home is the centre the fly orbits, range the orbit's radii, and curr the point drawn
         * this frame.
         */
        int homeX, homeY; 
        int rangeX, rangeY;
        int angle_fp, step_fp; 
        int currX, currY;
        int targetX, targetY;
        boolean atTarget;
        int bodySize;
        int wingSpan; 
        int flap_fp;
		
        Fly(int x, int y) {
			
            // The home falls within SWARM_OFFSET (50) of the spawn point, and the first target
            // falls within 50 of that home.
            homeX = random(x - SWARM_OFFSET, x + SWARM_OFFSET);
            homeY = random(y - SWARM_OFFSET, y + SWARM_OFFSET);
            newTarget(homeX, homeY);
            rangeX = random(20, 50);
            rangeY = random(20, 50);
            angle_fp  = 0;
            // Fixed-point value in [0, 2.0) minus 1.0, divided by 10, giving an angle step in
            // about [-0.1, 0.1) per frame, so flies circle both ways.
            step_fp = div((random(itofp(2)) - itofp(1)), itofp(10));
            bodySize = random(5, 10);
            wingSpan = random(5, 10);
            flap_fp = 0;
			
        }
		
        public void paint() {
			
            stroke(0xFF02B409);
            // Both wing tips rise and fall together with sin(flap_fp), so the wings beat as a
            // pair.
            line(currX, currY, currX - wingSpan, currY - fptoi(sin(flap_fp) * wingSpan));
            line(currX, currY, currX + wingSpan, currY - fptoi(sin(flap_fp) * wingSpan));
            // The flap speed is bodySize / wingSpan / 5, so a body of 5 with wings of 10 advances
            // 0.1 per frame.
            flap_fp += div(div(itofp(bodySize), itofp(wingSpan)), itofp(5));
            // The colour is re-rolled on every paint, so bodies flicker from frame to frame.
            fill(random(0, 255), random(0, 255), random(0, 255));
            noStroke();
            ellipse(currX, currY, bodySize, bodySize);
			stroke(0);
			if(bodySize < 8) {			
				point(currX+1, currY+1);
				point(currX+bodySize-2, currY+1);
			}
			
        }
		
        public void move() {
            int dx = targetX - homeX;
            int dy = targetY - homeY;
            // Home moves a tenth of the remaining gap, so with dx = 37 it moves 3 this frame.
            int stepX = div(itofp(dx), itofp(10));
            int stepY = div(itofp(dy), itofp(10));
            homeX += fptoi(stepX);
            homeY += fptoi(stepY);
            // dx and dy are ints, so this is true only when the home equals the target.
            if (abs(dx) < 1 && abs(dy) < 1) {
                atTarget = true;
            }
			
        }
		
        public void swarm() {
            // Fixed-point sine and cosine scaled by the two ranges trace an ellipse around the
            // home.
            currX = fptoi(sin(angle_fp)*rangeX) + homeX;
            currY = fptoi(cos(angle_fp)*rangeY) + homeY;
            angle_fp += step_fp; 
        }
		
        public void newTarget(int centerX, int centerY) {
            targetX = random(centerX - SWARM_OFFSET, centerX + SWARM_OFFSET);
            targetY = random(centerY - SWARM_OFFSET, centerY + SWARM_OFFSET);
            atTarget = false;
        }
		
        public boolean isAtTarget() {
            return atTarget;
        }
		
    }    
	
}
