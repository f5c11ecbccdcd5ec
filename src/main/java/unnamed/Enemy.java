/*
 * Drives every enemy kind from one class. The constructor sizes sprite-sheet frames and sets
 * per-kind state from spriteType. update advances movement, firing and the death sequence one tick
 * at a time, and paint draws the current column or death frame. Shots and explosion effects go
 * into the shared static effectList as Sprite2 objects, while pickups dropped by some divers go
 * into GameScreen2.sprites as new enemies. takeDamage awards score by kind to GameScreen2.player2
 * and sets killed, and update then plays the death sequence before setting dead. Bosses coordinate
 * through the static flags: they descend while active is false, raise reachedBottom once parked,
 * and start their patterns after startBossFight sets active.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Covers every enemy kind by spriteType: wanderers 1 and 2, divers 5/6/8/9/11/12, drifters 13/14,
 * gunners 16/17 and bosses 7, 10 and 15. killed marks the kill and starts the death sequence; the
 * inherited dead flag is set only when that sequence ends.
 */
public final class Enemy extends Sprite {
   /**
    * Diagonal heading for kinds 1 and 2: 0 is down-right, 1 down-left, 2 up-left and 3 up-right;
    * update turns it at each wall reached.
    */
   private int moveMode;
   private int speed;
   /**
    * Column of the sprite sheet that paint draws for a live enemy; update and takeDamage rewrite
    * it to show a pose or a hit.
    */
   private int frame;
   /**
    * Index into deathFrames or bigDeathFrames; update advances it once per tick after the kill and
    * holds it at 7.
    */
   private int deathFrame;
   /**
    * Divers set this once they cross their firing line, after which they swerve sideways; kind 16
    * sets it when it parks at y 100 and starts firing.
    */
   private boolean reached;
   /**
    * Maps each death tick to a column of the 29 px death sheet, so each column shows for two
    * ticks.
    */
   private byte[] deathFrames;
   private byte[] bigDeathFrames;
   /**
    * Shared list that enemies append shots and explosion sprites to; a boss kill replaces it with
    * a new Vector, which drops whatever was in it.
    */
   public static Vector effectList;
   private int health;
   private boolean killed;
   private Image secondaryImage;
   /**
    * Kind 7 uses this to pace toggleFrame; kind 15 uses it as the countdown for its low-health
    * shot.
    */
   private int tickCounter;
   /**
    * Column of secondaryImage drawn over kind 7, flipped every fourth update.
    */
   private int toggleFrame;
   /**
    * Shared by all bosses, so it turns true as soon as any one of them parks.
    */
   public static boolean reachedBottom;
   public static boolean active;
   /**
    * Horizontal heading for bosses: 0 moves left and 1 moves right; any other value leaves the
    * boss in place.
    */
   private int direction;
   private int fireInterval;
   /**
    * Per-enemy tick count reused by each kind: firing cadence, the wanderers' blink, and the
    * length of a boss's death explosions.
    */
   private int timer;
   /**
    * True during kind 10's burst phase, when it stops moving and fires.
    */
   private boolean shooting;
   /**
    * Starting health; bosses compare health with half of it to switch on extra fire.
    */
   private int maxHealth;
   public static boolean bossDefeated;
   /**
    * Base y for a dead boss's explosions, used instead of posY.
    */
   private int yOffset;

   /**
    * Called when the boss dialog ends: bosses sit in their entry descent while active is false,
    * and reachedBottom is raised once one has settled; this starts them moving and shooting.
    */
   public static void startBossFight() {
      reachedBottom = false;
      active = true;
   }

