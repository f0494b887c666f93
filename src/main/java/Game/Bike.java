/*
 * Simulates, animates and draws a two-wheeled bike ridden over a terrain. Each frame, Update runs
 * the same chain: anim-end handling, mode changes, steering and pedalling, tricks, forces,
 * movement, prop collisions, then visuals and sound. Each wheel is either on the ground, where it
 * crawls along the terrain surface, or airborne, where it follows its own velocity under gravity,
 * and the bike frame is rebuilt from the two wheel points after every move. The mode, haltFlag and
 * bailOnLandFlag decide which inputs count and when the bike bails. Textures are loaded, composed
 * and swapped by LoadMedia and released by DestroyMedia and Destroy, while the Msg methods let the
 * caller place, halt, start, show or celebrate the bike.
 */
package Game;

import Basics.Geometry.NPPlane;
import Basics.Tuples.NPDirect;
import Basics.Tuples.NPFrame;
import Basics.Tuples.NPOrient;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;
import Basics.Volume.NPSphere;

import Menu.UserOptions;

import Sound.SoundManager;

import Terrain.TerrainPoint;
import Terrain.Terrain;

import unnamed.Io;
import unnamed.Main;
import unnamed.MediaLoader;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTConstants;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;

/**
 * Only one mode value, one active model (rider or trick) and one tracked animation exist at a
 * time, and the methods below keep these three in step.
 */
public class Bike implements MediaLoader, WTConstants
{
	/* external references */
	private Main main;						/* main application object */
	private WT wt;							/* WebDriver root application object */
	private SoundManager sound;				/* (special) sound manager object */
	private GameScreen gameScreen;			/* game screen */
	private GameScene gameScene;			/* game scene */
	private GameProps gameProps;			/* propstore of the game */
	private Terrain terrain;				/* terrain of the game */

	
	/* bike state */
	private int bikeMode;							/* the mode of the bike */
	/**
	 * Set by a bail, victory, MsgHaltBike and MsgNewGame, and cleared by MsgGo and PlaceBike;
	 * while set, pedalling, steering, leaning, tricks, token pickup and wheel release are all
	 * blocked, and ApplyForces uses the halt drags.
	 */
	private boolean haltFlag;						/* is the bike halted */
	/**
	 * Set by a prop hit while not both wheels are grounded; Update turns it into a bail once both
	 * wheels touch down in riding mode, and while set it also silences further hit sounds, the
	 * landing sound and the trick-success message.
	 */
	private boolean bailOnLandFlag;					/* a prop was hit in the air, so the bike bails on landing */
	private boolean victoryFlag;					/* has victory been announced */
	private boolean bikeShadowFlag;					/* are bike shadows enabled */
	/**
	 * Applied to whichever container set whichBikeModel selects, each time ShowBikeModel runs.
	 */
	private boolean showBikeFlag;					/* what is the visible state of the bike */
	/**
	 * Makes PauseAnims and ResumeAnims act once each, so repeated calls do not stop or restart the
	 * models twice.
	 */
	private boolean gamePauseFlag;					/* is bike animation paused */
	
	/* rider models */
	private static final int MODEL_NORMALBIKE = 0;	/* normal riding model */
	/**
	 * ShowBikeModel shows the body, bar, wheels and rider for the normal value, and only the trick
	 * container for the trick value.
	 */
	private static final int MODEL_TRICKBIKE = 1;	/* trick model */
	private int whichBikeModel = MODEL_NORMALBIKE;	/* which bike model is in view*/
	
	/* bike physics */
	NPFrame bikeFrame;					/* the frame of the bike */
	/**
	 * Raw steering input in radians, kept within TURNMIN..TURNMAX; turnAngle is derived from it
	 * each frame and reduced at speed.
	 */
	float normTurnAngle = 0;			/* the angle the bike is turned when turning is activated */
	float turnAngle = 0;				/* the angle of the bike turn handle */
	/**
	 * Signed speed along the heading in units per second; a negative value means rolling backward.
	 */
	float bikeSpeed = 0;				/* the speed of the bike */
	/**
	 * Recomputed in MoveBike as the frame's displacement divided by dt, and used there to look
	 * ahead for ground drop-offs.
	 */
	NPVector bikeVelocity = new NPVector();	/* velocity of the bike */
	float bikeLean = 0;					/* amount the bike is leaned left/right */
	/**
	 * Kept within ±PRELEAN and added to bikeLean to give the roll applied in MoveBike.
	 */
	float bikePreLean = 0;				/* fractional prelean on current heading */
	/**
	 * Pedal rotation in degrees, wrapped into 0..360 by AnimateBike and mapped onto the pedal anim
	 * frames.
	 */
	float pedalAngle = 0;				/* angle of pedal */
	
	/* front wheel parameters */
	boolean fwhlOnGround = false;		/* is the front wheel on the ground */
	/**
	 * Front hub in world space, rebuilt by UpdateWheelCenters from the bike frame and turn angle.
	 */
	NPPoint fwhlCenter = new NPPoint();		/* center of front wheel */
	NPVector fwhlVelocity = new NPVector();	/* the velocity of the front wheel when not on the ground */
	/**
	 * While grounded, its plane point is reset after each move to the lowest point of the wheel,
	 * and CrawlSurface starts from it.
	 */
	TerrainPoint fwhlSurface = new TerrainPoint();	/* terrain point on ground when front wheel on ground */
	
	/* rear wheel parameters */
	boolean rwhlOnGround = false;		/* is the rear wheel on the ground */
	NPPoint rwhlCenter = new NPPoint();		/* center of rear wheel */
	NPVector rwhlVelocity = new NPVector();	/* the velocity of the rear wheel when not on the ground */
	/**
	 * While grounded, its plane point is the wheel's lowest point; while airborne, it holds the
	 * surface found under the wheel.
	 */
	TerrainPoint rwhlSurface = new TerrainPoint();	/* terrain point on ground when rear wheel on ground */
		
	/* class constants */
	public static final int BIKEMODE_STOPPED = 0x0001;	/* stopped on the ground */
	/**
	 * Mode values are single bits, so TestMode can check several modes with one OR-ed mask.
	 */
	public static final int BIKEMODE_RIDING = 0x0002;	/* riding on the ground */
	public static final int BIKEMODE_TRICK = 0x0004;	/* airborne and normal trick is performed */
	public static final int BIKEMODE_BAIL = 0x0008;		/* bailed (bail anim playing) */
	/**
	 * Wheel hubs sit this far above the ground points, which is why the composite offsets below
	 * use it as their y.
	 */
	static final float WHLRADIUS = 0.34f;				/* radius of wheel */
	/**
	 * Equals 2π × WHLRADIUS, 2 × 3.14159 × 0.34 ≈ 2.1363, and converts distance rolled into wheel
	 * turns in AnimateBike.
	 */
	static final float WHLCIRCM = 2.1362832f;			/* circumference of wheel */
	/**
	 * Offsets are in bike-frame axes (x side, y up, z forward); composite points are wheel hubs,
	 * base points are the ground points under them.
	 */
	static final NPVector BODYTOBAR = new NPVector (0.0f, 0.79457f, 0.39543f);	/* vector from body to bar */
	static final NPVector BARTOBODY = NPVector.Negate(BODYTOBAR);				/* vector from bar to body */
	static final NPVector BODYTOCFWHL = new NPVector (0.0f, +WHLRADIUS, 0.53245f); /* vector from body to composite front wheel */
	static final NPVector CFWHLTOBODY = NPVector.Negate(BODYTOCFWHL); /* inverse of body to front wheel */
	/**
	 * Works out to (0, -0.45457, 0.13702); its z part is the horizontal arm that swings as the bar
	 * turns in UpdateWheelCenters and WheelSpanAngle.
	 */
	static final NPVector BARTOCFWHL = NPVector.Subtract(BODYTOCFWHL, BODYTOBAR); /* vector from bar to composite front wheel */
	static final NPVector CFWHLTOBAR = NPVector.Negate(BARTOCFWHL); /* vector from front wheel to bar */
	static final NPVector BODYTOCRWHL = new NPVector (0.0f, +WHLRADIUS, -0.74657f); /* vector from body to composite rear wheel */
	static final NPVector CRWHLTOBODY = NPVector.Negate(BODYTOCRWHL); /* inverse of body to rear wheel */
	/**
	 * Works out to (0, 0.45457, 1.142), the rear hub to bar pivot.
	 */
	static final NPVector CRWHLTOBAR = NPVector.Add(CRWHLTOBODY, BODYTOBAR); /* vector from composite wheel to bar */
	/**
	 * Keeps only z, so the point lies at ground level under the unturned front hub; PlaceBike and
	 * MoveBike use these base vectors to move between contact points and the body.
	 */
	static final NPVector BODYTOBFWHL = new NPVector (0.0f, 0.0f, BODYTOCFWHL.z); /* vector from body to base front wheel */
	static final NPVector BFWHLTOBODY = NPVector.Negate(BODYTOBFWHL); /* vector from base front wheel to body */
	static final NPVector BODYTOBRWHL = new NPVector (0.0f, 0.0f, BODYTOCRWHL.z); /* vector from body to base rear wheel */
	static final NPVector BRWHLTOBODY = NPVector.Negate(BODYTOBRWHL); /* vector from base rear wheel to body */
	/**
	 * Box in bike-frame coordinates used by both IsBikeCollision overloads; it spans 0.42 wide,
	 * 1.78 high and 1.96 long.
	 */
	static final float XMAXBOUND = +0.21f;		/* x maximum coordinate of the bound box around the bike */
	static final float XMINBOUND = -0.21f;		/* x minimum coordinate of the bound box around the bike */
	static final float YMAXBOUND = +1.78f;		/* y maximum coordinate of the bound box around the bike */
	static final float YMINBOUND = 0.0f;		/* y minimum coordinate of the bound box around the bike */
	static final float ZMAXBOUND = +0.86f;		/* z maximum coordinate of the bound box around the bike */
	static final float ZMINBOUND = -1.10f;		/* z minimum coordinate of the bound box around the bike */
	/**
	 * Steering toward the current side ramps at TURNSPEED, while steering back from the other side
	 * or recentering uses the faster UNTURNSPEED.
	 */
	static final float TURNSPEED = 1.3f;		/* the speed the bike turns at, in radians per second */
	static final float UNTURNSPEED = 3.0f;		/* the speed the bike unturns at, in radians per second */
	static final float TURNMAX = 0.7f;			/* maximum turned angle, in radians */
	static final float TURNMIN = -0.7f;			/* minimum turned angle, in radians */
	/**
	 * Above this speed the bar angle is divided down: at speed 8 a full 0.7 turn becomes 0.7 / ((8
	 * - 3) × 0.34 + 1) = 0.7 / 2.7 ≈ 0.26.
	 */
	static final float TURNDROPOFFBEGIN = 3.0f;	/* speed to begin turn drop off */
	static final float TURNDROPOFF = 0.34f;		/* turn angle drop off for unit of speed above beginning */
	/**
	 * Lean limit is speed × factor; at speed 10 on the ground that is 0.19 radians.
	 */
	static final float GRNDLEANFACTOR = 0.019f;	/* the leaning amount scaling, ground based lean (front/back wheel on the ground) */
	static final float AIRLEANFACTOR = 0.0009f;	/* the leaning amount scaling, air based lean */
	static final float LEANSPEED = 0.8f;		/* the speed the bike leans at in radians per second */
	static final float UNLEANSPEED = 1.8f;		/* the speed the bike unleans at in units per second */
	static final float AIRUNLEANSPEED = 0.4f;	/* the speed the bike unleans at in units per second when airborne */
	/**
	 * Prelean ramps at PRELEANSPEED, so it reaches its 0.010 cap in about 0.004 s, usually within
	 * a single frame.
	 */
	static final float PRELEAN = 0.010f;		/* the amount the bike prelean angle will add to the lean angle */
	static final float PRELEANSPEED = 2.6f;		/* the speed at which prelean is applied or removed */
	/**
	 * Forward pedal and pedal against motion both add 22 per second; at dt 0.02 that is 0.44 per
	 * frame.
	 */
	static final float FWDPEDALFORCE = 22.0f;	/* the rate of forward pedal */
	static final float BCKPEDALFORCE = 8.8f;	/* the rate of backward pedal */
	static final float STOPPEDALFORCE = 22.0f;	/* the rate of pedal against the current motion */
	/**
	 * Applied to the wheel rotation in degrees: a 33.7° wheel turn moves the pedals 7.4° while a
	 * pedal key is held.
	 */
	static final float PEDALRATIO = 0.22f;		/* ratio of pedal turn to wheel turn when pedalling */
	static final float PEDALCOASTRATIO = 0.20f;	/* coast ratio when not forward or backward peddling */
	/**
	 * Indexed by the front wheel surface's type in ApplyForces, so that type must lie in 0..5.
	 */
	static final float TERRAINDRAGS[] = /* the drags due to terrain type */
	{
		0.0f,
		0.8f,
		0.8f,
		0.8f,
		3.6f,
		8.0f
	};
	/**
	 * ApplyForces divides speed by this value and squares the ratio once it passes 1, so drag
	 * grows faster at high speed.
	 */
	static final float BIKEDRAGCUTOFF = 5.2f;	/* speed at where above which drag becomes non-linear */
	static final float AIRDRAG = 0.0f;			/* the drag when airborne */
	static final float HALTDRAG = 8.0f;			/* drag when halted */
	static final float VICTORYDRAG = 3.0f;		/* drag when halted by victory */
	static final float STOPCOEFFICIENT = 1.0f;	/* the coefficient of frictional stopping */
	/**
	 * Applied as sine of the bike's pitch × 25 × dt to bikeSpeed, but only while the front wheel
	 * is grounded and the bike is not halted.
	 */
	static final float GROUNDGRAVITY = 25.0f;	/* gravity along ground path */
	static final float AIRGRAVITY = 10.0f;		/* gravity in the air on all wheels */
	/**
	 * Fully airborne, the higher wheel gets this stronger gravity and falls faster, which pulls
	 * the two wheel heights back together.
	 */
	static final float AIRHIGRAVITY = 11.0f;	/* gravity the air on one wheel */
	/**
	 * A grounded wheel is released when the surface 0.1 s ahead lies more than GTADROPTHRESHOLD
	 * below the wheel's lowest point.
	 */
	static final float GTAWHEELTIME = 0.100000f;	/* time to peek at terrain ahead of wheel for drop off possibility */
	static final float GTADROPTHRESHOLD = 0.5f;	/* gta decrement in terrain required to initiate wheel release */
	/**
	 * Upward wheel velocity is capped only while both wheels are airborne.
	 */
	static final float MAX_UPWARD_VELOCITY = 10.0f;	/* max upward velocity when airborne */
	/**
	 * A grounded prop hit at or above this speed bails; below it the bike bounces back with
	 * PROPHITELASTICITY times its speed.
	 */
	static final float PROPHITBAILSPEED = 10.0f;	/* speed at which a prop hit causes a bail */
	static final float PROPHITELASTICITY = 0.4f;	/* elasticity of prop hits */
	/**
	 * Applied per second when a prop is hit at speeds of 1 or less, nudging the bike away from the
	 * prop.
	 */
	static final float ZEROCOLLISIONPUSH = 2.0f;	/* push when colliding at zero speed */

