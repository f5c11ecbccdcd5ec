/*
 * Runs one play session of a vertically scrolling shooter as a state machine keyed by the static
 * byte state, which update advances each tick, render draws and keyPressed steers. Each level is
 * loaded on a background thread through run and loadLevel while the screen fades out, shows a
 * loading bar and fades back in. Two scripted dialogs then frame the play phase, in which
 * updateGame spawns enemies from map rows, scrolls the background and moves sprites. The same
 * Runnable also serves purchases: with loadingMode set, run sends an SMS and grants the reward,
 * while doPayment and the state-99 screens drive a second flow tracked in lastKey. The loader
 * thread and the frame loop share state, sprites, loadProgress and the images, and releaseImages
 * clears them before control passes to a GameScreen scene.
 */
package unnamed;

import com.midlet.Midlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Extends GameCore for screen size, image loading, save data and the SMS senders, and is its own
 * Runnable for both the level loader thread and the purchase thread.
 */
public final class GameScreen2 extends GameCore implements Runnable, CommandListener {
  /**
   * Fade level handed to drawFaded. State 10 lowers it by 20 per tick from 255 and state 11 raises
   * it by 20 back to 255. The fade-out ends by setting it to 20, which is where the next fade-in
   * starts.
   */
  private int fadeAlpha = 255;
  /**
   * Player shared with other classes through this static field. Each constructor replaces it, so
   * it holds the player of the newest GameScreen2.
   */
  public static Player2 player2 = null;
  /**
   * Sprite objects of the current level. loadLevel replaces the Vector. Each play tick, updateGame
   * appends to it, updates it and culls it, and drawGame paints it.
   */
  public static Vector sprites;
  private Image smsImage = null;
  private Image failReasonImage = null;
  /**
   * Ten bullet sheets filled in the constructor. Slots 0 to 2 depend on the player type, and slots
   * 3 to 9 are the same for every type.
   */
  public static Image[] bulletImages;
  public static Image powImage;
  public static Image bomImage;
  public static Image deadImage;
  public static Image deadImage2;
  public static Image deadImage3;
  /**
   * Purchase kind, and also the index into GameCore.extraData. Values 0, 1 and 2 choose different
   * SMS senders in doPayment and different rewards in run and keyPressed. Every play tick sets it
   * back to 0.
   */
  public static int mode;
  /**
   * Static screen state read by update, render and keyPressed, and written from the loader and
   * purchase threads as well. It starts at 4 until the constructor sets 10. Values used here: 0
   * loading bar, 1 play, 2 opening dialog, 3 boss dialog, 4 game over, 5 pause, 6 settings, 10 and
   * 11 fades, 12 to 14 purchase prompt, wait and failure, 99 SMS screens, 100 and 101 timed waits.
   */
  public static byte state = 4;
  /**
   * Return value of the last send call in doPayment. Results -1, 0, 1 and 2 lead to lastKey
   * screens 27, 30, 29 and 27.
   */
  private byte resultCode;
  private Image numImage;
  private Image numImage2;
  private Image buffer;
  private Image skipImage;
  private Image bgImage;
  private Image playerImage;
  private Image loadFontImage;
  private Image loadFontImage2;
  private Image dialogImage;
  private Image roleImage;
  private Image overFontImage;
  private Image selfNameImage;
  private Image bossNameImage;
  private Image dialogFontImage;
  private Image pauseMenuImage;
  private Image setUpImage;
  private Image enemy1Image;
  private Image enemy2Image;
  private Image enemy4Image;
  private Image enemy5Image;
  private Image enemy7Image;
  private Image enemy8Image;
  private Image tip1Image;
  private Image tip3Image;
  private Image tip4Image;
  private Image addBorderImage;
  private Image addTipImage;
  /**
   * Pixels added to scrollOffset per tick; the constructor sets it to 2.
   */
  private int scrollSpeed;
  /**
   * Background shift, kept between 0 and screenHeight. With speed 2 and a screen 320 high it runs
   * 0, 2, ... 320, 322, then drops back to 0.
   */
  private int scrollOffset;
  /**
   * Level 0, 1 or 2. It selects the map, background, dialog font and enemy sheets, and it wraps
   * from 2 to 0 after a level is cleared.
   */
  private int levelIndex;
  /**
   * Pause-menu cursor from 0 to 3, wrapping at both ends. It keeps its value between pauses.
   */
  private int menuIndex;
  /**
   * Current line of the running dialog. Each dialog end or skip resets it to 0, so the next dialog
   * opens at its first line.
   */
  private int stepIndex;
  /**
   * Tick counter shared by the two dialog states and game over. Each fires after 100 ticks and
   * resets it.
   */
  private int frameTimer;
  /**
   * Number of bar icons drawn in state 0. It climbs from 1 to 13 in run, reaches 15 in loadLevel
   * and then 20.
   */
  private int loadProgress = 1;
  /**
   * Spawn grid from readMap, one row per spawn step. It is null when the map resource cannot be
   * read.
   */
  private byte[][] mapData = null;
  private int mapRow;
  /**
   * Ticks since the last spawn row; a row is read when this reaches 6.
   */
  private int tickCount;
  /**
   * Selects the role of the next run: true sends the purchase SMS, false loads a level. It is set
   * before the thread starts and cleared by run once the SMS path ends.
   */
  private boolean loadingMode;
  /**
   * Tick count for states 100 and 101, which act after 60 ticks.
   */
  private int waitTicks = 0;
  /**
   * Set by state 4 after 100 ticks. The next update saves progress and leaves this screen.
   */
  private boolean gameOver;

