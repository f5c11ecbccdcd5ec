/*
 * Models the player's ship, with one call to update advancing it by one tick. keyPressed and
 * keyReleased only set the direction, moving and bombPhase fields. update reads them to move the
 * ship, test collisions against Enemy.effectList and GameScreen2.sprites, spawn shots into its own
 * shots vector and step the bomb state machine. paint only reads this state (bombPhase, dying,
 * flashing, frameIndex) to draw. The static playerType, set by the constructor, picks the
 * hitboxes, speed, frame sequences, firing pattern and bomb kind used by every method. The ship
 * cycles entering, flashing, normal and dying, then either enters again with one life fewer or
 * sets GameScreen2.state to 4 once no lives remain.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 玩家
 */
public final class Player2 extends Sprite {
  /** 速度 */
  private byte speed;
  /** 是否在移动 */
  private boolean moving;
  /** 按下的方向 */
  private int direction;
  /** 积分 */
  private int score;
  /** 剩余生命（复活次数） */
  private int lives;
  /** 导弹等级 */
  private int weaponLevel;
  /** 剩余炸弹数目 */
  private int ammo;
  /** 是否处于死亡状态（死亡动画中） */
  private boolean dying;
  /** 是否是开局从屏幕底下出来 */
  private boolean entering;
  /** 是否处于无敌闪烁状态 */
  private boolean flashing;
  /** 是否正在飞离屏幕 */
  private boolean flyingOff;
  /** 记录无敌状态的计时器 */
  private int flashTimer;
  /** 当前动画帧序号 */
  private int frameIndex;
  /** 炸弹飞行计时器 */
  private int bombTimer;
  /** 玩家飞机飞行或停止时在屏幕上的动画帧 */
  private byte bodyFrames[];
  /** 玩家死亡时在屏幕上的动画帧 */
  private byte deathFrames[];
  /** 玩家飞行导弹对象集合 */
  private Vector shots;
  /** 炸弹图片 */
  private Image bombImage;
  /** 爆炸效果 */
  private byte explosionFrames[];
  /** 玩家飞机碰撞框横纵坐标尺寸信息 */
  private int hitX, hitY, hitW, hitH;
  /** 玩家飞机吃道具框横纵坐标尺寸信息 */
  private int grabX, grabY, grabW, grabH;
  /** 炸弹（大招）的状态 */
  private int bombPhase;
  /** 区域爆炸定时器 **/
  private int explosionStep;
  /** 炸弹绘制坐标 */
  private int bombX, bombY;
  /** 角色1的附加图片 */
  private Image secondaryImage;
  /** 导弹伤害的倍率 */
  private int damage;
  /** 当前游戏中的角色种类类型 */
  public static int playerType;
  /** 是否掉下去了**/
  public boolean flownOff;

  /**
   * 重置位置和子弹，重新从屏幕底部出场
   */
  final void resetForStage() {
    // Unlike restart, this keeps lives, ammo, weaponLevel and score. It renews only the position,
    // the entering flag and the shot list, so every shot from before is dropped.
    this.entering = true;
    this.posX = 100;
    this.posY = GameCore.screenHeight;
    this.flownOff = false;
    this.shots = new Vector();
    // Type 1 gets its single shot back right away, because update pins that shot to the ship each
    // tick instead of spawning new ones from the animation.
    if (playerType == 1) {
      this.shots.addElement(new Sprite2(this.posX + 10, this.posY - 30,
          this.weaponLevel, 6, 6, 0, 0));
    }
  }

  /**
   * 重新开始：恢复生命、炸弹和导弹等级
   */
  public final void restart() {
    // Puts lives and ammo back to 3 and weaponLevel to 0 and re-enters from the bottom. Score is
    // kept and the shots vector is not cleared, so the type-1 shot is appended to its current
    // contents.
    this.lives = 3;
    this.entering = true;
    this.dying = false;
    this.ammo = 3;
    this.weaponLevel = 0;
    this.posY = GameCore.screenHeight;
    this.posX = 100;
    if (playerType == 1) {
      this.shots.addElement(new Sprite2(this.posX + 10, this.posY - 30,
          this.weaponLevel, 6, 6, 0, 0));
    }
  }

