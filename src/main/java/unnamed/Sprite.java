package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the player, the enemies and the pickups. posY is the bottom edge of the sprite, as it is
 * drawn with drawImageBottom. spriteType below 5 is a pickup, 5 and up an enemy.
 */
public abstract class Sprite {
    int posX, posY;
    int frameWidth, frameHeight;
    byte spriteType;
    Image image;
    /** paint draws only while this is true. */
    boolean visible;
    /** Set once the sprite is to be dropped. */
    boolean dead;

    public abstract void update();

    public abstract void paint(Graphics g);

    /**
     * Sprites come in at posY 0 and go down; bosses swing up to 20 px past either side and a dead
     * boss is parked at posX -100, so the left bound lies between those.
     */
    final boolean isOutOfView() {
        // There is no top bound, as sprites enter from there. At the bottom a sprite goes only
        // once its top edge, posY - frameHeight, is off the screen.
        return this.dead || this.posX <= -100 || this.posX >= GameCore.screenWidth
                || this.posY - this.frameHeight >= GameCore.screenHeight;
    }

    final void kill() {
        this.dead = true;
    }

    /**
     * Whether two boxes overlap, y being each box's bottom edge.
     */
    static final boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Strict comparisons: boxes that only touch do not overlap. x 0 width 10 and x 10 give 10
        // < 10, false.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 - h1 < y2 && y2 - h2 < y1;
    }
}