  /**
   * Runs in one of two roles chosen by loadingMode. As a purchase worker it sends the SMS and sets
   * the result state. Otherwise it loads the level: shared images first, then level data through
   * loadLevel.
   */
  public final void run() {
    // The flag is read once, at the start, so it must be set before the thread starts, as
    // keyPressed does in state 12.
    if (loadingMode) {
      boolean smsOk = false;
      // The SMS is tried only while the free heap is below 30,000,000 bytes. Otherwise smsOk stays
      // false and the failure panel, state 14, follows.
      if (Runtime.getRuntime().freeMemory() < 3000 * 10000) {
        smsOk = GameCore.sendSms();
      }
      try {
        // Keeps the wait panel, state 13, on screen for two seconds whatever the send result.
        Thread.sleep(2000L);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // On success the purchase for this mode is recorded in extraData and saved before the reward
      // is applied, then play resumes. Mode 0 only records the purchase.
      if (smsOk) {
        GameCore.extraData[mode] = 1;
        GameCore.saveGame();
        if (mode == 2)
          player2.restart();
        else if (mode == 1)
          player2.addAmmo();
        state = 1;
      } else {
        state = 14;
      }
      // Cleared last, so the next thread started on this object loads a level instead of sending
      // again.
      loadingMode = false;
    } else {
      // Fresh sprite list before any level data is read; loadLevel replaces it again after the map
      // is read.
      sprites = new Vector(20);
      try {
        // Each image is followed by a 150 ms pause and a higher loadProgress, so the loading bar
        // grows one icon at a time. The thirteen pauses add up to about 1.95 s.
        this.overFontImage = GameCore.loadImage("overFont");
        this.loadProgress = 1;
        Thread.sleep(150L);
        powImage = GameCore.loadImage("pow");
        this.loadProgress = 2;
        Thread.sleep(150L);
        this.numImage = GameCore.loadImage("num");
        this.loadProgress = 3;
        Thread.sleep(150L);
        this.dialogImage = GameCore.loadImage("dailog");
        this.loadProgress = 4;
        Thread.sleep(150L);
        this.roleImage = GameCore.loadImage("role");
        this.tip3Image = GameCore.loadImage("tip3");
        this.tip4Image = GameCore.loadImage("tip4");
        this.loadProgress = 5;
        Thread.sleep(150L);
        this.selfNameImage = GameCore.loadImage("selfName");
        this.loadProgress = 6;
        Thread.sleep(150L);
        this.bossNameImage = GameCore.loadImage("bossName");
        this.loadProgress = 7;
        Thread.sleep(150L);
        deadImage = GameCore.loadImage("dead");
        this.loadProgress = 8;
        Thread.sleep(150L);
        deadImage2 = GameCore.loadImage("dead2");
        this.loadProgress = 9;
        Thread.sleep(150L);
        deadImage3 = GameCore.loadImage("dead3");
        this.loadProgress = 10;
        Thread.sleep(150L);
        bomImage = GameCore.loadImage("bom");
        this.loadProgress = 11;
        Thread.sleep(150L);
        this.numImage2 = GameCore.loadImage("num2");
        this.loadProgress = 12;
        Thread.sleep(150L);
        this.tip1Image = GameCore.loadImage("tip1");
        this.loadProgress = 13;
        this.addBorderImage = GameCore.loadImage("addBorder");
        this.addTipImage = GameCore.loadImage("addTip");
        Thread.sleep(150L);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // Runs on this same background thread and ends by setting state 11, which starts the
      // fade-in.
      loadLevel();
    }
  }

  /**
   * Acts only on a command labelled ok from a form whose first item is a TextField; other labels
   * are ignored. After ok it drops this screen's images, makes a GameScreen built with 2 the
   * scene, shows the canvas again and empties the form.
   */
  public final void commandAction(Command c, Displayable s) {
    if (c.getLabel().equals("ok")) {
      TextField phoneField = (TextField) ((Form) s).get(0);
      phoneField.getString();
      releaseImages();
      GameCanvas.scene = new GameScreen(2);
      Display.getDisplay(Midlet.instance).setCurrent(
          Midlet.instance.canvas);
      ((Form) s).deleteAll();
    }
  }

  /**
   * Reads the binary grid for level n: a column count and a row count as big-endian ints, then
   * rows times cols bytes, row by row. A map 5 columns wide and 40 rows deep is 8 + 200 = 208
   * bytes.
   */
  private byte[][] readMap(int n) {
    byte[][] map;
    // A missing resource gives a null stream, so the first readInt throws and lands in the catch
    // below, as does a file that ends early.
    DataInputStream in = new DataInputStream(
        getClass().getResourceAsStream(
            new StringBuffer().append("/mapArray/testMap")
                .append(n).append(".txt").toString()));
    try {
      int cols = in.readInt();
      int rows = in.readInt();
      map = new byte[rows][cols];
      for (int row = 0; row < map.length; row++) {
        for (int col = 0; col < map[row].length; col++) {
          map[row][col] = in.readByte();
        }
      }
      in.close();
      in = null;
    } catch (Exception e) {
      // Shows the level number, closes the stream and returns null, so mapData is null for that
      // level.
      GameCore.showMessage(new StringBuffer().append("not find mapArray：").append(n).toString());
      e.printStackTrace();
      try {
        in.close();
        in = null;
      } catch (Exception e1) {
        e1.printStackTrace();
      }
      return null;
    }
    return map;
  }

  /**
   * Loads the enemy sheets for levelIndex into fixed slots. enemy2Image holds enemy2, enemy3 or
   * enemy6 depending on the level. Level 0 leaves enemy8Image as it was and level 1 leaves
   * enemy7Image as it was, so those keep whatever an earlier call loaded. It is called just before
   * play begins, after the opening dialog.
   */
  private void loadEnemyImages() {
    switch (levelIndex) {
      case 0:
        enemy1Image = GameCore.loadImage("enemy1");
        enemy2Image = GameCore.loadImage("enemy2");
        enemy4Image = GameCore.loadImage("enemy4");
        enemy5Image = GameCore.loadImage("enemy5");
        enemy7Image = GameCore.loadImage("enemy7");
        break;
      case 1:
        enemy1Image = GameCore.loadImage("enemy1");
        enemy2Image = GameCore.loadImage("enemy3");
        enemy4Image = GameCore.loadImage("enemy4");
        enemy5Image = GameCore.loadImage("enemy5");
        enemy8Image = GameCore.loadImage("enemy8");
        break;
      case 2:
        enemy1Image = GameCore.loadImage("enemy1");
        enemy2Image = GameCore.loadImage("enemy6");
        enemy4Image = GameCore.loadImage("enemy4");
        enemy5Image = GameCore.loadImage("enemy5");
        enemy7Image = GameCore.loadImage("enemy7");
        enemy8Image = GameCore.loadImage("enemy8");
        break;
    }
  }

  /**
   * Runs on the loader thread. It resets per-level state, loads the level art and map, resets the
   * player and fills the rest of the loading bar.
   */
  private void loadLevel() {
    // Spawning restarts from row 0 with a fresh six-tick count.
    mapRow = 0;
    tickCount = 0;
    // A new effect list, so nothing from the previous level is updated or drawn.
    Enemy.effectList = new Vector();
    // Level art is named by index; level 1 uses bg1 and dailogFont1.
    bgImage = GameCore.loadImage(new StringBuffer().append("bg").append(levelIndex).toString());
    dialogFontImage = GameCore.loadImage(new StringBuffer().append("dailogFont").append(levelIndex).toString());
    Enemy.active = false;
    loadProgress = 14;
    // The map comes from /mapArray/testMap followed by levelIndex and .txt.
    mapData = readMap(levelIndex);
    // Replaces the list built in run, dropping any sprites left from the previous level.
    sprites = new Vector(20);
    loadProgress = 15;
    Enemy.bossDefeated = false;
    // Every load resets the player to its entry: a Player2 freshly built in the constructor stays
    // as it is, and one that has flown off the last level starts again at the bottom.
    player2.resetForStage();
    // Raises loadProgress five times, 300 ms apart, from 15 to 20, which fills the bar to its last
    // icon.
    try {
      int i = 15;
      while (i < 20) {
        loadProgress++;
        Thread.sleep(300L);
        i++;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // The level music starts before the fade-in.
    playSound("2", -1);
    // State 11 fades in over the first frames of the level and then opens the dialog in state 2.
    state = 11;
  }

  /**
   * Reads save data and purchase text, creates the fade buffer and loading images, enters state 10
   * and starts the loader thread, then loads the player art and bullets. player2 is built last.
   * The loader first uses player2 in loadLevel, after its timed image loads.
   */
  public GameScreen2(int playerType, int levelIndex) {
    super();
    loadGame();
    // Splits /qudao.txt on '#' and gives smsText the second field, so the text needs at least one
    // '#'. For a#b#c the loop collects a and b, the tail adds c, and smsText is b.
    String qremsms = getResources("/qudao.txt");
    phoneNumber = "106000000";
    String splitsimblt = "#";
    String validtitles = qremsms;
    java.util.Vector sbvct = new java.util.Vector();
    int preidx = 0;
    int coreidx = validtitles.indexOf(splitsimblt);
    while (coreidx < validtitles.length() && coreidx != -1) {
      sbvct.addElement(validtitles.substring(preidx,
          coreidx));
      preidx = coreidx + splitsimblt.length();
      coreidx = validtitles.indexOf(splitsimblt,
          coreidx + splitsimblt.length());
    }
    // For the one-character separator, preidx + 1 - length equals preidx. This adds the text after
    // the last '#', or the whole text when there is none.
    sbvct.addElement(validtitles.substring(
        preidx + 1 - splitsimblt.length()));
    String[] tiltle = new String[sbvct.size()];
    for (int i = 0; i < tiltle.length; i++)
      tiltle[i] = (String) sbvct.elementAt(i);
    smsText = tiltle[1];
    // Screen-sized image passed to drawFaded during both fades.
    buffer = Image.createImage(screenWidth, screenHeight);
    loadFontImage = GameCore.loadImage("loadFont");
    loadFontImage2 = GameCore.loadImage("loadFont2");
    // The fade-out starts now while the loader thread fills in the images.
    state = 10;
    scrollSpeed = 2;
    this.levelIndex = levelIndex;
    new Thread(this).start();
    // Player art is p0 to p3, by playerType.
    playerImage = GameCore.loadImage(new StringBuffer().append("p").append(playerType).toString());
    bulletImages = new Image[10];
    // Slots 0 to 2 depend on the player type, and type 3 uses bullet15 in all three. Other type
    // values leave these slots null.
    if (playerType == 0) {
      bulletImages[0] = GameCore.loadImage("bullet1");
      bulletImages[1] = GameCore.loadImage("bullet2");
      bulletImages[2] = GameCore.loadImage("bullet3");
    } else if (playerType == 1) {
      bulletImages[0] = GameCore.loadImage("bullet6");
      bulletImages[1] = GameCore.loadImage("bullet7");
      bulletImages[2] = GameCore.loadImage("bullet8");
    } else if (playerType == 2) {
      bulletImages[0] = GameCore.loadImage("bullet12");
      bulletImages[1] = GameCore.loadImage("bullet13");
      bulletImages[2] = GameCore.loadImage("bullet14");
    } else if (playerType == 3) {
      bulletImages[0] = GameCore.loadImage("bullet15");
      bulletImages[1] = GameCore.loadImage("bullet15");
      bulletImages[2] = GameCore.loadImage("bullet15");
    }
    // Slots 3 to 9 are common to all player types.
    bulletImages[3] = GameCore.loadImage("bullet4");
    bulletImages[4] = GameCore.loadImage("bullet5");
    bulletImages[5] = GameCore.loadImage("bullet9");
    bulletImages[6] = GameCore.loadImage("bullet10");
    bulletImages[7] = GameCore.loadImage("bullet11");
    bulletImages[8] = GameCore.loadImage("bullet16");
    bulletImages[9] = GameCore.loadImage("bullet17");
    player2 = new Player2(playerType);
  }

  /**
   * One play tick: level switch, boss end, boss-dialog trigger, spawning, scroll, sprite and
   * effect updates, then the player. The level switch and boss-dialog checks return early, before
   * anything moves.
   */
  private void updateGame() {
    // The player has left after a boss. The level advances, 2 wrapping to 0 (2 becomes 3, then 0),
    // and reloads on a new thread while the screen fades out.
    if (player2.flownOff) {
      player2.flownOff = false;
      levelIndex++;
      if (levelIndex > 2) {
        levelIndex = 0;
      }
      state = 10;
      new Thread(this).start();
      return;
    }
    // Cleared here, so the win sound and flyOff happen once. The level switch comes on a later
    // tick, when flownOff is set.
    if (Enemy.bossDefeated) {
      Enemy.bossDefeated = false;
      playSound("3", 1);
      player2.flyOff();
    }
    // When Enemy.reachedBottom is set, play stops for the boss dialog in state 3 and player2
    // receives keyReleased(100).
    if (Enemy.reachedBottom) {
      state = 3;
      player2.keyReleased(100);
      return;
    }
    tickCount++;
    // A map row is read every 6 ticks, so a 40-row map spawns over 240 play ticks.
    if (6 == tickCount) {
      // Past the last row, mapRow is pinned to length - 1 and then incremented back to length, so
      // no row spawns again. With 40 rows it goes 40, 39, 40 on each sixth tick.
      if (mapRow > mapData.length - 1)
        mapRow = mapData.length - 1;
      else {
        // Only the first 5 cells of a row are read, so the map needs at least 5 columns. Column j
        // spawns at x = j * 48, so column 4 is at 192. Cell 0 and any code not listed spawn
        // nothing.
        for (int j = 0; j < 5; j++) {
          if (0 != mapData[mapRow][j])
            switch (mapData[mapRow][j]) {
              case 5:
              case 6:
                sprites.addElement(new Enemy(mapData[mapRow][j],
                    enemy1Image, j * 48, 0, 3, 1000 - 999));
                break;
              case 7:
                sprites.addElement(new Enemy(mapData[mapRow][j],
                    enemy2Image, j * 48, 0, 3, 1000));
                break;
              case 10:
                sprites.addElement(new Enemy(mapData[mapRow][j],
                    enemy2Image, j * 48, 0, 3, 2000));
                break;
              case 15:
                sprites.addElement(new Enemy(mapData[mapRow][j],
                    enemy2Image, j * 48, 0, 3, 3000));
                break;
              case 8:
              case 9:
              case 11:
              case 12:
                sprites.addElement(new Enemy(mapData[mapRow][j],
                    enemy4Image, j * 48, 0, 3, 1000 - 999));
                break;
              case 13:
              case 14:
                sprites.addElement(new Enemy(mapData[mapRow][j],
                    enemy5Image, j * 48, 0, 4, 1000 - 999));
                break;
              case 16:
                sprites.addElement(new Enemy(mapData[mapRow][j],
                    enemy7Image, j * 48, 0, 4, 50));
                break;
              case 17:
                sprites.addElement(new Enemy(mapData[mapRow][j],
                    enemy8Image, j * 48, 0, 3, 50));
                break;
            }
        }
      }
      tickCount = 0;
      mapRow++;
    }
    // Background scroll, wrapped to 0 once it passes the screen height.
    scrollOffset += scrollSpeed;
    if (scrollOffset > screenHeight) {
      scrollOffset = 0;
    }
    // Every sprite is updated before any is culled.
    for (int i = 0; i < sprites.size(); i++) {
      ((Sprite) sprites.elementAt(i)).update();
    }
    // Removing at i shifts the next sprite into i, and that sprite is then checked on the
    // following tick.
    for (int i = 0; i < sprites.size(); i++) {
      if (((Sprite) sprites.elementAt(i)).isOutOfView()) {
        sprites.removeElementAt(i);
      }
    }
    // Effects in Enemy.effectList get the same update-then-remove pass.
    for (int i = 0; i < Enemy.effectList.size(); i++) {
      ((Sprite2) Enemy.effectList.elementAt(i)).update();
    }
    for (int i = 0; i < Enemy.effectList.size(); i++) {
      if (((Sprite2) Enemy.effectList.elementAt(i)).isOffScreen()) {
        Enemy.effectList.removeElementAt(i);
      }
    }
    // The player moves last, after enemies and effects.
    player2.update();
  }

  /**
   * Per-tick step of the state machine. A set gameOver flag takes precedence over every state.
   */
  public final void update() {
    // Saves the level reached as savedLevel, frees the images and hands the scene to a GameScreen
    // built with 2.
    if (gameOver) {
      savedLevel = (byte) levelIndex;
      saveGame();
      System.out.println(new StringBuffer().append("the over lev is ").append(savedLevel).toString());
      releaseImages();
      GameCanvas.scene = new GameScreen(2);
    } else
      switch (state) {
        default:
          break;
        case 1:
          // mode is forced back to 0 on every play tick.
          mode = 0;
          updateGame();
          break;
        case 2:
          // opening dialog: advance one line every 100 frames
          scrollOffset += scrollSpeed;
          if (scrollOffset > screenHeight) {
            scrollOffset = 0;
          }
          frameTimer++;
          // At 100 ticks per line, the four-line opening of level 0 lasts 400 ticks. The line
          // counts here, 4, 5 and 4 by level, must match the cases render draws for state 2.
          if (frameTimer >= 100) {
            frameTimer = 0;
            stepIndex++;
            switch (levelIndex) {
              case 0:
                if (stepIndex == 4) {
                  stepIndex = 0;
                  waitTicks = 0;
                  // Level 0 waits another 60 ticks in state 100 before its enemy images load and
                  // play starts.
                  state = 100;
                }
                break;
              case 1:
                if (stepIndex == 5) {
                  stepIndex = 0;
                  loadEnemyImages();
                  state = 1;
                }
                break;
              case 2:
                if (stepIndex == 4) {
                  stepIndex = 0;
                  loadEnemyImages();
                  state = 1;
                }
                break;
            }
          }
          break;
        case 3:
          // boss dialog: advance one line every 100 frames
          scrollOffset += scrollSpeed;
          if (scrollOffset > screenHeight) {
            scrollOffset = 0;
          }
          frameTimer++;
          // The boss dialog has 4, 4 and 5 lines by level, matching the state 3 cases in render.
          // When it ends, the boss fight starts and play resumes.
          if (frameTimer >= 100) {
            frameTimer = 0;
            stepIndex++;
            switch (levelIndex) {
              case 0:
                if (stepIndex == 4) {
                  stepIndex = 0;
                  state = 1;
                  Enemy.startBossFight();
                }
                break;
              case 1:
                if (stepIndex == 4) {
                  stepIndex = 0;
                  state = 1;
                  Enemy.startBossFight();
                }
                break;
              case 2:
                if (stepIndex == 5) {
                  stepIndex = 0;
                  state = 1;
                  Enemy.startBossFight();
                }
                break;
            }
          }
          break;
        // The game-over text shows for 100 ticks before gameOver is set.
        case 4:
          frameTimer++;
          if (frameTimer >= 100) {
            frameTimer = 0;
            gameOver = true;
          }
          break;
        // Starting at 255 and dropping 20 per tick, the value passes 0 on the 13th tick (255 - 260
        // = -5). Alpha then becomes 20 and the loading bar, state 0, shows until loadLevel sets
        // 11.
        case 10:
          fadeAlpha -= 20;
          if (fadeAlpha <= 0) {
            fadeAlpha = 20;
            state = 0;
          }
          break;
        // From 20, twelve ticks give 260, which is clamped to 255, and then the opening dialog
        // begins.
        case 11:
          fadeAlpha += 20;
          if (fadeAlpha >= 255) {
            fadeAlpha = 255;
            state = 2;
          }
          break;
        // Sixty ticks after the level 0 opening, the enemies load and play starts.
        case 100:
          waitTicks++;
          if (waitTicks == 60) {
            waitTicks = 0;
            loadEnemyImages();
            state = 1;
          }
          break;
        // After 60 ticks the level reloads on a new loader thread behind a fade-out.
        case 101:
          waitTicks++;
          if (waitTicks == 60) {
            waitTicks = 0;
            state = 10;
            new Thread(this).start();
          }
          break;
      }
  }

  /**
   * Draws a play frame: a white fill, two copies of the background, sprites, player, effects, then
   * the score, lives and the bottom bar.
   */
  private void drawGame(Graphics graphics) {
    graphics.setColor(0xffffff);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    // The two copies sit one screen apart, at scrollOffset and scrollOffset - screenHeight, so
    // together they cover the screen as the offset grows.
    graphics.drawImage(bgImage, 0, scrollOffset, 20);
    graphics.drawImage(bgImage, 0, (-screenHeight + scrollOffset), 20);
    for (int i = 0; i < sprites.size(); i++) {
      ((Sprite) sprites.elementAt(i)).paint(graphics);
    }
    player2.paint(graphics);
    for (int i = 0; i < Enemy.effectList.size(); i++) {
      ((Sprite2) Enemy.effectList.elementAt(i)).draw(graphics);
    }
    // The score fills seven numImage slots, the third argument stepping 10 per slot. Digit d uses
    // frame d - 1 and zero uses frame 9. For 305, slots 0 to 3 show frame 9, then frames 2, 9 and
    // 4.
    int score = player2.getScore();
    // A score of -1 draws only frame 10, in slot 1, with the last argument 2.
    if (score == -1) {
      drawImageBottom(numImage, 0, 10, 10, 10, 10, 2, graphics);
    } else if (score == 1000000) {
      drawImageBottom(numImage, 0, 0, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 2, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 3, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 4, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 5, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 6, 10, 10, 10, 0, graphics);
    } else if (score >= 100000) {
      // For scores of 100000 and above, slot 0 is always frame 9 and the six lower digits follow.
      // So a score above 1000000 shows only its lower six digits, plus whatever score / 100000
      // gives in slot 1.
      drawImageBottom(numImage, 9, 0, 10, 10, 10, 0, graphics);
      int digit = score / 100000;
      int rest = score % 100000;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10, 10, 10, 10, 0, graphics);
      }
      digit = rest / 10000;
      rest = rest % 10000;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 2, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 2, 10, 10, 10, 0, graphics);
      }
      digit = rest / 1000;
      rest = rest % 1000;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 3, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 3, 10, 10, 10, 0, graphics);
      }
      digit = rest / 100;
      rest = rest % 100;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 4, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 4, 10, 10, 10, 0, graphics);
      }
      digit = rest / 10;
      rest = rest % 10;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 5, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 5, 10, 10, 10, 0, graphics);
      }
      if (rest == 0) {
        drawImageBottom(numImage, 9, 10 * 6, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, rest - 1, 10 * 6, 10, 10, 10, 0, graphics);
      }
    } else if (score >= 10000) {
      drawImageBottom(numImage, 9, 0, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10, 10, 10, 10, 0, graphics);
      int digit = score / 10000;
      int rest = score % 10000;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 2, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 2, 10, 10, 10, 0, graphics);
      }
      digit = rest / 1000;
      rest = rest % 1000;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 3, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 3, 10, 10, 10, 0, graphics);
      }
      digit = rest / 100;
      rest = rest % 100;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 4, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 4, 10, 10, 10, 0, graphics);
      }
      digit = rest / 10;
      rest = rest % 10;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 5, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 5, 10, 10, 10, 0, graphics);
      }
      if (rest == 0) {
        drawImageBottom(numImage, 9, 10 * 6, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, rest - 1, 10 * 6, 10, 10, 10, 0, graphics);
      }
    } else if (score >= 1000) {
      drawImageBottom(numImage, 9, 0, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 2, 10, 10, 10, 0, graphics);
      int digit = score / 1000;
      int rest = score % 1000;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 3, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 3, 10, 10, 10, 0, graphics);
      }
      digit = rest / 100;
      rest = rest % 100;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 4, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 4, 10, 10, 10, 0, graphics);
      }
      digit = rest / 10;
      rest = rest % 10;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 5, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 5, 10, 10, 10, 0, graphics);
      }
      if (rest == 0) {
        drawImageBottom(numImage, 9, 10 * 6, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, rest - 1, 10 * 6, 10, 10, 10, 0, graphics);
      }
    } else if (score >= 100) {
      drawImageBottom(numImage, 9, 0, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 2, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 3, 10, 10, 10, 0, graphics);
      int digit = score / 100;
      int rest = score % 100;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 4, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 4, 10, 10, 10, 0, graphics);
      }
      digit = rest / 10;
      rest = rest % 10;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 5, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 5, 10, 10, 10, 0, graphics);
      }
      if (rest == 0) {
        drawImageBottom(numImage, 9, 10 * 6, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, rest - 1, 10 * 6, 10, 10, 10, 0, graphics);
      }
    } else if (score >= 10) {
      drawImageBottom(numImage, 9, 0, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 2, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 3, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 4, 10, 10, 10, 0, graphics);
      int digit = score / 10;
      int rest = score % 10;
      if (digit == 0) {
        drawImageBottom(numImage, 9, 10 * 5, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, digit - 1, 10 * 5, 10, 10, 10, 0, graphics);
      }
      if (rest == 0) {
        drawImageBottom(numImage, 9, 10 * 6, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, rest - 1, 10 * 6, 10, 10, 10, 0, graphics);
      }
    } else {
      drawImageBottom(numImage, 9, 0, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 2, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 3, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 4, 10, 10, 10, 0, graphics);
      drawImageBottom(numImage, 9, 10 * 5, 10, 10, 10, 0, graphics);
      if (score == 0) {
        drawImageBottom(numImage, 9, 10 * 6, 10, 10, 10, 0, graphics);
      } else {
        drawImageBottom(numImage, score - 1, 10 * 6, 10, 10, 10, 0, graphics);
      }
    }
    // Lives and ammo are each a single numImage2 frame indexed by the count itself, not split into
    // digits.
    graphics.drawImage(playerImage, screenWidth - 60, 0, 20);
    drawImageTop(numImage2, player2.getLives(), screenWidth - 35, 5, 5, 5, 0, graphics);
    // In the purchase prompt, the bottom bar shows tip4 and tip3 in place of bombs, ammo and tip1.
    if (state == 12) {
      graphics.drawImage(tip4Image, 0, screenHeight - 15, 20);
      graphics.drawImage(tip3Image, screenWidth - 25, screenHeight - 15, 20);
      return;
    }
    drawImageTop(bomImage, 2, 0, (screenHeight - 15), (16 / 2 + 1), (24 / 2), 0, graphics);
    drawImageTop(numImage2, player2.getAmmo(), 10, screenHeight - 10, 5, 5, 0, graphics);
    graphics.drawImage(tip1Image, screenWidth - tip1Image.getWidth(),
        screenHeight - tip1Image.getHeight(), 20);
  }

  /**
   * Draws the frame for the current state; states without a case here draw nothing.
   */
  public final void render(Graphics d) {
    switch (state) {
      case 0:
        d.setColor(0);
        d.fillRect(0, 0, screenWidth, screenHeight);
        d.drawImage(loadFontImage, (screenWidth - loadFontImage.getWidth()) / 2, screenHeight - 50, 20);
        // One icon per loadProgress step, 10 px apart from x = 20; at 20 icons the last sits at x
        // = 210.
        for (int i = 0; i < loadProgress; i++) {
          d.drawImage(loadFontImage2, 20 + i * 10, screenHeight - 30, 20);
        }
        break;
      case 10:
        drawFaded(fadeAlpha, buffer, d);
        break;
      case 1:
        drawGame(d);
        break;
      // Opening dialog over the scrolling background. Each stepIndex picks a portrait frame, one
      // or two dialogFontImage text rows chosen by the last argument, and a name plate, then the
      // dialog frame is drawn across the bottom.
      case 2:
        d.setColor(0xffffff);
        d.fillRect(0, 0, screenWidth, screenHeight);
        d.drawImage(bgImage, 0, scrollOffset, 20);
        d.drawImage(bgImage, 0, (-screenHeight + scrollOffset), 20);
        switch (levelIndex) {
          case 0:
            switch (stepIndex) {
              case 0:
                drawImageTop(roleImage, 0, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 0, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 1, d);
                drawImageTop(selfNameImage, 3, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 1:
                drawImageTop(roleImage, 1, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 2, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 3, d);
                drawImageTop(selfNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 2:
                drawImageTop(roleImage, 2, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 4, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 5, d);
                drawImageTop(selfNameImage, 1, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 3:
                drawImageTop(roleImage, 3, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 6, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 7, d);
                drawImageTop(selfNameImage, 2, 0, 253, 16 * 3, 14, 0, d);
                break;
            }
            break;
          case 1:
            switch (stepIndex) {
              case 0:
                drawImageTop(roleImage, 0, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 0, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 1, d);
                drawImageTop(selfNameImage, 3, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 1:
                drawImageTop(roleImage, 0, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 2, d);
                break;
              case 2:
                drawImageTop(roleImage, 1, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 3, d);
                drawImageTop(selfNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 3:
                drawImageTop(roleImage, 2, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 4, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 5, d);
                drawImageTop(selfNameImage, 1, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 4:
                drawImageTop(roleImage, 3, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 6, d);
                drawImageTop(selfNameImage, 2, 0, 253, 16 * 3, 14, 0, d);
                break;
            }
            break;
          case 2:
            switch (stepIndex) {
              case 0:
                drawImageTop(roleImage, 0, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 0, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 1, d);
                drawImageTop(selfNameImage, 3, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 1:
                drawImageTop(roleImage, 1, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 2, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 3, d);
                drawImageTop(selfNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 2:
                drawImageTop(roleImage, 2, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 4, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 5, d);
                drawImageTop(selfNameImage, 1, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 3:
                drawImageTop(roleImage, 3, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 6, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 7, d);
                drawImageTop(selfNameImage, 2, 0, 253, 16 * 3, 14, 0, d);
                break;
            }
            break;
        }
        d.drawImage(dialogImage, 0, screenHeight - dialogImage.getHeight(), 20);
        break;
      // Boss dialog, drawn like state 2. Its text rows follow the opening's (from 8 in levels 0
      // and 2, from 7 in level 1), and bossNameImage replaces the player plate on the boss's
      // lines.
      case 3:
        d.setColor(0xffffff);
        d.fillRect(0, 0, screenWidth, screenHeight);
        d.drawImage(bgImage, 0, scrollOffset, 20);
        d.drawImage(bgImage, 0, (-screenHeight + scrollOffset), 20);
        switch (levelIndex) {
          case 0:
            switch (stepIndex) {
              case 0:
                drawImageTop(roleImage, 0, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 1, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 8, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 9, d);
                drawImageTop(bossNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 1:
                drawImageTop(roleImage, 1, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 10, d);
                drawImageTop(selfNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 2:
                drawImageTop(roleImage, 2, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 11, d);
                drawImageTop(selfNameImage, 1, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 3:
                drawImageTop(roleImage, 3, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 12, d);
                drawImageTop(selfNameImage, 2, 0, 253, 16 * 3, 14, 0, d);
                break;
            }
            break;
          case 1:
            switch (stepIndex) {
              case 0:
                drawImageTop(roleImage, 1, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 1, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 7, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 8, d);
                drawImageTop(bossNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 1:
                drawImageTop(roleImage, 1, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 9, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 10, d);
                drawImageTop(selfNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 2:
                drawImageTop(roleImage, 2, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 11, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 12, d);
                drawImageTop(selfNameImage, 1, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 3:
                drawImageTop(roleImage, 3, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 13, d);
                drawImageTop(selfNameImage, 2, 0, 253, 16 * 3, 14, 0, d);
                break;
            }
            break;
          case 2:
            switch (stepIndex) {
              case 0:
                drawImageTop(roleImage, 2, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 1, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 8, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 9, d);
                drawImageTop(bossNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 1:
                drawImageTop(roleImage, 2, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 1, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 10, d);
                drawImageTop(bossNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 2:
                drawImageTop(roleImage, 1, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 11, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 12, d);
                drawImageTop(selfNameImage, 0, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 3:
                drawImageTop(roleImage, 2, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 13, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 14, d);
                drawImageTop(selfNameImage, 1, 0, 253, 16 * 3, 14, 0, d);
                break;
              case 4:
                drawImageTop(roleImage, 3, 0, 193, (16 * 4 + 10), (16 * 4 + 10), 0, d);
                drawImageTop(dialogFontImage, 0, 20, 272, 222, 14, 15, d);
                drawImageTop(dialogFontImage, 0, 0, 290, 222, 14, 16, d);
                drawImageTop(selfNameImage, 2, 0, 253, 16 * 3, 14, 0, d);
                break;
            }
            break;
        }
        d.drawImage(dialogImage, 0, screenHeight - dialogImage.getHeight(), 20);
        break;
      // Only the game-over text is drawn.
      case 4:
        drawImageTop(overFontImage, 0, (screenWidth - overFontImage.getWidth()) / 2, 150, 123, (16 * 2 + 5), 1, d);
        break;
      // Pause menu over a play frame. The cursor moves 16 px per item (menuIndex << 4), so item 2
      // sits 32 px below the menu top.
      case 5:
        drawGame(d);
        d.drawImage(pauseMenuImage, (screenWidth - pauseMenuImage.getWidth()) / 2,
            (screenHeight - pauseMenuImage.getHeight()) / 2, 20);
        d.drawImage(skipImage, (screenWidth - pauseMenuImage.getWidth()) / 2 - 20,
            (screenHeight - pauseMenuImage.getHeight()) / 2 + (menuIndex << 4),
            20);
        break;
      // Settings panel; the cursor marks the sound setting at y 135 when sound is on and at 163
      // when it is off.
      case 6:
        drawGame(d);
        d.drawImage(setUpImage, (screenWidth - setUpImage.getWidth()) / 2,
            (screenHeight - setUpImage.getHeight()) / 2, 20);
        if (isSoundOn())
          d.drawImage(skipImage, 50, 135, 20);
        else
          d.drawImage(skipImage, 50, 163, 20);
        break;
      // The fade-in is drawn over the live play frame.
      case 11:
        drawGame(d);
        drawFaded(fadeAlpha, buffer, d);
        break;
      case 12:
        drawGame(d);
        d.drawImage(addBorderImage, (screenWidth - addBorderImage.getWidth()) / 2, (screenHeight - addBorderImage.getHeight()) - 20, Graphics.TOP | Graphics.LEFT);
        d.setColor(0xffffff);
        String text = null;
        int accu = 3 * 13;
        int off = 13;
        int y = screenHeight - addBorderImage.getHeight() - 15;
        int offi = 0;
        int start = GameCore.pendingC * accu;
        switch ((GameCore.pendingB - 1) / off) {
          case 0:
            d.drawSubstring(text, start, GameCore.pendingB, 10, (y + (offi * 2)), 0);
            break;
          case 1:
            d.drawSubstring(text, start, off, 10, (y + (offi * 2)), 0);
            d.drawSubstring(text, (start + off), (GameCore.pendingB - off), 10, (y + (offi * 2) + 20), 0);
            break;
          case 2:
            d.drawSubstring(text, start, off, 10, (y + (offi * 2)), 0);
            d.drawSubstring(text, start + off, off, 10, (y + (offi * 2) + 20), 0);
            d.drawSubstring(text, start + off * 2, (GameCore.pendingB - off * 2), 10, (y + (offi * 2) + 40), 0);
            break;
        }
        start = start + GameCore.pendingB;
        GameCore.pendingA = (start == text.length() ? 2 : (GameCore.pendingB == off * 3 ? 1 : 0));
        if (GameCore.pendingA == 1 || GameCore.pendingA == 2) {
          d.drawImage(addTipImage, (screenWidth - 20), (screenHeight - addBorderImage.getHeight() + 45),
              20);
        } else {
          GameCore.pendingB++;
        }
        break;
      // Wait panel over play, shown while the purchase thread runs.
      case 13:
        drawGame(d);
        d.drawImage(addBorderImage, (screenWidth - addBorderImage.getWidth()) / 2,
            (screenHeight - addBorderImage.getHeight()) / 2, Graphics.TOP
                | Graphics.LEFT);
        d.setColor(0xffffff);
        d.drawString("请等待...", screenWidth / 2 - 30, (screenHeight - addBorderImage.getHeight()) / 2 + 15, 20);
        break;
      // Failure panel over play; any key returns to play.
      case 14:
        drawGame(d);
        d.drawImage(addBorderImage, (screenWidth - addBorderImage.getWidth()) / 2,
            (screenHeight - addBorderImage.getHeight()) / 2, Graphics.TOP
                | Graphics.LEFT);
        d.setColor(0xffffff);
        d.drawString("购买失败!", screenWidth / 2 - 30, (screenHeight - addBorderImage.getHeight()) / 2 + 15, 20);
        break;
      // SMS screens chosen by lastKey, which doPayment and keyPressed set. Both images load on
      // first use here and are released when the flow ends.
      case 99:
        d.setColor(0xff0000);
        d.fillRect(0, 0, screenWidth, screenHeight);
        try {
          if (smsImage == null) {
            smsImage = Image.createImage("/SmsSend.png");
          }
          if (failReasonImage == null) {
            failReasonImage = Image.createImage("/FailReason.png");
          }
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        switch (super.lastKey) {
          // Screen 25 shows the sending text.
          case 0x19:
            d.setColor(0);
            d.fillRect(0, 0, screenWidth, screenHeight);
            d.setColor(0xffffff);
            d.drawString("信息发送中...", screenWidth / 2, screenHeight / 2 - (16 / 2), 17);
            drawImageClip(d, smsImage, screenWidth - 26,
                screenHeight - 15, 24, 12, 72, 110);
            break;
          // Screen 26 is the confirm screen. mode picks the clip of smsImage or failReasonImage,
          // and payMode picks which of the two numbers goes in each spot.
          case 0x1a:
            switch (mode) {
              case 0:
                switch (payMode) {
                  case 1:
                    d.setColor(0);
                    d.fillRect(0, 0, screenWidth, screenHeight);
                    drawImageClip(d, smsImage, (screenWidth - 174) >> 1,
                        (screenHeight - 60) >> 1, 174, 60, 0, 0);
                    d.setColor(0xffffff);
                    d.drawString("4", (screenWidth - 174 >> 1) + 113,
                        (screenHeight - 60 >> 1) + 13, 0);
                    d.drawString("1", (screenWidth - 174 >> 1) + 21,
                        (screenHeight - 60 >> 1) + 28, 0);
                    drawImageClip(d, smsImage, 2, screenHeight - 15, 24, 12, 24, 110);
                    drawImageClip(d, smsImage, screenWidth
                        - 26, screenHeight - 15, 24, 12, 12 * 4, 110);
                    break;
                  case 2:
                    d.setColor(0);
                    d.fillRect(0, 0, screenWidth, screenHeight);
                    drawImageClip(d, smsImage, (screenWidth - 174) >> 1,
                        (screenHeight - 60) >> 1, 174, 60, 0, 0);
                    d.setColor(0xffffff);
                    d.drawString("2", (screenWidth - 174 >> 1) + 113,
                        (screenHeight - 60 >> 1) + 13, 0);
                    d.drawString("2", (screenWidth - 174 >> 1) + 21,
                        (screenHeight - 60 >> 1) + 28, 0);
                    drawImageClip(d, smsImage, 2, screenHeight - 15, 24, 12, 24, 110);
                    drawImageClip(d, smsImage, screenWidth
                        - 26, screenHeight - 15, 24, 12, 12 * 4, 110);
                    break;
                }
                break;
              case 1:
                switch (payMode) {
                  case 1:
                    d.setColor(0);
                    d.fillRect(0, 0, screenWidth, screenHeight);
                    drawImageClip(d, failReasonImage, (screenWidth - 174) >> 1,
                        (screenHeight - 53) >> 1, 174, 53, 0, 84);
                    d.setColor(0xffffff);
                    d.drawString("2", (screenWidth - 174 >> 1) + 130,
                        (screenHeight - 53 >> 1) + 13, 0);
                    d.drawString("1", (screenWidth - 174 >> 1) + 34,
                        (screenHeight - 53 >> 1) + 28, 0);
                    drawImageClip(d, smsImage, 2, screenHeight - 15, 24, 12, 24, 110);
                    drawImageClip(d, smsImage, screenWidth
                        - 26, screenHeight - 15, 24, 12, 12 * 4, 110);
                    break;
                  case 2:
                    d.setColor(0);
                    d.fillRect(0, 0, screenWidth, screenHeight);
                    drawImageClip(d, failReasonImage, (screenWidth - 174) >> 1,
                        (screenHeight - 53) >> 1, 174, 53, 0, 84);
                    d.setColor(0xffffff);
                    d.drawString("1", (screenWidth - 174 >> 1) + 130,
                        (screenHeight - 53 >> 1) + 13, 0);
                    d.drawString("2", (screenWidth - 174 >> 1) + 34,
                        (screenHeight - 53 >> 1) + 28, 0);
                    drawImageClip(d, smsImage, 2, screenHeight - 15, 24, 12, 24, 110);
                    drawImageClip(d, smsImage, screenWidth
                        - 26, screenHeight - 15, 24, 12, 12 * 4, 110);
                    break;
                }
                break;
              case 2:
                switch (payMode) {
                  case 1:
                    d.setColor(0);
                    d.fillRect(0, 0, screenWidth, screenHeight);
                    drawImageClip(d, failReasonImage, (screenWidth - 174) >> 1,
                        (screenHeight - 52) >> 1, 174, 52, 0, 137);
                    d.setColor(0xffffff);
                    d.drawString("2", (screenWidth - 174 >> 1) + 34,
                        (screenHeight - 52 >> 1) + 13, 0);
                    d.drawString("1", (screenWidth - 174 >> 1) + 116,
                        (screenHeight - 52 >> 1) + 13, 0);
                    drawImageClip(d, smsImage, 2, screenHeight - 15, 24, 12, 24, 110);
                    drawImageClip(d, smsImage, screenWidth
                        - 26, screenHeight - 15, 24, 12, 12 * 4, 110);
                    break;

                  case 2:
                    d.setColor(0);
                    d.fillRect(0, 0, screenWidth, screenHeight);
                    drawImageClip(d, failReasonImage, (screenWidth - 174) >> 1,
                        (screenHeight - 52) >> 1, 174, 52, 0, 137);
                    d.setColor(0xffffff);
                    d.drawString("1", (screenWidth - 174 >> 1) + 34,
                        (screenHeight - 52 >> 1) + 13, 0);
                    d.drawString("2", (screenWidth - 174 >> 1) + 116,
                        (screenHeight - 52 >> 1) + 13, 0);
                    drawImageClip(d, smsImage, 2, screenHeight - 15, 24, 12, 24, 110);
                    drawImageClip(d, smsImage, screenWidth
                        - 26, screenHeight - 15, 24, 12, 12 * 4, 110);
                    break;
                }
                break;
            }
            break;
          // Screen 27 shows the failure screen.
          case 0x1b:
            d.setColor(0);
            d.fillRect(0, 0, screenWidth, screenHeight);
            drawImageClip(d, smsImage, (screenWidth - 51) >> 1, 20, 51, 13, 0,
                97);
            d.drawImage(failReasonImage, 10, 60, 0);
            drawImageClip(d, smsImage, screenWidth - 26,
                screenHeight - 15, 24, 12, 12 * 6, 110);
            drawImageClip(d, smsImage, 2, screenHeight - 15, 24, 12, 12 * 0, 110);
            break;
          case 28:
            d.setColor(0);
            d.fillRect(0, 0, screenWidth, screenHeight);
            drawImageClip(d, smsImage, (screenWidth - 174) >> 1,
                (screenHeight - 160) >> 1, 174, 160, 0, 122);
            drawImageClip(d, smsImage, screenWidth - 26,
                screenHeight - 15, 24, 12, 12 * 6, 110);
            break;
          case 0x1d:
            d.setColor(0);
            d.fillRect(0, 0, screenWidth, screenHeight);
            drawImageClip(d, smsImage, (screenWidth - 72) >> 1,
                (screenHeight - 13) >> 1, 72, 13, 0, 71);
            drawImageClip(d, smsImage, screenWidth - 26,
                screenHeight - 15, 24, 12, 12 * 6, 110);
            break;
          case 0x1e:
            d.setColor(0);
            d.fillRect(0, 0, screenWidth, screenHeight);
            drawImageClip(d, smsImage, (screenWidth - 51) >> 1,
                (screenHeight - 13) >> 1, 51, 13, 0, 84);
            drawImageClip(d, smsImage, screenWidth - 26,
                screenHeight - 15, 24, 12, 12 * 6, 110);
            break;

        }
        break;
      case 20:
        d.drawImage(null, 0, 0, 0);
        ((CursorText) null).drawText(d, null);
        break;
      case 100:
        break;
      case 101:
        break;
    }
  }

  /**
   * Turns a tap into a soft key. A tap with 0 < x < 120 and 0 < y < screenHeight sends -6, and any
   * tap with x of 0 or less, or 120 or more, sends -7. So x = 50 gives -6 and x = 150 gives -7.
   */
  public final void pointerPressed(int x, int y) {
    if ((x > 0) & (x < 120)) {
      if ((y > 0) & (y < screenHeight)) {
        keyPressed(-6);
      }
    } else {
      keyPressed(-7);
    }
  }

  /**
   * Routes a key by state. Codes go through mapKeyCode first, except in state 20.
   */
  public final void keyPressed(int keyCode) {
    if (state != 20) {
      keyCode = mapKeyCode(keyCode);
    }
    switch (state) {
      default:
        break;
      case 1:
        // The player receives every key, including -7, before the pause check.
        player2.keyPressed(keyCode);
        if (keyCode == -7) {
          // The pause art loads on each pause, and releaseImages drops it.
          skipImage = GameCore.loadImage("skip");
          pauseMenuImage = GameCore.loadImage("pauseMenu");
          setUpImage = GameCore.loadImage("setUp");
          state = 5;
        }
        break;
      case 2:
        // -7 skips the opening dialog the same way update ends it; level 0 still waits 60 ticks in
        // state 100.
        if (keyCode == -7) {
          if (levelIndex == 0) {
            stepIndex = 0;
            waitTicks = 0;
            state = 100;
          } else {
            loadEnemyImages();
            state = 1;
            stepIndex = 0;
          }
        }
        break;
      case 3:
        // -7 skips the boss dialog and starts the boss fight at once.
        if (keyCode == -7) {
          stepIndex = 0;
          state = 1;
          Enemy.startBossFight();
        }
        break;
      case 5:
        // Four entries: -5 picks resume, settings, return to a GameScreen built with 2, or quit.
        // -1 and -2 move the cursor with wrap, 0 going up to 3 and 3 going down to 0.
        switch (keyCode) {
          case -5:
            switch (menuIndex) {
              case 0:
                state = 1;
                break;
              case 1:
                state = 6;
                break;
              case 2:
                releaseImages();
                GameCanvas.scene = new GameScreen(2);
                break;
              case 3:
                Midlet.quitApp();
                break;
            }
            break;
          case -1:
            menuIndex--;
            if (menuIndex < 0) {
              menuIndex = 3;
            }
            break;
          case -2:
            menuIndex++;
            if (menuIndex > 3) {
              menuIndex = 0;
            }
            break;
        }
        break;
      case 6:
        switch (keyCode) {
          case -7:
            state = 1;
            break;
          // Either direction key flips the sound setting, passing the same track name as the level
          // music.
          case -1:
          case -2:
            if (!isSoundOn()) {
              setSound(true, "2");
            } else {
              setSound(false, "2");
            }
            break;
        }
        break;
      // Purchase prompt. -6 starts the SMS thread with loadingMode set and shows the wait panel.
      // -7 declines, ending at game over in mode 2 and resuming play otherwise.
      case 12:
        if (keyCode == -5) {
          if (GameCore.pendingA == 1) {
            GameCore.pendingA = 0;
            GameCore.pendingB = 0;
            GameCore.pendingC++;
          }
          if (GameCore.pendingA == 2) {
            GameCore.resetCounters();
          }
        } else if (keyCode == -6) {
          loadingMode = true;
          new Thread(this).start();
          state = 13;
        } else if (keyCode == -7) {
          if (mode == 2) {
            state = 4;
          } else {
            state = 1;
          }
        }
        break;
      // Any key leaves the failure panel.
      case 14:
        state = 1;
        break;
      // The SMS screens act on lastKey. With -7, screens 28 and 29 go back to confirm screen 26.
      // On 30, -7 applies the reward for mode, flips payMode between 1 and 2 and resumes. On 25
      // and 26, -6 starts an UpdateThread and -7 backs out. Screen 27 backs out with -7.
      case 99: {
        int iCurrState = keyCode;
        switch (super.lastKey) {
          case 28:
          case 29:
            if (iCurrState == -7) {
              super.lastKey = 26;
            }
            break;
          case 30:
            if (iCurrState == -7) {
              switch (mode) {
                case 1:
                  GameCore.daojuState = 1;
                  GameCore.saveDaoju();
                  player2.addAmmo();
                  break;
                case 2:
                  player2.restart();
                  break;
              }
              if (payMode == 2)
                payMode = 1;
              else if (payMode == 1)
                payMode = 2;
              state = 1;
              super.lastKey = 26;
              failReasonImage = null;
              smsImage = null;
            }
            break;
          case 25:
            if (iCurrState == -6) {
              super.lastKey = 25;
              new UpdateThread(this).start();
            } else if (iCurrState == -7) {
              // Backing out leads to game over in mode 2, quits the application in mode 0, and
              // resumes play in mode 1.
              if (mode == 2) {
                state = 4;
              } else {
                if (mode == 0) {
                  Midlet.quitApp();
                } else
                  state = 1;
              }
            }
            break;
          case 26:
            if (iCurrState == -6) {
              super.lastKey = 25;
              new UpdateThread(this).start();
            } else if (iCurrState == -7) {
              if (mode == 2) {
                state = 4;
              } else {
                if (mode == 0) {
                  Midlet.quitApp();
                } else
                  state = 1;
              }
              failReasonImage = null;
              smsImage = null;
            }
            break;
          case 27:
            if (iCurrState == -7) {
              if (mode == 2) {
                state = 4;
              } else {
                if (mode == 0) {
                  Midlet.quitApp();
                } else
                  state = 1;
              }
              failReasonImage = null;
              smsImage = null;
            }
            break;

        }
        break;
      }
    }
  }

  /**
   * Key releases reach the player only during play.
   */
  public final void keyReleased(int keyCode) {
    if (state == 1) {
      keyCode = mapKeyCode(keyCode);
      player2.keyReleased(keyCode);
    }
  }

  /**
   * Sets state 0 and drops the images this screen loaded, including the static bulletImages,
   * powImage, bomImage and dead images that other classes read. It is called before each scene
   * change to a GameScreen.
   */
  private void releaseImages() {
    state = 0;
    buffer = null;
    bulletImages = null;
    powImage = null;
    bomImage = null;
    overFontImage = null;
    skipImage = null;
    selfNameImage = null;
    bossNameImage = null;
    numImage = null;
    numImage2 = null;
    dialogImage = null;
    roleImage = null;
    pauseMenuImage = null;
    loadFontImage = null;
    loadFontImage2 = null;
    tip1Image = null;
    setUpImage = null;
    bgImage = null;
    playerImage = null;
    enemy1Image = null;
    deadImage = null;
    deadImage2 = null;
    deadImage3 = null;
    enemy2Image = null;
    enemy4Image = null;
    enemy5Image = null;
    enemy7Image = null;
    enemy8Image = null;
    tip3Image = null;
    tip4Image = null;
    addBorderImage = null;
    addTipImage = null;
    dialogFontImage = null;
  }

  // Sends the purchase SMS for the current mode and picks the result screen.
  static void doPayment(GameScreen2 screen) {
    // lastKey 25 puts the sending screen up while the send call below runs.
    screen.lastKey = 25;
    if (mode == 0) {
      screen.resultCode = screen.sendActivationSms((byte) 14);
    } else if (mode == 1) {
      screen.resultCode = screen.sendItemSms((byte) 15);
    } else if (mode == 2) {
      // In mode 2, payMode picks one of two senders. Any other payMode leaves resultCode as the
      // previous call set it.
      switch (payMode) {
        case 1:
          screen.resultCode = screen.sendReviveSms((byte) 13);
          break;
        case 2:
          screen.resultCode = screen.sendReviveSmsAlt((byte) 13);
          break;
      }
    }
    // -1 and 2 lead to failure screen 27, 0 to success screen 30, and 1 to screen 29. Any other
    // value leaves lastKey at 25.
    switch (screen.resultCode) {
      case -1:
        screen.lastKey = 27;
        break;
      case 0:
        screen.lastKey = 30;
        System.out.println(new StringBuffer().append("iCurrState").append(screen.lastKey).toString());
        break;
      case 1:
        screen.lastKey = 29;
        break;
      case 2:
        screen.lastKey = 27;
        break;
    }
  }

}