   /**
    * Sets the frame size from the sheet width (two or three columns depending on kind) and the
    * kind's starting pose, heading and fire interval, then applies position and health.
    */
   public Enemy(int type, Image img, int x, int y, int speed, int hp) {
      this.deathFrames = new byte[]{0, 0, 1, 1, 2, 2, 3, 3};
      this.bigDeathFrames = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2};
      this.spriteType = (byte)type;
      this.speed = speed;
      switch(this.spriteType) {
      case 1:
         this.frameWidth = img.getWidth() >> 1;
         this.frameHeight = img.getHeight();
         // Wanderers start on a random diagonal heading.
         this.moveMode = GameCore.randomInt(4);
         break;
      case 2:
         this.frameWidth = img.getWidth() / 3;
         this.frameHeight = img.getHeight();
         this.moveMode = GameCore.randomInt(4);
         break;
      case 5:
      case 6:
      case 8:
      case 9:
      case 11:
      case 12:
         this.frameWidth = img.getWidth() / 3;
         this.frameHeight = img.getHeight();
         // Divers descend showing the middle column; update switches them to column 0 or 2 when
         // they swerve.
         this.frame = 1;
         this.reached = false;
         break;
      case 7:
         this.frameWidth = img.getWidth() >> 1;
         this.frameHeight = img.getHeight();
         this.frame = 0;
         this.direction = 1;
         this.yOffset = 100;
         this.fireInterval = 20;
         this.maxHealth = this.health;
         this.reached = false;
         this.secondaryImage = GameCore.loadImage("enemy2Other");
         break;
      case 10:
         this.frameWidth = img.getWidth() / 3;
         this.yOffset = 70;
         this.frameHeight = img.getHeight();
         this.frame = 0;
         this.direction = 1;
         this.fireInterval = 20;
         this.reached = false;
         break;
      case 13:
         this.frameWidth = img.getWidth() / 3;
         this.frameHeight = img.getHeight();
         this.frame = 0;
         this.reached = false;
         break;
      case 14:
         this.frameWidth = img.getWidth() / 3;
         this.frameHeight = img.getHeight();
         this.frame = 2;
         this.reached = false;
         break;
      case 15:
         this.frameWidth = img.getWidth() >> 1;
         this.frameHeight = img.getHeight();
         this.frame = 0;
         this.yOffset = 130;
         this.direction = 0;
         this.fireInterval = 10;
         this.reached = false;
         break;
      case 16:
         this.frameWidth = img.getWidth() >> 1;
         this.frameHeight = img.getHeight();
         this.frame = 0;
         this.fireInterval = 40;
         this.reached = false;
         break;
      case 17:
         this.frameWidth = img.getWidth() >> 1;
         this.frameHeight = img.getHeight();
         this.frame = 0;
         this.fireInterval = 40;
         this.reached = false;
         break;
      default:
         break;
      }

      this.posX = x;
      this.posY = y;
      if (this.spriteType == 10 || this.spriteType == 15) {
         // Kinds 10 and 15 start left of x by a third of their frame width: with a 150 px frame
         // and x 100, posX becomes 50.
         this.posX -= this.frameWidth / 3;
      }

