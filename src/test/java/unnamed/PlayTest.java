package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.midlet.Midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The jobs of the level screen, GameScreen2, reached from the menu as a player reaches it. */
public class PlayTest {
    /** Stops the map's spawns and waits out the ship's entry and blink. */
    private static Player2 calm(GameScreen2 game) throws Exception {
        Host.set(game, "mapRow", 40);
        Host.tick(70);
        return GameScreen2.player2;
    }

    /** An enemy shot on the ship's hit box. */
    private static void shootShip(Player2 p) {
        Enemy.effectList.addElement(new Sprite2(p.posX + 12, p.posY - 15, 3, 0, 0, 0, 0));
    }

    private static Enemy pickup(Player2 p) {
        // Type 1 is below 5, a pickup, placed over the ship.
        Enemy e = new Enemy(1, GameScreen2.powImage, p.posX + 5, p.posY - 5, 0, 0);
        GameScreen2.sprites.addElement(e);
        return e;
    }

    /** J8: loading bar, the map read, fade in, opening dialog skipped, enemies from the map's rows. */
    @Test
    public void levelLoadsItsMapAndPlayStarts() throws Exception {
        GameScreen2 game = Host.newGame(0);
        Host.tickUntil(0);
        int bar = 0;
        // The sleep lets the loader thread move the bar; the highest value seen is kept.
        while (GameScreen2.state == 0) {
            bar = Math.max(bar, Host.get(game, "loadProgress"));
            Host.tick(1);
            Thread.sleep(10);
        }
        assertEquals(20, bar);
        assertEquals(11, GameScreen2.state);
        Host.tickUntil(2);
        Host.key(-7);
        // State 100 comes first, then play, state 1.
        assertEquals(100, GameScreen2.state);
        Host.tickUntil(1);
        Host.tick(30);
        // 30 ticks bring row 4's two enemies.
        assertEquals("row 4 of map 0", 2, GameScreen2.sprites.size());
        Enemy left = (Enemy) GameScreen2.sprites.elementAt(0);
        Enemy right = (Enemy) GameScreen2.sprites.elementAt(1);
        assertEquals(5, left.spriteType);
        assertEquals(0, left.posX);
        assertEquals(6, right.spriteType);
        // Columns are 48 px wide: column 4 is x 192.
        assertEquals(4 * 48, right.posX);
    }

    /** J9: the ship moves, its shots kill and score, an enemy shot costs a life, OK drops a bomb. */
    @Test
    public void playMovesShootsDiesAndBombs() throws Exception {
        Player2 p = calm(Host.play(0));
        int x = p.posX;
        Host.hold(-3, 5);
        assertTrue(p.posX < x);

        // Type 5, an enemy, over the ship's x so its shots reach it.
        Enemy foe = new Enemy(5, GameCore.loadImage("enemy1"), p.posX + 5, 100, 0, 4);
        GameScreen2.sprites.addElement(foe);
        for (int i = 0; i < 60 && !foe.isKilled(); i++) {
            Host.tick(1);
        }
        assertTrue(foe.isKilled());
        // One kill scores 50.
        assertEquals(50, p.getScore());

        int lives = p.getLives();
        shootShip(p);
        Host.tick(20);
        assertEquals(lives - 1, p.getLives());

        Host.tick(10);
        // Far from the ship at (200, 150), so only the bomb can reach it.
        Enemy far = new Enemy(5, GameCore.loadImage("enemy1"), 200, 150, 0, 20);
        GameScreen2.sprites.addElement(far);
        Host.key(-5);
        assertEquals(2, p.getAmmo());
        Host.tick(1);
        assertTrue("the bomb reaches every enemy", far.isKilled());
    }

    /** J10: a pickup with no purchase opens the purchase; here it fails and play goes on unchanged. */
    @Test
    public void pickupWithoutPurchaseFailsToBuy() throws Exception {
        GameScreen2 game = Host.play(0);
        Player2 p = calm(game);
        pickup(p);
        Host.tick(1);
        assertEquals(99, GameScreen2.state);
        assertEquals(1, GameScreen2.mode);
        // 26 is the confirm sub-screen.
        assertEquals(26, game.lastKey);
        Host.key(-6);
        // lastKey changes on the sending thread, so this sleeps instead of ticking.
        for (int i = 0; i < 200 && game.lastKey != 27; i++) {
            Thread.sleep(10);
        }
        assertEquals("the failure screen", 27, game.lastKey);
        Host.tick(1);
        Host.key(-7);
        assertEquals(1, GameScreen2.state);
        assertEquals(0, Host.get(p, "weaponLevel"));
        // Record byte 5, the purchase flag, is still 0.
        assertEquals(0, Host.record()[5]);
    }

