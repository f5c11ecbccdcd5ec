/*
 * Models one projectile or effect whose behaviour is chosen by an integer type code. The
 * constructor sizes it from GameScreen2's images and fixes its direction by comparing its position
 * with a point (px, py). After that, update() moves or animates it once per frame, draw() renders
 * it, and isOffScreen() lets the caller drop it. Types 9, 80, 90 and 100 step through a frame
 * table and, when it runs out, park x at -100 so isOffScreen() reports them gone.
 * Player2.playerType changes how types 0 to 2 are sized, updated and drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite2
{
	final int getType()
	{
		return this.type;
	}
	
	/**
	 * Width is one frame of a sprite sheet: a quarter for types 5, 8, 80 and 90, a third for type
	 * 100, and a half for type 9. For type 9, spy is not a speed but the starting horizontal
	 * direction.
	 */
	public Sprite2( int xx, int yy, int type, int spx, int spy, int px, int py )
	{
		this.x = xx;
		this.y = yy;
		this.type = type;
		if( this.type == 5 || this.type == 8 )
		{
			this.width = GameScreen2.bulletImages[ type ].getWidth() >> 2;
			this.height = GameScreen2.bulletImages[ type ].getHeight();
		}
		
		else if( this.type == 80 )
		{
			this.width = GameScreen2.deadImage.getWidth() >> 2;
			this.height = GameScreen2.deadImage.getHeight();
		}
		else if( this.type == 90 )
		{
			this.width = GameScreen2.deadImage2.getWidth() >> 2;
			this.height = GameScreen2.deadImage2.getHeight();
		}
		
		else if( this.type == 100 )
		{
			this.width = GameScreen2.deadImage3.getWidth() / 3;
			this.height = GameScreen2.deadImage3.getHeight();
		}
		
		else if( this.type == 9 )
		{			
			this.width = GameScreen2.bulletImages[ type ].getWidth() >> 1;
			this.height = GameScreen2.bulletImages[ type ].getHeight();
			
			// Each entry is the image frame, 0 or 1, shown for one update, so the sprite holds or
			// flickers between its two frames until the table ends.
			frames = new byte[]
			{
					0,0,0,
					1,1,1,
					0,0,0,
					1,1,0,0,0,
					1,1,0,0,0,
					1,1,0,0,0,
					1,1,0,0,0,
					1,1,0,0,0,
					1,1,0,0,0,
					1,1,0,0,0,
					1,1,0,0,0,
					1,1,0,0,0,
					1,1,0,0,0,
					1,1
			};
		}
		else
		{
			this.width = GameScreen2.bulletImages[ type ].getWidth();
			this.height = GameScreen2.bulletImages[ type ].getHeight();
			
			// offsetX later shifts the beam left by 0, 1 or 3 pixels for types 0, 1 and 2.
			if( Player2.playerType == 1 && this.type <= 2 )
			{
				if( this.type == 0 )
				{
					offsetX = 0;
				}
				else if( this.type == 1 )
				{
					offsetX = 1;
				}
				else if( this.type == 2 )
				{
					offsetX = 3;
				}
				
				// With player type 1 its own shots' sheet holds two frames, and update() flips
				// between them.
				this.width = GameScreen2.bulletImages[ type ].getWidth() >> 1;
			}
		}
		
		this.speedX = spx;
		this.speedY = spy;
		// Direction is fixed once, from the sign of each difference, so motion is along axes at
		// set speeds rather than aimed. For example, a sprite at (50,100) with a point at (20,200)
		// gets dirX 1 and dirY 1. An equal coordinate leaves that direction 0, so there is no
		// movement on that axis.
		switch( this.type )
		{
		case 0:
		case 1:
		case 2:
		case 3:
			dirX = 0;
			dirY = 0;
			if( this.x > px )
			{
				dirX = 1; // left
			}
			else if( this.x < px )
			{
				dirX = 2; // right
			}
			if( this.y < py )
			{
				dirY = 1; // down
			}
			else if( this.y > py )
			{
				dirY = 2; // up
			}
			break;
		case 6:
		case 5:
		case 8:
			break;
		// These types choose only a horizontal direction, because update() always adds speedY to
		// y.
		case 4:
		case 7:
			if( this.x > px )
			{
				dirX = 1; // left
			}
			else if( this.x < px )
			{
				dirX = 2; // right
			}
			break;
			
		// Only dirX values 1 and 2 make type 9 move sideways.
		case 9:
			dirX = spy;
			break;
		// Each image frame is held for three updates here, and for four with type 100.
		case 80:
			frames = new byte[]
			{
					0, 0, 0,
					1, 1, 1,
					2, 2, 2,
					3, 3, 3,
					
			};
			break;
		case 90:
			frames = new byte[]
			{
					0, 0, 0,
					1, 1, 1,
					2, 2, 2,
					3, 3, 3,
					
			};
			break;
		case 100:
			frames = new byte[]
			{
					0, 0, 0, 0,
					1, 1, 1, 1,
					2, 2, 2, 2
			};
			break;
		
		}
	}
	
	final int getWidth()
	{
		return this.width;
	}

	final int getHeight()
	{
		return this.height;
	}
	
	final int getX()
	{
		return this.x;
	}

	final int getY()
	{
		return this.y;
	}
	
	public final void update()
	{
		switch( this.type )
		{
		case 0:
			// With player type 1 these shots never move. tick climbs to 3 and resets, so the frame
			// toggles every third update.
			if( Player2.playerType == 1 )
			{
				tick++;
				if( tick > 2 )
				{
					tick = 0;
					if( frame == 0 )
						frame = 1;
					else
						frame = 0;
				}
				break;
			}
			if( dirX == 1 )
			{
				x -= this.speedX;
			}
			else if( dirX == 2 )
			{
				x += this.speedX;
			}
			
			if( dirY == 1 )
			{
				y += this.speedY;
			}
			else if( dirY == 2 )
			{
				y -= this.speedY;
			}
			break;

		case 1:
			{
				if( Player2.playerType == 1 )
				{
					tick++;
					if( tick > 2 )
					{
						tick = 0;
						if( frame == 0 )
							frame = 1;
						else
							frame = 0;
					}
					break;
				}
				
				if( dirX == 1 )
				{
					x -= this.speedX;
				}
				else if( dirX == 2 )
				{
					x += this.speedX;
				}
				
				if( dirY == 1 )
				{
					y += this.speedY;
				}
				else if( dirY == 2 )
				{
					y -= this.speedY;
				}
			}
			break;

		case 2:
			{
				if( Player2.playerType == 1 )
				{
					tick++;
					if( tick > 2 )
					{
						tick = 0;
						if( frame == 0 )
							frame = 1;
						else
							frame = 0;
					}
					break;
				}
				
				if( dirX == 1 )
				{
					x -= this.speedX;
				}
				else if( dirX == 2 )
				{
					x += this.speedX;
				}
				
				if( dirY == 1 )
				{
					y += this.speedY;
				}
				else if( dirY == 2 )
				{
					y -= this.speedY;
				}
			}
			break;

		case 3:
			if( dirX == 1 )
			{
				x -= this.speedX;
			}
			else if( dirX == 2 )
			{
				x += this.speedX;
			}
			
			if( dirY == 1 )
			{
				y += this.speedY;
			}
			else if( dirY == 2 )
			{
				y -= this.speedY;
			}
			break;

		case 4:
		case 7:
			if( dirX == 1 )
			{
				x -= this.speedX;
			}
			else if( dirX == 2 )
			{
				x += this.speedX;
			}
			
			y += this.speedY;
			break;
		case 6:
			y += this.speedY;
			break;

		case 5:
		case 8:
			y += this.speedY;
			// The frame cycles 0 to 3, matching the four frames the width was cut to.
			++frame;
			if( frame == 4 )
				frame = 0;
			break;
			
		case 9:
			++frame;
			// The frame is clamped to the last index so draw() never reads past the table, and x =
			// -100 makes isOffScreen() true.
			if( frame >= frames.length - 1 )
			{
				frame = frames.length - 1;
				
				x = -100;
			}
			
			if( dirX == 1 )
			{
				x -= this.speedX;
				// Bounces between x 37 and screenWidth minus 71.
				if( x <= 37 )
					dirX = 2;
			}
			else if( dirX == 2 )
			{
				x += this.speedX;
				if( x + 71 >= GameCore.screenWidth )
					dirX = 1;
			}
			break;
		case 80:
			++frame;
			if( frame >= frames.length - 1 )
			{
				frame = frames.length - 1;
				
				x = -100;
			}
			break;
			
		case 90:
			++frame;
			if( frame >= frames.length - 1 )
			{
				frame = frames.length - 1;
				
				x = -100;
			}
			break;
			
		case 100:
			++frame;
			if( frame >= frames.length - 1 )
			{
				frame = frames.length - 1;
				
				x = -100;
			}
			break;
		}
	}


	final boolean isOffScreen()
	{
		// Visible only while -10 < y < screenHeight + 30 and -10 < x < screenWidth + 10.
		if( y > -20 +10 && y < GameCore.screenHeight + 60 - 30 && x > -20 +10 && x < GameCore.screenWidth + 20 -10 )
			return false;
		else
			return true;
	}
	final void setPosition(int xx, int yy)
	{
		this.x = xx;
		this.y = yy;
	}
	
	final void draw( Graphics g )
	{
		if( this.type != 0 && this.type != 1 && this.type != 2)
		{
			if( this.type == 80 )
			{
				GameCore.drawImageBottom( GameScreen2.deadImage, frames[frame], x, y, width, height, 0, g );
			}
			else if( this.type == 90 )
			{
				GameCore.drawImageBottom( GameScreen2.deadImage2, frames[frame], x, y, width, height, 0, g );
			}
			else if( this.type == 100 )
			{
				GameCore.drawImageBottom( GameScreen2.deadImage3, frames[frame], x, y, width, height, 0, g );
			}
			else
			{
				if( this.type == 5  || this.type == 8)
				{
					// For types 5 and 8 the counter is the image frame itself. The table types map
					// the counter through frames[].
					GameCore.drawImageBottom( GameScreen2.bulletImages[type], frame, x, y, width, height, 0, g );
				}
				else if( this.type == 9 )
				{
					GameCore.drawImageBottom( GameScreen2.bulletImages[type], frames[frame], x, y, width, height, 0, g );
				}					
				else
				{
					// Whole image, with (x,y) as its bottom-left corner.
					g.drawImage( GameScreen2.bulletImages[type], x, y, Graphics.BOTTOM | Graphics.LEFT );
				}
			}
		}
		else
		{
			// The slices start at y-85, y-144 and so on up to y-321, offset 10 pixels right minus
			// offsetX, and all use the toggled frame column.
			if( Player2.playerType == 1 )
			{
				// five stacked segments, 59 pixels apart
				GameCore.drawImageTop( GameScreen2.bulletImages[type], frame, x + 10 - offsetX, y - 85, width, 59, 0, g );
				GameCore.drawImageTop( GameScreen2.bulletImages[type], frame, x + 10  - offsetX, y - 144, width, 59, 0, g );
				GameCore.drawImageTop( GameScreen2.bulletImages[type], frame, x + 10  - offsetX, y - 203, width, 59, 0, g );
				GameCore.drawImageTop( GameScreen2.bulletImages[type], frame, x + 10 - offsetX, y - 262, width, 59, 0, g );
				GameCore.drawImageTop( GameScreen2.bulletImages[type], frame, x + 10 - offsetX, y - 321, width, 59, 0, g );
				return;
			}
			g.drawImage( GameScreen2.bulletImages[type], x, y, Graphics.BOTTOM | Graphics.LEFT );
		}
	}

	private int x,y;
	private int type;
	private int speedX, speedY;
	/**
	 * The codes are 0 for no motion, 1 for left or down, and 2 for right or up.
	 */
	private int dirX, dirY;
	private int width, height;
	private int frame;
	private int tick;
	private int offsetX;
	/**
	 * Null unless the type is 9, 80, 90 or 100, and only those types read it.
	 */
	private byte[] frames;
	
}
