/*
 * Runs the title, menu, intro animation and role-selection screens as one state machine, then
 * hands over to GameScreen2 once a role and level are settled. The int state picks both what
 * update() advances each tick and what render(g) draws. keyPressed and pointerPressed, which only
 * forwards to keyPressed, move between states, and run() sets the outcome state for a confirmed
 * role after a two-second wait. Counters such as tick, animTick, alpha, offsetX and offsetY are
 * shared by several states, so a state's timing can depend on the value left by the one before it.
 * Images are loaded and nulled in groups as states change. Clearing running makes the next
 * update() drop every image and install the next scene.
 */
package unnamed;

import com.midlet.Midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCore implements Runnable {
    /**
     * General counter shared by states 0, 2, 7, 8, 9 and 0xe. It is not always reset on entry, so
     * state 9, for example, starts from the 0..4 value that state 8 leaves.
     */
    private long tick;

    private Image coverImage = null;
    /**
     * Screen-sized image passed to drawFaded in the fade states; loadMenuImages replaces it with a
     * new one each time it runs.
     */
    private Image buffer;

    private Image menu2Image;
    private Image backImage;
    private Image infoImage;
    private Image selectImage;

    private Image setUpImage;
    private Image startBgImage;
    private Image startFontImage;
    private Image menuImage;
    private Image tipImage;
    private Image startBg1Image;
    private Image charImage;
    private Image bgImage;
    private Image allMenuBgImage;

    private Image sceneImage;
    private Image sparkleImage;
    private Image effectImage;
    private Image playerImage;
    private Image borderImage;
    private Image roleDesImage;

    private int menuIndex = 0;
    /**
     * Cleared to end this screen. The next update() call then releases the images and installs
     * GameScreen2 instead of advancing any state.
     */
    private boolean running = true;
    /**
     * Highest menu entry; with 5 the cursor wraps over six entries, 0 to 5.
     */
    private int maxMenuIndex = 5;
    private int level;
    /**
     * Screen state that both update() and render() switch on. keyPressed treats 0x11 to 0x17 as
     * the skippable part of the intro.
     */
    private int state;
    private int frame;
    private boolean blinkOn;
    /**
     * Position for state 4, counted down from screenHeight - 5 to 0.
     */
    private int scrollY;
    private boolean bobbing;
    private boolean sliding;
    /**
     * Stage 0..2 of the menu cursor slide. render() reads it in state 2 even when sliding is
     * false; stage 0 with offsetY 0 draws the cursor at y 205.
     */
    private int subState;
    /**
     * offsetY and offsetX are shared by the menu cursor slide in state 2 and the start-screen
     * slide of state 10, which state 9 starts at screenHeight and -screenWidth.
     */
    private int offsetY;
    private int offsetX;
    /**
     * Fade level for drawFaded, moved in steps of 20. Fade-out states stop at 0 or below and
     * fade-in states at 255 or above, and each then resets it.
     */
    private int alpha = 255;
    private int animFrame;
    /**
     * State 7 sub-step: 0 cycles the character frames and 1 lowers the next image in. The menu
     * entries reset it to 0.
     */
    private int phase;
    private int cycle;
    /**
     * Role index 0..3. It wraps at both ends when cycled and indexes saveData in run().
     */
    private int selectedRole;
    private boolean flicker;
    private int spriteX;
    private int spriteY;
    private int animTick;
    private int effectFrame;
    /**
     * Per-tick speed added to the sprite in the launch and flight states. Each of those states
     * grows it every tick, so the motion accelerates.
     */
    private int velocity;
    private int missingRoles;

    /**
     * spriteX centres a sprite 36 pixels wide, e.g. (240 - 36) / 2 = 102. spriteY starts at
     * the bottom edge so state 0xf can slide the sprite up from off-screen.
     */
    public GameScreen(int startState) {
        this.buffer = Image.createImage(screenWidth, screenHeight);
        this.state = startState;
        this.spriteX = (screenWidth - 36) / 2;
        this.spriteY = screenHeight;
        // State 4 scrolls from here up to 0 and then restores this value.
        this.scrollY = screenHeight - 5;
        initScreen();

        // These are the same four scene images that state 0 reloads and the intro states draw.
        this.sceneImage = loadImage("sb1");
        this.sparkleImage = loadImage("sb2");
        this.effectImage = loadImage("sb3");
        this.playerImage = loadImage("player3");
        // A non-zero savedLevel means a saved level exists, so the menu cursor starts on entry 5
        // (continue).
        if (savedLevel > 0) {
            this.menuIndex = 5;
        }

        loadImage("mt");
        playSound("1", 1);
        // The menu images are loaded as well, so the screen holds both groups until a later state
        // releases one of them.
        loadMenuImages();
    }

    /**
     * Settles a confirmed role choice. After a fixed two-second sleep it sets state 9 to start the
     * game, 0x1b to ask for more roles, or 0x1d when the check below fails.
     */
    public final void run() {
        boolean needCleanup;

        // True only when free memory is under 30000000 bytes and sendSms() returns true. Because
        // of &&, sendSms() is not called when memory is at or above that limit.
        needCleanup = (Runtime.getRuntime().freeMemory() < 30000000L)
                && sendSms();

        try {
            // The sleep runs before any state change, so the current screen stays up for at least
            // two seconds. An interruption is only printed, and the flow continues.
            Thread.sleep(2000L);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (needCleanup) {
            // Marks the chosen role as taken and persists it before the count.
            saveData[this.selectedRole] = (byte) 1;
            saveGame();

            // Counts taken roles among the four flags. For example, flags 1,1,0,0 give roleCount 2
            // and missingRoles 1, so state 0x1b asks for one more role.
            int roleCount = 0;
            for (int i = 0; i < 4; i++) {
                if (saveData[i] == 1) {
                    roleCount++;
                }
            }
            this.missingRoles = 3 - roleCount;

            // Three or more taken roles let the game start: all four flags are set and saved, and
            // state 9 begins the flash of the chosen role.
            if (roleCount < 3) {
                this.state = 0x1b;
            } else {
                for (int i = 0; i < 4; i++) {
                    saveData[i] = (byte) 1;
                }
                saveGame();
                this.state = 9;
            }
        } else {
            // State 0x1d draws a failure box; any key returns to role selection (state 8).
            this.state = 0x1d;
        }
    }

    /**
     * Advances the current state by one tick. The state blocks are plain ifs, not else-ifs, so a
     * change into a state whose block comes later in the method runs that block in the same call.
     * Examples are 0x15 to 0x16, 0xb to 7, 0xc to 0xa, 0x19 to 2 and 7 to 8. A move into a block
     * that appears earlier waits for the next call.
     */
    public final void update() {
        // The screen is ending. References are dropped before the next scene is built, and no
        // state logic runs in this call.
        if (!this.running) {
            this.coverImage = null;
            this.buffer = null;
            this.menu2Image = null;
            this.backImage = null;
            this.infoImage = null;
            this.selectImage = null;
            this.setUpImage = null;
            this.startBgImage = null;
            this.startFontImage = null;
            this.menuImage = null;
            this.tipImage = null;
            this.startBg1Image = null;
            this.charImage = null;
            this.bgImage = null;
            this.allMenuBgImage = null;
            this.sceneImage = null;
            this.sparkleImage = null;
            this.effectImage = null;
            this.playerImage = null;
            this.borderImage = null;

            releaseRoleImages();

            // The next scene receives the chosen role and the level: 0 for a new game, savedLevel
            // for continue.
            GameCanvas.scene = new GameScreen2(this.selectedRole, this.level);
            return;
        }

        // Last intro step. It fades alpha up by 20 per tick, then swaps the scene images for the
        // menu set and opens the menu; the state 2 block below then runs in this same call.
        if (this.state == 0x19) {
            this.alpha += 20;
            if (this.alpha >= 255) {
                this.alpha = 20;
                this.sceneImage = null;
                this.sparkleImage = null;
                this.effectImage = null;
                this.playerImage = null;
                loadMenuImages();
                this.state = 2;
            }
        }

        // Flight to the right: speed grows by 1 each tick while the sprite rises 1 pixel. animTick
        // cycles 0..9, and render shows the sparkle while it is below 4. The state ends once the
        // sprite is more than 100 pixels past the right edge.
        if (this.state == 0x18) {
            this.animTick++;
            if (this.animTick % 10 == 0) {
                this.animTick = 0;
            }
            this.spriteX += this.velocity;
            this.velocity += 1;
            this.spriteY -= 1;
            if (this.spriteX > screenWidth + 100) {
                this.state = 0x19;
            }
        }

        // Flight to the left from the right edge: speed grows by 3 and the sprite rises 4 pixels
        // per tick. Once x is past -100 it restarts at y 110 with zero speed for the pass back to
        // the right.
        if (this.state == 0x17) {
            this.animTick++;
            if (this.animTick % 10 == 0) {
                this.animTick = 0;
            }
            this.spriteX -= this.velocity;
            this.velocity += 3;
            this.spriteY -= 4;
            if (this.spriteX < -100) {
                this.state = 0x18;
                this.spriteY = 110;
                this.velocity = 0;
            }
        }
        // Launch: speed grows by 10 each tick and is subtracted from y. From y 220 with speed 0,
        // the climb after ten ticks is 0+10+...+90 = 450, giving y -230, the first value under
        // -150; nine ticks give only y -140. Position and speed are then set for the left-moving
        // flight.
        if (this.state == 0x15) {
            this.spriteY -= this.velocity;
            this.velocity += 10;
            if (this.spriteY < -150) {
                this.state = 0x16;
                this.spriteX = screenWidth;
                this.spriteY = 220;
                this.velocity = 0;
            }
        }
        // Switches effectFrame to 1 at tick 15 and to 2 at tick 20, then starts
        // the launch.
        if (this.state == 0x14) {
            this.animTick++;
            if (this.animTick == 15) {
                this.effectFrame = 1;
            }
            if (this.animTick == 20) {
                this.effectFrame = 2;
                this.animTick = 0;
                this.state = 0x15;
            }
        }

        // States 0x10 to 0x13 shake the sprite. It moves +2 at once, then after 5 ticks each it
        // moves -2, -2 and +2, so x ends where it began. Each step resets animTick at 5, so
        // animTick must be 0 on entry.
        if (this.state == 0x13) {
            this.animTick++;
            if (this.animTick == 5) {
                this.animTick = 0;
                this.spriteX += 2;
                this.state = 0x14;
            }
        }
        if (this.state == 0x12) {
            this.animTick++;
            if (this.animTick == 5) {
                this.animTick = 0;
                this.spriteX -= 2;
                this.state = 0x13;
            }
        }
        if (this.state == 0x11) {
            this.animTick++;
            if (this.animTick == 5) {
                this.animTick = 0;
                this.spriteX -= 2;
                this.state = 0x12;
            }
        }
        if (this.state == 0x10) {
            this.spriteX += 2;
            this.state = 0x11;
        }

        // Slides the sprite up from its start at screenHeight by 5 pixels per tick and stops once
        // y is 220 or less. y lands exactly on 220 only when screenHeight - 220 is a multiple of
        // 5.
        if (this.state == 0xf) {
            this.spriteY -= 5;
            if (this.spriteY <= 220) {
                this.state = 0x10;
            }
        }

        // Pause before the slide. animTick rises once every 10 ticks, so it reaches 3 after about
        // 30 calls.
        if (this.state == 0xe) {
            this.tick += 1L;
            if (this.tick % 10L == 0L) {
                this.tick = 0L;
                this.animTick++;
            }
            if (this.animTick == 3) {
                this.animTick = 0;
                this.state = 0xf;
            }
        }

        // Fades out, then loads the second set of scene images for the flight. Entered straight
        // from 0x15 with alpha 20, as state 0xd leaves it, one step reaches 0, so the swap happens
        // in the same call.
        if (this.state == 0x16) {
            this.alpha -= 20;

            if (this.alpha <= 0) {
                this.alpha = 20;
                this.sceneImage = loadImage("sb11");
                this.sparkleImage = loadImage("sb22");
                this.effectImage = loadImage("guang02");
                this.playerImage = loadImage("sb33");
                this.state = 0x17;
            }
        }
        // Fades out the first intro frame by 20 per tick. alpha is 255 here unless an earlier fade
        // changed it, and state 0xe's pause follows.
        if (this.state == 0xd) {
            this.alpha -= 20;
            if (this.alpha <= 0) {
                this.alpha = 20;
                this.state = 0xe;
            }
        }

        // Fade into role selection from whatever alpha was left. At 20, as the intro leaves it,
        // one step reaches 0, and state 7 then starts in the same call.
        if (this.state == 0xb) {
            this.alpha -= 20;

            if (this.alpha <= 0) {
                this.alpha = 20;
                this.state = 7;
            }
        }

        // Fade-in to the start screen of a new game. alpha is clamped to 255, and state 0xa's
        // slide begins in the same call.
        if (this.state == 0xc) {
            this.alpha += 20;
            if (this.alpha >= 255) {
                this.alpha = 255;
                this.state = 0xa;
            }
        }
        // Start-screen slide: offsetX climbs from -screenWidth and is held at 0, while offsetY
        // falls from screenHeight by 1 per tick. With a 240 by 320 screen, offsetX reaches 0 after
        // 240 ticks and offsetY reaches 100 after 220, so the screen ends after 240 ticks.
        if (this.state == 0xa) {
            this.offsetX += 1;

            if (this.offsetX >= 0) {
                this.offsetX = 0;
            }

            this.offsetY -= 1;

            if (this.offsetY <= 100 && this.offsetX == 0) {
                this.running = false;
            }
        }
        // Flash of the chosen role before the game starts. tick is not reset on entry, so the wait
        // is 40 minus the carried value. A new game (level 0) loads the start screen and fades it
        // in through 0xc, while a continued game ends this screen at once.
        if (this.state == 9) {
            this.tick += 1L;

            // Image flicker effect (every 3 frames)
            if (this.tick % 3L == 0L) {
                this.flicker = !this.flicker;
            }

            if (this.tick >= 40L) {
                this.offsetX = -screenWidth;
                this.offsetY = screenHeight;
                if (this.level == 0) {
                    this.startFontImage = loadImage("startFont");
                    this.startBgImage = loadImage("startBg");
                    this.tipImage = loadImage("tip2");
                    this.state = 0xc;
                } else {
                    this.running = false;
                }
                this.tick = 0L;
            }
        }
        // First state: reads the save, creating a fresh one if it cannot, then starts the intro
        // through 0xd.
        if (this.state == 0) {
            boolean save;

            this.tick += 1L;

            // tick is incremented first, so this skips the load only when the new value is zero or
            // negative. From its initial 0, tick becomes 1 and the load runs at once.
            if ((this.tick == 0L) || (this.tick < 0L)) {
                return;
            }
            save = true;
            RecordStore rs = null;
            try {
                // Record 1 of "fj_1" is 8 bytes: 4 role flags (saveData), 3 bytes of extraData,
                // then the savedLevel byte. Any failure while opening or reading, including a
                // missing store, counts as no save.
                rs = RecordStore.openRecordStore("fj_1", false);
                byte[] b = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                DataInputStream dis = new DataInputStream(bais);

                saveData = new byte[4];
                extraData = new byte[3];
                dis.read(saveData);
                dis.read(extraData);
                savedLevel = dis.readByte();
                dis.close();
                bais.close();
            } catch (Exception e1) {
                save = false;
            } finally {
                try {
                    if (rs != null) {
                        rs.closeRecordStore();
                    }
                } catch (Exception e) {
                }
            }

            // No readable save: the store is opened with creation allowed and an all-zero 8-byte
            // record is added in the same layout, with savedLevel 0. A failure here is only
            // printed.
            if (!save) {
                RecordStore rs1 = null;
                try {
                    rs1 = RecordStore.openRecordStore("fj_1", true);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);

                    savedLevel = 0;
                    saveData = new byte[4];
                    extraData = new byte[3];
                    dos.write(saveData);
                    dos.write(extraData);
                    dos.writeByte(savedLevel);
                    byte[] b = baos.toByteArray();
                    rs1.addRecord(b, 0, b.length);
                    baos.close();
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (rs1 != null) {
                            rs1.closeRecordStore();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Now that the save is known, a saved level above 0 places the cursor on continue, as
            // in the constructor.
            if (savedLevel > 0) {
                this.menuIndex = 5;
            }
            // Drops the cover and reloads the intro scene images before the fade starts.
            this.coverImage = null;
            this.sceneImage = loadImage("sb1");
            this.sparkleImage = loadImage("sb2");
            this.effectImage = loadImage("sb3");
            this.playerImage = loadImage("player3");
            this.frame = 0;
            this.state = 0xd;
        }
        // Scrolls up one pixel per tick. At 0 it restores scrollY and returns to the menu, whose
        // block runs in the same call.
        if (this.state == 4) {
            this.scrollY -= 1;
            if (this.scrollY <= 0) {
                this.scrollY = screenHeight - 5;
                this.state = 2;
            }
        }
        // Main menu timing. Without bobbing, frame counts up by 1 per tick to 30. With bobbing,
        // frame steps once every 4 ticks from 30 to 35, then drops to -100, so each bob of about
        // 20 ticks is followed by a 130-tick count.
        if (this.state == 2) {
            if (this.bobbing) {
                this.tick += 1L;
                if (this.tick > 3L) {
                    this.tick = 0L;
                    this.frame++;
                    if (this.frame == 35) {
                        this.bobbing = false;
                        this.frame = -100;
                    }
                }
            } else {
                this.frame++;
                if (this.frame == 30) {
                    this.bobbing = true;
                    this.frame = 30;
                }
            }
            // Cursor slide after a left/right key. subState 0 drops 4 pixels per tick to 24 and is
            // clamped to 22. subState 1 moves right 30 per tick until at least 200, then wraps to
            // -100. subState 2 moves right in 30-pixel steps until at least 40 and resets. Menu
            // keys are ignored until sliding clears.
            if (this.sliding) {
                if (this.subState == 0) {
                    this.offsetY += 4;
                    if (this.offsetY >= 24) {
                        this.subState = 1;
                        this.offsetY = 22;
                    }
                } else if (this.subState == 1) {
                    // From 0 the cursor reaches 210 after seven steps, then restarts off-screen at
                    // -100.
                    this.offsetX += 30;
                    if (this.offsetX >= 200) {
                        this.offsetX = -100;
                        this.subState = 2;
                    }
                } else if (this.subState == 2) {
                    // From -100 the steps are -70, -40, -10, 20 and 50, so it stops after five
                    // steps and everything is reset to 0.
                    this.offsetX += 30;
                    if (this.offsetX >= 40) {
                        this.subState = 0;
                        this.offsetX = 0;
                        this.offsetY = 0;
                        this.sliding = false;
                    }
                }
            }
        }
        // Cover-page blink: frame grows by 3 and toggles blinkOn each time it reaches 30, which is
        // every 10 ticks.
        if (this.state == 1) {
            this.frame += 3;
            if (this.frame >= 30) {
                this.blinkOn = !this.blinkOn;
                this.frame = 0;
            }
        }
        // Role-selection intro. Phase 0 steps animFrame through 0, 1, 2 once every 3 ticks and
        // does this twice. Phase 1 then lowers the next image from -240 by 30 per tick and reaches
        // exactly 0 after 8 ticks; the equality test relies on 240 being a multiple of 30.
        if (this.state == 7) {
            if (this.phase == 0) {
                this.tick += 1L;
                if (this.tick > 2L) {
                    this.tick = 0L;
                    this.animFrame++;
                    if (this.animFrame > 2) {
                        this.animFrame = 0;
                        this.cycle++;
                        if (this.cycle == 2) {
                            this.cycle = 0;
                            this.phase = 1;
                            this.offsetY = -240;
                        }
                    }
                }
            }

            else if (this.phase == 1) {
                this.offsetY += 30;
                if (this.offsetY == 0) {
                    this.phase = 0;
                    this.state = 8;
                }
            }
        }
        // Role-selection idle: tick cycles 1, 2, 3, 4, 0, and render shows the cursor only for 0
        // and 1.
        if (this.state == 8) {
            this.tick += 1L;
            if (this.tick > 4L) {
                this.tick = 0L;
            }
        }
    }

    /**
     * Loads the role-selection images; releaseRoleImages() releases the same set.
     */
    private void loadRoleImages() {
        this.startBg1Image = loadImage("startBg1");
        this.charImage = loadImage("startBg2");
        this.bgImage = loadImage("startBg3");
        this.menuImage = loadImage("menu");
        this.borderImage = loadImage("addBorder");
        loadImage("addTip");

        this.roleDesImage = loadImage("roleDes");
    }

    /**
     * Nulls every image that loadRoleImages assigns except borderImage, which update() nulls only
     * when the screen ends.
     */
    private void releaseRoleImages() {
        this.startBg1Image = null;
        this.charImage = null;
        this.bgImage = null;
        this.menuImage = null;
        this.roleDesImage = null;
    }

    /**
     * Touch input is mapped to soft keys. x strictly between 0 and 120 with y inside the screen
     * sends -6, and any other x sends -7. A touch in that x band with y outside the screen does
     * nothing. For example, (60, 100) gives -6 and (200, 10) gives -7.
     */
    public final void pointerPressed(int x, int y) {
        if (x > 0 & x < 120) { // if press left
            if (y > 0 & y < screenHeight) {
                keyPressed(-6);
            }
        } else {
            keyPressed(-7);
        }
    }

    /**
     * Handles one key after mapKeyCode translates it. The result depends on state, and states with
     * no case ignore keys.
     */
    public final void keyPressed(int code) {
        int keyCode = mapKeyCode(code);

        // Any key during states 0x11 to 0x17 skips the rest of the intro and goes straight to the
        // menu. The range leaves out 0x10, 0x18 and 0x19.
        if (this.state > 0x10 && this.state < 24) {
            this.sceneImage = null;
            this.sparkleImage = null;
            this.effectImage = null;
            this.playerImage = null;
            loadMenuImages();
            this.state = 2;
            return;
        }
        switch (this.state) {
            // Any key on the cover page opens the menu.
            case 1:
                this.coverImage = null;
                loadMenuImages();
                this.frame = 0;
                this.state = 2;
                return;
            case 2:
                // Keys are dropped while the cursor slide runs.
                if (this.sliding) {
                    break;
                }

                switch (keyCode) {
                    case -5:
                        // Menu entries: 0 new game, 1 setup, 2 help, 3 about, 4 quit, 5 continue
                        // from savedLevel. Entries 0 and 5 differ only in the level they start
                        // with.
                        switch (this.menuIndex) {
                            case 0:
                                this.level = 0;
                                releaseMenuImages();
                                loadRoleImages();
                                this.phase = 0;
                                this.selectedRole = 0;
                                this.state = 0xb;
                                break;

                            case 2:
                                this.infoImage = loadImage("helpFont");
                                this.state = 6;
                                break;

                            case 3:
                                this.infoImage = loadImage("about");
                                this.state = 5;
                                break;

                            case 4:
                                Midlet.quitApp();
                                return;

                            case 1:
                                this.setUpImage = loadImage("setUp");
                                this.state = 3;
                                break;

                            case 5:
                                this.level = savedLevel;
                                System.out.println("continue lev is " + this.level);
                                releaseMenuImages();
                                loadRoleImages();
                                this.phase = 0;
                                this.selectedRole = 0;
                                this.state = 0xb;
                                break;

                        }
                        return;

                    // The cursor wraps over 0..maxMenuIndex. Setting sliding starts the slide
                    // animation and locks input until it ends.
                    case -4:
                        this.sliding = true;
                        this.menuIndex++;
                        if (this.menuIndex > this.maxMenuIndex) {
                            this.menuIndex = 0;
                        }
                        return;

                    case -3:
                        this.sliding = true;
                        this.menuIndex--;
                        if (this.menuIndex < 0) {
                            this.menuIndex = this.maxMenuIndex;
                        }
                        return;
                }
                return;

            // Setup screen: -7 goes back, while -1 or -2 toggles sound, which also moves the
            // marker that render draws.
            case 3:
                switch (keyCode) {
                    case -7:
                        this.setUpImage = null;
                        this.state = 2;
                        break;
                    case -1:
                    case -2:
                        if (isSoundOn()) {
                            setSound(false, "1");
                        } else {
                            setSound(true, "1");
                        }
                        return;
                }

                return;

            case 4:
                if (keyCode == -7) {
                    this.state = 2;
                }
                return;

            case 5:
                if (keyCode == -7) {
                    this.infoImage = null;
                    this.state = 2;
                }
                return;

            case 6:
                if (keyCode == -7) {
                    this.infoImage = null;
                    this.state = 2;
                }
                return;

            case 7:
                return;

            // Role selection: -7 or -5 confirms straight into state 9, and -6 returns to the menu.
            // -4 and -3 cycle the role over 0..3 with wrap-around and call resetCounters().
            case 8:
                switch (keyCode) {
                    case -7:
                    case -5:
                        this.state = 9;
                        return;

                    case -6:
                        releaseRoleImages();
                        loadMenuImages();
                        this.state = 2;
                        break;

                    case -4:
                        this.selectedRole++;
                        if (this.selectedRole > 3) {
                            this.selectedRole = 0;
                        }
                        resetCounters();
                        return;
                    case -3:
                        this.selectedRole--;
                        if (this.selectedRole < 0) {
                            this.selectedRole = 3;
                        }
                        resetCounters();
                        return;
                }
                return;

            // On the start screen, -7 ends the slide early and starts the game.
            case 10:
                if (keyCode == -7) {
                    this.running = false;
                }
                return;

            // Prompt for more roles: any key moves to the next role and returns to selection.
            case 27:
                this.selectedRole++;
                if (this.selectedRole > 3) {
                    this.selectedRole = 0;
                }
                resetCounters();
                this.state = 8;
                break;

            // Any key dismisses these boxes and keeps the current role.
            case 28:
            case 29:
                resetCounters();
                this.state = 8;
                return;

            default:
                return;
        }

    }

    /**
     * Clears to white, then draws the current state. State 0 and states without a case show only
     * the white screen.
     */
    public final void render(Graphics g) {
        g.setColor(0xFFFFFF);

        g.fillRect(0, 0, screenWidth, screenHeight);
        switch (this.state) {
            default:
                return;

            case 0:
                return;

            case 1: // Cover page
                g.drawImage(this.coverImage, 0, 0, 0);
                if (this.blinkOn) {
                    g.drawImage(null, 80, 260, 0);
                }
                return;

            case 2:
                g.drawImage(this.coverImage, 0, 0, 0);
                // The menu strip gets menuIndex as its last argument and the cursor image gets 0
                // or 1. The cursor position follows the slide stages set in update().
                drawImageTop(menu2Image, 0, 88, 221, 76, 20, menuIndex, g);
                if (subState == 0) {
                    drawImageTop(selectImage, 0, 36, 205 + offsetY, 170, 17, 0, g);
                } else if (subState == 1) {
                    drawImageTop(selectImage, 0, 36 + offsetX, 205 + offsetY, 170, 17, 1, g);

                } else if (subState == 2) {
                    drawImageTop(selectImage, 0, offsetX, 205, 170, 17, 1, g);

                }
                return;

            case 3:
                g.drawImage(allMenuBgImage, 0, 0, 0);
                drawImageTop(menu2Image, 0, (screenWidth - menu2Image.getWidth()) / 2, 20, 76, 20, 1, g);
                g.drawImage(setUpImage, (screenWidth - setUpImage.getWidth()) / 2,
                        (screenHeight - setUpImage.getHeight()) / 2, 0);

                // The tipImage marker sits at y 135 when sound is on and at y 165 when it is off.
                if (isSoundOn()) {
                    g.drawImage(this.tipImage, 55, 135, 0);
                } else {
                    g.drawImage(this.tipImage, 55, 165, 0);
                }

                g.drawImage(backImage, screenWidth - backImage.getWidth(), screenHeight - backImage.getHeight(), 0);
                return;

            case 4:
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(null, 10, this.scrollY, 0);
                g.drawImage(null, 0, 0, 0);
                g.drawImage(tipImage, screenWidth - tipImage.getWidth(), screenHeight - tipImage.getHeight(), 0);
                return;

            // About (5) and help (6) share one layout: menu background, centred title strip,
            // centred text image and the back image in the bottom-right corner.
            case 5:
                g.drawImage(allMenuBgImage, 0, 0, 0);
                drawImageTop(menu2Image, 0, (screenWidth - menu2Image.getWidth()) / 2, 20, 76, 20, 3, g);
                g.drawImage(infoImage, (screenWidth - infoImage.getWidth()) / 2,
                        (screenHeight - infoImage.getHeight()) / 2, 0);
                g.drawImage(backImage, screenWidth - backImage.getWidth(), screenHeight - backImage.getHeight(), 0);
                return;

            case 6:
                g.drawImage(allMenuBgImage, 0, 0, 0);
                drawImageTop(menu2Image, 0, (screenWidth - menu2Image.getWidth()) / 2, 20, 76, 20, 2, g);
                g.drawImage(infoImage, (screenWidth - infoImage.getWidth()) / 2,
                        (screenHeight - infoImage.getHeight()) / 2, 0);
                g.drawImage(backImage, screenWidth - backImage.getWidth(), screenHeight - backImage.getHeight(), 0);
                return;

            // Frames 0..2 are drawn at their own x positions (0, 28, 136) and widths. In phase 1,
            // bgImage is drawn at x 98 and y offsetY, which update() raises to 0.
            case 7:
                g.drawImage(this.startBg1Image, 0, 0, 0);
                if (this.phase == 0) {
                    if (this.animFrame == 0) {
                        drawImageTop(charImage, this.animFrame, 0, 0, 90, 256, 0, g);

                    } else if (this.animFrame == 1) {
                        drawImageTop(charImage, this.animFrame, 28, 3, 96, 256, 0, g);

                    } else if (this.animFrame == 2) {
                        drawImageTop(charImage, this.animFrame, 136, 0, 104, 256, 0, g);

                    }
                } else if (this.phase == 1) {
                    drawImageTop(this.bgImage, 0, 98, this.offsetY, 120, 219, 0, g);

                }
                return;

            // The base image (bgImage frame 1) is drawn first, then the selected role's highlight
            // and the roleDes band at y 170. The cursor follows at an x chosen per role while tick
            // is under 2.
            case 8:
                g.drawImage(this.startBg1Image, 0, 0, 0);
                drawImageTop(this.bgImage, 1, 97, 0, 120, 219, 0, g);

                switch (this.selectedRole) {
                    case 0:
                        drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);

                        drawImageTop(this.roleDesImage, 0, 0, 170, 240, 57, 0, g);

                        if (this.tick < 2L) {
                            g.drawImage(this.menuImage, 125, 140, 0);
                        }
                        return;
                    case 1:
                        drawImageTop(this.charImage, 2, 136, 0, 104, 256, 0, g);
                        drawImageTop(this.roleDesImage, 0, 0, 170, 240, 57, 1, g);

                        if (this.tick < 2L) {
                            g.drawImage(this.menuImage, 175, 140, 0);
                        }
                        return;
                    case 2:
                        drawImageTop(this.charImage, 0, 0, 0, 90, 256, 0, g);
                        drawImageTop(this.roleDesImage, 0, 0, 170, 240, 57, 2, g);

                        if (this.tick < 2L) {
                            g.drawImage(this.menuImage, 20, 140, 0);
                        }
                        return;
                    case 3:
                        drawImageTop(this.charImage, 1, 28, 3, 96, 256, 0, g);
                        drawImageTop(this.roleDesImage, 0, 0, 170, 240, 57, 3, g);

                        if (this.tick < 2L) {
                            g.drawImage(this.menuImage, 65, 140, 0);
                        }
                        break;
                }
                return;

            // Draws the base image and, while flicker is on, the selected role over it. flicker
            // toggles every 3 ticks, so the role blinks with a 6-tick period.
            case 9:
                g.drawImage(this.startBg1Image, 0, 0, 0);
                drawImageTop(this.bgImage, 1, 97, 0, 120, 219, 0, g);

                if (this.flicker) {
                    switch (this.selectedRole) {
                        case 0:
                            drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);

                            break;
                        case 1:
                            drawImageTop(this.charImage, 2, 136, 0, 104, 256, 0, g);

                            return;

                        case 2:
                            drawImageTop(this.charImage, 0, 0, 0, 90, 256, 0, g);

                            break;

                        case 3:
                            drawImageTop(this.charImage, 1, 28, 3, 96, 256, 0, g);
                            break;
                    }
                }
                return;

            // Start screen over black: startFont moves vertically with offsetY and startBg
            // horizontally with offsetX. tipImage, as reloaded in state 9, sits at the bottom
            // right.
            case 10:
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(this.startFontImage, 0, offsetY, 0);
                g.drawImage(this.startBgImage, offsetX, 0, 0);
                g.drawImage(tipImage, screenWidth - tipImage.getWidth(), screenHeight - tipImage.getHeight(), 0);
                return;

            // Fade states draw their background, then let drawFaded overlay buffer at the current
            // alpha.
            case 11:
                g.drawImage(this.startBg1Image, 0, 0, 0);
                drawFaded(this.alpha, buffer, g);
                return;

            case 12:
                g.drawImage(this.startBg1Image, 0, 0, 0);
                drawImageTop(this.bgImage, 1, 97, 0, 120, 219, 0, g);
                drawFaded(this.alpha, buffer, g);
                return;

            case 13:
                g.drawImage(this.sceneImage, 0, 0, 0);
                drawFaded(this.alpha, buffer, g);
                return;

            // The 36 by 53 sprite is drawn at spriteX, spriteY. The six sparkles show while tick
            // is under 4, which is four of every ten ticks because state 0xe wraps tick at 10.
            case 14:
                g.drawImage(this.sceneImage, 0, 0, 0);
                drawImageTop(this.playerImage, 0, this.spriteX, this.spriteY, 36, 53, 0, g);
                if (this.tick < 4L) {
                    g.drawImage(this.sparkleImage, 37, 42, 0);
                    g.drawImage(this.sparkleImage, 190, 42, 0);
                    g.drawImage(this.sparkleImage, 37, 149, 0);
                    g.drawImage(this.sparkleImage, 190, 149, 0);
                    g.drawImage(this.sparkleImage, 37, 255, 0);
                    g.drawImage(this.sparkleImage, 190, 255, 0);
                }
                return;

            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                // One drawing serves the whole shake-and-launch run. effectFrame picks the effect
                // frame under the sprite.
                g.drawImage(this.sceneImage, 0, 0, 0);
                drawImageTop(this.playerImage, 0, this.spriteX, this.spriteY, 36, 53, 0, g);
                drawImageTop(this.effectImage, this.effectFrame, this.spriteX + 8, this.spriteY + 41, 15, 38, 0, g);

                return;

            // The flight states use a 109 by 39 sprite. State 23 (leftward) passes 0 as the last
            // argument and adds effectImage at +50, +20. State 24 passes 1 and has no effect
            // image.
            case 23:
                g.drawImage(this.sceneImage, 0, 0, 0);
                if (this.animTick < 4) {
                    g.drawImage(this.sparkleImage, 0, 0, 0);
                }
                drawImageTop(this.playerImage, 0, this.spriteX, this.spriteY, 109, 39, 0, g);

                g.drawImage(this.effectImage, this.spriteX + 50, this.spriteY + 20, 0);
                return;

            case 24:
                g.drawImage(this.sceneImage, 0, 0, 0);
                if (this.animTick < 4) {
                    g.drawImage(this.sparkleImage, 0, 0, 0);
                }
                drawImageTop(this.playerImage, 0, this.spriteX, this.spriteY, 109, 39, 1, g);
                return;

            case 25:
                g.drawImage(this.sceneImage, 0, 0, 0);
                drawFaded(this.alpha, buffer, g);
                break;

            // States 26 to 29 share one layout. It draws the base image, every role whose saveData
            // flag is 1, the selected role again, and then the centred border with white text. The
            // border's top edge is (screenHeight - height) / 2, and the text sits 5 to 25 pixels
            // below it.
            case 26:
                g.drawImage(this.startBg1Image, 0, 0, 0);
                drawImageTop(this.bgImage, 1, 97, 0, 120, 219, 0, g);

                for (int i = 0; i < 4; i++) {
                    if (saveData[i] == 1) {
                        switch (i) {
                            case 0:

                                drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);
                                break;
                            case 1:
                                drawImageTop(this.charImage, 2, 122, 0, 118, 256, 0, g);
                                break;
                            case 2:

                                drawImageTop(this.charImage, 0, -9, 0, 118, 256, 0, g);
                                break;
                            case 3:

                                drawImageTop(this.charImage, 1, 17, 0, 118, 256, 0, g);
                                break;
                        }
                    }
                }

                switch (this.selectedRole) { // 当前选中角色
                    case 0:

                        drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);
                        break;
                    case 1:
                        drawImageTop(this.charImage, 2, 122, 0, 118, 256, 0, g);

                        break;
                    case 2:
                        drawImageTop(this.charImage, 0, -9, 0, 118, 256, 0, g);
                        break;

                    case 3:
                        drawImageTop(this.charImage, 1, 17, 0, 118, 256, 0, g);

                        break;
                }
                // 绘制提示框
                g.drawImage(borderImage, (screenWidth - borderImage.getWidth()) / 2,
                        (screenHeight - borderImage.getHeight()) / 2,
                        0);
                g.setColor(0xFFFFFF);
                // Text x is half the screen width minus 30.
                g.drawString("请稍等…", (screenWidth / 2) - 30,
                        ((screenHeight - borderImage.getHeight()) / 2) + 15, 0);
                break;

            case 27:
                g.drawImage(this.startBg1Image, 0, 0, 0);
                drawImageTop(this.bgImage, 1, 97, 0, 120, 219, 0, g);

                for (int i = 0; i < 4; i++) {
                    if (saveData[i] == 1) {
                        switch (i) {
                            case 0:
                                drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);
                                break;
                            case 1:
                                drawImageTop(this.charImage, 2, 122, 0, 118, 256, 0, g);
                                break;
                            case 2:
                                drawImageTop(this.charImage, 0, -9, 0, 118, 256, 0, g);
                                break;
                            case 3:
                                drawImageTop(this.charImage, 1, 17, 0, 118, 256, 0, g);
                                break;
                        }
                    }
                }

                switch (this.selectedRole) {
                    case 0:
                        drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);
                        break;
                    case 1:
                        drawImageTop(this.charImage, 2, 122, 0, 118, 256, 0, g);
                        break;
                    case 2:
                        drawImageTop(this.charImage, 0, -9, 0, 118, 256, 0, g);
                        break;
                    case 3:
                        drawImageTop(this.charImage, 1, 17, 0, 118, 256, 0, g);
                        break;
                }

                g.drawImage(this.borderImage, (screenWidth - this.borderImage.getWidth()) / 2,
                        (screenHeight - this.borderImage.getHeight()) / 2, 0);
                g.setColor(0xFFFFFF);
                g.drawString("您还需要选定" + this.missingRoles + "个少女角色才", 5,
                        ((screenHeight - this.borderImage.getHeight()) / 2) + 5, 0);
                g.drawString("能开始游戏", 5,
                        ((screenHeight - this.borderImage.getHeight()) / 2) + 25, 0);
                break;

            case 28:
                g.drawImage(this.startBg1Image, 0, 0, 0);
                drawImageTop(this.bgImage, 1, 97, 0, 120, 219, 0, g);

                for (int i = 0; i < 4; i++) {
                    if (saveData[i] == 1) {
                        switch (i) {
                            case 0:
                                drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);
                                break;
                            case 1:
                                drawImageTop(this.charImage, 2, 122, 0, 118, 256, 0, g);
                                break;
                            case 2:
                                drawImageTop(this.charImage, 0, -9, 0, 118, 256, 0, g);
                                break;
                            case 3:
                                drawImageTop(this.charImage, 1, 17, 0, 118, 256, 0, g);
                                break;
                        }
                    }
                }

                switch (this.selectedRole) {
                    case 0:
                        drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);
                        break;
                    case 1:
                        drawImageTop(this.charImage, 2, 122, 0, 118, 256, 0, g);
                        break;
                    case 2:
                        drawImageTop(this.charImage, 0, -9, 0, 118, 256, 0, g);
                        break;

                    case 3:
                        drawImageTop(this.charImage, 1, 17, 0, 118, 256, 0, g);
                        break;
                }

                g.drawImage(this.borderImage, (screenWidth - this.borderImage.getWidth()) / 2,
                        (screenHeight - this.borderImage.getHeight()) / 2, 0);
                g.setColor(0xFFFFFF);
                g.drawString("该角色已选请选择其他角色。", 10,
                        ((screenHeight - this.borderImage.getHeight()) / 2) + 20, 0);
                break;

            case 29:
                g.drawImage(this.startBg1Image, 0, 0, 0);
                drawImageTop(this.bgImage, 1, 97, 0, 120, 219, 0, g);

                for (int i = 0; i < 4; i++) {
                    if (saveData[i] == 1) {
                        switch (i) {
                            case 0:
                                drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);
                                break;
                            case 1:
                                drawImageTop(this.charImage, 2, 122, 0, 118, 256, 0, g);
                                break;
                            case 2:
                                drawImageTop(this.charImage, 0, -9, 0, 118, 256, 0, g);
                                break;
                            case 3:
                                drawImageTop(this.charImage, 1, 17, 0, 118, 256, 0, g);
                                break;
                        }
                    }
                }

                switch (this.selectedRole) {
                    case 0:
                        drawImageTop(this.bgImage, 0, 97, 0, 120, 219, 0, g);
                        break;
                    case 1:
                        drawImageTop(this.charImage, 2, 122, 0, 118, 256, 0, g);
                        break;
                    case 2:
                        drawImageTop(this.charImage, 0, -9, 0, 118, 256, 0, g);
                        break;

                    case 3:
                        drawImageTop(this.charImage, 1, 17, 0, 118, 256, 0, g);
                        break;
                }

                g.drawImage(this.borderImage, (screenWidth - this.borderImage.getWidth()) / 2,
                        (screenHeight - this.borderImage.getHeight()) / 2, 0);
                g.setColor(0xFFFFFF);
                g.drawString("激活失败！", (screenWidth / 2) - 30,
                        ((screenHeight - this.borderImage.getHeight()) / 2) + 15, 0);
                break;

            // State 0x58 asks the platform to open a fixed web address, then quits the application
            // whether or not the request threw.
            case 0x58:
                try {
                    Midlet.instance.platformRequest("http://wap.gameportal.example/game/home.do?fr=yxzx");
                } catch (final ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                Midlet.quitApp();
                return;
        }

    }

    /**
     * Key releases are ignored on this screen.
     */
    public final void keyReleased(int keyCode) {
    }

    /**
     * Loads the menu images and a new fade buffer. A failed cover load is only printed, which
     * leaves coverImage as it was.
     */
    private void loadMenuImages() {
        this.buffer = Image.createImage(screenWidth, screenHeight);

        try {
            this.coverImage = Image.createImage("/cover.png");

        } catch (final IOException e) {
            e.printStackTrace();
        }

        this.selectImage = loadImage("select");
        this.menu2Image = loadImage("menu2");
        this.allMenuBgImage = loadImage("allMenuBg");
        this.backImage = loadImage("back");
        // tipImage is drawn bottom-right in state 4 and as the sound marker in setup. State 9
        // replaces it for the start screen.
        this.tipImage = loadImage("skip");
    }

    /**
     * Nulls the cover and four menu images when role selection starts; tipImage is kept.
     */
    private void releaseMenuImages() {
        this.coverImage = null;
        this.selectImage = null;
        this.menu2Image = null;
        this.allMenuBgImage = null;
        this.backImage = null;
    }
}
