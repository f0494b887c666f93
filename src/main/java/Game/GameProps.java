/*
 * Places and manages fixed props (bottles, hay bales, rocks, trees, checkpoint columns) around the
 * bike course and tests them against the bike for collisions. The constructor loads one model for
 * each visible type, reads a layout file and creates one Prop for each placement, setting it on
 * the terrain surface. Each Update call re-checks a few props in round-robin order and marks those
 * within range of the bike as active and visible. TestBikeCollision runs a cheap distance test on
 * active, in-scene props and then a shape test that depends on the prop type. LoadMedia and
 * DestroyMedia swap textures when the quality setting changes, and MsgNewGame resets all prop
 * flags at the start of a game.
 */
package Game;

import Basics.Tuples.NPMatrix;
import Basics.Tuples.NPOrient;
import Basics.Tuples.NPPoint;
import Basics.Volume.NPSphere;

import FileReader.ZLDReader;

import Menu.UserOptions;

import Terrain.Terrain;

import unnamed.Camera;
import unnamed.Main;
import unnamed.MediaLoader;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTConstants;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;
import oblario.webdriver.WTStage;

public class GameProps implements MediaLoader, WTConstants
{

  //
  // external data
  //
  Main        main;
  WT          wt;
  WTStage     stage;
  Camera      camera;
  Terrain     terrain;
  GameScene   gameScene;

  /**
   * Arrays indexed by the PROP_* constants; the entry stays null for any type whose visible flag
   * is false.
   */
  private WTModel[] propModels = new WTModel[PROP_TYPES];
  private WTBitmap[] propTextures = new WTBitmap[PROP_TYPES];
  private WTBitmap[] propMasks = new WTBitmap[PROP_TYPES];

  /**
   * Built in the constructor with one entry for each layout placement; propCount is its length.
   */
  private Prop[] props;
  private int propCount;

  // index of next prop to give to update
  private int propIndex = 0;

  // number of props in active range of bike
  private int activePropCount = 0;

  //
  // media
  //
  private static final int NOT_LOADED = -1;
  private boolean mediaLoaded = false;
  /**
   * Holds the texture quality that is currently loaded, or NOT_LOADED, so LoadMedia reloads only
   * when the quality changes.
   */
  private int textureMedia = NOT_LOADED;

  private boolean showPropsFlag = true;

  //
  // constants
  //
  public static final int PROP_BOTTLE = 0;
  public static final int PROP_HAYBAIL = 1;
  public static final int PROP_ROCK = 2;
  public static final int PROP_TREE = 3;
  public static final int PROP_CKPTCOLUMN = 4;
  public static final int PROP_TYPES = 5;
  /**
   * Every per-type table here runs in parallel and is indexed by the PROP_* constants. The
   * checkpoint column is invisible, so it gets no model, texture or container, but it is still
   * tested for collision.
   */
  private static final boolean[] propVisibleFlags = { true, true, true, true,
    false };
  private static final String[] propNames = { "BOTTLE", "HAYBAIL", "ROCK",
    "TREE", "CKPTCOLUMN" };
  /**
   * The empty entry belongs to the invisible type, and LoadTextures never loads it.
   */
  private static final String[] propTextureFiles = { "bottle.wjp",
    "haybail.wjp", "rock.wjp", "tree.wpg", "" };
  private static final boolean[] propAlpha = { false, false, false, false,
    false };
  /**
   * Color keying makes magenta (255,0,255) pixels transparent in the tree texture.
   */
  private static final boolean[] propColorKey = { false, false, false, true,
    false };
  /**
   * Added to BIKEBOUNDRADIUS for the quick distance test; for a rock, (1.01+1.01)² gives 4.0804.
   */
  private static final float[] propBoundRadius = { 2, 1.5f, 1.01f, 0.6f, 3 };
  private static final float PROPACTIVERANGE = 100.0f;
  /**
   * Squared so it can be compared with DistanceSquaredTo without a square root: 100² = 10000.
   */
  private static final float PROPACTIVERANGESQUARED = PROPACTIVERANGE
    * PROPACTIVERANGE;
  /**
   * Number of props examined in each Update call; with N props, each prop is rechecked about every
   * N/4 calls.
   */
  private static final int ACTIVETESTCOUNT = 4;