	/* shadow constants */
	private static final int SHADOW_WEDGEPTS = 4;	/* number of points wide in the patch model */
	/**
	 * The shadow patch is a 4 × 6 grid; the deltas space points 0.95 / 3 ≈ 0.317 across and 2.30 /
	 * 5 = 0.46 along.
	 */
	private static final int SHADOW_LEDGEPTS = 6;	/* number of points in length in the patch model */
	private static final float SHADOW_WIDTH = 0.95f;	/* width of the shadow */
	private static final float SHADOW_LENGTH = 2.30f;	/* length of the shadow */
	private static final float SHADOW_LSHIFT = 0.12f;	/* length shift */
	private static final float SHADOW_WDELTA = (SHADOW_WIDTH/(SHADOW_WEDGEPTS-1));	/* width delta */
	private static final float SHADOW_LDELTA = (SHADOW_LENGTH/(SHADOW_LEDGEPTS-1));	/* length delta */
	private static final float SHADOW_LIFT = 0.08f;	/* lift of the shadow above the ground */
	/**
	 * Opacity drops 50 per unit of height, so at height 1 it is 150 and it reaches 0 at height 4;
	 * scale grows 0.2 per unit.
	 */
	private static final int SHADOW_BASEOPACITY = 200;	/* ground level opacity */
	private static final float SHADOW_HGTOPACITYFACTOR = 50.0f; /* height to opacity factor */
	private static final float SHADOW_HGTSCALEFACTOR = 0.2f;	/* height to scale factor */

	/* animations - an array of these structures controls the major animations that manipulate the
	   rider and trick models. there are 2 models involved; the rider model consists of all the
	   riding animations as well non-trick postures such as stopped, the other is the trick model,
	   which holds all the trick animations. */
	private static class Anim
	{
		/**
		 * Must equal the entry's position in anims, since PlayRiderAnim and PlayTrickAnim index
		 * the array with it and UpdateAnim reports it back.
		 */
		int index;		/* index in main arrays */
		float start;	/* start frame time (or inherent time) */
		float end;		/* end frame time */
		int rate;		/* frames per second */		
		boolean loop;	/* loop anim? */
		
		/**
		 * The fourth argument is the play time that the table's comments give in seconds; rate
		 * becomes frames per second of game time.
		 */
		Anim (int index, float start, float end, float playSecs, boolean loop)
		{
			this.index = index;
			this.start = start;
			this.end = end;
			this.loop = loop;
			
			// RIDER_STAND spans 20 frames in 0.5, so rate is 40; CANCAN gives 20 / 1.33 ≈ 15.04,
			// truncated to 15. A zero span or zero time falls back to rate 1.
			float delta = Math.abs (end - start);			/* change in frames */
			if (delta == 0 || playSecs == 0)
				rate = 1;
			else
				rate = (int) (delta / playSecs);
		}
	}
	
	/**
	 * Both sentinels are negative, so they can never clash with an anim index.
	 */
	private static final int ANIM_RUNNING = -2;		/* the current anim has not terminated */
	private static final int ANIM_NONE = -1;		/* no anim (non-animated posture) */
	/**
	 * Rider indices 0..4 run on riderModel and trick indices 5..12 on trickModel; ResumeAnims
	 * picks the model by these ranges.
	 */
	private static final int RIDER_FIRST = 0;		/* first of rider anims */
	private static final int RIDER_PEDAL = RIDER_FIRST+0;	/* pedal anim (riding pedal and all angles) */
	private static final int RIDER_STAND = RIDER_FIRST+1;	/* stand anim (from riding into the stopped position) */
	private static final int RIDER_SIT = RIDER_FIRST+2;		/* sit down anim (from the stopped position into riding) */
	private static final int RIDER_STANDING = RIDER_FIRST+3;	/* stopped standing */
	private static final int RIDER_SITTING = RIDER_FIRST+4; /* stopped sitting */
	private static final int RIDER_LAST = RIDER_SITTING;	/* last of rider anims */
	private static final int TRICK_FIRST = RIDER_LAST+1;		/* first trick anim */
	private static final int TRICK_CROSSUP = TRICK_FIRST+0;		/* crossup trick */
	private static final int TRICK_TABLETOP = TRICK_FIRST+1;		/* table top manual trick */
	private static final int TRICK_NOHANDS = TRICK_FIRST+2;		/* no hands no feet trick */
	private static final int TRICK_CANCAN = TRICK_FIRST+3;		/* can can dance trick */
	private static final int TRICK_SEATGRAB = TRICK_FIRST+4;		/* seat grab trick */
	private static final int TRICK_BAIL = TRICK_FIRST+5;			/* bail trick - release and punt */
	private static final int TRICK_INVICTORY = TRICK_FIRST+6;	/* victory anim, begun when victory is announced */
	private static final int TRICK_OUTVICTORY = TRICK_FIRST+7;	/* victory anim, played when the bike stops */
	private static final int TRICK_LAST = TRICK_OUTVICTORY;	/* last of trick anims */
	
	/**
	 * Entries must stay in the same order as the index constants. Equal start and end give a
	 * static pose with no tracked anim, and RIDER_SIT runs backward from 40 to 20.
	 */
	private static Anim[] anims =		/* the specs to the animations */
	{
		new Anim (RIDER_PEDAL, 0.0f, 20.0f, 0.00f, true),		/* pedal anim shifts around */
		new Anim (RIDER_STAND, 20.0f, 40.0f, 0.50f, false),		/* 500 ms to stand */
		new Anim (RIDER_SIT, 40.0f, 20.0f, 0.50f, false),		/* 500 ms to sit */
		new Anim (RIDER_STANDING, 40.0f, 40.0f, 0.00f, false),	/* stopped anim, standing */
		new Anim (RIDER_SITTING, 20.0f, 20.0f, 0.00f, false),	/* stopped anim, sitting */
		new Anim (TRICK_CROSSUP, 0.0f, 20.0f, 0.76f, false),		/* 760 ms to crossup */
		new Anim (TRICK_TABLETOP, 20.0f, 40.0f, 0.76f, false),		/* 760 ms to tabletop */
		new Anim (TRICK_NOHANDS, 40.0f, 60.0f, 1.00f, false),		/* 1 second to guide no hands */
		new Anim (TRICK_CANCAN, 60.0f, 80.0f, 1.33f, false),		/* 1.33 seconds to can can */
		new Anim (TRICK_SEATGRAB, 80.0f, 100.0f, 1.66f, false),	/* 1.66 seconds to seat grab */
		new Anim (TRICK_BAIL, 100.0f, 120.0f, 0.6f, false),		/* 0.6 seconds to bail */
		new Anim (TRICK_INVICTORY, 40.0f, 50.0f, 0.5f, false),	/* 0.5 seconds for the victory anim */
		new Anim (TRICK_OUTVICTORY, 50.0f, 60.0f, 0.2f, false)	/* 0.2 seconds to exit a victory */
	};
	/**
	 * Choices start as NOT_LOADED so the first LoadMedia never matches the requested options and
	 * always loads.
	 */
	private static final int NOT_LOADED = -1;		/* an undefined bike or rider */
	private boolean mediaLoaded = false;			/* have textures been loaded */
	private int bikeChoice = NOT_LOADED;				/* current bike choice loaded */
	private int riderChoice = NOT_LOADED;				/* current rider choice loaded */
	/**
	 * A value of -1 tells DestroyMedia and LoadMedia that no textures exist to detach or destroy.
	 */
	private int textureMedia = NOT_LOADED;					/* current texture quality media (-1 if not loaded) */
	/**
	 * Null whenever a static pose is shown or the last non-looping anim has been reported
	 * finished.
	 */
	private Anim currentAnim = null;				/* current animation performing */
	/**
	 * Game time when currentAnim began, used by ResumeAnims to find how far the anim had played.
	 */
	private float currentAnimStartTime = 0;			/* start time of above anim */

	/* bike artwork */
	WTGroup bikeGroup;				/* the bike group (complete bike) */
	/**
	 * Child of bikeGroup positioned at BODYTOBAR; AnimateBike rotates it by turnAngle, swinging
	 * the bar and front wheel together.
	 */
	WTGroup barGroup;				/* the bar group (the bar and front wheel composite group) */
	WTModel bodyModel;				/* model of the bike body */
	WTModel barModel;				/* model of the bike bar */
	WTModel wheelModel;				/* model of the bike wheel */
	WTModel riderModel;				/* model of the bike rider (all non-tricking animations) */
	WTModel trickModel;				/* model of the trick model (all tricking animations) */
	WTModel bikeShadowModel;		/* model of the bike shadow */
	WTContainer bodyCtr;			/* container of the bike body */
	WTContainer barCtr;				/* container of the bike bar */
	WTContainer fwhlCtr;			/* container of the bike front wheel */
	WTContainer rwhlCtr;			/* container of the bike rear wheel */
	WTContainer riderCtr;			/* container of the bike rider */
	WTContainer trickCtr;			/* container of the trick model */
	WTContainer bikeShadowCtr;		/* container on the bike shadow */
	/**
	 * Built in the constructor from extra containers that reuse the same models and bike texture,
	 * with no link to bikeFrame.
	 */
	public WTGroup showBikeGroup;	/* group of the bike in representational pose */
	public WTGroup showBikeReflectGroup;	/* contains bike group but without casting a shadow for use in reflections */

