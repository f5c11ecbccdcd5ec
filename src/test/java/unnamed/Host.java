package unnamed;

import static org.junit.Assert.assertTrue;

import com.midlet.Midlet;

import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs the game headless in MicroEmulator's classes: the MIDlet is started as the host starts
 * it, then its loop is stopped so that a test drives the scene's update and render itself.
 */
final class Host {
    private static boolean ready;
    private static Graphics screen;

    static Midlet midlet;

    private Host() {
    }

    private static synchronized void init() {
        if (ready) {
            return;
        }
        // Display, input and fonts with no window.
        EmulatorContext ctx = new EmulatorContext() {
            final DisplayComponent dc = new NoUiDisplayComponent();
            final InputMethod im = new J2SEInputMethod();
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            final FontManager fm = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return dc;
            }

            public InputMethod getDeviceInputMethod() {
                return im;
            }

            public DeviceDisplay getDeviceDisplay() {
                return dd;
            }

            public FontManager getDeviceFontManager() {
                return fm;
            }

            public InputStream getResourceAsStream(String n) {
                // Resources come from the test classpath.
                return getClass().getResourceAsStream(n);
            }

            public boolean platformRequest(String u) {
                return false;
            }
        };
        J2SEDevice dev = new J2SEDevice();
        dev.init(ctx);
        DeviceFactory.setDevice(dev);
        // Record stores are kept in memory, not on disk.
        new Common(ctx).setRecordStoreManager(new MemoryRecordStoreManager());
        // 240 x 320 like GameCore's screen; tick renders here.
        screen = Image.createImage(240, 320).getGraphics();
        // Setup runs once per JVM; the lock keeps two tests from running it together.
        ready = true;
    }

    /** A first run: no save yet, the MIDlet started, its loop stopped. */
    static GameCore start() throws Exception {
        init();
        try {
            // With no store this throws, which is expected.
            RecordStore.deleteRecordStore("fj_1");
        } catch (Exception none) {
        }
        // Reset by hand: with no store loadGame keeps the values, so the last test's save would
        // carry over.
        GameCore.saveData = new byte[4];
        GameCore.extraData = new byte[3];
        GameCore.savedLevel = 0;
        GameCore.daojuState = 0;
        return launch();
    }

    /** The MIDlet started as the host starts it, with whatever save there is; its loop stopped. */
    static GameCore launch() throws Exception {
        // The constructor sets Midlet.instance, which quitApp uses.
        midlet = new Midlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        // Through the bridge, as startApp is protected.
        MIDletBridge.getMIDletAccess(midlet).startApp();
        // The loop's first pass reads or creates the save; the loop is stopped after it.
        for (int i = 0; i < 1000 && state() == 0; i++) {
            Thread.sleep(10);
        }
        Midlet.active = false;
        // The test drives the scene alone once the loop's thread has ended.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                // The loop's thread is the one running GameCanvas.run; the wait is bounded at 10
                // s.
                if (e.getClassName().equals(GameCanvas.class.getName()) && e.getMethodName().equals("run")) {
                    t.join(10000);
                }
            }
        }
        return GameCanvas.scene;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A key as the device sends it, pressed and released; returns once the canvas has had it. */
    static void key(int code) throws Exception {
        DisplayAccess d = display();
        d.keyPressed(code);
        d.keyReleased(code);
        // So assertions see the key's effect.
        settle(d);
    }

    /** A key held down for n passes of the loop, then released. */
    static void hold(int code, int n) throws Exception {
        DisplayAccess d = display();
        d.keyPressed(code);
        settle(d);
        // The loop passes run with the key down, so update sees it held.
        tick(n);
        d.keyReleased(code);
        settle(d);
    }

    /** A touch on the screen. */
    static void touch(int x, int y) throws Exception {
        DisplayAccess d = display();
        d.pointerPressed(x, y);
        settle(d);
    }

    /** Waits until the display has handed on the events sent before. */
    private static void settle(DisplayAccess d) throws Exception {
        final Object done = new Object();
        // The lock is held before callSerially, so the notify cannot come before the wait.
        synchronized (done) {
            // callSerially runs in order with the display's events, so the notify means earlier
            // events are handled.
            d.getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            // Bounded at 2 s; it returns even without the notify.
            done.wait(2000);
        }
    }

    /** n passes of the game loop. */
    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            // One pass: update, then render, as the loop does it.
            GameCanvas.scene.update();
            GameCanvas.scene.render(screen);
        }
    }

    static int get(Object o, String name) throws Exception {
        // The runtime class only: a field declared in a superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // Any numeric field, byte included, is read as an int.
        return ((Number) f.get(o)).intValue();
    }

    static void set(Object o, String name, int value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // setInt fits int fields only; a byte field makes it throw.
        f.setInt(o, value);
    }

    /** GameScreen's state, from the scene. */
    static int state() throws Exception {
        return get(GameCanvas.scene, "state");
    }

    /** Ticks until the scene's state is the one wanted, the loaders' threads given time. */
    static void tickUntil(int wanted) throws Exception {
        // Up to 1000 ticks; the sleep gives the loading threads time.
        for (int i = 0; i < 1000 && state() != wanted; i++) {
            tick(1);
            Thread.sleep(10);
        }
        assertTrue("state " + state() + ", wanted " + wanted, state() == wanted);
    }

    static byte[] record() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("fj_1", false);
        byte[] b = rs.getRecord(1);
        rs.closeRecordStore();
        return b;
    }

    /** From the start to the main menu, the intro skipped. */
    static GameScreen menu() throws Exception {
        start();
        // A key in state 0x11 gives the menu, state 2.
        tickUntil(0x11);
        key(-5);
        return (GameScreen) GameCanvas.scene;
    }

    /** From the start to the role choice of a new game. */
    static void roleChoice() throws Exception {
        menu();
        // OK on entry 0 leads to the role choice, state 8.
        key(-5);
        tickUntil(8);
    }

    /** A new game with the role chosen, the start screen skipped: the level screen as it begins. */
    static GameScreen2 newGame(int role) throws Exception {
        roleChoice();
        for (int i = 0; i < role; i++) {
            // Each right press moves one role on.
            key(-4);
        }
        key(-5);
        tickUntil(10);
        // The right soft key skips the start screen, state 10.
        key(-7);
        tick(1);
        return (GameScreen2) GameCanvas.scene;
    }

    /** A new game played up to level 0's play state, the opening dialog skipped. */
    static GameScreen2 play(int role) throws Exception {
        GameScreen2 game = newGame(role);
        tickUntil(2);
        // Skips the opening dialog of state 2; play is state 1.
        key(-7);
        tickUntil(1);
        return game;
    }
}