  private static final float BIKEBOUNDRADIUS = 1.01f;
  private static final float ROCKRADIUS = 0.93f;
  private static final float BOTTLERADIUS = 0.6f;
  private static final float BOTTLEHEIGHT = 1.1f;
  private static final float TREERADIUS = 0.41f;
  private static final float TREEHEIGHT = 0.9f;

  /**
   * Sample grid for hay bales in the prop's local space: x gives 9 values, y gives 5 and z gives
   * 5, for 225 points. A step of 0.25 is exact in binary, so the loops reach their maximums
   * exactly.
   */
  private static final float HBDELTA = 0.25f;
  private static final float HBXMIN = -1;
  private static final float HBXMAX = 1;
  private static final float HBYMIN = 0;
  private static final float HBYMAX = 1;
  private static final float HBZMIN = -0.5f;
  private static final float HBZMAX = 0.5f;

  /**
   * Grid for checkpoint columns: 9 x values, 27 y values (0 to 6.5) and 9 z values, for 2187
   * points.
   */
  private static final float CPCDELTA = 0.25f;
  private static final float CPCXMIN = -1;
  private static final float CPCXMAX = 1;
  private static final float CPCYMIN = 0;
  private static final float CPCYMAX = (float)6.5;
  private static final float CPCZMIN = -1;
  private static final float CPCZMAX = 1;

  /**
   * Each sphere is shared by all props of its type and is re-centered before every test.
   */
  static private NPSphere bottleSphere = new NPSphere(BOTTLERADIUS);
  static private NPSphere rockSphere = new NPSphere(ROCKRADIUS);
  static private NPSphere treeSphere = new NPSphere(TREERADIUS);

  /**
   * Scratch points reused by the grid tests: pm holds a local-space sample and pw holds its
   * world-space image.
   */
  static private NPPoint pm = new NPPoint();
  static private NPPoint pw = new NPPoint();

  //
  // methods
  //
  private boolean HaybailCollision(Bike bike, Prop prop)
  {
    // Maps each grid point through the prop's local-to-world matrix and returns on the first point
    // the bike reports as inside it.
    for(float x = HBXMIN; x <= HBXMAX; x += HBDELTA)
    {
      for(float y = HBYMIN; y <= HBYMAX; y += HBDELTA)
      {
        for(float z = HBZMIN; z <= HBZMAX; z += HBDELTA)
        {
          pm.x = x;
          pm.y = y;
          pm.z = z;
          prop.ntw.Transform(pm, pw);
          if(bike.IsBikeCollision(pw))
            return true;
        }
      }
    }
    return false;
  }

  /**
   * Loads a texture for each visible type from the folder for the chosen quality. Alpha types use
   * a "<NAME>Alpha.wpg" opacity mask when the device can alpha blend, and fall back to the color
   * key when it cannot.
   */
  private void LoadTextures(int quality)
  {
    String mediapath = main.MediaPath("Props", quality);
    WTBitmap alphamask = null;
    for(int i = 0; i < PROP_TYPES; i++)
    {
      if(propVisibleFlags[i])
      {
        String name = propNames[i];
        String filename = propTextureFiles[i];
        boolean alpha = propAlpha[i];
        boolean colorkey = propColorKey[i];
        WTBitmap texture = main.LoadBitmap(mediapath + filename);
        // Reset on each pass so that types without alpha store a null mask instead of the previous
        // type's mask.
        alphamask = null;
        if(colorkey)
          texture.setColorKey(255, 0, 255);
        if(alpha)
        {
          if(main.IsAlphaBlendCapable())
          {
            alphamask = main.LoadBitmap(mediapath + name + "Alpha.wpg");
            texture.enableTextureTranslucency(true);
            texture.setTextureOpacityMask(alphamask);
          }
          else
            texture.setColorKey(255, 0, 255);
        }
        propTextures[i] = texture;
        propMasks[i] = alphamask;
      }
      else
      {
        propTextures[i] = null;
        propMasks[i] = null;
      }
    }
  }