	/* textures */
	private static final int BIKERIDER_TEXTURES = 3;
	/**
	 * Three loaded bitmaps; the bike and rider choices from the options index into them, so those
	 * must be 0..2.
	 */
	WTBitmap brTextures[];			/* all the textures of the rider and bike */
	/**
	 * 128 × 128 target that AttachTextures fills with a bike strip and a rider strip; every bike
	 * and rider model uses it.
	 */
	WTBitmap bikeTexture;			/* the composed texture of all the bike textures required for rendering above */
	WTBitmap bikeShadowTexture;		/* the final composed bike shadow texture */
	WTBitmap bikeShadowAlphaTexture;	/* the alpha mask of the above (only if alpha blend cap exists) */	

	/* info post and post markers */
	static final float POST_AHEAD = 4.0f;
	/**
	 * 15 / 2 truncates to 7 and 15 × 15 = 225.
	 */
	static final int MARKERGRIDSIZE = 15;
	static final int MARKERGRIDSIZEHALF = 7;
	static final int MARKERGRIDSIZESQUARED = 225;
	WTModel infoPostModel;
	WTContainer infoPostCtr;
	boolean infoPostVisibleFlag = false;
	WTModel[] postMarkers;
	WTContainer[] postMarkerCtrs;
	boolean postMarkersVisibleFlag = false;
	
	/* IsBikeCollision - test bike collision with a sphere */
	public boolean IsBikeCollision (NPSphere sphere)
	{
		// Moving the sphere centre into bike-frame axes lets the box test use the fixed bounds
		// whatever the bike's orientation.
		NPVector local = bikeFrame.WorldToFrame (sphere.Center());
		float radius = sphere.GetRadius();
		// Each axis interval is widened by the radius, which is the same as testing the sphere's
		// bounding cube: radius 0.1 at local x 0.3 passes because 0.3 - 0.1 ≤ 0.21.
		if (local.x + radius >= XMINBOUND && local.x - radius <= XMAXBOUND
			&& local.y + radius >= YMINBOUND && local.y - radius <= YMAXBOUND
			&& local.z + radius >= ZMINBOUND && local.z - radius <= ZMAXBOUND)
			return true;
		return false;
	}
	
	/* ReadControlKeys - read pedal and steering keys and apply them to speed, turn and lean */
	private void ReadControlKeys (Io io, float dt)
	{
		/* pedal (only while the rear wheel is on the ground) */
		if (!haltFlag && rwhlOnGround && bikeMode == BIKEMODE_RIDING)
		{
			// With the back key, a bike moving forward faster than 1 slows by 22 per second;
			// otherwise it reverses at 8.8 per second.
			if (io.keyFd)
			{
				// Below -1 the bike is rolling backward, so the forward key brakes against that
				// motion.
				if (bikeSpeed < -1.0f)
					bikeSpeed += STOPPEDALFORCE * dt;	/* pedalling against backward motion */
				else
					bikeSpeed += FWDPEDALFORCE * dt;
			}
			else if (io.keyBk)
			{
				if (bikeSpeed > 1.0f)
					bikeSpeed -= STOPPEDALFORCE * dt;	/* pedalling against forward motion */
				else
					bikeSpeed -= BCKPEDALFORCE * dt;
			}
		}
		
		/* turn the bar */
		if (!haltFlag && bikeMode == BIKEMODE_RIDING)
		{
			// Steering is read in riding mode even with the rear wheel airborne, unlike pedalling.
			if (io.keyRt)
			{
				// From -0.5 the right key adds 3.0 × dt per frame until the angle passes zero,
				// then 1.3 × dt until the 0.7 cap.
				if (normTurnAngle >= 0)
					normTurnAngle += dt * TURNSPEED;
				else
					normTurnAngle += dt * UNTURNSPEED;
				if (normTurnAngle > TURNMAX)
					normTurnAngle = TURNMAX;
			}
			else if (io.keyLt)
			{
				if (normTurnAngle <= 0)
					normTurnAngle -= dt * TURNSPEED;
				else
					normTurnAngle -= dt * UNTURNSPEED;
				if (normTurnAngle < TURNMIN)
					normTurnAngle = TURNMIN;
			}
		}
		
		/* return the bar to center when not steering */
		if (haltFlag || (!io.keyRt && !io.keyLt))
		{
			// The angle moves toward zero at UNTURNSPEED and is clamped at zero so it cannot
			// overshoot to the other side.
			if (normTurnAngle > 0)
			{
				normTurnAngle -= dt * UNTURNSPEED;
				if (normTurnAngle < 0)
					normTurnAngle = 0;
			}
			else if (normTurnAngle < 0)
			{
				normTurnAngle += dt * UNTURNSPEED;
				if (normTurnAngle > 0)
					normTurnAngle = 0;
			}
		}
		
		/* the turn angle drops off as speed rises */
		float speed = Math.abs(bikeSpeed);
		// Recomputed from normTurnAngle every frame, so the effective bar angle recovers as soon
		// as speed falls.
		if (speed > TURNDROPOFFBEGIN)
			turnAngle = normTurnAngle / ((speed - TURNDROPOFFBEGIN) * TURNDROPOFF + 1.0f);
		else
			turnAngle = normTurnAngle;
		
		/* lean */
		if (fwhlOnGround && rwhlOnGround)
		{
			// Lean responds only while both wheels are grounded; any airborne wheel uses the
			// slower unlean branch below.
			if (!haltFlag && bikeMode == BIKEMODE_RIDING)
			{
				if (io.keyRt)
				{
					// Both wheels are grounded in this branch, so the limit comes out as speed ×
					// GRNDLEANFACTOR.
					float maxLean = fwhlOnGround && rwhlOnGround ? speed * GRNDLEANFACTOR : speed * AIRLEANFACTOR;
					if (bikeLean >= 0)
						bikeLean += dt * LEANSPEED;
					else
						bikeLean += dt * UNLEANSPEED;
					if (bikeLean > maxLean)
						bikeLean = maxLean;
					// Prelean follows the steering side on its own faster ramp, so it reaches its
					// ±PRELEAN cap before lean builds up.
					bikePreLean += dt * PRELEANSPEED;
					if (bikePreLean > PRELEAN)
						bikePreLean = PRELEAN;
				}
				else if (io.keyLt)
				{
					float maxLean = -(fwhlOnGround && rwhlOnGround ? speed * GRNDLEANFACTOR : speed * AIRLEANFACTOR);
					if (bikeLean <= 0)
						bikeLean -= dt * LEANSPEED;
					else
						bikeLean -= dt * UNLEANSPEED;
					if (bikeLean < maxLean)
						bikeLean = maxLean;
					bikePreLean -= dt * PRELEANSPEED;
					if (bikePreLean < -PRELEAN)
						bikePreLean = -PRELEAN;
				}
			}
			// Halting also unleans, so a bike stopped by a bail or victory straightens up.
			if (haltFlag || (!io.keyRt && !io.keyLt))	/* unlean on the ground */
			{
				if (bikeLean > 0)
				{
					bikeLean -= dt * UNLEANSPEED;
					if (bikeLean < 0)
						bikeLean = 0;
				}
				else if (bikeLean < 0)
				{
					bikeLean += dt * UNLEANSPEED;
					if (bikeLean > 0)
						bikeLean = 0;
				}
				if (bikePreLean > 0)
				{
					bikePreLean -= dt * PRELEANSPEED;
					if (bikePreLean < 0)
						bikePreLean = 0;
				}
				else if (bikePreLean < 0)
				{
					bikePreLean += dt * PRELEANSPEED;
					if (bikePreLean > 0)
						bikePreLean = 0;
				}
			}
		}
		else	/* unlean in the air */
		{
			// In the air both lean and prelean decay at AIRUNLEANSPEED (0.4 per second), and no
			// key input changes them.
			if (bikeLean > 0)
			{
				bikeLean -= dt * AIRUNLEANSPEED;
				if (bikeLean < 0)
					bikeLean = 0;
			}
			else if (bikeLean < 0)
			{
				bikeLean += dt * AIRUNLEANSPEED;
				if (bikeLean > 0)
					bikeLean = 0;
			}
			if (bikePreLean > 0)
			{
				bikePreLean -= dt * AIRUNLEANSPEED;
				if (bikePreLean < 0)
					bikePreLean = 0;
			}
			else if (bikePreLean < 0)
			{
				bikePreLean += dt * AIRUNLEANSPEED;
				if (bikePreLean > 0)
					bikePreLean = 0;
			}
		}
	}
	
	private void LoadTextures (int quality)
	{
		// The media path depends on the texture quality, so each quality loads its own set of
		// files.
		String texturePath = main.MediaPath ("Bike", quality);

		/* load individual bike textures */		
		int i = 0;
		// Fills brTextures[0..2] from files numbered 0..2; the array comes from the constructor.
		do
			brTextures[i] = main.LoadBitmap (texturePath + "bikerider" + i + ".wpg");
		while (++i < BIKERIDER_TEXTURES);
		
		/* create destination bike texture */
		bikeTexture = wt.createBlankBitmap (128, 128);
		// Pixels matching the colour key set next are treated as transparent, so areas
		// AttachTextures does not fill show through.
		bikeTexture.setColor (0,0,0);
		// Keyed out rather than blended, since the shadow branch below is the only place that uses
		// an opacity mask.
		bikeTexture.setColorKey (255,0,255);
		 
		/* load the shadow texture - the alpha version if translucency exists, the no-alpha version if it
		   does not */
		if (main.IsAlphaBlendCapable())
		{
			// A blank 64 × 64 bitmap made translucent through the loaded alpha mask;
			// DestroyTextures later releases that mask as well.
			bikeShadowTexture = wt.createBlankBitmap (64, 64);
			bikeShadowTexture.setColor (0,0,0);			
			bikeShadowAlphaTexture = main.LoadBitmap (texturePath + "bikeShadowAlpha.wpg");
			bikeShadowTexture.enableTextureTranslucency (true);
			bikeShadowTexture.setTextureOpacityMask (bikeShadowAlphaTexture);
		}
		else
		{
			// Without alpha blending, a prepared bitmap with keyed-out pixels is used and
			// bikeShadowAlphaTexture is left unloaded.
			bikeShadowTexture = main.LoadBitmap (texturePath + "bikeShadowNoAlpha.wpg");
			bikeShadowTexture.setColorKey (255,0,255);
		}
	}

	/* return the orientation matrix of the bike */
	public NPOrient Orient()
	{
		// Returns the frame's current orientation as kept by the last MoveBike or PlaceBike.
		return bikeFrame.Orient();
	}

	/**
	 * Marks the bike visible and reapplies visibility to whichever model is active.
	 */
	public void MsgShowBike ()
	{
		showBikeFlag = true;
		ShowBikeModel ();
	}
	
