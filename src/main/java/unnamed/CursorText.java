package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line of text for GameScreen2's text state.
 */
final class CursorText {
    final void drawText(Graphics g, String text) {
        // Drawn at the origin, anchored by its top-left corner.
        g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