 /**
  * 通过这个构造函数，得到初始化后的玩家飞机对象
  * 参数1 当前角色类型
  */
  public Player2(int playerType) {
    // These defaults are overwritten by the type branches below. A type outside 0..3 keeps these
    // frames and speed 3, with no bombImage, zero damage and zero-sized boxes.
    this.bodyFrames = new byte[] {0, 0, 1, 2, 2, 2, 3, 3, 3, 3 };
    this.explosionFrames = new byte[] {1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2 };
    this.deathFrames = new byte[] {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3 };
    this.speed = 3;
    // 飞机的飞行方向：没动的的话这个值都是0
    this.direction = 2;
    // 初始化的动画状态都是0
    this.frameIndex = 0;
    this.weaponLevel = 1;
    this.entering = true;
    this.posX = 100;
    this.posY = GameCore.screenHeight;
    this.shots = new Vector();
    // The image name is "player" plus the type number, e.g. type 2 loads "player2".
    this.image = GameCore.loadImage(new StringBuffer("player").append(playerType)
        .toString());
    // Held statically, so every instance shares the type of the most recently built Player2.
    Player2.playerType = playerType;
    this.ammo = 3;
    this.lives = 3;
    // This second assignment is the one that takes effect, so each type starts at weaponLevel 0.
    this.weaponLevel = 0;
    this.score = 0;
    // 通过这个判断来确定：图片资源读取等
    if (playerType == 0) {
      // 默认玩家的导弹伤害倍率
      this.damage = 2;
      // 默认玩家的碰撞框坐标尺寸
      this.hitX = 10;
      // The boxes go to Sprite.intersects as x, y, width, height, with x = posX + hitX and y =
      // posY - hitY. For type 0 with the ship at (100, 280) the hit area is x 110..125, y
      // 265..275.
      this.hitY = 15;
      this.hitW = 15;
      this.hitH = 10;
      // 默认玩家的吃道具范围坐标尺寸
      this.grabX = 5;
      // The grab box is larger than the hit box, so items are picked up from further away than
      // enemies kill. For type 0 at (100, 280) it spans x 105..128, y 275..295.
      this.grabY = 5;
      this.grabW = 23;
      this.grabH = 20;
      // 飞机正常时候的动画序列
      this.bodyFrames = new byte[] {0, 0, 1, 2, 2, 2, 3, 3, 3, 3 };
      // 炸弹爆炸图片资源
      this.bombImage = GameCore.loadImage("bom1");
      // 飞机自身占用宽高
      frameWidth = 38;
      frameHeight = 43;
      // Speed is pixels moved per tick along the held direction.
      this.speed = 5;
    } else if (playerType == 1) {
      // Type 1 has the lowest damage, but its shot is a beam that is not used up on a hit (see the
      // end of update).
      this.damage = 1;
      this.hitX = 10;
      this.hitY = 8;
      this.hitW = 15;
      this.hitH = 10;
      this.grabX = 5;
      this.grabY = 5;
      this.grabW = 23;
      this.grabH = 20;
      // update wraps frameIndex at length - 1, so for this six-entry sequence frameIndex cycles
      // 0..4.
      this.bodyFrames = new byte[] {0, 0, 0, 1, 1, 1 };
      this.bombImage = GameCore.loadImage("bom1");
      // Only type 1 loads this second image; paint draws it on top of the ship.
      this.secondaryImage = GameCore.loadImage("player1Other");
      frameWidth = 36;
      frameHeight = 30;
      this.speed = 3;
      // Type 1 starts with its one persistent shot already in the list.
      this.shots.addElement(new Sprite2(posX + 10, posY - 30, weaponLevel, 6,
          6, 0, 0));
    } else if (playerType == 2) {
      // Type 2 fires a three-shot spread on each animation wrap.
      this.damage = 2;
      this.hitX = 15;
      this.hitY = 20;
      this.hitW = 15;
      this.hitH = 15;
      this.grabX = 5;
      this.grabY = 5;
      this.grabW = 35;
      this.grabH = 25;
      this.bodyFrames = new byte[] {0, 0, 1, 2, 2, 2, 3, 3, 3, 3 };
      this.bombImage = GameCore.loadImage("bom1");
      frameWidth = 47;
      frameHeight = 46;
      this.speed = 4;
    } else if (playerType == 3) {
      // Type 3 has the highest damage; its bomb image is drawn as a strip that rises up the screen
      // in bomb phase 6.
      this.damage = 4;
      this.bodyFrames = new byte[] {0, 0, 0, 1, 1, 1, 2, 2, 2 };
      this.bombImage = GameCore.loadImage("bom2");
      this.hitX = 10;
      this.hitY = 20;
      this.hitW = 15;
      this.hitH = 10;
      this.grabX = 5;
      this.grabY = 10;
      this.grabW = 23;
      this.grabH = 25;
      frameWidth = 36;
      frameHeight = 53;
      this.speed = 4;
    } 
    // Direction 0 matches no case in update's movement switch, so the ship stays put until a key
    // sets a direction.
    this.moving = true;
    this.direction = 0;
  }