  private boolean TreeCollision(Bike bike, Prop prop)
  {
    treeSphere.SetCenter(prop.pos);
    // Lifts the sphere TREEHEIGHT above the placement point on the ground before testing.
    treeSphere.MoveBy(0, TREEHEIGHT, 0);
    return bike.IsBikeCollision(treeSphere);
  }

  /**
   * Needs at least one prop, because props[propIndex] is read before any wrap check. Only props
   * that are in the scene change state, and activePropCount moves by one on each active/inactive
   * change.
   */
  public void Update(Camera camera, float t, float dt, Bike bike)
  {
    int active = 0;
    Prop prop;
    NPPoint bikepos = bike.GetPosition();
    for(int i = 0; i < ACTIVETESTCOUNT; i++)
    {
      prop = props[propIndex++];
      if(propIndex == propCount)
        propIndex = 0;
      if(prop.inSceneFlag)
      {
        boolean newFlag = (prop.pos
          .DistanceSquaredTo(bikepos) <= PROPACTIVERANGESQUARED);
        if(newFlag != prop.activeFlag)
        {
          activePropCount += newFlag ? 1 : -1;
          active = 1;
        }
        prop.activeFlag = newFlag;
        // The container is null for invisible types.
        if(prop.ctr != null)
          prop.ctr.setVisible(newFlag);
      }
    }
  }

  public GameProps(Main mainobject, WT wtobject, WTStage wtstage,
    Camera camobject, Terrain terrobject, GameScene scene)
  {

    //
    // save provided data
    //
    main = mainobject;
    wt = wtobject;
    stage = wtstage;
    camera = camobject;
    terrain = terrobject;
    gameScene = scene;

    //
    // load all prop models, set material
    //
    String modelpath = main.MediaModelPath("Props");
    for(int i = 0; i < PROP_TYPES; i++)
    {
      if(propVisibleFlags[i])
      {
        String name = propNames[i];
        WTModel model = main.LoadModel(modelpath + name + ".wt");
        // Every loaded model gets the dynamic material.
        SetDynamicMaterial(model);
        propModels[i] = model;
      }
      else
        propModels[i] = null;
    }

    //
    // read prop layout file, get props
    //
    String filename = "Media/Layout/Data/layout.wdat";
    ZLDReader reader = new ZLDReader();
    if(!reader.ReadWZLD(wt, main.basePath, filename))
      Main.Error("Can't read compressed layout: " + filename);
    propCount = reader.objects.size();
    props = new Prop[propCount];
    NPPoint pos = new NPPoint();
    NPOrient orient = new NPOrient();
    WTGroup scenegroup = gameScene.GetWTGroup();
    for(int i = 0; i < propCount; i++)
    {
      ZLDReader.Placement placement = (ZLDReader.Placement)reader.objects
        .elementAt(i);
      NPMatrix ntw = placement.ntw;
      // A placement name must match an entry in propNames, because type is used as an array index
      // below.
      int type = -1;
      for(int j = 0; j < PROP_TYPES; j++)
      {
        if(placement.name.equals(propNames[j]))
        {
          type = j;
          break;
        }
      }
      WTContainer cntr = null;
      if(propVisibleFlags[type])
      {
        cntr = wt.createContainer();
        cntr.attach(propModels[type]);
        scenegroup.addObject(cntr);
        cntr.setVisible(false);
      }
      // Takes position and orientation from the layout matrix, then replaces y with the terrain
      // height. The matrix is rebuilt from the grounded point so that grid collision tests match
      // what is drawn.
      ntw.MatrixToBasis(0, pos, orient);
      float height = terrain.FindSurfaceHeight(pos.x, pos.z);
      // surface height reported where the terrain has no geometry
      if(height == Terrain.HEIGHT_NONE)
        Main.Error("Placement at terrain with no geometry: " + placement.name);
      pos.y = height;
      NPMatrix matrix = new NPMatrix(0, pos, orient);
      if(cntr != null)
      {
        pos.SetPosition(cntr);
        orient.SetOrientation(cntr);
      }
      if(type == PROP_BOTTLE)
      {
        // Bottles are a visible type, so cntr is non-null here; each bottle starts at a random
        // angle about y and spins at a constant rate.
        cntr.setRotation(0, 1, 0, 360 * (float)Math.random());
        cntr.setConstantRotation(0, 1, 0, 180);
      }
      Prop prop = new Prop();
      prop.type = type;
      // Cloned because pos is reused for every placement in this loop.
      prop.pos = pos.ClonePoint();
      prop.ntw = matrix;
      prop.ctr = cntr;
      // Props stay out of play until MsgNewGame sets their flags.
      prop.inSceneFlag = false;
      prop.activeFlag = false;
      props[i] = prop;
    }
  }