	/**
	 * Meant to be called once per frame with dt above zero, since MoveBike divides by dt; later
	 * steps read the state earlier steps leave.
	 */
	public void Update (Io io, float dt)
	{
		// A finished non-looping anim is returned only once, and ANIM_RUNNING matches no case, so
		// the switch does nothing while an anim plays.
		int anim = UpdateAnim ();	/* update current animation */
		switch (anim)
		{
			case ANIM_NONE:
				break;
			// The sit anim ends by starting the looping pedal anim, which AnimateBike then drives
			// frame by frame.
			case RIDER_SIT:		/* rider has sat down */
				PlayRiderAnim (RIDER_PEDAL);
				
				/* zero out pedal angle - it has free played while stopped */
				pedalAngle = 0;
				break;
			// A trick that finishes before landing puts the bike back in riding mode, so the later
			// landing does not bail. anim - TRICK_FIRST gives 0 for crossup up to 4 for seat grab.
			case TRICK_CROSSUP:
			case TRICK_TABLETOP:
			case TRICK_NOHANDS:
			case TRICK_SEATGRAB:
			case TRICK_CANCAN:
				SetMode (BIKEMODE_RIDING);
				PlayRiderAnim (RIDER_PEDAL);
				pedalAngle = 0;
				
				if (!bailOnLandFlag)
					main.director.MsgTrickSucceeded (anim-TRICK_FIRST);
				break;
			// The in-victory and bail anims have no case, so the bike keeps their last pose until
			// another anim is played.
			case TRICK_OUTVICTORY:
				PlayRiderAnim (RIDER_STAND);
				break;
		}

		/* update operations specific to modes */
		switch (bikeMode)
		{
			case BIKEMODE_STOPPED:	/* stopped */
				// Riding is set before ReadControlKeys runs this frame, so the same key press
				// already adds pedal force.
				if (!haltFlag && (io.keyFd || io.keyBk)) /* this only occurs if stoped and then back in motion */
				{
					SetMode (BIKEMODE_RIDING);
					PlayRiderAnim (RIDER_SIT);
				}
				break;
			case BIKEMODE_RIDING:	/* riding on land */
				if (fwhlOnGround && rwhlOnGround)	/* still riding on land */
				{
					// The bail happens the first frame both wheels are down; clearing the flag
					// prevents a second bail and setting haltFlag blocks control afterward.
					if (bailOnLandFlag)					/* did any air prop hits cause a bail coming off the landing? */
					{
						SetMode (BIKEMODE_BAIL);		/* set to bail mode */
						PlayTrickAnim (TRICK_BAIL); 	/* play bail anim */
						main.director.MsgBikeBailed();	/* signal a bail */
						bailOnLandFlag = false;			/* reset flag */
						haltFlag = true;				/* bike halted by bail */
						break;
					}
					// Halted or coasting below speed 1 snaps speed to zero and stops; after a
					// victory the exit anim plays first, and its end then plays the stand anim.
					if ((haltFlag || !io.keyFd && !io.keyBk) && Math.abs(bikeSpeed) <= 1.0f) /* stopped */
					{
						bikeSpeed = 0;
						SetMode (BIKEMODE_STOPPED);
						if (victoryFlag)
							PlayTrickAnim (TRICK_OUTVICTORY);
						else
							PlayRiderAnim (RIDER_STAND);
					}
				}
				break;
			case BIKEMODE_TRICK:	/* tricking in the air (a normal trick) */
				// Landing while still in trick mode means the trick did not finish in time;
				// debugFlag lets tricks land without bailing.
				if (fwhlOnGround && rwhlOnGround && !io.debugFlag) /* bail on landing occured */
				{
					SetMode (BIKEMODE_BAIL);	/* bail mode */
					PlayTrickAnim (TRICK_BAIL);	/* bail anim */
					haltFlag = true;			/* bike halted */
					main.director.MsgBikeBailed();	/* signal */
				}
				break;
			case BIKEMODE_BAIL:		/* bail trick */
				break;
			default:
				Main.Error ("invalid bike mode");
				break;
		}
		
		// Input runs before forces so this frame's keys count; the move comes before collision so
		// props are tested at the new position, and visuals run last on the final speed.
		ReadControlKeys (io, dt);	/* read control keys for changes in physical parameters of the bike */
		ReadTrickKeys (io, dt);		/* read in trick activations */
		
		ApplyForces (io, dt);		/* apply forces to all state vectors of the bike */
		MoveBike (io, dt);			/* move the bike according to all the forces that have been applied */
		CollideBike (io, dt);		/* check bike for collisions, apply them */
		AnimateBike (io, dt);		/* animate all the visual artwork of the bike */
	}
	
	
	/**
	 * Releases wheels that would drop off, moves each wheel by crawling or free flight, rebuilds
	 * the bike frame from the new wheel points, then refreshes wheel centres, surfaces and
	 * velocities.
	 */
	private void MoveBike (Io io, float dt)
	{
		/* before bike is moved, check to see if any wheels are being released off the ground */
		if (!haltFlag && fwhlOnGround)	/* front bike on the ground */
		{
			// Looking 0.1 s ahead: a hub at height 2.0 has its lowest point at 1.66, so the wheel
			// is released if the surface ahead lies below 1.16.
			NPPoint nextFwhlLoc = fwhlCenter.ClonePoint();
			nextFwhlLoc.AddOffset (bikeVelocity, GTAWHEELTIME);
			float nextFwhlAlt = terrain.FindSurfaceHeight (nextFwhlLoc.x, nextFwhlLoc.z);
			// A height of -1e30 means no surface, and then the wheel stays on the ground.
			if (nextFwhlAlt != Terrain.HEIGHT_NONE && nextFwhlAlt < nextFwhlLoc.y-WHLRADIUS-GTADROPTHRESHOLD)	/* -1e30 = no surface */
			{
				// The newly airborne wheel starts from the bike's velocity, or from the other
				// wheel's velocity when that wheel is already airborne.
				if (rwhlOnGround)
					fwhlVelocity.Copy(bikeVelocity);		/* initialize with current fwd velocity */
				else
					fwhlVelocity.Copy(rwhlVelocity);		/* use velocity from last ground based location */
				fwhlOnGround = false;
			}
		}
		// Uses the bikeVelocity from the previous move, the same as the front wheel check.
		if (!haltFlag && rwhlOnGround)
		{
			NPPoint nextRwhlLoc = rwhlCenter.ClonePoint();
			nextRwhlLoc.AddOffset (bikeVelocity, GTAWHEELTIME);
			float nextRwhlAlt = terrain.FindSurfaceHeight (nextRwhlLoc.x, nextRwhlLoc.z);
			if (nextRwhlAlt != Terrain.HEIGHT_NONE && nextRwhlAlt < nextRwhlLoc.y-WHLRADIUS-GTADROPTHRESHOLD)
			{
				if (fwhlOnGround)
					rwhlVelocity.Copy(bikeVelocity);	/* initialize using current fwd velocity */
				else
					rwhlVelocity.Copy(fwhlVelocity);	/* use velocity from last ground based location */
				rwhlOnGround = false;
			}
		}
		
		/* limit how fast the bike can get in the air */
		if (!fwhlOnGround && !rwhlOnGround)
		{
			// Limits how high a ramp can throw the bike; one-wheel air phases keep their velocity
			// uncapped.
			if (fwhlVelocity.y > MAX_UPWARD_VELOCITY)
				fwhlVelocity.y = MAX_UPWARD_VELOCITY;
			if (rwhlVelocity.y > MAX_UPWARD_VELOCITY)
				rwhlVelocity.y = MAX_UPWARD_VELOCITY;
		}
				
		/* prepare drive dirs */
		NPDirect biUp = bikeFrame.GetUp();				/* current up of bike */
		NPDirect biFwd = bikeFrame.GetForward();		/* current forward heading (in global space) */
		NPDirect biDrive = bikeFrame.GetForward();		/* drive direction is forward heading, rotated by turn angle about up */
		// Only the front wheel follows the turned drive direction; the rear wheel crawls along
		// biFwd, which is what turns the bike.
		biDrive.Rotate (biUp, turnAngle);				/* turn angle is about the up vector (notice: doesn't account for leaning) */
		
		/* apply drive */
		NPPoint npfwhl = new NPPoint();				/* new position of front wheel */
		NPPoint nprwhl = new NPPoint();				/* new position of rear wheel */
		TerrainPoint tpfwhl = new TerrainPoint();		/* terrain surface determined by front wheel */
		TerrainPoint tprwhl = new TerrainPoint();		/* terrain surface determined by rear wheel */
		// Each terrain lookup ANDs into ok, so a single failure abandons the whole move and keeps
		// last frame's pose.
		boolean ok = true;
		// Distance each grounded wheel travels along the surface this frame; negative when rolling
		// backward.
		float drive = bikeSpeed * dt;
		// Recorded before any landing is detected, so the landing check below can spot a change
		// from fully airborne.
		boolean airborne = !fwhlOnGround && !rwhlOnGround;
		
		/* determine new position of front wheel and possible new surface */
		if (!fwhlOnGround)
		{
			// With the rear still grounded, the front wheel takes the rear's horizontal motion and
			// keeps its own vertical velocity, so it stays ahead of the rear.
			if (rwhlOnGround)
			{
				NPVector mergeVel = rwhlVelocity.Clone();				/* copy x,z forward velocity from rwhl to 
																		   generate candidate potential for surface */
				mergeVel.y = fwhlVelocity.y;							/* get ideal new y */
				npfwhl.Copy(fwhlCenter);								/* begin at fwhlCenter */
				npfwhl.AddOffset (mergeVel, dt);	 					/* apply mergedVel */
			}
			else
			{
				npfwhl.Copy(fwhlCenter);
				npfwhl.AddOffset(fwhlVelocity, dt);
			}
			ok &= terrain.FindSurface (npfwhl.x, npfwhl.z, tpfwhl);		/* fwhl should always be on track */
			// Landing is when the wheel's lowest point reaches the surface plane point; the wheel
			// then crawls in this same frame.
			if (ok && npfwhl.y-WHLRADIUS <= tpfwhl.plane.p.y)  			/* did it hit the ground? */
				fwhlOnGround = true;								/* if so, it steers from now on */
		}
		// CrawlSurface writes into tpfwhl the point reached by moving drive along biDrive from
		// fwhlSurface.
		if (fwhlOnGround)
			ok &= terrain.CrawlSurface (drive, biDrive, fwhlSurface, tpfwhl); /* does this wheel still stand on ground? */
			
		/* determine new position of the rear wheel */
		if (!rwhlOnGround)
		{
			nprwhl.Copy(rwhlCenter);
			nprwhl.AddOffset(rwhlVelocity, dt);
			ok &= terrain.FindSurface (nprwhl.x, nprwhl.z, tprwhl);
			// Same landing rule as the front wheel.
			if (ok && nprwhl.y-WHLRADIUS <= tprwhl.plane.p.y)  			/* did it hit the ground? */
				rwhlOnGround = true;								/* if so, it rides on the ground from now on */
		}
		// Uses biFwd, not biDrive, so the rear wheel trails the front.
		if (rwhlOnGround)
			ok &= terrain.CrawlSurface (drive, biFwd, rwhlSurface, tprwhl);	/* move rwhl along the forward heading */
				
		/* test for any transitions to ground */
		if (airborne && (fwhlOnGround || rwhlOnGround) && !bailOnLandFlag) /* new collision with ground? */
		{
			// The wheel that just touched down supplies the vertical speed; a rise reached while
			// still moving upward plays no sound.
			float landVel = fwhlOnGround ? fwhlVelocity.y : rwhlVelocity.y;
			if (landVel < 0)	/* actually coming down, not just went over rise */
			{
				// Volume is 75 + 2.5 × downward speed, so landing at -8 gives 95 and anything
				// faster than -20.8 hits the 127 cap.
				int volume = 75 + (int) (-landVel * 2.5f);
				if (volume > 127)
					volume = 127;
				sound.PlaySound (SoundManager.BIKE_LAND, volume);	/* landing sound */
			}
		} 
		
		/* if translation was unsuccessful, stop bike and keep tires in same relative configuration */
		if (!ok)
		{
			// Horizontal wheel velocities are zeroed but vertical ones are kept, so an airborne
			// wheel still falls next frame.
			bikeSpeed = 0;
			fwhlVelocity.z = fwhlVelocity.x = 0;
			rwhlVelocity.z = rwhlVelocity.x = 0;
			return;
		}
		
		/* update bike frame appropriately */
		float wsa = WheelSpanAngle ();
		// Both values are used in all four cases below: wsa to correct yaw, lean as roll.
		float lean = bikeLean + bikePreLean;
		NPPoint opos = bikeFrame.GetPosition();
		// With both wheels grounded, forward runs from rear to front contact. With one wheel
		// grounded, the airborne wheel's point is inferred one radius below its advanced hub. With
		// none grounded, both hubs are used.
		if (fwhlOnGround && rwhlOnGround)	/* front/rear wheels on ground */
		{
			/* determine new forward direction vector */
			NPDirect newFwd = NPVector.Subtract (tpfwhl.plane.p, tprwhl.plane.p).Normalize();
			// A turned front wheel sits off the centre line, so the contact line is yawed by wsa
			// from the bike's true heading; rotating by -wsa removes that offset.
			NPOrient newOrient = new NPOrient (newFwd);
			newOrient.RotateYaw (-wsa);		/* apply wheels offset angle to yaw (note: this is not an exact solution */
			newOrient.RotateRoll (-lean);	/* apply lean to the roll */
			bikeFrame.SetOrient (newOrient);
			bikeFrame.SetPosition (tprwhl.plane.p);
			bikeFrame.MoveRelative (BRWHLTOBODY);		/* relative to the rear wheel, move back to center of bike */
		}
		else if (fwhlOnGround)	/* front wheel on ground, but not rear wheel */
		{
			/* determine inferred wheel hub of rear wheel */
			NPPoint inWRP = nprwhl.ClonePoint();		/* advanced position of rear wheel */
			// Dropping the hub one radius along the old up turns it into a ground-level point
			// comparable with the front contact.
			inWRP.AddOffset (biUp, -WHLRADIUS);			/* at ground level */
			NPDirect newFwd = NPVector.Subtract (tpfwhl.plane.p, inWRP).Normalize();
			NPOrient newOrient = new NPOrient (newFwd);
			newOrient.RotateYaw (-wsa);		/* apply wheels offset angle to yaw (note: this is not an exact solution */
			newOrient.RotateRoll (-lean);	/* apply lean to the roll */
			bikeFrame.SetOrient (newOrient);
			// The frame is anchored on the grounded wheel, here the front, then moved back to the
			// body.
			bikeFrame.SetPosition (tpfwhl.plane.p);
			bikeFrame.MoveRelative (BFWHLTOBODY);		/* relative to the front wheel, move back to center of bike */
		}
		else if (rwhlOnGround)	/* rear wheel on ground, but not front wheel (by deduction) */
		{
			/* determine inferred wheel hub of front wheel */	
			NPPoint inFWP = npfwhl.ClonePoint();		/* advanced position of front wheel */
			// Mirror of the front-grounded case, with the bike anchored on the rear contact.
			inFWP.AddOffset (biUp, -WHLRADIUS);			/* at ground level */
			NPDirect newFwd = NPVector.Subtract (inFWP, tprwhl.plane.p).Normalize();
			NPOrient newOrient = new NPOrient (newFwd);
			newOrient.RotateYaw (-wsa);		/* apply wheels offset angle to yaw (note: this is not an exact solution */
			newOrient.RotateRoll (-lean);	/* apply lean to the roll */
			bikeFrame.SetOrient (newOrient);
			bikeFrame.SetPosition (tprwhl.plane.p);
			bikeFrame.MoveRelative (BRWHLTOBODY);		
		}
		else
		{
			// Fully airborne, forward is taken hub to hub and the frame is anchored on the rear
			// hub, so CRWHLTOBODY replaces the base-point offset.
			NPDirect newFwd = NPVector.Subtract (npfwhl, nprwhl).Normalize();
			NPOrient newOrient = new NPOrient (newFwd);
			newOrient.RotateYaw (-wsa);		/* apply wheels offset angle to yaw (note: this is not an exact solution */
			newOrient.RotateRoll (-lean);	/* apply lean to the roll */
			bikeFrame.SetOrient (newOrient);
			bikeFrame.SetPosition (nprwhl);
			bikeFrame.MoveRelative (CRWHLTOBODY);
		}
		// The new pose is committed first, so the velocity and wheel centres below read the moved
		// frame.
		bikeFrame.Update();
		// Velocity is displacement over dt, the value the next MoveBike uses for its drop-off
		// look-ahead.
		bikeVelocity.Copy (bikeFrame.Position());
		bikeVelocity.Subtract (opos);
		bikeVelocity.DivScalar (dt);

		/* update bike wheel centers to reflect change in bike position */
		NPPoint ofwhl = fwhlCenter.ClonePoint();	/* old front wheel position */
		NPPoint orwhl = rwhlCenter.ClonePoint();	/* old rear wheel position */
		UpdateWheelCenters();
		
		/* prepare new fwheel info */
		if (fwhlOnGround)
		{
			// The surface point is reset to the wheel's actual lowest point under the new up, so
			// the next crawl starts from where the wheel really sits.
			fwhlSurface.Copy(tpfwhl);
			fwhlSurface.plane.p = fwhlCenter.ClonePoint();
			fwhlSurface.plane.p.AddOffset (bikeFrame.Up(), -WHLRADIUS);	/* set plane to lowest point of wheel */
			
			/* update new velocity */
			fwhlVelocity = NPVector.Subtract (fwhlCenter, ofwhl);
			fwhlVelocity.DivScalar (dt);
		}
		else
			fwhlSurface.Copy(tpfwhl);
			
		/* prepare new rwheel info */
		if (rwhlOnGround)
		{
			// An airborne wheel keeps the surface found below it, which the landing test and
			// shadow use.
			rwhlSurface.Copy (tprwhl);
			rwhlSurface.plane.p = rwhlCenter.ClonePoint();
			rwhlSurface.plane.p.AddOffset (bikeFrame.Up(), -WHLRADIUS);	/* set plane to lowest point of wheel */
			
			/* update new velocity */
			rwhlVelocity = NPVector.Subtract (rwhlCenter, orwhl);
			rwhlVelocity.DivScalar (dt);
		}
		else
			rwhlSurface.Copy (tprwhl);
	}
	
	
	/**
	 * Bitwise test, so TestMode(BIKEMODE_RIDING | BIKEMODE_TRICK) is true in either mode.
	 */
	public boolean TestMode (int mode)
	{
		if ((bikeMode & mode) != 0)
			return true;
		return false;
	}
	
	
	private void PlayRiderAnim (int animIndex)
	{
		// Callers pass rider indices; a zero-span entry shows a fixed frame, and any other entry
		// plays at its rate and becomes the tracked anim.
		Anim ptr = anims[animIndex];
		
		/* stop auxiliary animations */
		riderModel.stopDxAnimation ();
		
		/* play animation */
		if (ptr.start == ptr.end)
		{
			// Clearing currentAnim makes UpdateAnim report ANIM_NONE, so static poses never
			// trigger end-of-anim handling.
			riderModel.setDxAnimationTime (ptr.start);
			currentAnim = null;
			currentAnimStartTime = 0;
		}
		else
		{
			// The game time is recorded so ResumeAnims can work out how far the anim had played.
			riderModel.setDxAnimationRate (ptr.rate);
			riderModel.playDxAnimation (ptr.start, ptr.end, ptr.loop);
			currentAnim = ptr;
			currentAnimStartTime = main.director.GetGameTime();
		}
	
		/* stop anims on non-active models */
		trickModel.stopDxAnimation ();
		
		/* set active model */
		whichBikeModel = MODEL_NORMALBIKE;
		ShowBikeModel ();
	}

