package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Base class of the scenes. GameCanvas forwards its loop, paint and input to the current scene;
 * the static part holds what every scene shares: screen size, images, sound, the save record and
 * the item purchase by SMS.
 */
public abstract class GameCore {
    static int screenWidth = 240;
    static int screenHeight = 320;
    static Font font;

    /** Record 1 of store "fj_1": 4 role flags, 3 purchase flags, then the saved level. */
    static byte[] saveData = new byte[4];
    /**
     * Written after saveData, so these are record bytes 4 to 6; extraData[1], the purchase flag,
     * is byte 5.
     */
    static byte[] extraData = new byte[3];
    /**
     * Record byte 7, the last of the 8.
     */
    static byte savedLevel;

    /** The item purchase flag, kept as extraData[1]. */
    static int daojuState;
    /** Which of the two offers the purchase screen shows, 1 or 2. */
    static int payMode = 1;
    /** Sub-screen of the purchase state: 25 sending, 26 confirm, 27 failure, 28/29 notices, 30 success. */
    int lastKey = 26;
    static String smsText;
    static String phoneNumber;

    /** Paging of the purchase text. */
    static int pendingA, pendingB, pendingC;

    static boolean scrolling;
    private static String message;
    private static int messageX;

    private static boolean soundOn = true;
    private static Player player;
    private static final Random random = new Random();

    public abstract void update();

    public abstract void render(Graphics g);

    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    public abstract void pointerPressed(int x, int y);

    static final void initScreen() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    /**
     * The keypad's 2, 8, 4, 6 and 5 act as the arrows and OK; other codes pass through.
     */
    static final int mapKeyCode(int code) {
        // The scenes test for these negative codes: 2 gives -1 up, 8 -2 down, 4 -3 left, 6 -4
        // right, 5 -5 OK. So '6', code 54, acts as -4.
        switch (code) {
            case javax.microedition.lcdui.Canvas.KEY_NUM2:
                return -1;
            case javax.microedition.lcdui.Canvas.KEY_NUM8:
                return -2;
            case javax.microedition.lcdui.Canvas.KEY_NUM4:
                return -3;
            case javax.microedition.lcdui.Canvas.KEY_NUM6:
                return -4;
            case javax.microedition.lcdui.Canvas.KEY_NUM5:
                return -5;
            default:
                return code;
        }
    }

    static final int randomInt(int n) {
        // n must be positive, or nextInt throws.
        return random.nextInt(n);
    }

    static final void resetCounters() {
        pendingA = 0;
        pendingB = 0;
        pendingC = 0;
    }