  /**
   * Releases textures, removes each container from the scene group and drops all references; the
   * object cannot be used after this.
   */
  public void Destroy()
  {
    DestroyMedia();
    WTGroup scenegroup = gameScene.GetWTGroup();
    for(int i = 0; i < propCount; i++)
    {
      Prop prop = props[i];
      prop.pos = null;
      prop.ntw = null;
      if(prop.ctr != null)
      {
        scenegroup.removeObject(prop.ctr);
        prop.ctr.detach();
        prop.ctr = null;
      }
      props[i] = null;
    }
    props = null;
    for(int i = 0; i < PROP_TYPES; i++)
    {
      propModels[i] = null;
    }
    propModels = null;
  }

  private void DestroyTextures()
  {
    for(int i = 0; i < PROP_TYPES; i++)
    {
      WTBitmap bitmap = propTextures[i];
      WTBitmap mask = propMasks[i];
      if(bitmap != null)
        bitmap.destroy();
      if(mask != null)
        mask.destroy();
    }
  }

  /**
   * Returns the first prop in array order that collides with the bike, or null if none does. Props
   * that are inactive or out of the scene are skipped.
   */
  public Prop TestBikeCollision(Bike bike)
  {
    boolean flag = false;
    Prop prop;
    NPPoint pos = bike.GetPosition();
    for(int i = 0; i < propCount; i++)
    {
      prop = props[i];
      if(!prop.activeFlag || !prop.inSceneFlag)
        continue;
      // Quick test: skip any prop whose center is farther than the sum of the two bound radii.
      float radius = BIKEBOUNDRADIUS + propBoundRadius[prop.type];
      radius *= radius;
      float dist = prop.pos.DistanceSquaredTo(pos);
      if(dist > radius)
        continue;
      switch(prop.type)
      {
      case PROP_BOTTLE:
        flag = BottleCollision(bike, prop);
        break;

      case PROP_HAYBAIL:
        flag = HaybailCollision(bike, prop);
        break;

      case PROP_ROCK:
        flag = RockCollision(bike, prop);
        break;

      case PROP_TREE:
        flag = TreeCollision(bike, prop);
        break;

      case PROP_CKPTCOLUMN:
        flag = CkptColumnCollision(bike, prop);
        break;

      default:
        Main.Error("bad prop type");
        break;
      }
      if(flag)
        return prop;
    }
    return null;
  }

  private boolean RockCollision(Bike bike, Prop prop)
  {
    rockSphere.SetCenter(prop.pos);
    return bike.IsBikeCollision(rockSphere);
  }

  /**
   * Textures are detached before they are destroyed so that no model keeps a bitmap that has been
   * freed; mediaLoaded is set even when nothing reloads.
   */
  public void LoadMedia(UserOptions options)
  {
    if(textureMedia != options.textureQuality)
    {
      if(textureMedia != NOT_LOADED)
      {
        DetachTextures();
        DestroyTextures();
      }
      LoadTextures(options.textureQuality);
      AttachTextures();
      textureMedia = options.textureQuality;
    }
    mediaLoaded = true;
  }

  private void SetDynamicMaterial(WTModel model)
  {
    model.setColor(255, 255, 255);
    model.setMaterial(40, 40, 40, (float)0.0, 255, 255, 255);
  }

