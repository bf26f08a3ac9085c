/*
 * Runs one boss enemy on a MIDP screen: its images, its health, its movement and its bullet
 * patterns. The constructor sets per-type health and image slots, then setup loads the images and
 * fills the tables that drive movement and firing. tick moves the boss along the entry path and
 * then loops the attack path, switching to attacking once the type's condition holds.
 * advancePattern walks attackPatterns with attackTimer as a per-pattern frame counter, and
 * spawnAttack fires through Game.spawnBullet. spawnAttack also sets flash flags in partOffsets,
 * which draw renders and then clears.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Boss
{
	/**
	 * Screen position of the boss center; the body image is drawn centered on this point and part
	 * offsets are added to it.
	 */
	public int centerX;
	public int centerY;
	public int offsetY;
	public int offsetX;
	/**
	 * Set to maxHealth in setup and reduced only by takeDamage.
	 */
	public int health;
	public int maxHealth;
	public int width;
	public int height;
	public int halfWidth;
	public int halfHeight;
	/**
	 * Row of attackPatterns being played; advancePattern wraps it back to 0 after the last row.
	 */
	public int patternIndex;
	public int[][] attackPatterns;
	/**
	 * Column 3 is set to 1 by spawnAttack while a part fires and reset to -1 by draw once it has
	 * been drawn flashing.
	 */
	public int[][] partOffsets;
	/**
	 * Only filled for BOSS_CIRNO; for the other types it stays null.
	 */
	public short[][] spawnPoints;
	/**
	 * Indexed by the byte values of STATE_SHOW and STATE_ENTER (0 and 1) to pick the entry path
	 * and the attack path.
	 */
	public short[][][] movePaths;
	/**
	 * Step within the current path; it wraps modulo the path length and is reset to 0 when
	 * attacking starts.
	 */
	public byte pathIndex;
	/**
	 * Frames spent in a wait step; the longest wait in the tables is 60, which fits in a byte.
	 */
	public byte waitCounter;
	/**
	 * takeDamage applies damage only when both this and attacking are true.
	 */
	public boolean engaged;
	public boolean attacking;
	/**
	 * Set by takeDamage and cleared at the end of each draw, so it affects only the next frame
	 * drawn.
	 */
	public boolean hurt;
	/**
	 * Values of phase: sliding in from above, following the entry path, and looping the attack
	 * path.
	 */
	public static final byte STATE_SHOW=0;
	public static final byte STATE_ENTER=1;
	public static final byte STATE_ATTACK=2;
	/**
	 * Type codes that appear as the first element of an attackPatterns row; the other types are
	 * written as plain numbers.
	 */
	public static final byte ATTACK_CIRCLE=0;
	public static final byte ATTACK_AIM=14;
	public static final byte ATTACK_MISSILE=99;
	public Image[] bodyImages;
	public Image[] partImages;
	/**
	 * Indexes into partOffsets used when drawing the Cirno boss.
	 */
	public static final byte BOSS_BODY=0;
	public static final byte BOSS_PART_R=1;
	public static final byte BOSS_PART_L=2;
	public static final byte BOSS_PART_GUNR=3;
	public static final byte BOSS_PART_GUNL=4;
	/**
	 * Values of bossType, chosen in the constructor; they select health, images and data tables.
	 */
	public static final byte BOSS_CIRNO=1;
	public static final byte BOSS_MYSTIA=2;
	public static final byte BOSS_SATORI=3;
	public static final byte BOSS_LEMON=4;
	/**
	 * Counts drawIntro calls; 1 to 19 show sparks, 20 to 39 show the blasts.
	 */
	public int introFrame;
	public byte phase;
	/**
	 * Starts at -1 so that the first advancePattern call raises it to pass 0.
	 */
	public int attackTimer;
	/**
	 * One-element arrays indexed by BOSS_BODY: a frame counter and a pixel offset for bobbing,
	 * also reused by the Mystia missile.
	 */
	public byte[] animFrame;
	public byte[] animOffset;
	/**
	 * Raised once per tick; moveAlongPath moves the boss only when it is a multiple of 3.
	 */
	private int frameCount;
	private final Game game;
	public byte bossType;

	/**
	 * Sizes the image arrays per type before setup runs, because setup loops over their lengths
	 * and reads bodyImages[0] for the size.
	 */
	public Boss(final Game mygame,final byte type)
	{
		game = mygame;
		patternIndex=0;
		pathIndex=0;
		waitCounter=0;
		engaged=false;
		attacking=false;
		hurt=false;
		introFrame=0;
		phase=0;
		attackTimer=-1;
		frameCount=0;
		bossType=type;
		switch(bossType)
		{
			case BOSS_CIRNO:
				maxHealth=5000;
				partImages=new Image[5];
				bodyImages=new Image[1];
				animFrame=new byte[1];
				animOffset=new byte[1];
				animFrame[BOSS_BODY]=0;
				animOffset[BOSS_BODY]=0;
				break;
			case BOSS_MYSTIA:
				maxHealth=20000;
				partImages=new Image[2];
				bodyImages=new Image[1];
				animFrame=new byte[1];
				animOffset=new byte[1];
				animFrame[BOSS_BODY]=0;
				animOffset[BOSS_BODY]=0;
				break;
			case BOSS_SATORI:
				maxHealth=5000;
				// With no part images, setup skips loading parts; draw and drawIntro read only
				// bodyImages for this type.
				partImages=null;
				bodyImages=new Image[1];
				animFrame=new byte[1];
				animOffset=new byte[1];
				animFrame[BOSS_BODY]=0;
				animOffset[BOSS_BODY]=0;
				break;
			case BOSS_LEMON:
				maxHealth=6000;
				partImages=new Image[5];
				bodyImages=new Image[1];
				break;
			default:
				break;
		}
		setup();
	}

	/**
	 * Loads images, sizes the boss from its body image, places it above the screen and fills the
	 * movement, part and attack tables.
	 */
	private void setup()
	{
		for(int i=0;i<bodyImages.length;i++)
		{
			// Images are read from a folder named after the type number, e.g. type 2 loads
			// /boss2/boss_0.png.
			bodyImages[i]=Game.loadImage(game,bodyImages[i],"/boss"+bossType+"/boss_"+i+".png");
		}
		if(partImages!=null)
		{
			for(int i=0;i<partImages.length;i++)
			{
				partImages[i]=Game.loadImage(game,partImages[i],"/boss"+bossType+"/part_"+i+".png");
			}
		}
		// All sizes come from the first body image; halfWidth and halfHeight are these shifted
		// right by one, e.g. a width of 61 gives 30.
		width=bodyImages[0].getWidth();
		height=bodyImages[0].getHeight();
		health=maxHealth;
		halfWidth=width>>1;
		halfHeight=height>>1;
		centerX=Game.getScreenWidth()>>1;
		// Puts the center half a sprite above the top, so the body's bottom edge starts at y=0 and
		// the body starts out of view.
		centerY=-halfHeight;
		offsetX=0;
		offsetY=0;
		switch(bossType)
		{
			case BOSS_CIRNO:
				for(int i=0;i<4;i++)
				{
					// Loads four frames for enemy type 39, the type whose active enemies tick
					// waits on before this boss attacks.
					Game.getEnemyImages()[39][i]=Game.loadImage(game,Game.getEnemyImages()[39][i],"/enemy/e39_"+i+".png");
				}
				break;
			default:
				break;
		}
		// movePaths: [0] entry loop, [1] attack loop; {x, y, speed} or {-999, frames to wait}
		// partOffsets: {x, y, side (-1 left, 0 center, 1 right), flash flag}
		// attackPatterns: {type, part indices...} or {-frames} for a pause
		switch(bossType)
		{
			case BOSS_CIRNO:
				// Only this type has a non-empty entry path, a two-step loop that tick repeats
				// until Cirno starts attacking.
				movePaths=new short[][][]{{ {87,50,1},{87,74,1} }, { { -999, 20 },{ 86, 7, 8 },{ 89, 84, 8 },{ 86, 53, 2 },{ -999, 40 },{ 127, 79, 2 },{ -999, 30 },{ 127, 52, 4 },{ -999, 30 },{ 48, 58, 3 },{ -999, 30 },{ 88, 61, 2 },{ -999, 50 } }};
				partOffsets=new int[][]{{ 1, 14, 0, -1 },{ -17, -9, -1, -1 },{ 19, -9, 1, -1 },{ -45, 23, -1, -1 },{ 45, 23, 1, -1 } };
				// For example, {1,1,2} fires type 1 from parts 1 and 2, and {-20} pauses until
				// pass 20, which is 21 advancePattern calls.
				attackPatterns=new int[][]{{ -20 }, {0, 0 }, { -20 }, { 1, 1, 2 }, {-20}, {4, 1, 2 } , { -30 }, { 7, 0 }, { -50 }, {2,3,4} , { -20 }, { 2, 1, 2 }, { -10 }, { 2, 0 }, { -15 }, { 5, 1, 2 }, { 1, 3, 4 }, { -30 }, { 8, 0 }, { -10 }, { 1, 3, 4 }, { -50 } };
				spawnPoints=new short[][]{{ -35, 35 },{ -15, 40 },{ 16, 40 },{ 36, 35 } };
				break;
			case BOSS_MYSTIA:
				// The empty entry path is never indexed, because tick switches this type to
				// STATE_ATTACK on the same tick that it leaves STATE_SHOW.
				movePaths=new short[][][]{{ }, { { 88, 23, 4 },{ -999, 20 },{ 88, 66, 1 },{ -999, 40 }, { 62, 30, 5 }, { -999, 30 }, { 114, 75, 4 }, { -999, 30 }, { 62, 87, 8  },{ 115,33,8 },{ -999, 60 }, { 88, 66, 2 }, { -999, 60 } } };
				partOffsets=new int[][]{ {0,8,0, -1}, {-34,19,-1, -1}, {-28,22,-1, -1}, {28,22,1, -1}, {34,19,1, -1}, {-49,-9,-1, -1}, {49,-9,1, -1}, {-63,-27,-1, -1} };
				// {99,7} is the missile drop, which spawnAttack handles only for this type at part
				// 7, the anchor the wings are drawn from.
				attackPatterns=new int[][]{ {8,0},{-10},{12,0},{-20},{5,5,6},{-10},{1,3,5},{1,4,6},{-30}, {9,5,6},{-50} , {99,7},{-20},{10,5,6} ,{-30}, {14,0},{-50} };
				break;
			case BOSS_SATORI:
				movePaths=new short[][][]{ { }, { { -999, 40 }, { 87, 18, 7 }, { 87, 72, 4 }, { -999, 20 }, { 139, 26, 4 }, { -999, 40 }, { 36, 81, 4 }, { -999, 40 }, { 134, 66, 4 }, { -999, 30 }, { 39, 29, 2 }, { -999, 10 }, { 89, 73, 3 }, { -999, 50 }, { 138, 89, 12 }, { 140, 27, 12 }, { 38, 114, 12 }, { 33, 30, 12 }, { 87, 61, 3 }, { -999, 60 } } };
				partOffsets=new int[][]{ { 2, 10, 0, -1 },{ -3, 7, -1, -1 },{ 8, 7, 1, -1 },{ -30, 19, -1, -1 } };
				attackPatterns=new int[][]{{-40},{7,0},{-20},{0,0},{1,0},{-10},{5,0},{5,1,2},{-20},{8,0},{-20},{14,3},{-30},{14,0},{-50}};
				break;
			case BOSS_LEMON:
				movePaths=new short[][][]{ { }, { { -999, 30 }, { 88, -31, 10 }, { 88, 66, 8 }, { -999, 30 }, { 136, 104, 5 }, { -999, 20 }, { 33, 55, 4 }, { -999, 20 }, { 40, 88, 2 }, { -999, 30 }, { 122, 59, 3 }, { -999, 10 }, { 89, 70, 2 }, { -999, 30 }, { 130, 138, 10 }, { 44, 103, 10 }, { 136, 83, 10 }, { 40, 57, 10 }, { 87, 73, 2 }, { -999, 50 } } };
				// Part 5's flash flag makes draw show partImages[4] in place of the body.
				partOffsets=new int[][]{{0,-22,0, -1},{-5,-25,-1, -1},{6,-25,1, -1},{-32,-1,-1, -1},{33,-1,1, -1},{0,4,-1, -1}};
				attackPatterns=new int[][]{{-30},{7, 3, 4},{-20},{12,0},{13,0},{-5},{14,0},{-10},{14,1},{-10},{14,3},{-10},{14,4},{-30},{9,0},{-10},{8,0},{4,1,2,3,4},{-20},{2,3,4},{-10},{2,0},{-30},{1,3,4},{-30},{10,3,4},{7,5},{-30},{3,5},{9,5},{-50},{11,5},{-50},{8,0},{-30}};
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the boss for its type, then the flashes of the parts that fired since the last draw;
	 * it also advances the bob counters, so it is expected once per frame.
	 */
	void draw(Graphics g)
	{
		switch(bossType)
		{
			case BOSS_CIRNO:
				g.drawImage(bodyImages[0],centerX,centerY,Graphics.VCENTER|Graphics.HCENTER);
				// The body bobs only while parts 1 and 2 are not flashing; otherwise the bob is
				// held at rest.
				if(partOffsets[BOSS_PART_R][3]<0&&partOffsets[BOSS_PART_L][3]<0)
				{
					animFrame[BOSS_BODY]=(byte)(++animFrame[BOSS_BODY]%25);
					// animFrame cycles 0 to 24, and frame/5 maps to offsets 0,1,2,2,1; e.g. frame
					// 12 gives 12/5=2 and an offset of 2 pixels.
					switch(animFrame[BOSS_BODY]/5)
					{
						case 0:
							animOffset[BOSS_BODY]=0;
							break;
						case 1:
						case 4:
							animOffset[BOSS_BODY]=1;
							break;
						case 2:
						case 3:
							animOffset[BOSS_BODY]=2;
							break;
						default:
							break;
					}
				}
				else
				{
					animFrame[BOSS_BODY]=0;
					animOffset[BOSS_BODY]=0;
				}
				g.drawImage(partImages[BOSS_PART_GUNL],centerX-30,centerY-28+animOffset[BOSS_BODY],Graphics.LEFT|Graphics.TOP);
				// animOffset is overwritten here for the face image: -1 during frames 10 to 14,
				// otherwise 0.
				switch(animFrame[BOSS_BODY]/5)
				{
					case 2:
						animOffset[BOSS_BODY]=-1;
						break;
					default:
						animOffset[BOSS_BODY]=0;
						break;
				}
				// The face image changes for one frame after takeDamage sets hurt.
				if(hurt)
				{
					g.drawImage(partImages[2],centerX-10,centerY-35+animOffset[BOSS_BODY],Graphics.LEFT|Graphics.TOP);
				}
				else
				{
					g.drawImage(partImages[3],centerX-10,centerY-35+animOffset[BOSS_BODY],Graphics.LEFT|Graphics.TOP);
				}
				break;
			case BOSS_MYSTIA:
				// The two wing images hang from part 7's offset, 108 pixels apart, and move with
				// animOffset, which the missile attack swings.
				g.drawImage(partImages[0],centerX+partOffsets[7][0],centerY+partOffsets[7][1]+animOffset[BOSS_BODY],Graphics.TOP|Graphics.LEFT);
				g.drawImage(partImages[1],centerX+partOffsets[7][0]+108,centerY+partOffsets[7][1]+animOffset[BOSS_BODY],Graphics.TOP|Graphics.LEFT);
				g.drawImage(bodyImages[0],centerX,centerY,Graphics.VCENTER|Graphics.HCENTER);
				break;
			case BOSS_SATORI:
				// A 30-frame cycle whose frame/5 values 0 to 5 give offsets -1,-2,-3,-2,-1,0,
				// lifting the body up to 3 pixels.
				animFrame[BOSS_BODY]=(byte)(++animFrame[BOSS_BODY]%30);
				switch(animFrame[BOSS_BODY]/5)
				{
					case 0:
					case 4:
						animOffset[BOSS_BODY]=-1;
						break;
					case 1:
					case 3:
						animOffset[BOSS_BODY]=-2;
						break;
					case 2:
						animOffset[BOSS_BODY]=-3;
						break;
					case 5:
						animOffset[BOSS_BODY]=0;
						break;
					default:
						break;
				}
				g.drawImage(bodyImages[0],centerX,centerY+animOffset[BOSS_BODY],Graphics.VCENTER|Graphics.HCENTER);
				break;
			case BOSS_LEMON:
				// The game tick picks one of four wing frames, each held for 4 ticks, e.g. tick 21
				// gives 21%16/4 = 1.
				switch(Game.getTick(game)%16/4)
				{
					case 0:
						g.drawImage(partImages[0],centerX,centerY-8,Graphics.BOTTOM|Graphics.HCENTER);
						break;
					case 1:
						g.drawImage(partImages[1],centerX,centerY-3,Graphics.BOTTOM|Graphics.HCENTER);
						break;
					case 2:
						g.drawImage(partImages[2],centerX,centerY-4,Graphics.BOTTOM|Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(partImages[3],centerX,centerY-10,Graphics.BOTTOM|Graphics.HCENTER);
						break;
					default:
						break;
				}
				if(partOffsets[5][3]>0)
				{
					g.drawImage(partImages[4],centerX,centerY,Graphics.VCENTER|Graphics.HCENTER);
				}
				else
				{
					g.drawImage(bodyImages[0],centerX,centerY,Graphics.VCENTER|Graphics.HCENTER);
				}
				break;
			default:
				break;
		}
		// Cleared after drawing so that a hit shows on one frame only, unless takeDamage is called
		// again.
		hurt=false;
		for(int i=0;i<partOffsets.length;i++)
		{
			// A positive flag means spawnAttack used this part since the last draw.
			if(partOffsets[i][3]>0)
			{
				switch(bossType)
				{
					case BOSS_CIRNO:
						if(i==BOSS_PART_GUNR)
						{
							// Cirno's gun parts 3 and 4 show muzzle images instead of the white
							// dot.
							g.drawImage(partImages[0],centerX+partOffsets[i][0],centerY+partOffsets[i][1],Graphics.VCENTER|Graphics.HCENTER);
						}
						else if(i==BOSS_PART_GUNL)
						{
							g.drawImage(partImages[1],centerX+partOffsets[i][0],centerY+partOffsets[i][1],Graphics.VCENTER|Graphics.HCENTER);
						}
						else if(Game.getTick(game)%2==0)
						{
							g.setColor(0xffffff);
							g.fillArc(centerX+partOffsets[i][0]-4,centerY+partOffsets[i][1]-4,8,8,0,360);
						}
						break;
					case BOSS_MYSTIA:
						// Part 7 is the missile anchor, so it gets no dot.
						if(Game.getTick(game)%2==0&&i!=7)
						{
							g.setColor(0xffffff);
							g.fillArc(centerX+partOffsets[i][0]-4,centerY+partOffsets[i][1]-4,8,8,0,360);
						}
						break;
					case BOSS_SATORI:
						if(Game.getTick(game)%2==0)
						{
							g.setColor(0xffffff);
							g.fillArc(centerX+partOffsets[i][0]-4,centerY+partOffsets[i][1]-4,8,8,0,360);
						}
						break;
					case BOSS_LEMON:
						if(Game.getTick(game)%2==0)
						{
							g.setColor(0xffffff);
							g.fillArc(centerX+partOffsets[i][0]-4,centerY+partOffsets[i][1]-4,8,8,0,360);
						}
						break;
					default:
						break;
				}
				// Resetting the flag means the part flashes only while spawnAttack keeps setting
				// it.
				partOffsets[i][3]=-1;
			}
		}
	}

	/**
	 * Plays the entrance effect, one step per call, and returns true only on the call where
	 * introFrame reaches 39; later calls draw nothing and return false.
	 */
	boolean drawIntro(Graphics g)
	{
		introFrame++;
		if(introFrame<20)
		{
			switch(bossType)
			{
				case BOSS_CIRNO:
					g.drawImage(bodyImages[0],centerX,centerY,Graphics.VCENTER|Graphics.HCENTER);
					g.drawImage(partImages[BOSS_PART_GUNL],centerX-30,centerY-28,Graphics.LEFT|Graphics.TOP);
					g.drawImage(partImages[2],centerX-10,centerY-35,Graphics.LEFT|Graphics.TOP);
					break;
				case BOSS_MYSTIA:
					g.drawImage(partImages[0],centerX+partOffsets[7][0],centerY+partOffsets[7][1]+animOffset[BOSS_BODY],Graphics.TOP|Graphics.LEFT);
					g.drawImage(partImages[1],centerX+partOffsets[7][0]+108,centerY+partOffsets[7][1]+animOffset[BOSS_BODY],Graphics.TOP|Graphics.LEFT);
					g.drawImage(bodyImages[0],centerX,centerY,Graphics.VCENTER|Graphics.HCENTER);
					break;
				case BOSS_SATORI:
					g.drawImage(bodyImages[0],centerX,centerY,Graphics.VCENTER|Graphics.HCENTER);
					break;
				case BOSS_LEMON:
					switch(Game.getTick(game)%16/4)
					{
						case 0:
							g.drawImage(partImages[0],centerX,centerY-8,Graphics.BOTTOM|Graphics.HCENTER);
							break;
						case 1:
							g.drawImage(partImages[1],centerX,centerY-3,Graphics.BOTTOM|Graphics.HCENTER);
							break;
						case 2:
							g.drawImage(partImages[2],centerX,centerY-4,Graphics.BOTTOM|Graphics.HCENTER);
							break;
						case 3:
							g.drawImage(partImages[3],centerX,centerY-10,Graphics.BOTTOM|Graphics.HCENTER);
							break;
						default:
							break;
					}
					g.drawImage(bodyImages[0],centerX,centerY,Graphics.VCENTER|Graphics.HCENTER);
					break;
				default:
					break;
			}
			Game.drawSpark(game,g,introFrame,centerX-20,centerY-20);
			Game.drawSpark(game,g,introFrame,centerX+20,centerY-20);
			Game.drawSpark(game,g,introFrame,centerX,centerY);
		}
		else if(introFrame<40)
		{
			// The screen alternates color every two frames of the introFrame of the boss that
			// Game.getBoss returns.
			if(Game.getBoss(game).introFrame%4<2)
			{
				g.setColor(0xff0000);
			}
			else
			{
				g.setColor(0xffffff);
			}
			g.fillRect(0,0,Game.getScreenWidth(),Game.getScreenHeight());
			// spread counts 0..19, so the blasts spread 2 pixels per frame and reach 38 pixels from
			// the boss.
			int spread=introFrame-20;
			Game.drawBlast(game,g,spread,centerX-spread*2,centerY-spread*2);
			Game.drawBlast(game,g,spread,centerX,centerY-spread*2);
			Game.drawBlast(game,g,spread,centerX+spread*2,centerY-spread*2);
			Game.drawBlast(game,g,spread,centerX-spread*2,centerY);
			Game.drawBlast(game,g,spread,centerX+spread*2,centerY);
			Game.drawBlast(game,g,spread,centerX-spread*2,centerY+spread*2);
			Game.drawBlast(game,g,spread,centerX,centerY+spread*2);
			Game.drawBlast(game,g,spread,centerX+spread*2,centerY+spread*2);
			if(introFrame==39)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs one frame of a path step and returns true when the step is finished: either its wait
	 * has elapsed or the boss is within 4 pixels of the target.
	 */
	private boolean moveAlongPath(final short[] loc)
	{
		// -999 marks a wait step of loc[1] frames
		if(loc[0]==-999)
		{
			// A {-999,20} step returns true on its 20th call, then clears the counter for the next
			// wait.
			if(++waitCounter==loc[1])
			{
				waitCounter=0;
				return true;
			}
			return false;
		}
		// Velocity is recomputed and applied on every third frame only, so with a speed of loc[2]
		// the boss moves at a third of the per-update rate.
		if(frameCount%3==0)
		{
			// The velocity is stored in Game's shared velocity field, which the aimed attack also
			// writes.
			Game.setVelocity(game,
				game.computeVelocity(centerX,
					centerY,
					loc[0],
					loc[1],
					loc[2]
				)
			);
			// Integer division truncates toward zero, so a velocity component between -3 and 3
			// moves the boss 0 pixels on that axis.
			centerX+=Game.getVelocity(game)[0]/4;
			centerY+=Game.getVelocity(game)[1]/4;
		}
		// The arrival test runs every frame with a 4-pixel tolerance on each axis, so targets need
		// not be reached exactly.
		if(Math.abs(centerX-loc[0])<=4&&Math.abs(centerY-loc[1])<=4)
		{
			return true;
		}
		return false;
	}

	/**
	 * Advances movement by one frame, then starts the attack loop when the type's condition holds;
	 * the frame counter is raised before the phase logic.
	 */
	void tick()
	{
		frameCount++;
		switch(phase)
		{
			case STATE_SHOW:
				// The body is drawn centered on centerY, which starts at -halfHeight so the sprite
				// begins just above the screen. The show phase ends when the top edge reaches
				// y=10. For example, with a height of 60, centerY goes from -30 to 40 in 70 ticks.
				centerY++;
				if(centerY-(height>>1)>=10)
				{
					phase=STATE_ENTER;
				}
				break;
			case STATE_ENTER:
				// STATE_SHOW and STATE_ENTER are used here as the indexes 0 and 1 into movePaths.
				if(moveAlongPath(movePaths[STATE_SHOW][pathIndex]))
				{
					pathIndex=(byte)(++pathIndex%movePaths[STATE_SHOW].length);
				}
				break;
			case STATE_ATTACK:
				if(moveAlongPath(movePaths[STATE_ENTER][pathIndex]))
				{
					pathIndex=(byte)(++pathIndex%movePaths[STATE_ENTER].length);
				}
				break;
			default:
				break;
		}
		// Checked every tick after the show phase until attacking is set; for Cirno this can keep
		// failing while the entry path loops.
		if(!attacking&&phase>STATE_SHOW)
		{
			switch(bossType)
			{
				case BOSS_CIRNO:
					// wait until no enemy of type 39 is still active
					for(int i=0;i<20;i++)
					{
						if(Game.getEnemyTypes(game)[i]==39&&Game.getEnemyActive(game)[i])
						{
							return;
						}
					}
					attacking=true;
					// The attack path is started from its first step.
					pathIndex=0;
					phase=STATE_ATTACK;
					game.setScrollSpeed(4);
					break;
				case BOSS_MYSTIA:
					attacking=true;
					pathIndex=0;
					phase=STATE_ATTACK;
					game.setScrollSpeed(4);
					break;
				case BOSS_SATORI:
					attacking=true;
					pathIndex=0;
					phase=STATE_ATTACK;
					// This type stops scrolling and sets Game's ballState to 1, where the others
					// set the scroll speed to 4.
					game.setScrollSpeed(0);
					game.ballState=1;
					break;
				case BOSS_LEMON:
					attacking=true;
					pathIndex=0;
					phase=STATE_ATTACK;
					game.setScrollSpeed(4);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Runs one frame of the current attack row; when the row reports done, the timer goes back to
	 * -1 so the next row starts at pass 0.
	 */
	void advancePattern()
	{
		attackTimer++;
		if(spawnAttack(attackPatterns[patternIndex],attackTimer))
		{
			attackTimer=-1;
			if(++patternIndex>=attackPatterns.length)
			{
				patternIndex=0;
			}
		}
	}

	/**
	 * Runs one frame (pass) of a pattern row for each part it lists and returns true on the row's
	 * last pass.
	 */
	private boolean spawnAttack(final int[] pattern,final int pass)
	{
		final byte type=(byte)pattern[0];
		int speed=0;
		int angle=0;
		// a negative type is a pause of -type frames
		if(type<0)
		{
			// For {-30}, this returns false for passes 0 to 29 and true at pass 30.
			if(pass==-type)
			{
				return true;
			}
			return false;
		}
		// Every listed part fires on the same pass; only the last part is allowed to return true,
		// so the earlier parts have already fired on the final pass.
		for(int i=1;i<pattern.length;i++)
		{
			byte index=(byte)pattern[i];
			// Part indices outside partOffsets are skipped.
			if(index<partOffsets.length)
			{
				// The part flashes on every pass of its row, not only on the passes that fire.
				partOffsets[index][3]=1;
				switch(type)
				{
					// Fires a five-bullet fan at pass 0 and a four-bullet fan at pass 10, then
					// finishes.
					case ATTACK_CIRCLE:
						if(pass==0)
						{
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1]-5,-16,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1]-3,-8,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1]-1,0,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1]-3,8,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1]-5,16,30,999);
						}
						else if(pass==10)
						{
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1]-4,-12,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1]-2,-4,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1]-2,4,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1]-4,12,30,999);
							if(i==pattern.length-1)
							{
								return true;
							}
						}
						break;
					// Three bullets at pass 0 and three wider ones at pass 15, then finishes.
					case 1:
						if(pass==0)
						{
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-8,15,999);
							Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],0,18,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],8,15,999);
						}
						else if(pass==15)
						{
							Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-30,20,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],0,23,999);
							Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],30,20,999);
							if(i==pattern.length-1)
							{
								return true;
							}
						}
						break;
					case 2:
						// Passes 0 to 5 sweep inward: a left part at pass 3 fires vx 40-21=19, vy
						// 30+9=39; right parts mirror it and center parts fire a spreading pair.
						if(pass>=0&&pass<=5)
						{
							if(partOffsets[index][2]<0)
							{
								Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40-pass*7,30+pass*3,999);
							}
							else if(partOffsets[index][2]>0)
							{
								Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40+pass*7,30+pass*3,999);
							}
							else
							{
								Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],7+pass*7,30+pass*3,999);
								Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-7+pass*-7,30+pass*3,999);
							}
							if(pass==5)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					case 3:
						// Every fifth pass, left parts walk the direction table forward and right
						// parts walk it backward; center parts start 10 steps ahead. With n table
						// entries the row ends at pass 5n.
						if(pass%5==0)
						{
							int waveIndex=((pass/5)%Game.getDirectionX(game).length);
							if(partOffsets[index][2]<0)
							{
								Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[waveIndex]*5,Game.getDirectionY(game)[waveIndex]*5,999);
							}
							else if(partOffsets[index][2]>0)
							{
								Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[Game.getDirectionX(game).length-1-waveIndex]*5,Game.getDirectionY(game)[Game.getDirectionY(game).length-1-waveIndex]*5,999);
							}
							else
							{
								waveIndex=(((pass+50)/5)%Game.getDirectionX(game).length);
								Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[Game.getDirectionX(game).length-1-waveIndex]*5,Game.getDirectionY(game)[Game.getDirectionY(game).length-1-waveIndex]*5,999);
							}
							if((pass/5)>=Game.getDirectionX(game).length)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					case 4:
						if(pass%10==0)
						{
							// nextInt()%3 keeps the sign, so the x jitter is -2 to 2; one bullet
							// every 10 passes gives 6 shots by pass 50.
							Game.spawnBullet(game,2,centerX+partOffsets[index][0]+Game.getRandom(game).nextInt()%3,centerY+partOffsets[index][1],0,30,999);
							if(pass==50)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					// Three bullets at pass 0 and two at pass 10.
					case 5:
						if(pass==0)
						{
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],0,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0]-10,centerY+partOffsets[index][1],-10,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0]+10,centerY+partOffsets[index][1],10,30,999);
						}
						else if(pass==10)
						{
							Game.spawnBullet(game,2,centerX+partOffsets[index][0]-5,centerY+partOffsets[index][1],-10,30,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0]+5,centerY+partOffsets[index][1],10,30,999);
							if(i==pattern.length-1)
							{
								return true;
							}
						}
						break;
					case 11:
						// Four bursts of eight bullets, each lasting six passes, with the spin
						// reversing between bursts.
						if(pass>=0&&pass<6)
						{
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],pass*7,-40,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-pass*7,40,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40,pass*7,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40,-pass*7,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40+pass*5,-40+pass*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40-pass*5,40+pass*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40+pass*5,-40-pass*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40-pass*5,40-pass*5,999);
						}
						else if(pass>=10&&pass<16)
						{
							int step=pass-10;
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-step*7,-40,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],step*7,40,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40,step*7,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40,-step*7,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40-step*5,-40+step*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40+step*5,40+step*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40-step*5,-40-step*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40+step*5,40-step*5,999);
						}
						else if(pass>=20&&pass<26)
						{
							int step=pass-20;
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],step*7,-40,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-step*7,40,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40,step*7,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40,-step*7,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40+step*5,-40+step*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40-step*5,40+step*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40+step*5,-40-step*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40-step*5,40-step*5,999);
						}
						else if(pass>=30&&Game.getBoss(game).attackTimer<36)
						{
							int step=pass-30;
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-step*7,-40,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],step*7,40,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40,step*7,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40,-step*7,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40-step*5,-40+step*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40+step*5,40+step*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40-step*5,-40-step*5,999);
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40+step*5,40-step*5,999);
							if(pass==35)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					case 6:
						// Passes 0 to 16 read table entries 16 to 32, so the direction table must
						// have at least 33 entries; each pass fires a pair mirrored in x.
						if(pass>=0&&pass<=16)
						{
							Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[pass+16]*2,Game.getDirectionY(game)[pass+16]*2,999);
							Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-Game.getDirectionX(game)[pass+16]*2,Game.getDirectionY(game)[pass+16]*2,999);
							if(pass==16)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					case 7:
						// A volley every 6 passes up to 30 (six volleys), each of six bullets at
						// table entries 18, 20, and so on up to 28.
						if(pass%6==0&&pass<=30)
						{
							for(int s=2;s<=12;s+=2)
							{
								Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[s+16]*2,Game.getDirectionY(game)[s+16]*2,999);
							}
							if(pass==30)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					case 8:
						// One mirrored pair per pass over the whole direction table, finishing on
						// its last entry.
						if(pass>=0&&pass<Game.getDirectionX(game).length)
						{
							Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[pass]*4,Game.getDirectionY(game)[pass]*4,999);
							Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-Game.getDirectionX(game)[pass]*4,Game.getDirectionY(game)[pass]*4,999);
							if(pass==Game.getDirectionX(game).length-1)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					case 9:
						// pass%9 picks a three-bullet fan that swings from center to the left and
						// back, then to the right and back, for passes 0 to 39.
						if(pass>=0&&pass<40)
						{
							switch(pass%9)
							{
								case 0:
								case 8:
								case 4:
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-20,45,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],0,50,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],20,45,999);
									break;
								case 1:
								case 3:
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40,40,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-20,45,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],0,50,999);
									break;
								case 2:
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-60,35,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-40,40,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-20,45,999);
									break;
								case 5:
								case 7:
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40,40,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],20,45,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],0,50,999);
									break;
								case 6:
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],60,35,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],40,40,999);
									Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],20,45,999);
									break;
								default:
									break;
							}
							if(pass==39)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					default:
						break;
					case 10:
						// Four volleys at passes 0, 20, 40 and 60, each of nine bullets at entries
						// 16, 18, and so on up to 32, with x negated.
						if(pass%20==0&&pass<=60)
						{
							for(int a=0;a<9;a++)
							{
								Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-Game.getDirectionX(game)[a*2+16]*3,Game.getDirectionY(game)[a*2+16]*3,999);
							}
							if(pass==60)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					case 12:
						// Eight single shots at entries 16 to 30 with x negated, a gap, then the
						// same eight unnegated at passes 10 to 17.
						if(pass>=0&&pass<=7)
						{
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-Game.getDirectionX(game)[pass*2+16]*3,Game.getDirectionY(game)[pass*2+16]*3,999);
						}
						else if(pass>=10&&pass<=17)
						{
							Game.spawnBullet(game,2,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[(pass-10)*2+16]*3,Game.getDirectionY(game)[(pass-10)*2+16]*3,999);
							if(pass==17)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					case ATTACK_AIM:
						if(pass==0)
						{
							// Aims from the boss center at the player, although the bullet starts
							// at the part; the fixed diagonals follow at passes 10 to 40.
							Game.setVelocity(game,game.computeVelocity(centerX,centerY,Game.getPlayerX(game),Game.getPlayerY(game),10));
							Game.spawnBullet(game,3,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getVelocity(game)[0],Game.getVelocity(game)[1],999);
						}
						else if(pass==10)
						{
							Game.spawnBullet(game,3,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-8,30,999);
						}
						else if(pass==20)
						{
							Game.spawnBullet(game,3,centerX+partOffsets[index][0],centerY+partOffsets[index][1],8,-30,999);
						}
						else if(pass==30)
						{
							Game.spawnBullet(game,3,centerX+partOffsets[index][0],centerY+partOffsets[index][1],8,30,999);
						}
						else if(pass==40)
						{
							Game.spawnBullet(game,3,centerX+partOffsets[index][0],centerY+partOffsets[index][1],-8,-30,999);
							if(i==pattern.length-1)
							{
								return true;
							}
						}
						break;
					case 13:
						// On even passes from 0 to 28, three random shots; the row finishes at
						// pass 29.
						if(pass>=0&&pass<30)
						{
							if(pass%2==0)
							{
								// three shots in random directions from the lower half of the table
								byte dir=(byte)(Math.abs(Game.getRandom(game).nextInt()%16)+16);
								Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[dir]*3,Game.getDirectionY(game)[dir]*3,999);
								dir=(byte)(Math.abs(Game.getRandom(game).nextInt()%16)+16);
								Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[dir]*3,Game.getDirectionY(game)[dir]*3,999);
								dir=(byte)(Math.abs(Game.getRandom(game).nextInt()%16)+16);
								Game.spawnBullet(game,0,centerX+partOffsets[index][0],centerY+partOffsets[index][1],Game.getDirectionX(game)[dir]*3,Game.getDirectionY(game)[dir]*3,999);
							}
							if(pass==29)
							{
								if(i==pattern.length-1)
								{
									return true;
								}
							}
						}
						break;
					case ATTACK_MISSILE:
						// Only Mystia's part 7 drops the missile; for any other type or part the
						// row finishes on its first pass.
						if(bossType==BOSS_MYSTIA&&index==7)
						{
							if(pass==0)
							{
								Game.spawnBullet(game,4,centerX,centerY+partOffsets[index][1]+84+animFrame[BOSS_BODY],0,30,999);
							}
							if(pass>=16)
							{
								// From pass 16 the wings swing down 3 pixels a pass until pass 25
								// and back up until pass 35, a peak of 30; both counters are
								// cleared when the row finishes.
								animFrame[BOSS_BODY]+=3;
								if(pass<26)
								{
									animOffset[BOSS_BODY]+=3;
								}
								else if(pass<36)
								{
									animOffset[BOSS_BODY]-=3;
								}
								if(pass==35)
								{
									if(i==pattern.length-1)
									{
										animOffset[BOSS_BODY]=animFrame[BOSS_BODY]=0;
										return true;
									}
								}
							}
						}
						else
						{
							return true;
						}
						break;
				}
			}
		}
		return false;
	}

	/**
	 * Damage is ignored unless the boss is both engaged and attacking; each applied hit also marks
	 * hurt for the next draw and reports the damage to Game.onBossHit.
	 */
	void takeDamage(final int damage)
	{
		if(engaged&&attacking)
		{
			health-=damage;
			hurt=true;
			Game.onBossHit(game,damage);
		}
	}
}