  final void addScore(int num) {
    // Score has no cap and is zeroed only by the constructor; restart and resetForStage keep it.
    this.score += num;
  }

  /**
   * 处理按键释放：松开当前方向键时停止移动
   */
  final void keyReleased(int released) {
    // Releases are ignored while dying. Movement stops only if the released key matches the
    // current direction, so releasing LEFT while moving right keeps the ship moving.
    if (!this.dying) {
      // Code 100 stops movement whatever the direction. It matches no case below, so frameIndex is
      // left as it is.
      if (released == 100) {
        this.moving = false;
      }
      switch (released) {
      case -1:// UP
        if (this.direction == 3) {
          this.moving = false;
          // Zeroing frameIndex restarts the body animation, and with it the firing cycle in
          // update.
          this.frameIndex = 0;
        }
        break;
      case -4:// RIGHT
        if (this.direction == 2) {
          this.moving = false;
          this.frameIndex = 0;
        }
        break;
      case -2:// DOWN
        if (this.direction == 4) {
          this.moving = false;
          this.frameIndex = 0;
        }
        break;
      case -3:// LEFT
        if (this.direction == 1) {
          this.moving = false;
          this.frameIndex = 0;
        }
        break;
      default:
        break;
      }
    }
  }

  final int getScore() {
    return this.score;
  }

  final void flyOff() {
    // While flyingOff is set, update skips firing and the pickup and enemy collision pass, and
    // keyPressed ignores input.
    this.frameIndex = 0;
    this.flyingOff = true;
  }

  final void addAmmo() {
    // Adds three bombs with no upper limit.
    this.ammo += 3;
  }