  private void SetStaticMaterial(WTModel model)
  {
    model.setColor(255, 255, 255);
    model.setMaterial(255, 255, 255, (float)0.0, 255, 255, 255);
  }

  /**
   * Takes the prop out of play; because inSceneFlag becomes false, Update stops checking it until
   * MsgNewGame runs.
   */
  public void DeleteProp(Prop prop)
  {
    prop.inSceneFlag = false;
    prop.activeFlag = false;
    if(prop.ctr != null)
      prop.ctr.setVisible(false);
    activePropCount--;
  }

  private void AttachTextures()
  {

    WTModel model = null;
    for(int i = 0; i < PROP_TYPES; i++)
    {
      if(propVisibleFlags[i])
        propModels[i].setTexture(propTextures[i]);
    }
  }

  public void MsgNewGame(int mode)
  {
    // Mode 1 puts bottles into play and any other mode hides them; every other prop is always put
    // into the scene and made active.
    boolean bottlesInPlay = (mode == Director.TYPE_POINTGAME);
    activePropCount = 0;
    for(int i = 0; i < propCount; i++)
    {
      Prop prop = props[i];
      if(prop.type == PROP_BOTTLE)
      {
        prop.ctr.setVisible(bottlesInPlay);
        prop.inSceneFlag = bottlesInPlay;
        prop.activeFlag = bottlesInPlay;
        if(bottlesInPlay)
          activePropCount++;
      }
      else
      {
        if(prop.ctr != null)
          prop.ctr.setVisible(true);
        prop.inSceneFlag = true;
        prop.activeFlag = true;
        activePropCount++;
      }
    }
  }

  /**
   * Resets textureMedia so the next LoadMedia always reloads, whatever quality is asked for.
   */
  public void DestroyMedia()
  {
    if(textureMedia != NOT_LOADED)
    {
      DetachTextures();
      DestroyTextures();
      textureMedia = NOT_LOADED;
    }
    mediaLoaded = false;
  }

  private void DetachTextures()
  {
    WTModel model = null;
    for(int i = 0; i < PROP_TYPES; i++)
    {
      if(propVisibleFlags[i])
        propModels[i].removeTexture();
    }
  }

  public void ToggleShowProps()
  {
    // Flips showPropsFlag.
    showPropsFlag = !showPropsFlag;
  }

  private boolean CkptColumnCollision(Bike bike, Prop prop)
  {
    // Same grid test as for hay bales, using the taller checkpoint column bounds.
    for(float x = CPCXMIN; x <= CPCXMAX; x += CPCDELTA)
    {
      for(float y = CPCYMIN; y <= CPCYMAX; y += CPCDELTA)
      {
        for(float z = CPCZMIN; z <= CPCZMAX; z += CPCDELTA)
        {
          pm.x = x;
          pm.y = y;
          pm.z = z;
          prop.ntw.Transform(pm, pw);
          if(bike.IsBikeCollision(pw))
            return true;
        }
      }
    }
    return false;
  }

  private boolean BottleCollision(Bike bike, Prop prop)
  {
    bottleSphere.SetCenter(prop.pos);
    // The bottle sphere is raised BOTTLEHEIGHT above the ground point, like the tree test.
    bottleSphere.MoveBy(0, BOTTLEHEIGHT, 0);
    return bike.IsBikeCollision(bottleSphere);
  }

  //
  // inner classes
  //
  public class Prop
  {
    /**
     * One of the PROP_* constants.
     */
    public int type;
    /**
     * Base point on the terrain surface, also used for the distance tests.
     */
    public NPPoint pos;
    /**
     * Local-to-world matrix used to map the collision grid points.
     */
    public NPMatrix ntw;
    /**
     * Null for invisible types.
     */
    public WTContainer ctr;
    /**
     * True while the prop takes part in the game; only such props are range-checked or
     * collision-tested.
     */
    public boolean inSceneFlag;
    /**
     * True while the prop is within range of the bike or has been forced on by MsgNewGame.
     */
    public boolean activeFlag;
  }

}