	private void PlayTrickAnim (int animIndex)
	{
		// Mirror of PlayRiderAnim for the trick model; since both share currentAnim, starting a
		// trick replaces any tracked rider anim.
		Anim ptr = anims[animIndex];
		
		/* stop auxiliary animations */
		trickModel.stopDxAnimation ();
		
		/* play trick animation */
		if (ptr.start == ptr.end)
		{
			trickModel.setDxAnimationTime (ptr.start);
			currentAnim = null;
			currentAnimStartTime = 0;
		}
		else
		{
			trickModel.setDxAnimationRate (ptr.rate);
			trickModel.playDxAnimation (ptr.start, ptr.end, ptr.loop);
			currentAnim = ptr;
			currentAnimStartTime = main.director.GetGameTime();
		}
	
		/* stop anims on non-active models */
		riderModel.stopDxAnimation ();
		
		/* set active model */
		whichBikeModel = MODEL_TRICKBIKE;
		ShowBikeModel ();
	}
	
	private int GetCurrentAnim ()
	{
		return currentAnim == null ? ANIM_NONE : currentAnim.index;
	}
	
	
	/**
	 * Stopped mode gets no drag, gravity or slope force, so a stopped bike stays put until
	 * pedalled.
	 */
	private void ApplyForces (Io io, float dt)
	{
		if (bikeMode == BIKEMODE_STOPPED)
			return;
	
		/* apply drag to bike */
		float drag = 0;
		// Halt drag depends only on the halt state, whether grounded or not; victory uses 3
		// instead of 8 so the bike rolls to a slower stop.
		if (haltFlag)
		{
			if (victoryFlag)				/* victory is slower stopping */
				drag = VICTORYDRAG;
			else
				drag = HALTDRAG;
		}
		else if (fwhlOnGround || rwhlOnGround) /* on ground */
		{
			// The front wheel's surface type sets the drag even when only the rear wheel is
			// grounded.
			int terrainType = fwhlSurface.type;
															
			/* normal fwd motion driven drag */
			drag = TERRAINDRAGS[terrainType];						
		}
		else	/* bike is airborne and fully detached from ground */
			drag = AIRDRAG;
		// At speed 10 the factor is (10 / 5.2)² ≈ 3.70, and with drag 0.8 and dt 0.02 speed falls
		// by 0.059; at 2.6 the factor stays linear at 0.5.
		float speedFactor = Math.abs(bikeSpeed / BIKEDRAGCUTOFF);
		if (speedFactor > 1.0f)
			speedFactor *= speedFactor;
		float dragFactor = speedFactor * dt;
		// Flipping the sign for negative speed makes drag always pull speed toward zero.
		if (bikeSpeed < 0)
			dragFactor = -dragFactor;
		// Below speed 1 with no pedal key, or while halted, the speed is then set to zero so it
		// cannot creep.
		bikeSpeed -= drag * dragFactor;
		
		/* clean up artifacts */
		if (Math.abs(bikeSpeed) < 1 && (haltFlag || (!io.keyFd && !io.keyBk)))
			bikeSpeed = 0;
		
		/* apply ground drag to non-current ground wheel */
		if (!fwhlOnGround)
			fwhlVelocity.ApplyDrag (AIRDRAG * dragFactor);
		// Airborne wheel velocities get drag scaled by the same signed factor.
		if (!rwhlOnGround)
			rwhlVelocity.ApplyDrag (AIRDRAG * dragFactor);
		
		/* apply gravity */
		if (!fwhlOnGround && !rwhlOnGround)		/* bike airborne in whole? */
		{
			// When neither wheel is grounded each wheel falls separately; with one wheel down only
			// the airborne one falls, at AIRGRAVITY.
			if (fwhlCenter.y > rwhlCenter.y)	/* front higher than rear */
			{
				fwhlVelocity.y -= AIRHIGRAVITY * dt;
				rwhlVelocity.y -= AIRGRAVITY * dt;
			}
			else
			{
				fwhlVelocity.y -= AIRGRAVITY * dt;
				rwhlVelocity.y -= AIRHIGRAVITY * dt;
			}
		}
		else if (!fwhlOnGround)					/* front wheel airborne */
			fwhlVelocity.y -= AIRGRAVITY * dt;
		else if (!rwhlOnGround)					/* rear wheel airborne */
			rwhlVelocity.y -= AIRGRAVITY * dt;
		// Slope force uses the frame's pitch against the horizontal plane: a sine of 0.1 at dt
		// 0.02 changes speed by 0.05.
		if (!haltFlag && fwhlOnGround)	
		{
			NPDirect forward = bikeFrame.Forward();
			float sine = NPPlane.XZPLANE.SineToPlane (forward);
			bikeSpeed -= sine * GROUNDGRAVITY * dt;
		}
	}
	
