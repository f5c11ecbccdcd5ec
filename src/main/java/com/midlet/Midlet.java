package com.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The class the host starts. The canvas runs the game loop while active is set.
 */
public final class Midlet extends MIDlet {
    public static Midlet instance;
    public static boolean active;
    public GameCanvas canvas;

    public Midlet() {
        instance = this;
    }

    /**
     * The first start builds the canvas, whose constructor starts the loop; a start after a pause
     * only shows it again.
     */
    protected void startApp() {
        if (this.canvas == null) {
            // Set before the canvas is built, as its constructor starts the loop and the loop runs
            // only while this holds.
            active = true;
            this.canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing the flag lets the canvas loop end.
        active = false;
    }

    public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