      this.image = img;
      this.health = hp;
      // maxHealth is set here for every kind, after health, so the half-health checks work from
      // hp.
      this.maxHealth = this.health;
      // A new enemy is drawn from its first frame.
      this.visible = true;
   }

   /**
    * Ignored once killed is set, so a killing blow scores only once. Overkill is harmless because
    * any health at or below zero counts as a kill.
    */
   final void takeDamage(int amount) {
      if (!this.killed) {
         this.health -= amount;
         if (this.health <= 0) {
            this.frame = 0;
            this.killed = true;
            // Score by kind: divers 50, drifters 100, gunners 300, and bosses 10000, 50000 or
            // 100000; kinds 1 and 2 score nothing here.
            switch(this.spriteType) {
            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12:
               GameScreen2.player2.addScore(50);
               break;
            case 7:
               GameScreen2.player2.addScore(10000);
               break;
            case 10:
               GameScreen2.player2.addScore(50000);
               break;
            case 13:
            case 14:
               GameScreen2.player2.addScore(100);
               break;
            case 15:
               GameScreen2.player2.addScore(100000);
               break;
            case 16:
            case 17:
               GameScreen2.player2.addScore(300);
               break;
            default:
               break;
            }

            // A boss kill raises bossDefeated and replaces effectList, which removes every shot in
            // flight at that moment.
            if (this.spriteType == 7 || this.spriteType == 15 || this.spriteType == 10) {
               bossDefeated = true;
               effectList = new Vector();
               return;
            }
         } else {
            // A hit that does not kill shows column 1 on these kinds; each of their updates sets
            // frame back to 0, so the flash lasts only until the next tick.
            if (this.spriteType == 7 || this.spriteType == 15 || this.spriteType == 16 || this.spriteType == 17) {
               this.frame = 1;
               return;
            }

            // Kind 10 shows column 2 only when hit while in column 0; updateShooter rewrites the
            // frame on its next tick.
            if (this.spriteType == 10 && this.frame == 0) {
               this.frame = 2;
            }
         }
      }
   }

   /**
    * Kind 16 descends by speed until it is held at y 100, then fires a five-shot spread from posX
    * + 20 every fireInterval ticks (40 from the constructor).
    */
   private void extendAndFire() {
      this.frame = 0;
      if (this.reached) {
         ++this.timer;
         if (this.timer >= this.fireInterval) {
            this.timer = 0;
            spawnSpread(5, 3, 3, 4, this.posX + 20, this.posY);
         }
      } else {
         this.posY += this.speed;
         // The clamp keeps it at exactly 100 when speed overshoots: 98 + 4 stops at 100.
         if (this.posY >= 100) {
            this.posY = 100;
            this.reached = true;
         }

      }
   }

   /**
    * Kind 10 descends to frameHeight + 40 and raises reachedBottom before active; once active, it
    * alternates a moving phase of fireInterval ticks with a stationary burst phase.
    */
   private void updateShooter() {
      if (active) {
         if (this.shooting) {
            this.frame = 1;
            ++this.timer;
            // During a burst, a volley of two five-shot spreads goes out at timer 10, 20, 30, 40
            // and 50; the check at 50 also ends the burst and resets timer, so each burst is five
            // volleys.
            if (this.timer % 10 == 0) {
               if (this.timer >= 50) {
                  this.timer = 0;
                  this.shooting = false;
               }

               spawnSpread(5, 3, 3, 7, this.posX - 5, this.posY);
               spawnSpread(5, 3, 3, 7, this.posX + this.frameWidth - 20, this.posY);
            }
         } else {
            ++this.timer;
            // At or below half health, it adds one extra shot every fifth tick of the moving
            // phase; with maxHealth 101, the threshold is 50.
            if (this.health <= this.maxHealth / 2 && this.timer % 5 == 0) {
               effectList.addElement(new Sprite2(this.posX, this.posY, 6, 2, 5, GameCore.screenWidth, GameCore.screenHeight));
            }

            if (this.timer >= this.fireInterval) {
               this.shooting = true;
               this.timer = 0;
               this.frame = 1;
            }

            this.frame = 0;
            // Moves at twice speed and reverses at either screen edge; the test comes after the
            // move, so posX can pass an edge by up to 2 × speed before turning.
            switch(this.direction) {
            case 0:
               this.posX -= this.speed << 1;
               if (this.posX <= 0) {
                  this.direction = 1;
                  return;
               }
               break;
            case 1:
               this.posX += this.speed << 1;
               if (this.posX + this.frameWidth >= GameCore.screenWidth) {
                  this.direction = 0;
                  return;
               }
            case 2:
            }

         }
      } else {
         this.frame = 0;
         this.posY += this.speed;
         // Parks at frameHeight + 40 and raises reachedBottom on every tick from then on until
         // active is set.
         if (this.posY >= this.frameHeight + 40) {
            this.posY = this.frameHeight + 40;
            reachedBottom = true;
         }

      }
   }

   // Spawns a fan of shots: the first half aims at -100, the rest at the screen width.
   private static void spawnSpread(int count, int step, int shotSpeed, int kind, int x, int y) {
      // angle starts at count / 2 and steps down to 0 for shots aimed at -100, then climbs from 1
      // for shots aimed at screenWidth: count 5 gives 2, 1, 0 then 1, 2, and count 7 gives 3, 2,
      // 1, 0 then 1, 2, 3.
      int angle = count / 2;
      boolean rising = false;

      for(int idx = 0; idx < count; ++idx) {
         if (rising) {
            // Each shot starts 3 px right of the previous one, at x + idx × 3.
            effectList.addElement(new Sprite2(x + idx * 3, y, kind, angle, 3, GameCore.screenWidth, GameCore.screenHeight));
            ++angle;
         } else {
            effectList.addElement(new Sprite2(x + idx * 3, y, kind, angle, 3, -100, GameCore.screenHeight));
            --angle;
            if (angle == -1) {
               rising = true;
               angle = 1;
            }
         }
      }

   }

   /**
    * Kind 7 flips toggleFrame every fourth call whether or not it is active. Before active, it
    * descends like kind 10; after that, it patrols at half speed and fires.
    */
   private void updateTurret() {
      ++this.tickCounter;
      if (this.tickCounter > 3) {
         this.tickCounter = 0;
         if (this.toggleFrame == 0) {
            this.toggleFrame = 1;
         } else {
            this.toggleFrame = 0;
         }
      }

      this.frame = 0;
      if (active) {
         ++this.timer;
         // timer runs from 1 to fireInterval (20) and resets there, so single shots go out at 10
         // and 20, and at 20 the seven-shot spread is added when health is at or below half.
         if (this.timer % 10 == 0) {
            effectList.addElement(new Sprite2(this.posX, this.posY, 5, 2, 3, GameCore.screenWidth, GameCore.screenHeight));
         }

         if (this.timer >= this.fireInterval) {
            this.timer = 0;
            if (this.health <= this.maxHealth / 2) {
               spawnSpread(7, 3, 3, 4, this.posX, this.posY);
            }
         }

         switch(this.direction) {
         case 0:
            // The step is speed / 2 by integer division, so a speed of 1 gives 0 and the turret
            // stays in place.
            this.posX -= this.speed / 2;
            if (this.posX <= 0) {
               this.direction = 1;
               return;
            }
            break;
         case 1:
            this.posX += this.speed / 2;
            if (this.posX + this.frameWidth >= GameCore.screenWidth) {
               this.direction = 0;
               return;
            }
         case 2:
         }

      } else {
         this.posY += this.speed;
         if (this.posY >= this.frameHeight + 40) {
            this.posY = this.frameHeight + 40;
            reachedBottom = true;
         }

      }
   }

   /**
    * Per-tick driver: a killed enemy plays its death sequence, and any other enemy runs the
    * movement and firing for its spriteType; kinds 7, 10 and 16 delegate to the helpers above.
    */
   public final void update() {
      if (this.killed) {
         if (this.spriteType != 10 && this.spriteType != 7 && this.spriteType != 15) {
            ++this.deathFrame;
            // deathFrame reaches 7 on the seventh update after the kill. On that tick, divers 8
            // and 9 drop a kind 1 and divers 11 and 12 drop a kind 2 at their position, and dead
            // is set, ending the sequence.
            if (this.deathFrame >= this.deathFrames.length - 1) {
               this.deathFrame = this.deathFrames.length - 1;
               if (this.spriteType == 8 || this.spriteType == 9) {
                  // The dropped enemy has hp 0, so any takeDamage call with a non-negative amount
                  // kills it, since 0 - amount is at or below zero.
                  GameScreen2.sprites.addElement(new Enemy(1, GameScreen2.powImage, this.posX, this.posY, 3, 0));
               } else if (this.spriteType == 11 || this.spriteType == 12) {
                  GameScreen2.sprites.addElement(new Enemy(2, GameScreen2.bomImage, this.posX, this.posY, 5, 0));
               }

               this.dead = true;
            }
         } else {
            // Boss explosions: timer continues from its value at the kill and adds effect kinds
            // 80, 90 and 100 every 2, 5 and 8 ticks. Their spots are scattered by randomInt over
            // the frame size, with y based on yOffset, not posY.
            ++this.timer;
            if (this.timer % 2 == 0) {
               effectList.addElement(new Sprite2(GameCore.randomInt(this.frameWidth) + this.posX, GameCore.randomInt(this.frameHeight) + this.yOffset, 80, 0, 0, 0, 0));
            }

            if (this.timer % 5 == 0) {
               effectList.addElement(new Sprite2(GameCore.randomInt(this.frameWidth) + this.posX, GameCore.randomInt(this.frameHeight) + this.yOffset, 90, 0, 0, 0, 0));
            }

            if (this.timer % 8 == 0) {
               effectList.addElement(new Sprite2(GameCore.randomInt(this.frameWidth) + this.posX, GameCore.randomInt(this.frameHeight) + this.yOffset, 100, 0, 0, 0, 0));
            }

            // From timer 90 on, every update moves the boss to x -100 and replaces effectList, so
            // the effects just added are dropped as well.
            if (this.timer >= 90) {
               this.posX = -100;
               effectList = new Vector();
            }

         }
      } else {
         switch(this.spriteType) {
         case 1:
         case 2:
            ++this.timer;
            // timer wraps at 1000 and only drives paint's blink, which shows column 1 on each
            // multiple of 5.
            if (this.timer > 1000) {
               this.timer = 0;
            }

            // Each turn returns at once, so only one wall is handled per tick: reaching the right
            // wall and the bottom together turns to down-left first, then to up-left on the next
            // tick.
            switch(this.moveMode) {
            case 0:
               this.posX += this.speed;
               this.posY += this.speed;
               if (this.posX >= GameCore.screenWidth - this.frameWidth) {
                  this.moveMode = 1;
                  return;
               }

               if (this.posY >= GameCore.screenHeight - this.frameHeight) {
                  this.moveMode = 3;
                  return;
               }
               break;
            case 1:
               this.posX -= this.speed;
               this.posY += this.speed;
               if (this.posX <= 0) {
                  this.moveMode = 0;
                  return;
               }

               if (this.posY >= GameCore.screenHeight - this.frameHeight) {
                  this.moveMode = 2;
                  return;
               }
               break;
            case 2:
               this.posX -= this.speed;
               this.posY -= this.speed;
               if (this.posX <= 0) {
                  this.moveMode = 3;
                  return;
               }

               if (this.posY <= 0) {
                  this.moveMode = 1;
                  return;
               }
               break;
            case 3:
               this.posX += this.speed;
               this.posY -= this.speed;
               if (this.posX >= GameCore.screenWidth - this.frameWidth) {
                  this.moveMode = 2;
                  return;
               }

               if (this.posY <= 0) {
                  this.moveMode = 0;
               }
               break;
            default:
               break;
            }
            return;
         case 5:
         case 8:
         case 11:
            this.posY += this.speed;
            if (this.reached) {
               this.posX -= this.speed;
               return;
            } else {
               // Left-swerving divers fire at most once. On the first tick at or below
               // screenHeight - 150, a shot toward the player's x + 10, y - 10 goes out only if
               // the diver is still above the player, and reached is set either way.
               if (this.posY >= GameCore.screenHeight - 150) {
                  if (this.posY < GameScreen2.player2.posY) {
                     effectList.addElement(new Sprite2(this.posX, this.posY, 3, 1, 3, GameScreen2.player2.posX + 10, GameScreen2.player2.posY - 10));
                     this.frame = 0;
                  }

                  this.reached = true;
               }

               return;
            }
         case 6:
         case 9:
         case 12:
            this.posY += this.speed;
            if (this.reached) {
               this.posX += this.speed;
               return;
            } else {
               // Same as the left group, but the line is screenHeight - 100, the pose is column 2
               // and the swerve goes right.
               if (this.posY >= GameCore.screenHeight - 100) {
                  if (this.posY < GameScreen2.player2.posY) {
                     effectList.addElement(new Sprite2(this.posX, this.posY, 3, 1, 3, GameScreen2.player2.posX + 10, GameScreen2.player2.posY - 10));
                     this.frame = 2;
                  }

                  this.reached = true;
               }

               return;
            }
         case 7:
            this.updateTurret();
            break;
         case 10:
            this.updateShooter();
            break;
         case 13:
         case 14:
            this.posY += this.speed;
            if (this.spriteType == 13) {
               this.posX -= this.speed / 2;
            } else {
               this.posX += this.speed / 2;
            }

            ++this.timer;
            // timer is never reset here, so each drifter fires exactly one shot, on its 30th
            // update.
            if (this.timer == 30) {
               effectList.addElement(new Sprite2(this.posX, this.posY, 3, 2, 5, GameScreen2.player2.posX + 10, GameScreen2.player2.posY - 10));
            }
            break;
         case 15:
            this.frame = 0;
            if (active) {
               ++this.timer;
               // The test here is strictly below half, unlike kinds 7 and 10. tickCounter reaches
               // 30 first, then restarts from -100, so the low-health shot fires 30 ticks in and
               // every 130 ticks after that.
               if (this.health < this.maxHealth / 2) {
                  ++this.tickCounter;
                  if (this.tickCounter == 30) {
                     this.tickCounter = -100;
                     effectList.addElement(new Sprite2(this.posX + 57, this.posY + 195, 9, this.speed / 2, this.direction + 1, GameCore.screenWidth, GameCore.screenHeight));
                  }
               }

               // Every fireInterval (10) ticks, four shots leave from fixed offsets across the
               // sprite.
               if (this.timer >= this.fireInterval) {
                  this.timer = 0;
                  effectList.addElement(new Sprite2(this.posX + 20, this.posY, 8, 2, 5, GameCore.screenWidth, GameCore.screenHeight));
                  effectList.addElement(new Sprite2(this.posX + 42, this.posY, 8, 2, 5, GameCore.screenWidth, GameCore.screenHeight));
                  effectList.addElement(new Sprite2(this.posX + 98, this.posY, 8, 2, 5, GameCore.screenWidth, GameCore.screenHeight));
                  effectList.addElement(new Sprite2(this.posX + 120, this.posY, 8, 2, 5, GameCore.screenWidth, GameCore.screenHeight));
               }

               switch(this.direction) {
               case 0:
                  this.posX -= this.speed / 2;
                  // Reverses at -20 on the left and when its right edge minus 20 reaches
                  // screenWidth, so it can overhang either side by about 20 px.
                  if (this.posX <= -20) {
                     this.direction = 1;
                     return;
                  }
                  break;
               case 1:
                  this.posX += this.speed / 2;
                  if (this.posX + this.frameWidth - 20 >= GameCore.screenWidth) {
                     this.direction = 0;
                     return;
                  }
               case 2:
               }
            } else {
               this.posY += this.speed;
               // Parks 15 px lower than kinds 7 and 10, at frameHeight + 55.
               if (this.posY >= this.frameHeight + 55) {
                  this.posY = this.frameHeight + 55;
                  reachedBottom = true;
               }
            }
            break;
         case 16:
            this.extendAndFire();
            break;
         case 17:
            // Kind 17 never stops: it descends every tick and fires two shots, from posX + 5 and
            // posX + 42, every 40 ticks.
            this.frame = 0;
            ++this.timer;
            if (this.timer >= this.fireInterval) {
               this.timer = 0;
               effectList.addElement(new Sprite2(this.posX + 5, this.posY, 5, 2, 6, GameCore.screenWidth, GameCore.screenHeight));
               effectList.addElement(new Sprite2(this.posX + 42, this.posY, 5, 2, 6, GameCore.screenWidth, GameCore.screenHeight));
            }

            this.posY += this.speed;
            break;
         default:
            break;
         }

      }
   }

   /**
    * True from the killing hit on, including while the death sequence plays and before dead is
    * set.
    */
   final boolean isKilled() {
      return this.killed;
   }

   /**
    * Draws nothing unless visible. A killed boss keeps drawing column 0 of its own image during
    * its explosions, while other killed kinds switch to a shared death sheet.
    */
   public final void paint(Graphics graphics) {
      if (this.visible) {
         int column = 0;
         if (this.killed) {
            switch(this.spriteType) {
            case 7:
            case 10:
            case 15:
               GameCore.drawImageBottom(this.image, column, this.posX, this.posY, this.frameWidth, this.frameHeight, 0, graphics);
               break;
            case 16:
            case 17:
               // Gunners use the 9-entry bigDeathFrames on a 58 px sheet. deathFrame stops at 7,
               // so the last entry is never reached.
               column = this.bigDeathFrames[this.deathFrame];
               GameCore.drawImageBottom(GameScreen2.deadImage3, column, this.posX, this.posY, 58, 58, 0, graphics);
               break;
            default:
               // deathFrames covers deathFrame values 0 to 7, which is the full range update
               // allows.
               column = this.deathFrames[this.deathFrame];
               GameCore.drawImageBottom(GameScreen2.deadImage, column, this.posX, this.posY, 29, 29, 0, graphics);
            }
         } else {
            switch(this.spriteType) {
            case 1:
            case 2:
               if (this.timer % 5 == 0) {
                  column = 1;
               } else {
                  column = 0;
               }

               GameCore.drawImageBottom(this.image, column, this.posX, this.posY, this.frameWidth, this.frameHeight, 0, graphics);
               break;
            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
               column = this.frame;
               GameCore.drawImageBottom(this.image, column, this.posX, this.posY, this.frameWidth, this.frameHeight, 0, graphics);
               break;
            case 7:
               // Kind 7 draws its 15 × 34 overlay from secondaryImage, 87 px above posY, using
               // toggleFrame, then falls through to kind 10's branch to draw its body.
               GameCore.drawImageTop(this.secondaryImage, this.toggleFrame, this.posX + 12, this.posY - 87, 15, 34, 0, graphics);
            case 10:
               column = this.frame;
               GameCore.drawImageBottom(this.image, column, this.posX, this.posY, this.frameWidth, this.frameHeight, 0, graphics);
               break;
            default:
               break;
            }
         }

      }
   }
}