	public NPPoint Position ()
	{
		return bikeFrame.Position();
	}
	
	
	/**
	 * Places the shadow patch under the bike, fades and enlarges it with front-wheel height, then
	 * drapes each grid point onto the terrain.
	 */
	private void AnimateBikeShadow ()
	{
		/* prep values */
		NPVector vpos = bikeFrame.GetPosition();
		NPDirect heading = bikeFrame.Heading();
		// Side is perpendicular to world up and the heading, so the shadow lies flat rather than
		// following the bike's roll.
		NPDirect side = NPDirect.OrthoCrossProduct(NPDirect.UP, heading);
		
		/* determine bike distance from floor for scaling and drop-off */
		float hgt = fwhlCenter.y-WHLRADIUS - fwhlSurface.plane.p.y;
		// Height is the front wheel's lowest point above its stored surface point; it is clamped
		// at zero so sinking does not darken or shrink the shadow.
		if (hgt < 0)
			hgt = 0;
		
		/* set position */
		bikeShadowCtr.setAbsolutePosition (vpos.x, vpos.y, vpos.z);
		// Only the heading's x and z are used, so the container stays upright whatever the bike's
		// pitch.
		bikeShadowCtr.setOrientationVector (heading.GetX(), 0, heading.GetZ(), 0, 1, 0);

		/* prepare opacity */
		int opacity = SHADOW_BASEOPACITY - (int)(hgt * SHADOW_HGTOPACITYFACTOR);
		// Height 1 gives 200 - 50 = 150; height 4 or more clamps to fully transparent.
		if (opacity < 0)
			opacity = 0;
		bikeShadowModel.setOpacity (opacity);
		
		/* prepare scaling */
		float scale = 1 + hgt * SHADOW_HGTSCALEFACTOR;	/* scale it slightly larger as bike lifts */

		/* prepare points */
		int w,l;
		// Width runs from -0.475 across four columns; for each column, length starts at -1.15 -
		// 0.12 = -1.27 while l counts down from 5, so the highest row index is the rearmost.
		float width = -SHADOW_WIDTH/2;
		w = 0;
		NPPoint p = new NPPoint();
		do
		{
			float length = -SHADOW_LENGTH/2 - SHADOW_LSHIFT;
			// Rows are filled from index 5 down to 0 as length increases.
			l = SHADOW_LEDGEPTS-1;
			do
			{
				// Each point is placed in world space to sample the terrain, but stored relative
				// to the container, so only its height offset uses world data.
				p.Copy(vpos);	/* begin at center of bike in world space */
				p.AddOffset (side, width*scale);
				p.AddOffset (heading, length*scale);
				
				/* place point onto surface */
				if (!terrain.MapToSurface (p))
					p.y = vpos.y;		/* default to lifted level of bike */
				// Where no surface is found the point sits at the bike's own height plus
				// SHADOW_LIFT.
				bikeShadowModel.setPatchPtPos (w, l, width*scale, p.y-vpos.y+SHADOW_LIFT, length*scale);
				length += SHADOW_LDELTA;
			} while (--l >= 0);
			width += SHADOW_WDELTA;		
		} while (++w < SHADOW_WEDGEPTS);
	}
	
	
	/* AttachTextures - attach the composed texture of the normal rider to all objects and
	   the shadow texture to the shadow object */
	private void AttachTextures (int compositeChoice, int riderChoice)
	{
		// Both choices index brTextures, so both must be 0..2.
		WTBitmap bikeCompositeTexture = brTextures[compositeChoice];
		WTBitmap riderTexture = brTextures[riderChoice];		
		// Two strips, 59 and 69 pixels wide starting at x 0 and 59, together cover the full
		// 128-pixel width.
		bikeTexture.copyRect (bikeCompositeTexture, 0, 0, 0, 59, 128,
			0,0,59,128);
		bikeTexture.copyRect (riderTexture, 0, 59, 0, 69, 128,
			59,0,69,128);
		// Every bike and rider model shares the one composed bitmap, so recomposing it updates
		// them all.
		bodyModel.setTexture (bikeTexture);
		barModel.setTexture (bikeTexture);
		wheelModel.setTexture (bikeTexture);
		riderModel.setTexture(bikeTexture);
		trickModel.setTexture(bikeTexture);
		bikeShadowModel.setTexture (bikeShadowTexture);
	}
	
	/**
	 * Places the bike, stops it in the standing pose and holds it halted until MsgGo.
	 */
	public void MsgNewGame (float xpos, float zpos, NPDirect dir)
	{
		PlaceBike (xpos, zpos, dir);
		SetMode (BIKEMODE_STOPPED);
		PlayRiderAnim (RIDER_STANDING);
		// Must follow PlaceBike, which clears haltFlag while resetting state.
		haltFlag = true;
		gamePauseFlag = false;
	}
	
	/* DestroyTextures - destroy textures */
	private void DestroyTextures()
	{
		// Requires loaded textures; DestroyMedia and LoadMedia call this only when textureMedia is
		// not -1.
		int i = 0;
		do
		{
			brTextures[i].destroy();
			brTextures[i] = null;
		} while (++i < BIKERIDER_TEXTURES);
		// The composed and shadow bitmaps always exist after LoadTextures, but the alpha mask
		// exists only on the alpha branch, hence its null check.
		bikeTexture.destroy();
		bikeTexture = null;
		bikeShadowTexture.destroy();
		bikeShadowTexture = null;
		
		/* destroy shadow alpha texture if it exists */
		if (bikeShadowAlphaTexture != null)
		{
			bikeShadowAlphaTexture.destroy();
			bikeShadowAlphaTexture = null;
		}
	}


	/* DestroyMedia - destroy media of world */
	public void DestroyMedia ()
	{
		// Textures are detached before they are destroyed, so no model keeps a destroyed bitmap.
		if (textureMedia != NOT_LOADED) /* check textures exist first */
		{
			DetachTextures ();
			DestroyTextures ();					/* destroy textures */
			// Resetting to -1 makes the next LoadMedia reload textures even if the choices are
			// unchanged.
			textureMedia = NOT_LOADED;		/* this is invalid */
		}
		mediaLoaded = false;
	}
	
	public void MsgHaltBike ()
	{
		haltFlag = true;
	}
	
	/**
	 * The in-victory trick anim plays while the bike rolls on under VICTORYDRAG; stopping then
	 * plays the exit anim.
	 */
	public void MsgVictoryBike()
	{
		haltFlag = true;
		victoryFlag = true;
		PlayTrickAnim(TRICK_INVICTORY);
	}
	
	/**
	 * Hides whichever model set is active; the shadow has its own visibility rule in AnimateBike.
	 */
	public void MsgHideBike ()
	{
		showBikeFlag = false;
		ShowBikeModel ();
	}
	
	
	/**
	 * Turns the bar, spins the wheels, drives the pedal anim from wheel rotation, pitches the
	 * tread sound by speed and updates the shadow.
	 */
	private void AnimateBike (Io io, float dt)
	{
		/* reposition/rotate components */
		((WTContainer)barGroup).setOrientation (0,1,0, Main.RadiansToDegrees(turnAngle));
		// Degrees of wheel turn this frame: at speed 10 and dt 0.02 that is 0.2 / 2.1363 × 360 ≈
		// 33.7°.
		float deltaAngle = bikeSpeed * dt / WHLCIRCM * 360;	
		fwhlCtr.setRotation (1,0,0, deltaAngle);
		rwhlCtr.setRotation (1,0,0, deltaAngle);		
		
		/* play appropriate anim */
		if (GetCurrentAnim() == RIDER_PEDAL)
		{
			// The pedal anim is not played over time; its frame is set directly from pedalAngle
			// each frame.
			float animStartTime = currentAnim.start;
			float length = currentAnim.end - currentAnim.start;
			if (io.keyFd || io.keyBk)
				pedalAngle += deltaAngle * PEDALRATIO;	/*increment pedal angle based on wheel turning */
			else if (pedalAngle != 0)
			{
				// Coasting turns the pedals at 20% of wheel rotation and sets the angle to zero
				// after a full turn, where it then stays until pedalling resumes.
				pedalAngle += deltaAngle * PEDALCOASTRATIO;	/* coast pedal at a lower rate */
				if (deltaAngle >= 0)	/* forward coasting? */
				{
					if (pedalAngle > 360)
						pedalAngle = 0;
				}
				else	/* reverse coasting? */
				{
					if (pedalAngle < 0)
						pedalAngle = 0;
				}
			}
			// Wraps angles from pedalling into 0..360 before mapping to frames.
			while (pedalAngle >= 360)
				pedalAngle -= 360;
			while (pedalAngle < 0)
				pedalAngle += 360;

			/* turn pedal - place anim to correct spot */
			float offset = length *  (pedalAngle/360);
			// Over the 0..20 pedal range, 90° maps to frame 5; the int cast below truncates to
			// whole frames.
			float place = animStartTime + offset;
			riderModel.setDxAnimationTime ((int)place);	/* turn pedal or incrementally set to correct position */
		}

		/* bike tread sound, pitched by speed */
		if (bikeMode == BIKEMODE_RIDING || bikeMode == BIKEMODE_TRICK)
		{
			// The loop sound starts once and is then only re-pitched each frame.
			if (!sound.IsPlaying (SoundManager.BIKE_PEDAL))
				sound.LoopSound (SoundManager.BIKE_PEDAL, 100);
			float vel = Math.abs(bikeSpeed);
			if (vel < 2)			/* cap off frequency of continuous sound when just sitting still and after stopping */
				vel = 2;
			if (vel > 55)			/* cap at max speed */
				vel = 55;
			// Speed is clamped to 2..55, giving pitch from 0.57 to 2.46; speed 14 plays at the
			// normal rate of 1.0.
			float freq = 0.5f + vel / 28;
			sound.AdjustSoundFreq (SoundManager.BIKE_PEDAL, freq);
		} else
			sound.StopSound (SoundManager.BIKE_PEDAL);

		/* update bike shadow */
		if (bikeMode != Bike.BIKEMODE_BAIL && bikeShadowFlag)
		{
			// The shadow is hidden during a bail or when shadows are disabled in the options.
			bikeShadowCtr.setVisible (true);
			AnimateBikeShadow ();
		}
		else
			bikeShadowCtr.setVisible(false);
	}	
	
	/* return the forward heading of the bike */
	public NPDirect GetHeading()
	{
		return bikeFrame.Heading();
	}
	
	/* return the bike mode */
	public int GetMode ()
	{
		return bikeMode;
	}
	
	/**
	 * Rebuilds both hub positions from the current frame and turnAngle; MoveBike and PlaceBike
	 * call it after every frame change.
	 */
	private void UpdateWheelCenters()
	{
		/* determine position of rear wheel in global space */
		rwhlCenter = bikeFrame.OffsetBy (BODYTOCRWHL);
		
		/* determine position of front wheel in global space */
		NPVector tmp = NPVector.Add (BODYTOBAR, BARTOCFWHL);	/* vector from body to front wheel excluding turn */
		// Start from the unturned front hub at the bar's pivot depth, then add the 0.13702 arm
		// rotated by the turn: at zero turn the result is BODYTOCFWHL.
		double s = Math.sin(turnAngle);
		double c = Math.cos(turnAngle);
		tmp.z -= BARTOCFWHL.z;								/* allow for turning pivot */
		tmp.x += s * BARTOCFWHL.z;							/* apply turn x component */
		tmp.z += c * BARTOCFWHL.z;							/* apply turn z component */
		fwhlCenter = bikeFrame.OffsetBy (tmp);
	}
	
	/* WheelSpanAngle - return the offset angle of the span of both wheels. this
	   relates to the rotation of the wheel about all possible axis of turning,
	   and pitching. it is not the same angle as the turn angle */
	private float WheelSpanAngle ()
	{
		// Compares the sideways shift of the turned hub with the hub-to-hub depth: at turn 0.7,
		// atan(0.0883 / 1.2468) ≈ 0.071 radians.
		double s = Math.sin(turnAngle);
		double c = Math.cos(turnAngle);
		double part1 = BARTOCFWHL.z * s;
		double part2 = CRWHLTOBODY.z + BODYTOBAR.z + BARTOCFWHL.z * c;
		return (float)Math.atan (part1 / part2);
	}
	
	public NPPoint GetPosition ()
	{
		return bikeFrame.GetPosition();
	}
	