  public final void update() {
    if (this.flyingOff) {
      // Moves upward by 5 per tick until well past the top, then sets flownOff, which also blocks
      // keyPressed.
      posY -= 5;
      if (posY <= -500) {
        flownOff = true;
        flyingOff = false;
      }
    }
    // While entering, this whole block is skipped and the ship only rises (see the else below).
    // The bomb switch and the shot loop after it still run.
    if (!this.entering) {
      if (this.flashing) {
        // This invulnerability lasts 60 ticks. Collision checks are skipped during it, but firing
        // and movement below still run.
        this.flashTimer++;
        if (flashTimer >= 60) {
          this.flashTimer = 0;
          this.flashing = false;
        }
      } else if (this.dying) {
        // 播放死亡动画，结束后复活或结束游戏
        this.frameIndex++;
        // The animation ends once frameIndex reaches 15 (deathFrames.length - 1). frameIndex is
        // not cleared on death, so it goes on from the body animation's value.
        if (this.frameIndex >= this.deathFrames.length - 1) {
          this.frameIndex = 0;
          // A respawn mirrors restart, except that lives are decremented rather than reset. With
          // lives 1 the ship respawns at 0, and the next death with lives 0 sets state 4.
          if (this.lives > 0) {
            this.lives--;
            this.entering = true;
            this.dying = false;
            this.ammo = 3;
            this.weaponLevel = 0;
            this.posY = GameCore.screenHeight;
            this.posX = 100;
            if (playerType == 1) {
              this.shots.addElement(new Sprite2(
                  this.posX + 10, this.posY - 30, this.weaponLevel, 6, 6, 0, 0));
            }
          } else {
            GameScreen2.state = 4;
          }
        }
      } else {
        // 先判断敌方子弹是否碰到了
        if (!flashing && !dying) {
          // Only enemy effects whose type is below 80 are lethal. The loop stops at the first hit.
          for (int i = 0; i < Enemy.effectList.size(); i++) {
            // 判断敌方的子弹是否和本方飞机有碰撞
            Sprite2 pc = (Sprite2) Enemy.effectList.elementAt(i);
            if (pc.getType() < 80) {
              if (Sprite.intersects(this.posX + this.hitX, this.posY - this.hitY,
                  this.hitW, this.hitH, pc.getX(), pc.getY(), pc.getWidth(),
                  pc.getHeight())) {
                // 进入死亡状态
                this.dying = true;
                this.moving = false;
                if (playerType == 1) {
                  // Type 1's persistent shot is removed on death and added back on respawn.
                  this.shots.removeAllElements();
                }
                // 然后将这个打死本方飞机的炸弹移除掉
                pc.setPosition(-100, -100);// 只管移除 防止一直碰撞
                break;
              }
            }
          }
        }
        // dying is checked again because the enemy-shot pass above may have just set it. A ship
        // killed by a shot therefore collects no item in the same tick.
        if (!this.flyingOff && !this.dying && !this.entering) {
          // 接着判断本方飞机是否碰到了道具或敌机
          for (int j = 0; j < GameScreen2.sprites.size(); j++) {
            Sprite pc2 = (Sprite) GameScreen2.sprites.elementAt(j);
            // Sprites whose spriteType is below 5 are items and are tested against the grab box; 5
            // and above are enemies and are tested against the hit box.
            if (pc2.spriteType < 5) {
              if (Sprite.intersects(this.posX + this.grabX, this.posY - this.grabY,
                  this.grabW, this.grabH, pc2.posX, pc2.posY, pc2.frameWidth,
                  pc2.frameHeight)) {
                if (pc2.spriteType == 1) {
                  GameCore.loadGame();
                  // Each pickup reloads the saved game and applies only when daojuState is 1;
                  // otherwise it opens the item purchase (mode 1) in state 99.
                  if (GameCore.daojuState == 1) {
                    // weaponLevel is capped at 2, so the damage multiplier weaponLevel + 1 ranges
                    // from 1 to 3.
                    this.weaponLevel++;
                    if (this.weaponLevel > 2) {
                      this.weaponLevel = 2;
                    }
                    if (playerType == 1) {
                      // Type 1 rebuilds its single shot so that it carries the new weaponLevel.
                      this.shots.removeAllElements();
                      this.shots.addElement(new Sprite2(this.posX + 10,
                          this.posY - 30, this.weaponLevel, 6, 6, 0, 0));
                    }
                  } else {
                    GameScreen2.mode = 1;
                    GameScreen2.state = 99;
                    GameCore.resetCounters();
                  }
                } else if (pc2.spriteType == 2) {
                  GameCore.loadGame();
                  if (GameCore.daojuState == 1) {
                    // An ammo item adds one bomb, with no cap.
                    this.ammo++;
                  } else {
                    GameScreen2.state = 99;
                    GameScreen2.mode = 1;
                    GameCore.resetCounters();
                  }
                }
                // The item is killed whether or not its effect was applied.
                pc2.kill();
              }
            } else {
              // 和敌方飞机有碰撞
              if (Sprite.intersects(this.posX + this.hitX,
                  this.posY - this.hitY, this.hitW, this.hitH,
                  pc2.posX, pc2.posY, pc2.frameWidth, pc2.frameHeight)) {
                // Ramming an enemy kills the player, but the enemy is not damaged here. The loop
                // keeps going over the remaining sprites.
                this.moving = false;
                this.dying = true;
                if (playerType == 1) {
                  this.shots.removeAllElements();
                }
              }
            }
          }
        }
      }
      if (!this.dying) {
        if (!this.flyingOff) {
          // 推进动画帧，并在特定帧发射子弹
          this.frameIndex++;
          if (this.frameIndex >= bodyFrames.length - 1) {
            this.frameIndex = 0;
            if (playerType == 0) {
              this.shots.addElement(new Sprite2(this.posX + 10,
                  this.posY - 30, this.weaponLevel, 6, 6, this.posX + 10, 0));
            } else if (playerType == 2) {
              // The three shots share one origin and differ only in the sixth argument: posX + 10,
              // posX - 10 and posX + 20.
              this.shots.addElement(new Sprite2(this.posX + 10,
                  this.posY - 30, this.weaponLevel, 3, 6, this.posX + 10, 0));
              this.shots.addElement(new Sprite2(this.posX + 10,
                  this.posY - 30, this.weaponLevel, 3, 6, this.posX - 10, 0));
              this.shots.addElement(new Sprite2(this.posX + 10,
                  this.posY - 30, this.weaponLevel, 3, 6, this.posX + 20, 0));
            } else if (playerType == 3) {
              // Type 3 fires 1, 2 or 4 shots at weaponLevel 0, 1 and 2.
              if (this.weaponLevel == 0) {
                this.shots.addElement(new Sprite2(this.posX + 15, this.posY
                    - 30, this.weaponLevel, 6, 6, this.posX + 15, 0));
              } else if (this.weaponLevel == 1) {
                this.shots.addElement(new Sprite2(this.posX + 10, this.posY
                    - 30, this.weaponLevel, 6, 6, this.posX + 10, 0));
                this.shots.addElement(new Sprite2(this.posX + 20, this.posY
                    - 30, this.weaponLevel, 6, 6, this.posX + 20, 0));
              } else {
                this.shots.addElement(new Sprite2(
                    this.posX + 10, this.posY - 30, this.weaponLevel, 6, 6, this.posX + 10, 0));
                this.shots.addElement(new Sprite2(
                    this.posX + 10, this.posY - 30, this.weaponLevel, 3, 6, -100, 0));
                this.shots.addElement(new Sprite2(
                    this.posX + 20, this.posY - 30, this.weaponLevel, 6, 6, this.posX + 20, 0));
                this.shots.addElement(new Sprite2(
                    this.posX + 20, this.posY - 30, this.weaponLevel, 3, 6, 500, 0));
              }
            }
          }
          if (playerType == 0) {
            // Type 0 adds a second shot halfway through its 9-tick cycle, giving two shots per
            // cycle.
            if (this.frameIndex == 5) {
              this.shots.addElement(new Sprite2(this.posX + 10,
                  this.posY - 30, this.weaponLevel, 6, 6, this.posX + 10, 0));
            }
          }
        }
      }
      // Movement goes on every tick until a key release clears moving, and each edge is clamped.
      if (this.moving && !this.dying) {
        switch (this.direction) {
        case 1:// LEFT
          this.posX -= this.speed;
          if (this.posX <= 0) {
            this.posX = 0;
          }
          break;
        case 2:// RIGHT
          this.posX += this.speed;
          // The right clamp keeps the whole frameWidth on screen. With frameWidth 38 and a screen
          // 240 wide, posX stops at 202.
          if (this.posX + this.frameWidth >= GameCore.screenWidth) {
            this.posX = (GameCore.screenWidth - this.frameWidth);
          }
          break;
        case 3:// UP
          this.posY -= this.speed;
          // These clamps treat posY as the ship's lower edge: UP stops at posY = frameHeight and
          // DOWN stops at screenHeight.
          if (this.posY - this.frameHeight <= 0) {
            this.posY = frameHeight;
          }
          break;
        case 4:// DOWN
          this.posY += this.speed;
          if (this.posY >= GameCore.screenHeight) {
            this.posY = GameCore.screenHeight;
          }
          break;
        }
      }
      // Drops shots whose isOffScreen returns true. This runs only when the ship is not entering.
      int index = 0;
      while (index < this.shots.size()) {
        Sprite2 b = (Sprite2) this.shots.elementAt(index);
        if (b.isOffScreen()) {
          this.shots.removeElementAt(index);
        }
        index++;
      }
    } else {
      // While entering, the ship rises at its own speed from screenHeight until posY is 280 or
      // less, then starts the 60-tick flash.
      this.posY -= this.speed;
      if (this.posY <= 280) {
        this.entering = false;
        this.flashing = true;
      }
    }
    // 如果处于大招的状态，那么精灵动画一直播放
    switch (this.bombPhase) {
    case 1:
      // bombTimer rises by 2 per tick, so phase 1 lasts 30 ticks and the bomb climbs 60 pixels
      // before it explodes.
      this.bombY -= 2;
      this.bombTimer += 2;
      if (this.bombTimer == 60) {
        this.bombTimer = 0;
        this.bombPhase = 2;
      }
      break;
    case 2:
      this.explosionStep++;
      // Starting from explosionStep 0, phase 2 reads steps 1..16. The eight steps whose frame
      // value is 2 (3-5, 9-11, 15-16) each clear enemy shots and deal 10 to each enemy, 80 in all.
      if (this.explosionStep >= this.explosionFrames.length - 1) {
        this.bombPhase = 0;
        this.explosionStep = 0;
      }
      // Runs after the possible reset, so on the last tick it reads explosionFrames[0], which is 1,
      // and deals no damage.
      if (this.explosionFrames[this.explosionStep] == 2) {
        Enemy.effectList.removeAllElements();
        for (int i = 0; i < GameScreen2.sprites.size(); i++) {
          Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
          if (pc.spriteType >= 5) {
            pc.takeDamage(10);
          }
        }
      }
      break;
    case 3:
      // Type 0's bomb spans phases 3, 4 and 5, one tick each. Every tick clears enemy shots and
      // deals 30, so each enemy takes 90 in total.
      this.bombPhase = 4;
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      // Each of these ticks adds nine sprites at fixed coordinates to shots, with third argument
      // 80, 90 or 100. Being in shots, they are drawn by paint and tested against enemies in the
      // loop at the end of update.
      this.shots.addElement(new Sprite2(50, 30, 80, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(20, 60, 90, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(70, 70, 100, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(90, 35, 80, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(90, 80, 90, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(90, 120, 100, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(98, 65, 80, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(80, 110, 90, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(130, 180, 100, 0, 0, 0, 0));
      break;
    case 4:
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      this.shots.addElement(new Sprite2(200, 320, 80, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(170, 310, 90, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(150, 290, 100, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(130, 240, 80, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(70, 200, 90, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(0, 180, 100, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(39, 100, 80, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(80, 800, 90, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(50, 180, 100, 0, 0, 0, 0));
      this.bombPhase = 5;
      break;
    case 5:
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      this.bombPhase = 0;
      this.shots.addElement(new Sprite2(0, 320, 80, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(20, 290, 90, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(50, 250, 100, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(60, 210, 80, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(80, 180, 90, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(70, 140, 100, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(220, 20, 80, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(200, 35, 90, 0, 0, 0, 0));
      this.shots.addElement(new Sprite2(180, 60, 100, 0, 0, 0, 0));
      break;
    case 6:
      // Phase 6 raises type 3's strip 20 pixels per tick from screenHeight - 20. Each tick also
      // advances explosionStep, which paint uses to alternate the strip's drawing.
      this.explosionStep++;
      this.bombY -= 20;
      if (this.bombY <= 0) {
        this.bombPhase = 7;
      }
      break;
    case 7:
      // Phases 7 to 13 run one tick each and each deals 30, 210 in all. Phases 7, 9, 11 and 13
      // also add fifteen sprites in rows at y 320, 240, 160 and 80.
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      // x steps through 0, 50, 100, 150, 200, with three sprites at each x (third argument 80, 90,
      // 100).
      for (int i = 0; i < 5; i++) {
        this.shots.addElement(new Sprite2(50 * i, 320,
            80, 0, 0, 0, 0));
        this.shots.addElement(new Sprite2(50 * i, 320,
            90, 0, 0, 0, 0));
        this.shots.addElement(new Sprite2(50 * i, 320, 100,
            0, 0, 0, 0));
      }
      this.bombPhase = 8;
      break;
    case 8:
      this.bombPhase = 9;
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      break;
    case 9:
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      for (int i = 0; i < 5; i++) {
        this.shots.addElement(new Sprite2(50 * i, 240,
            80, 0, 0, 0, 0));
        this.shots.addElement(new Sprite2(50 * i, 240,
            90, 0, 0, 0, 0));
        this.shots.addElement(new Sprite2(50 * i, 240, 100,
            0, 0, 0, 0));
      }
      this.bombPhase = 10;
      break;
    case 10:
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      this.bombPhase = 11;
      break;
    case 11:
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      this.bombPhase = 12;
      for (int i = 0; i < 5; i++) {
        this.shots.addElement(new Sprite2(50 * i, 160,
            80, 0, 0, 0, 0));
        this.shots.addElement(new Sprite2(50 * i, 160,
            90, 0, 0, 0, 0));
        this.shots.addElement(new Sprite2(50 * i, 160, 100,
            0, 0, 0, 0));
      }
      break;
    case 12:
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      this.bombPhase = 13;
      break;
    case 13:
      Enemy.effectList.removeAllElements();
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (pc.spriteType >= 5) {
          pc.takeDamage(30);
        }
      }
      this.bombPhase = 0;
      for (int i = 0; i < 5; i++) {
        this.shots.addElement(new Sprite2(50 * i, 80,
            80, 0, 0, 0, 0));
        this.shots.addElement(new Sprite2(50 * i, 80,
            90, 0, 0, 0, 0));
        this.shots.addElement(new Sprite2(50 * i, 80, 100,
            0, 0, 0, 0));
      }
      break;
    default:break;
    }
    int index1 = 0;
    // Every shot, bomb sprites included, is advanced and tested against every live enemy each
    // tick, even while entering or dying.
    while (index1 < this.shots.size()) {
      Sprite2 b = (Sprite2) this.shots.elementAt(index1);
      if (playerType == 1) {
        // Type 1's shot is moved to the ship's position before its own update, so it follows the
        // ship.
        b.setPosition(this.posX, this.posY);
      }
      b.update();
      // 判断本方FUSHE是否有命中
      for (int i = 0; i < GameScreen2.sprites.size(); i++) {
        Enemy pc = (Enemy) GameScreen2.sprites.elementAt(i);
        if (!pc.isKilled() && pc.spriteType >= 5) {
          if (playerType != 1) {
            if (Sprite.intersects(b.getX(), b.getY(), b.getWidth(), b
                .getHeight(), pc.posX, pc.posY, pc.frameWidth,
                pc.frameHeight)) {
              // A hit deals damage × (weaponLevel + 1), e.g. type 3 at level 2 deals 4 × 3 = 12.
              // The shot is then moved to (-100, -100), off screen.
              pc.takeDamage(this.damage * (this.weaponLevel + 1));
              b.setPosition(-100, -100);
            }
          } else {
            // Type 1's hit area is a column at x + 15 that is 2 × weaponLevel wide (0 at level 0)
            // and screenHeight tall. It is tested only on even frameIndex ticks, about 3 of every
            // 5, and is not moved after a hit, so it keeps dealing damage.
            if (this.frameIndex % 2 == 0) {
              if (Sprite.intersects(b.getX() + 15, b.getY(), 2
                  * this.weaponLevel, GameCore.screenHeight, pc.posX, pc.posY, pc.frameWidth,
                  pc.frameHeight)) {
                pc.takeDamage(this.damage * (this.weaponLevel + 1));
              }
            }
          }
        }
      }
      index1++;
    }
  }

  /**
   * 处理按键按下：方向键移动，确认键释放炸弹
   */
  final void keyPressed(int pressed) {
    // Input is ignored while flying off, after flying off and while entering. The direction codes
    // map to 1 left, 2 right, 3 up and 4 down for update.
    if (!this.flyingOff && !this.flownOff) {
      if (!this.entering) {
        switch (pressed) {
        case -1:// UP
          this.moving = true;
          this.direction = 3;
          return;
        case -2:// DOWN
          this.moving = true;
          this.direction = 4;
          return;
        case -3:// LEFT
          this.moving = true;
          this.direction = 1;
          return;
        case -4:// RIGHT
          this.moving = true;
          this.direction = 2;
          return;
        case -5:// FIRE
          // A bomb starts only when none is running and ammo is above 0. Type 0 goes straight to
          // phase 3, types 1 and 2 launch from posY, and type 3 starts its strip at screenHeight -
          // 20.
          if (this.bombPhase == 0 && this.ammo > 0) {
            if (playerType == 0) {
              this.bombPhase = 3;
            } else if (playerType == 1 || playerType == 2) {
              this.bombPhase = 1;
              this.bombY = this.posY;
            } else if (playerType == 3) {
              this.bombY = GameCore.screenHeight - 20;
              this.bombPhase = 6;
            }
            this.bombTimer = 0;
            this.ammo--;
            if (playerType == 2) {
              // bombX sits 21 left of posX for type 2 and 27 left otherwise; only paint's phases 1
              // and 2 read it.
              this.bombX = this.posX - 21;
            } else {
              this.bombX = this.posX - 27;
            }
            return;
          }
          // FIRE while a bomb is running, or with no ammo left, does nothing.
          break;
        default:
          break;
        }
      }
    }
  }

  /**
   * 返回剩余生命
   */
  final int getLives() {
    return this.lives;
  }

  final int getAmmo() {
    return this.ammo;
  }

  public final void paint(Graphics g) {
    // The bomb layer is drawn first, under the shots and ship. Phases 3, 5, 7, 9 and 11 fill the
    // screen white; phases 4, 8, 10, 12 and 13 draw nothing here.
    switch (this.bombPhase) {
    case 0:
      break;
    case 1:
      GameCore.drawImageBottom(this.bombImage, 0, this.bombX, this.bombY,
          52, 53, 0, g);
      break;
    case 2:
      // Phase 2 takes cell 1 or 2 from explosionFrames at the current step, each 92 by 84.
      GameCore.drawImageBottom(this.bombImage,
          this.explosionFrames[this.explosionStep], this.bombX, this.bombY,
          92, 84, 0, g);
      // 每隔几帧闪一次白屏
      if (this.explosionStep % 3 == 0) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      }
      break;
    case 3:
      g.setColor(0xffffff);
      g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      break;
    case 4:
      break;
    case 5:
      g.setColor(0xffffff);
      g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      break;
    case 6:
      // Odd and even explosionStep values alternate the last argument between 1 and 0, so the
      // strip changes on each tick of phase 6.
      if (this.explosionStep % 2 != 0) {
        GameCore.drawImageTop(this.bombImage, 0, 0, this.bombY,
            240, 18, 1, g);
      } else {
        GameCore.drawImageTop(this.bombImage, 0, 0, this.bombY,
            240, 18, 0, g);
      }
      break;
    case 7:
      g.setColor(0xffffff);
      g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      break;
    case 9:
      g.setColor(0xffffff);
      g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      break;
    case 11:
      g.setColor(0xffffff);
      g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      break;
    default:break;
    }
    // While dying, only the 29 by 29 death frame is drawn, picked by frameIndex; shots are not
    // drawn.
    if (this.dying) {
      GameCore.drawImageBottom(GameScreen2.deadImage,
          this.deathFrames[this.frameIndex], this.posX, this.posY, 29,
          29, 0, g);
    } else {
      int index = 0;
      while (index < this.shots.size()) {
        ((Sprite2) this.shots.elementAt(index)).draw(g);
        index++;
      }
      // During the flash, shots are drawn but the ship is skipped whenever flashTimer is even, so
      // it blinks every other tick.
      if (this.flashing && this.flashTimer % 2 == 0) {
        return;
      } else {
        switch (playerType) {
        default:break;
        case 0:
        case 2:
        case 3:
          GameCore.drawImageBottom(this.image,
              this.bodyFrames[this.frameIndex], this.posX, this.posY,
              frameWidth, frameHeight, 0, g);
          break;
        case 1:
          GameCore.drawImageBottom(this.image,
              this.bodyFrames[this.frameIndex], this.posX, this.posY,
              frameWidth, frameHeight, 0, g);
          // Type 1's second image sits at (posX + 8, posY - 35). It uses cell 0 when the body
          // frame is 0 and cell 1 otherwise.
          if (this.bodyFrames[this.frameIndex] == 0) {
            GameCore.drawImageTop(this.secondaryImage, 0,
                this.posX + 8, this.posY - 35, 20, 13, 0, g);
          } else {
            GameCore.drawImageTop(this.secondaryImage, 1,
                this.posX + 8, this.posY - 35, 20, 13, 0, g);
          }
          break;
        }
      }
    }
  }

}