    /** J10: a recorded purchase adds ammo, is saved, and lets later pickups apply. */
    @Test
    public void recordedPurchaseAppliesPickups() throws Exception {
        GameScreen2 game = Host.play(0);
        Player2 p = calm(game);
        int payMode = GameCore.payMode;
        // Goes straight to the success sub-screen, 30, without sending.
        GameScreen2.state = 99;
        GameScreen2.mode = 1;
        game.lastKey = 30;
        Host.tick(1);
        Host.key(-7);
        assertEquals(1, GameScreen2.state);
        assertEquals(1, Host.record()[5]);
        assertEquals(6, p.getAmmo());
        // payMode alternates: 3 - 1 = 2, 3 - 2 = 1.
        assertEquals(3 - payMode, GameCore.payMode);
        // Back to the confirm sub-screen for the next purchase.
        assertEquals(26, game.lastKey);
        pickup(p);
        Host.tick(1);
        assertEquals(1, GameScreen2.state);
        // With the purchase recorded, the pickup raises weaponLevel from 0 to 1.
        assertEquals(1, Host.get(p, "weaponLevel"));
    }

    /** J11: the settled boss opens its dialog, the fight starts, its death flies the ship to level 1. */
    @Test
    public void bossFightLeadsToTheNextLevel() throws Exception {
        GameScreen2 game = Host.play(0);
        Player2 p = GameScreen2.player2;
        // From row 39 the map brings the boss.
        Host.set(game, "mapRow", 39);
        Host.tickUntil(3);
        assertTrue(Enemy.reachedBottom);
        Host.key(-7);
        assertEquals(1, GameScreen2.state);
        assertTrue(Enemy.active);
        Enemy boss = (Enemy) GameScreen2.sprites.elementAt(0);
        assertEquals(7, boss.spriteType);
        // 1000 damage kills the boss at once.
        boss.takeDamage(1000);
        // 95 ticks drop the boss and fly the ship off the top.
        Host.tick(95);
        assertFalse("the dead boss is dropped", GameScreen2.sprites.contains(boss));
        assertTrue(p.posY < 0);
        Host.tickUntil(10);
        assertEquals(1, Host.get(game, "levelIndex"));
        Host.tickUntil(2);
        // The same ship goes on with its score; posY is its bottom edge, so screenHeight puts it
        // just below the screen.
        assertSame(p, GameScreen2.player2);
        assertEquals(10000, p.getScore());
        assertEquals(GameCore.screenHeight, p.posY);
    }

    /** J11: after the last level's boss the levels wrap to 0, the ship back at its entry. */
    @Test
    public void lastLevelWrapsToLevelZero() throws Exception {
        GameScreen2 game = Host.play(0);
        // Level 2 is the last; its boss leads back to 0.
        Host.set(game, "levelIndex", 2);
        Host.set(game, "mapRow", 39);
        Host.tickUntil(3);
        Host.key(-7);
        ((Enemy) GameScreen2.sprites.elementAt(0)).takeDamage(1000);
        Host.tickUntil(10);
        assertEquals(0, Host.get(game, "levelIndex"));
        Host.tickUntil(2);
        assertEquals(GameCore.screenHeight, GameScreen2.player2.posY);
    }

    /** The form's ok command leads back to the main menu and empties the form. */
    @Test
    public void okOnTheFormReturnsToTheMenu() throws Exception {
        GameScreen2 game = Host.newGame(0);
        Host.tickUntil(2);
        Form form = new Form("");
        // A phone number field of up to 11 characters.
        form.append(new TextField("", "", 11, TextField.PHONENUMBER));
        game.commandAction(new Command("ok", Command.OK, 1), form);
        assertTrue(GameCanvas.scene instanceof GameScreen);
        assertEquals(2, Host.state());
        assertEquals(0, form.size());
    }