	/* ReadTrickKeys - start a trick when airborne and a trick key is pressed */
	private void ReadTrickKeys (Io io, float dt)
	{
		// No trick can start while halted, including during a bail or victory.
		if (haltFlag)
			return;
		
		// Tricks start only in riding mode with both wheels off the ground, unless debugFlag
		// allows them on the ground.
		if (bikeMode == BIKEMODE_RIDING && ((!fwhlOnGround && !rwhlOnGround) || io.debugFlag))
		{
			// Keys are checked in order and only the first pressed one starts a trick.
			if (io.keyTrick1)
			{
				SetMode (BIKEMODE_TRICK);
				PlayTrickAnim (TRICK_CROSSUP);
			}
			else if (io.keyTrick2)
			{
				SetMode (BIKEMODE_TRICK);
				PlayTrickAnim (TRICK_TABLETOP);
			}
			else if (io.keyTrick3)
			{
				SetMode (BIKEMODE_TRICK);
				PlayTrickAnim (TRICK_NOHANDS);
			}
			else if (io.keyTrick4)
			{
				SetMode (BIKEMODE_TRICK);
				PlayTrickAnim (TRICK_CANCAN);
			}
			else if (io.keyTrick5)
			{
				SetMode (BIKEMODE_TRICK);
				PlayTrickAnim (TRICK_SEATGRAB);
			}
			else if (io.keyTrick6 && io.debugFlag && fwhlOnGround && rwhlOnGround)	/* debug bail */
			{
				// The debug bail also requires both wheels on the ground, which the airborne path
				// never allows.
				SetMode (BIKEMODE_BAIL);
				PlayTrickAnim (TRICK_BAIL);
				haltFlag = true;
				main.director.MsgBikeBailed();
			}
		}
	}
	
	/* UpdateAnim - return the index of a non-looping anim that has just finished, ANIM_NONE if
	   there is no anim, or ANIM_RUNNING if the current anim is still playing */
	private int UpdateAnim ()
	{
		// A looping anim never reports an end; a non-looping one ends only when neither model is
		// playing.
		if (currentAnim == null)
			return ANIM_NONE;
		if (!currentAnim.loop && !riderModel.isDxAnimationPlaying() && !trickModel.isDxAnimationPlaying())
		{
			// currentAnim is cleared before returning so the finished index is reported only once.
			int index = currentAnim.index;
			currentAnim = null;
			currentAnimStartTime = 0;
			return index;
		}
		return ANIM_RUNNING;
	}
	
	private void CollideBike (Io io, float dt)
	{
		// Speed is read before any change, so all the thresholds below use the speed at impact.
		float vel = Math.abs(bikeSpeed);
		// Only the one prop returned here is handled each frame.
		GameProps.Prop prop = gameProps.TestBikeCollision (this);
		if (prop == null)
			return;
		
		switch (prop.type)
		{
			// Tokens are collected only while not halted and are removed from the props so they
			// count once.
			case GameProps.PROP_BOTTLE:		/* token */
				if (!haltFlag)
				{
					main.director.MsgBikeTakesToken();
					gameProps.DeleteProp (prop);
				}
				break;
				
			default:
				// Grounded hits are graded by speed; any hit with a wheel off the ground falls
				// through to the bail-on-land path below.
				if (fwhlOnGround && rwhlOnGround)	/* treat this separately from off ground-hits */
				{
					/* any prop hit with the tires on the ground causes the bike to slow down proportionately
					   to the bike speed */
					if (vel <= 1) /* fully stopped - then just push it away */
					{
						// A prop ahead of the body pushes speed down by 2 × dt (0.04 at dt 0.02),
						// and a prop behind pushes it up.
						NPVector pushDir = (NPVector.Subtract (prop.pos, bikeFrame.Position()));
						float c = NPDirect.CosineBetween (bikeFrame.Forward(), pushDir.Normalize());
						if (c > 0)
							bikeSpeed -= ZEROCOLLISIONPUSH * dt;
						else
							bikeSpeed += ZEROCOLLISIONPUSH * dt;
						return;
					}
					else if (vel < PROPHITBAILSPEED)	/* just another obstacle that causes slow down and good collision resp */
					{
						/* resolve leaving @elasticity times incoming speed */
						NPVector bikeHeading = NPVector.MultScalar(bikeFrame.Forward(),bikeSpeed);
	
						/* check what side the bike is on the prop to see if it should bounce forward or backward */
						NPVector tmp = NPVector.Subtract (prop.pos, bikeFrame.Position());
						// The heading is scaled by signed speed, so for a reversing bike "ahead"
						// means behind the body.
						float cosine = (float) NPVector.CosineBetween (bikeHeading, tmp);
						// Speed 6 into a prop becomes -2.4; a prop behind the direction of motion
						// leaves speed unchanged and plays no sound.
						if (cosine > 0)
							bikeSpeed = -bikeSpeed * PROPHITELASTICITY;
						else
							break;
						sound.PlaySound (SoundManager.BIKE_HITPROP);	/* prop hit sound */
						return;
					}
					else if (!haltFlag)	/* bike is too fast and so bails on impact */
					{
						// At speed 10 or more the bike bails at once, but only when not already
						// halted.
						SetMode (BIKEMODE_BAIL);	/* set the bike mode to bail */
						PlayTrickAnim (TRICK_BAIL); /* play the bail trick anim */
						haltFlag = true;
						main.director.MsgBikeBailed();
						return;
					}
					// A halted bike at high speed hits the prop with no effect.
					break;
				}
				
				/* prop hit in the air - because it hit in the air, remember it to end with a bail on contact with land */
				if (!bailOnLandFlag)
					sound.PlaySound (SoundManager.BIKE_HITPROP);
				// The sound plays only on the first airborne hit, and the flag stays set until
				// Update handles the landing.
				bailOnLandFlag = true;
				return;
		}
	}
	
	/* WheelSpan - return the full span of  connected two wheel axis in the bike's forward reference frame. this
	   spaning distance is totally dependant on all possible axis of motion of the wheel, pitching
	   and turning */
	private float WheelSpan()
	{
		// Length of the hub-to-hub span: 1.142 + 0.137 = 1.279 at zero turn, shrinking as the bar
		// turns.
		double s = Math.sin(turnAngle);
		double c = Math.cos(turnAngle);
		double part1 = BARTOCFWHL.z * s;
		double part2 = CRWHLTOBODY.z + BODYTOBAR.z + BARTOCFWHL.z * c;
		return (float)Math.sqrt(part1 * part1 + part2 * part2);
	}

	/**
	 * Apart from the constructor, this is the only place bikeMode changes.
	 */
	private void SetMode (int mode) 
	{
		bikeMode = mode;
	}
	
	/**
	 * Only the models are stopped; currentAnim and its start time are kept so ResumeAnims knows
	 * what to restart.
	 */
	public void PauseAnims()
	{
		/*use separate anim control for our sake, not that of native WebDriver,
		  so that we know what to resume even when there is no anim */
		if (!gamePauseFlag)
		{
			trickModel.stopDxAnimation();
			riderModel.stopDxAnimation();
			gamePauseFlag = true;
		}
	}
	
	public void MsgGo()
	{
		haltFlag = false;
	}
	
	private void DetachTextures()
	{
		/* remove textures from all bike models */
		bodyModel.removeTexture();
		barModel.removeTexture();
		wheelModel.removeTexture();
		riderModel.removeTexture();
		trickModel.removeTexture();
		bikeShadowModel.removeTexture();
	}

	public NPOrient GetOrient()
	{
		return bikeFrame.GetOrient();
	}
	
	/**
	 * Only the forward part of the span: 1.279 at zero turn, falling to about 1.247 at full turn.
	 */
	private float WheelZSpan()
	{
		double c = Math.cos(turnAngle);
		double part2 = CRWHLTOBODY.z + BODYTOBAR.z + BARTOCFWHL.z * c;
		return (float)part2;
	}
	
	/**
	 * Restarts the tracked anim on its model from the frame it should have reached, then clears
	 * the pause flag even when no anim is tracked.
	 */
	public void ResumeAnims()
	{
		if (gamePauseFlag)
		{
			/* resume current anim (if there is one) */
			if (currentAnim != null)
			{
				float resumeLocation = currentAnim.start; 	/* default to no offset */
				Anim anim = currentAnim;
				float deltaFrames = anim.end - anim.start;
				// RIDER_STAND has rate 40, so 0.2 s after it started it resumes at frame 20 + 8 =
				// 28.
				float elapsedFrames = (main.director.GetGameTime()-currentAnimStartTime) * anim.rate;
				// Backward anims count down: RIDER_SIT resumes 0.2 s in at 40 - 8 = 32.
				if (deltaFrames < 0)
					elapsedFrames = -elapsedFrames;
				// Looping anims restart from their start frame.
				if(anim.loop)
					elapsedFrames = 0;
				// The index range picks the model, matching how PlayRiderAnim and PlayTrickAnim
				// split them.
				if (anim.index >= RIDER_FIRST && anim.index <= RIDER_LAST)
					riderModel.playDxAnimation (resumeLocation+elapsedFrames, anim.end, anim.loop);
				else if (anim.index >= TRICK_FIRST && anim.index <= TRICK_LAST)
					trickModel.playDxAnimation (resumeLocation+elapsedFrames, anim.end, anim.loop);
				else
					Main.Error ("bad bike resume anim");
			}
			
			gamePauseFlag = false;
		}
	}
	
	/* SetBikeMaterial - set the bike material parameters */
	private void SetBikeMaterial (WTModel model)
	{
		// The same colour and material go on all five bike and rider models so they shade alike.
		model.setColor (255,255,255);							/* set default color of model to white and allow textures to tint */
		model.setMaterial (60,60,60,4.0f,160,160,150);
	}
	
	/**
	 * Signed, negative when rolling backward.
	 */
	public float GetSpeed()
	{
		return bikeSpeed;
	}
	
	/**
	 * The shadow setting is stored on every call, even when the textures already match and nothing
	 * else changes.
	 */
	public void LoadMedia (UserOptions options)
	{
		/* store settings */
		bikeShadowFlag = options.enableShadows;

		/* nothing to do if the loaded textures already match */
		if (bikeChoice == options.bikeChoice && riderChoice == options.riderChoice && textureMedia == options.textureQuality)
			return;

		/* determine if any textures need to be loaded */
		if (bikeChoice != options.bikeChoice || riderChoice != options.riderChoice || textureMedia != options.textureQuality)
		{	
			/* detach textures from objects before the texture references are swapped */
			DetachTextures();
			
			/* check to see if fresh load is occurring, remove all current media if so */
			if (textureMedia != options.textureQuality)
			{
				// Textures are reloaded only when the quality changes; on the first call
				// textureMedia is -1, so nothing is destroyed.
				if (textureMedia != NOT_LOADED)
					DestroyTextures ();					/* destroy textures */
				// After a reload, or on a choice change alone, the composed bitmap is refilled and
				// reattached below.
				LoadTextures (options.textureQuality);	/* (re)load textures */
				textureMedia = options.textureQuality;	/* this is the new quality */
			}
			
			/* attach the composed bike textures to the models */
			AttachTextures (options.bikeChoice, options.riderChoice);
			// The choices are recorded only after they are attached, so a later call with the same
			// options returns early.
			bikeChoice = options.bikeChoice;
			riderChoice = options.riderChoice;
		}
		
		// Reaching here means textures for the current options are attached.
		mediaLoaded = true;
	}
	
