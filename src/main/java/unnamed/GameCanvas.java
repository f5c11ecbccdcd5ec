/*
 * Runs a full-screen canvas that hands painting, key and pointer events to whichever scene the
 * static field holds, and drives that scene from its own thread. The constructor installs a
 * GameScreen(0) scene before starting the thread. Each paint sets the shared font, renders the
 * scene, and overlays the scrolling message when that flag is set.
 */
package unnamed;

import com.midlet.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable
{
	public static GameCore scene = null;
	public GameCanvas()
	{
		scene = new GameScreen(0);
		this.setFullScreenMode(true);
		new Thread(this).start();
	}

	protected final void paint(Graphics g)
	{
		g.setFont(GameCore.font);
		scene.render(g);

		if (GameCore.scrolling)
		{
			GameCore.drawMessage(g);
		}
		
	}

	protected final void pointerPressed(int x, int y)
	{
		scene.pointerPressed(x, y);
	}

	protected final void keyPressed(int i)
	{
		scene.keyPressed(i);
	}

	public final void keyReleased(int i)
	{
		scene.keyReleased(i);
	}

	private static long lastFrameTime, frameTime;
	private static int frameDelay = 40;
	public final void  run()
	{
		try
		{
			while (Midlet.active)
			{
				// Each pass updates, then requests a repaint, then sleeps what is left of 40 ms,
				// which holds the loop to about 25 updates per second.
				lastFrameTime = System.currentTimeMillis();

				scene.update();
				this.repaint();

				frameTime = System.currentTimeMillis() - lastFrameTime;
				// An update taking 15 ms leaves a 25 ms sleep, and one taking 50 ms leaves no
				// sleep at all.
				frameTime = frameTime < frameDelay ? (frameDelay - frameTime) : 0;
				Thread.sleep(frameTime);
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