    /** J12 (and J14 in play): the pause menu wraps, resumes, and leads back to the main menu. */
    @Test
    public void pauseMenuResumesAndLeaves() throws Exception {
        GameScreen2 game = Host.play(0);
        Host.key(-7);
        assertEquals(5, GameScreen2.state);
        // Up from 0 wraps to 3: four entries.
        Host.key(-1);
        assertEquals(3, Host.get(game, "menuIndex"));
        Host.key(-2);
        assertEquals(0, Host.get(game, "menuIndex"));
        Host.tick(1);
        Host.key(-5);
        assertEquals(1, GameScreen2.state);
        Host.touch(200, 100);
        assertEquals("a touch on the right pauses", 5, GameScreen2.state);
        // Down twice to entry 2, which leads to the main menu.
        Host.key(-2);
        Host.key(-2);
        Host.key(-5);
        assertTrue(GameCanvas.scene instanceof GameScreen);
        assertEquals(2, Host.state());
    }

    /** J3 from the pause menu: up and down flip the sound, the right soft key goes back to play. */
    @Test
    public void pauseSettingsToggleSound() throws Exception {
        Host.play(0);
        Host.key(-7);
        Host.key(-2);
        // Entry 1 is the settings, state 6.
        Host.key(-5);
        assertEquals(6, GameScreen2.state);
        Host.tick(1);
        boolean on = GameCore.isSoundOn();
        Host.key(-1);
        assertEquals(!on, GameCore.isSoundOn());
        Host.key(-2);
        assertEquals(on, GameCore.isSoundOn());
        Host.key(-7);
        assertEquals(1, GameScreen2.state);
    }

    /** J5 from the pause menu: entry 3 ends the loop and the MIDlet. */
    @Test
    public void quitFromThePauseMenu() throws Exception {
        Host.play(0);
        Host.key(-7);
        // Up from 0 to 3, quit.
        Host.key(-1);
        Midlet.active = true;
        Host.key(-5);
        assertFalse(Midlet.active);
        assertTrue(MenuTest.destroyed(Host.midlet));
    }

    /** J13: with no lives left the game is over, the level is kept as the continue point. */
    @Test
    public void gameOverSavesTheLevel() throws Exception {
        GameScreen2 game = Host.play(0);
        Host.set(game, "levelIndex", 2);
        Player2 p = calm(game);
        for (int life = 0; life < 4; life++) {
            shootShip(p);
            Host.tick(20);
            // After the first three hits, 70 ticks wait out the ship's return and blink so the
            // next shot counts.
            if (life < 3) {
                Host.tick(70);
            }
        }
        assertEquals(4, GameScreen2.state);
        // Up to 110 ticks for the game over to hand over to the menu.
        for (int i = 0; i < 110 && GameCanvas.scene == game; i++) {
            Host.tick(1);
        }
        // Record byte 7, savedLevel, holds level 2.
        assertEquals(2, Host.record()[7]);
        assertTrue(GameCanvas.scene instanceof GameScreen);
        assertEquals(2, Host.state());
    }

    /**
     * Role 1's beam reaches an enemy straight above the ship, at the first weapon level too; an
     * enemy shot hits role 1 with its whole width, as it is drawn.
     */
    @Test
    public void beamHitsAlongItsColumn() throws Exception {
        Player2 p = calm(Host.play(1));
        Enemy foe = new Enemy(5, GameCore.loadImage("enemy1"), p.posX, 60, 0, 1);
        GameScreen2.sprites.addElement(foe);
        Host.tick(3);
        assertTrue(foe.isKilled());
        int lives = p.getLives();
        // A 6 px shot whose rightmost column alone lies on the hit box, which starts 10 px in.
        Enemy.effectList.addElement(new Sprite2(p.posX + 5, p.posY - 10, 6, 0, 0, 0, 0));
        Host.tick(20);
        assertEquals(lives - 1, p.getLives());
    }

    /** Sprites are dropped once they have left the screen, not while one edge hangs over. */
    @Test
    public void spritesAreDroppedOffScreenOnly() throws Exception {
        calm(Host.play(0));
        // Dropped, as its top edge, posY less its height, lies below the screen.
        Enemy below = new Enemy(5, GameCore.loadImage("enemy1"), 100, GameCore.screenHeight + 30, 0, 1);
        // x -21 is past the left edge but above -100, so it stays.
        Enemy edge = new Enemy(2, GameScreen2.bomImage, -21, 200, 0, 0);
        GameScreen2.sprites.addElement(below);
        GameScreen2.sprites.addElement(edge);
        Host.tick(1);
        assertFalse(GameScreen2.sprites.contains(below));
        assertTrue(GameScreen2.sprites.contains(edge));
    }
}