	/* PlaceBike - reset the bike state and place it on the terrain at the given location and heading.
	   returns false if no terrain surface is found under the wheels */
	private boolean PlaceBike (float xpos, float zpos, NPDirect dir)
	{
		/* reset state */
		normTurnAngle = 0;
		// Clears turn, speed, lean, pedal and all halt, victory and bail flags, so the bike starts
		// fresh wherever it is placed.
		turnAngle = 0;
		bikeSpeed = 0;
		bikeVelocity.Clear();
		bikeLean = 0;
		bikePreLean = 0;
		pedalAngle = 0;
		bailOnLandFlag = false;
		haltFlag = false;
		victoryFlag = false;
		
		/* find the ground under both wheels */
		NPPoint fwhlBase = new NPPoint (xpos, 0.0f, zpos);
		// Ground points lie 0.53245 ahead and 0.74657 behind the requested position along dir.
		fwhlBase.AddOffset (dir, BODYTOBFWHL.z);
		NPPoint rwhlBase = new NPPoint (xpos, 0.0f, zpos);
		rwhlBase.AddOffset (dir, BODYTOBRWHL.z);
		float fhgt = terrain.FindSurfaceHeight (fwhlBase.x, fwhlBase.z);
		float rhgt = terrain.FindSurfaceHeight (rwhlBase.x, rwhlBase.z);
		// With no surface under a wheel the frame is left unmoved, although the state has already
		// been reset.
		if (fhgt == Terrain.HEIGHT_NONE || rhgt == Terrain.HEIGHT_NONE)	/* no surface under a wheel */
			return false;
		fwhlBase.y = fhgt;
		rwhlBase.y = rhgt;
		
		/* orient and position the bike from the rear wheel */
		NPDirect newFwd = NPVector.Subtract (fwhlBase, rwhlBase).Normalize();
		// Pitch follows the slope from rear to front contact; there is no turn, so no yaw
		// correction is needed.
		NPOrient newOrient = new NPOrient (newFwd);
		bikeFrame.SetOrient (newOrient);
		bikeFrame.SetPosition (rwhlBase);
		// Anchored on the rear contact like the grounded case in MoveBike.
		bikeFrame.MoveRelative (BRWHLTOBODY);
		bikeFrame.Update();
		
		/* both wheels rest on the ground */
		fwhlOnGround = true;
		// Both wheels start grounded with no stored velocity.
		fwhlVelocity.Clear();
		rwhlOnGround = true;
		rwhlVelocity.Clear();
		UpdateWheelCenters();
		// Surfaces are looked up under the new hubs so the first CrawlSurface has a start point.
		if (terrain.FindSurface (fwhlCenter.x, fwhlCenter.z, fwhlSurface)
			&& terrain.FindSurface (rwhlCenter.x, rwhlCenter.z, rwhlSurface))
			return true;
		return false;
	}
	
	/* MsgRestartBike - place the bike back at the track center nearest its position */
	public void MsgRestartBike ()
	{
		NPPoint center = new NPPoint();
		NPDirect dir = new NPDirect();
		NPVector pos = bikeFrame.Position();
		// Puts the bike at the track centre and direction nearest its current position.
		terrain.FindTrackCenter (pos.x, pos.z, center, dir);
		// PlaceBike clears haltFlag, so the restarted bike can be ridden at once.
		PlaceBike (center.x, center.z, dir);
		SetMode (BIKEMODE_STOPPED);
		PlayRiderAnim (RIDER_STANDING);
	}
	
	public void MsgShowroomBike ()
	{
		// Only the rider anim changes; position and mode are kept.
		PlayRiderAnim (RIDER_STAND);
	}
	
	/* ShowBikeModel - show the active model according to the visible state of the bike */
	private void ShowBikeModel ()
	{
		// The two sets are exclusive: the normal set or the trick container, never both.
		switch (whichBikeModel)
		{
			case MODEL_NORMALBIKE:
				bodyCtr.setVisible (showBikeFlag);
				barCtr.setVisible (showBikeFlag);
				fwhlCtr.setVisible (showBikeFlag);
				rwhlCtr.setVisible (showBikeFlag);
				riderCtr.setVisible (showBikeFlag);
				trickCtr.setVisible (false);
				break;
			case MODEL_TRICKBIKE:
				bodyCtr.setVisible (false);
				barCtr.setVisible (false);
				fwhlCtr.setVisible (false);
				rwhlCtr.setVisible (false);
				riderCtr.setVisible (false);
				trickCtr.setVisible (showBikeFlag);
				break;
			default:
				Main.Error ("bad bike model");
				break;
		}
	}
	
	/* Constructor to bike object. loads all models, builds relationships
	   to world and so on. location placement is done externally */
	public Bike (Main main, WT wt, SoundManager sound,
		GameScreen gameScreen, GameScene gameScene, GameProps gameProps, Terrain terrain)
	{
		/* store environment */
		this.main = main;
		// References are kept for the object's lifetime and used by media loading, physics and
		// Destroy.
		this.wt = wt;
		this.sound = sound;
		this.gameScreen = gameScreen;
		this.gameScene = gameScene;
		this.gameProps = gameProps;
		this.terrain = terrain;
		
		/* texture array */
		brTextures = new WTBitmap[BIKERIDER_TEXTURES];
		// Textures are created later by LoadMedia; until then the models have none.
		bikeTexture = null;
		
		/*  load bike models */
		String modelPath = main.MediaModelPath ("Bike");
		// Models are loaded once here; LoadMedia and DestroyMedia change only textures.
		bodyModel = main.LoadModel (modelPath + "bikebody.wt");
		barModel = main.LoadModel (modelPath + "bikebar.wt");
		wheelModel = main.LoadModel (modelPath + "bikewheel.wt");
		riderModel = main.LoadModel (modelPath + "rideranim.wt");
		trickModel = main.LoadModel (modelPath + "biketricks.wt");	
		SetBikeMaterial (bodyModel);
		SetBikeMaterial (barModel);
		SetBikeMaterial (wheelModel);
		SetBikeMaterial (riderModel);
		SetBikeMaterial (trickModel);
		
		/* create bike groups */
		bikeGroup = wt.createGroup();
		// Only bikeGroup is added to the scene; the bar group and model containers are nested
		// inside it.
		gameScene.GetWTGroup().addObject (bikeGroup);
		// Containers under barGroup are positioned relative to it, so rotating it in AnimateBike
		// turns the bar and front wheel about the bar point.
		barGroup = wt.createGroup();
	
		/* create bike containers and attach models */
		bodyCtr = wt.createContainer();
		barCtr = wt.createContainer();
		fwhlCtr = wt.createContainer();
		rwhlCtr = wt.createContainer();
		riderCtr = wt.createContainer();
		trickCtr = wt.createContainer();
		bodyCtr.attach (bodyModel);
		barCtr.attach (barModel);
		fwhlCtr.attach (wheelModel);
		// One wheel model is attached to two containers, so both wheels share its geometry and
		// texture.
		rwhlCtr.attach (wheelModel);
		riderCtr.attach (riderModel);
		trickCtr.attach (trickModel);
		barGroup.addObject (barCtr);
		barGroup.addObject (fwhlCtr);
		bikeGroup.addObject (barGroup);
		bikeGroup.addObject (bodyCtr);
		bikeGroup.addObject (rwhlCtr);
		bikeGroup.addObject (riderCtr);
		bikeGroup.addObject (trickCtr);
		
		/* offset containers */
		BARTOCFWHL.SetPosition (fwhlCtr);
		// The front wheel offset is from the bar, not the body, which keeps it on the turning arm.
		BODYTOCRWHL.SetPosition (rwhlCtr);
		BODYTOBAR.SetPosition (barGroup);

		/* create bike frame */
		bikeFrame = new NPFrame(bikeGroup);
		
		/* default to stopped anim for group */
		PlayRiderAnim (RIDER_STANDING);
		
		/* bike representational group */
		showBikeGroup = wt.createGroup();
		// The display group has no link to bikeFrame; its front wheel sits directly at BODYTOCFWHL
		// because it has no turning bar.
		showBikeReflectGroup = wt.createGroup();
		// These locals are separate containers from the fields, which keep the in-game
		// containers.
		WTContainer showBodyCtr = wt.createContainer();
		showBodyCtr.attach (bodyModel);
		showBikeGroup.addObject (showBodyCtr);
		WTContainer showBarCtr = wt.createContainer();
		showBarCtr.attach (barModel);
		BODYTOBAR.SetPosition (showBarCtr);
		showBikeGroup.addObject (showBarCtr);
		WTContainer showFwhlCtr = wt.createContainer();
		showFwhlCtr.attach (wheelModel);
		BODYTOCFWHL.SetPosition (showFwhlCtr);
		showBikeGroup.addObject (showFwhlCtr);
		WTContainer showRwhlCtr = wt.createContainer();
		BODYTOCRWHL.SetPosition (showRwhlCtr);
		showRwhlCtr.attach (wheelModel);
		showBikeGroup.addObject (showRwhlCtr);
		WTContainer showRiderCtr = wt.createContainer();
		showRiderCtr.attach (riderModel);
		showBikeGroup.addObject (showRiderCtr);
		
		/* build reflection parts */
		WTContainer bodyReflectCtr = wt.createContainer();
		// The reflection group repeats the display pose with its own containers reusing the same
		// models.
		bodyReflectCtr.attach (bodyModel);
		showBikeReflectGroup.addObject (bodyReflectCtr);
		WTContainer barReflectCtr = wt.createContainer();
		barReflectCtr.attach (barModel);
		BODYTOBAR.SetPosition (barReflectCtr);
		showBikeReflectGroup.addObject (barReflectCtr);
		WTContainer fwhlReflectCtr =wt.createContainer();
		fwhlReflectCtr.attach (wheelModel);
		BODYTOCFWHL.SetPosition (fwhlReflectCtr);
		showBikeReflectGroup.addObject (fwhlReflectCtr);
		WTContainer rwhlReflectCtr = wt.createContainer();
		BODYTOCRWHL.SetPosition (rwhlReflectCtr);
		rwhlReflectCtr.attach (wheelModel);
		showBikeReflectGroup.addObject (rwhlReflectCtr);
		WTContainer reflectRiderCtr = wt.createContainer();
		reflectRiderCtr.attach (riderModel);
		showBikeReflectGroup.addObject (reflectRiderCtr);
		
		/* create bike shadow */
		bikeShadowModel = wt.createPatch (SHADOW_WEDGEPTS, SHADOW_LEDGEPTS, 1.0f,1.0f, 0,0);
		// The patch uses white colour and material so its look comes from the shadow texture and
		// opacity.
		bikeShadowModel.setColor(255,255,255);
		bikeShadowModel.setMaterial (255,255,255, 0, 255,255,255);
		bikeShadowCtr = wt.createContainer();
		bikeShadowCtr.attach (bikeShadowModel);
		// Placed in the scene directly, not in bikeGroup, so it stays flat under the bike instead
		// of pitching and rolling with it.
		bikeShadowCtr.setAbsoluteScale (1,1,1);
		gameScene.GetWTGroup().addObject (bikeShadowCtr);
		// Shadows default to on until LoadMedia reads the options.
		bikeShadowCtr.setVisible (true);
		bikeShadowFlag = true;
		
		/* default state */
		bikeMode = BIKEMODE_STOPPED;
		// showBikeFlag is set only here at the end, after the earlier PlayRiderAnim call applied
		// visibility with its default false, so the in-game containers stay hidden until a later
		// call reapplies visibility.
		bailOnLandFlag = false;
		haltFlag = false;
		victoryFlag = false;
		showBikeFlag = true;
		gamePauseFlag = false;
	}
	
	
	/* destroy environment */
	public void Destroy ()
	{
		/* destroy textures */
		DestroyMedia ();
		
		/* remove from main world */
		gameScene.GetWTGroup().removeObject (bikeShadowCtr);
		// Textures are destroyed first, then the shadow container and bike group come out of the
		// scene before the references are dropped.
		bikeShadowCtr = null;
		bikeShadowModel = null;
		gameScene.GetWTGroup().removeObject (bikeGroup);
		trickCtr = null;
		riderCtr = null;
		rwhlCtr = null;
		bodyCtr = null;
		fwhlCtr = null;
		barCtr = null;
		showBikeReflectGroup = null;
		showBikeGroup = null;
		bikeGroup = null;
		barGroup = null;
		trickModel = null;
		riderModel = null;
		wheelModel = null;
		barModel = null;
		bodyModel = null;
		brTextures = null;
	}

	
	/* IsBikeCollision - test bike collision with point location */
	public boolean IsBikeCollision (NPPoint point)
	{
		// Same box as the sphere overload with no radius widening, so only points inside the
		// bounds count.
		NPVector local = bikeFrame.WorldToFrame (point);
		if (local.x >= XMINBOUND && local.x <= XMAXBOUND
			&& local.y >= YMINBOUND && local.y <= YMAXBOUND
			&& local.z >= ZMINBOUND && local.z <= ZMAXBOUND)
			return true;
		return false;
	}

	public NPDirect GetForward()
	{
		// Direction from the frame as last set by MoveBike or PlaceBike, including yaw correction
		// and roll.
		return bikeFrame.GetForward();
	}
	
}
