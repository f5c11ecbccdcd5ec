package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.midlet.Midlet;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** The jobs of the title screen, GameScreen, driven as the MIDlet joins it. */
public class MenuTest {
    /** J1: the MIDlet shows the canvas, a first run creates the save, the intro plays, a key skips it. */
    @Test
    public void startCreatesTheSaveAndTheIntroLeadsToTheMenu() throws Exception {
        GameCore scene = Host.start();
        assertSame(Host.midlet.canvas, Host.display().getCurrent());
        assertTrue(scene instanceof GameScreen);
        // A first run saves 8 zero bytes.
        assertArrayEquals(new byte[8], Host.record());
        assertEquals(0xd, Host.state());
        Host.tickUntil(0x11);
        Host.key(-5);
        assertEquals(2, Host.state());
    }

    /** J2: the cursor wraps over six entries, the slide locks it, OK opens the entry. */
    @Test
    public void menuCursorWrapsAndOkOpensTheEntry() throws Exception {
        GameScreen menu = Host.menu();
        // Left from entry 0 wraps to 5: six entries, 0 to 5.
        Host.key(-3);
        assertEquals(5, Host.get(menu, "menuIndex"));
        Host.key(-4);
        // Keys are ignored while the menu slides; 20 ticks let the slide end.
        assertEquals("keys wait for the slide", 5, Host.get(menu, "menuIndex"));
        Host.tick(20);
        Host.key(-4);
        assertEquals(0, Host.get(menu, "menuIndex"));
        Host.tick(20);
        // Entry 0 to 1, then OK.
        Host.key(-4);
        Host.tick(20);
        Host.key(-5);
        assertEquals("entry 1 is the settings", 3, Host.state());
    }

    /** J3: up and down flip the sound in the settings; the right soft key goes back. */
    @Test
    public void settingsToggleSound() throws Exception {
        Host.menu();
        Host.key(-4);
        Host.tick(20);
        Host.key(-5);
        boolean on = GameCore.isSoundOn();
        // Up flips the sound, down flips it back.
        Host.key(-1);
        assertEquals(!on, GameCore.isSoundOn());
        Host.tick(1);
        Host.key(-2);
        assertEquals(on, GameCore.isSoundOn());
        Host.key(-7);
        assertEquals(2, Host.state());
    }

    /** J4: help (entry 2) and about (entry 3), each left with the right soft key. */
    @Test
    public void helpAndAboutPages() throws Exception {
        Host.menu();
        // Set directly, so no slide has to be waited out.
        Host.set(GameCanvas.scene, "menuIndex", 2);
        Host.key(-5);
        assertEquals(6, Host.state());
        Host.tick(1);
        Host.key(-7);
        assertEquals(2, Host.state());
        Host.set(GameCanvas.scene, "menuIndex", 3);
        Host.key(-5);
        assertEquals(5, Host.state());
        Host.tick(1);
        Host.key(-7);
        assertEquals(2, Host.state());
    }

    /** J5: entry 4 ends the loop and the MIDlet. */
    @Test
    public void quitFromTheMenu() throws Exception {
        Host.menu();
        Host.set(GameCanvas.scene, "menuIndex", 4);
        // launch cleared it, so it is set again for the assertion to show the quit clearing it.
        Midlet.active = true;
        Host.key(-5);
        assertFalse(Midlet.active);
        assertTrue(destroyed(Host.midlet));
    }

    static boolean destroyed(MIDlet m) throws Exception {
        // Read by reflection, as the MIDlet API has no getter for it.
        Field f = MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        return f.getBoolean(m);
    }

    /** J6: four roles wrap, the left soft key goes back, a confirmed role starts level 0 with it. */
    @Test
    public void newGameWithTheChosenRole() throws Exception {
        Host.roleChoice();
        // Four roles: left from 0 wraps to 3.
        Host.key(-3);
        assertEquals(3, Host.get(GameCanvas.scene, "selectedRole"));
        Host.key(-4);
        assertEquals(0, Host.get(GameCanvas.scene, "selectedRole"));
        // The left soft key goes back to the menu, state 2.
        Host.key(-6);
        assertEquals(2, Host.state());
        Host.key(-5);
        Host.tickUntil(8);
        // Role 1, which Player2.playerType shows after the start.
        Host.key(-4);
        Host.key(-5);
        assertEquals(9, Host.state());
        Host.tickUntil(10);
        Host.key(-7);
        Host.tick(1);
        assertTrue(GameCanvas.scene instanceof GameScreen2);
        assertEquals(1, Player2.playerType);
        assertEquals(0, Host.get(GameCanvas.scene, "levelIndex"));
        Host.tickUntil(2);
    }

    /** The main menu of a run whose save holds level 1. */
    private static void menuWithSavedLevel() throws Exception {
        Host.start();
        // Written before launch, as the loop's first pass reads the save.
        GameCore.savedLevel = 1;
        GameCore.saveGame();
        Host.launch();
        Host.tickUntil(0x11);
        Host.key(-5);
    }

    /** J7: with a saved level the cursor starts on continue, which starts that level. */
    @Test
    public void continueStartsTheSavedLevel() throws Exception {
        menuWithSavedLevel();
        assertEquals(5, Host.get(GameCanvas.scene, "menuIndex"));
        Host.key(-5);
        Host.tickUntil(8);
        Host.key(-5);
        Host.tickUntil(9);
        // Up to 50 ticks for the scene to become the level screen.
        for (int i = 0; i < 50 && GameCanvas.scene instanceof GameScreen; i++) {
            Host.tick(1);
        }
        assertEquals(1, Host.get(GameCanvas.scene, "levelIndex"));
        Host.tickUntil(2);
    }

    /** J6 after J7: backing out of continue's role choice, a new game still starts at level 0. */
    @Test
    public void newGameAfterContinueStartsAtLevelZero() throws Exception {
        menuWithSavedLevel();
        Host.key(-5);
        Host.tickUntil(8);
        // Back to the menu on entry 5, continue; right wraps to 0, new game.
        Host.key(-6);
        Host.key(-4);
        Host.tick(20);
        Host.key(-5);
        Host.tickUntil(8);
        Host.key(-5);
        Host.tickUntil(10);
        Host.key(-7);
        Host.tick(1);
        assertEquals(0, Host.get(GameCanvas.scene, "levelIndex"));
        Host.tickUntil(2);
    }

    /** J14: a touch on the left acts as the left soft key, elsewhere as the right one. */
    @Test
    public void touchActsAsSoftKeys() throws Exception {
        Host.roleChoice();
        // x 50 counts as left, x 200 as right.
        Host.touch(50, 100);
        assertEquals("left: back from the role choice", 2, Host.state());
        Host.set(GameCanvas.scene, "menuIndex", 2);
        Host.key(-5);
        Host.touch(200, 100);
        assertEquals("right: back from help", 2, Host.state());
    }

    /** The keypad's 6 and 5 act as right and OK. */
    @Test
    public void keypadActsAsArrowsAndOk() throws Exception {
        GameScreen menu = Host.menu();
        // MIDP's KEY_NUM6 and KEY_NUM5 are the character codes of '6' and '5', 54 and 53.
        Host.key(54);
        assertEquals(1, Host.get(menu, "menuIndex"));
        Host.tick(20);
        Host.key(53);
        assertEquals(3, Host.state());
    }
}