    /**
     * A missing image is only printed and gives null.
     */
    static final Image loadImage(String name) {
        try {
            // Name without slash or extension: "enemy1" loads "/enemy1.png".
            return Image.createImage(new StringBuffer("/").append(name).append(".png").toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure gives "", a missing resource too. All bytes are read before decoding, so a UTF-8
     * character is never split.
     */
    static final String getResources(String path) {
        try {
            InputStream in = GameCore.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The w x h part of img at (srcX, srcY), drawn at (x, y).
     */
    static final void drawImageClip(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) {
        g.setClip(x, y, w, h);
        // The image is shifted back by the source corner so that cell lands at (x, y); the clip
        // hides the rest.
        g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        // Back to the whole screen, or later draws would be cut to this cell.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Cell (col, row) of a sheet of w x h cells, its top-left corner at (x, y).
     */
    static final void drawImageTop(Image img, int col, int x, int y, int w, int h, int row, Graphics g) {
        // Cells 16 wide: col 2 starts at source x 32.
        drawImageClip(g, img, x, y, w, h, col * w, row * h);
    }

    /**
     * The same with y the cell's bottom edge, as sprites keep posY.
     */
    static final void drawImageBottom(Image img, int col, int x, int y, int w, int h, int row, Graphics g) {
        // A 20 high cell with bottom edge y 100 is drawn from y 80.
        drawImageTop(img, col, x, y - h, w, h, row, g);
    }

    /**
     * img over the screen at alpha, 0 clear to 255 opaque.
     */
    static final void drawFaded(int alpha, Image img, Graphics g) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        // Clamped to 0..255 and moved to the top byte: 128 gives 0x80000000. It replaces each
        // pixel's own alpha, transparent pixels included.
        int a = (alpha < 0 ? 0 : alpha > 255 ? 255 : alpha) << 24;
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = (rgb[i] & 0xffffff) | a;
        }
        g.drawImage(Image.createRGBImage(rgb, w, h, true), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    static final void showMessage(String text) {
        message = text;
        // Starts just past the right edge.
        messageX = screenWidth;
        scrolling = true;
    }

    /**
     * Moves the message a step to the left each paint; it ends once it has passed the left edge.
     */
    static final void drawMessage(Graphics g) {
        g.setColor(0xffffff);
        // Top of the text at half the height, 160 on a 320 screen.
        g.drawString(message, messageX, screenHeight / 2, Graphics.TOP | Graphics.LEFT);
        messageX -= 4;
        // A 100 px message from x 240 ends after 86 paints: 240 - 4 * 86 + 100 < 0.
        if (messageX + g.getFont().stringWidth(message) < 0) {
            scrolling = false;
        }
    }

    /**
     * Plays /name.mid in place of what plays, loops times (-1 endless), while sound is on.
     */
    static final void playSound(String name, int loops) {
        // Closed first even with sound off, so turning it off leaves nothing playing and at most
        // one player runs.
        stopSound();
        if (!soundOn) {
            return;
        }
        try {
            player = Manager.createPlayer(
                    GameCore.class.getResourceAsStream(new StringBuffer("/").append(name).append(".mid").toString()),
                    "audio/midi");
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void stopSound() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /**
     * name plays only when turning on; off ignores it.
     */
    static final void setSound(boolean on, String name) {
        soundOn = on;
        if (on) {
            playSound(name, -1);
        } else {
            stopSound();
        }
    }

    static final boolean isSoundOn() {
        return soundOn;
    }

    static final void saveGame() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(saveData);
            dos.write(extraData);
            dos.writeByte(savedLevel);
            // 8 bytes: saveData 0-3, extraData 4-6, savedLevel 7.
            byte[] b = baos.toByteArray();
            dos.close();
            RecordStore rs = RecordStore.openRecordStore("fj_1", true);
            try {
                // The first record of a new store gets ID 1; later saves overwrite record 1.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(b, 0, b.length);
                } else {
                    rs.setRecord(1, b, 0, b.length);
                }
            } finally {
                // Closed in finally, so a failed write does not leave it open.
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads record 1 back, and the purchase flag with it. With no store yet the values stay.
     */
    static final void loadGame() {
        try {
            // false: with no store this throws and the catch leaves the values unchanged.
            RecordStore rs = RecordStore.openRecordStore("fj_1", false);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            // Closed before reading; the record's bytes are already in the returned array.
            rs.closeRecordStore();
            dis.read(saveData);
            dis.read(extraData);
            savedLevel = dis.readByte();
            dis.close();
            // Keeps the in-memory flag in step with the loaded record.
            daojuState = extraData[1];
        } catch (Exception e) {
            System.out.println("no save: " + e);
        }
    }

    static final void saveDaoju() {
        // Only the low 8 bits are kept.
        extraData[1] = (byte) daojuState;
        saveGame();
    }

    /**
     * Sends text to phoneNumber as a text SMS; false on any failure.
     */
    private static boolean sendText(String text) {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + phoneNumber);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(text);
            conn.send(msg);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (conn != null) {
                    // A failed close is ignored; the result is already decided.
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }

    static final boolean sendSms() {
        return sendText(smsText);
    }

    /** Sends smsText followed by code: 0 when sent, -1 when not. */
    static final byte sendActivationSms(byte code) {
        // The code is appended as a decimal number: code 12 adds "12", code -3 adds "-3".
        return sendText(smsText + code) ? (byte) 0 : (byte) -1;
    }

    static final byte sendItemSms(byte code) {
        return sendActivationSms(code);
    }

    static final byte sendReviveSms(byte code) {
        return sendActivationSms(code);
    }

    static final byte sendReviveSmsAlt(byte code) {
        return sendActivationSms(code);
    }
}
