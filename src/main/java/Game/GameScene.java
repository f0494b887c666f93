/*
 * Builds and runs the world backdrop on a OblaRio stage: a cloud plane, a horizon model, four
 * world part models, and a seven-sprite lens flare hung from the camera group. The constructor
 * builds the scene graph without textures, and LoadMedia then loads and attaches bitmaps for the
 * chosen texture quality and applies the visibility options. Update, called each frame, keeps the
 * sky and horizon centred on the camera, scrolls the clouds and places the flare. Destroy runs
 * DestroyMedia first, so textures are detached and freed while the models they hang on still
 * exist.
 */
package Game;

import Basics.Tuples.NPVector;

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
import oblario.webdriver.WTVector3D;

public class GameScene implements MediaLoader, WTConstants
{
    Main main;
    WT wt;
    WTStage stage;
    Camera camera;
    Terrain terrain;
    private WTGroup sceneGroup;
    
    WTModel skyModel;
    WTContainer skyCtr;
    WTModel horizonModel;
    WTContainer horizonCtr;
    WTGroup flareGroup;
    /**
     * Sprite containers whose index order matters: AttachTextures gives each one its bitmap, size
     * and opacity, and lensFlare sets each one's place on the line from the sun through the view
     * centre.
     */
    WTContainer[] flareCtrs = new WTContainer[7];
    /**
     * These two groups serve only as a probe that turns a fixed sun point into camera-aligned
     * coordinates.
     */
    WTGroup FlareDummyGroupContainer;
    WTGroup FlareDummyGroup;
    
    private WTModel[] worldModels = new WTModel[WORLD_TYPES];
    private WTContainer[] worldContainers = new WTContainer[WORLD_TYPES];
    
    WTBitmap skyTexture;
    WTBitmap horizonTexture;
    WTBitmap flareTexture0;
    WTBitmap flareTexture1;
    WTBitmap flareTexture2;
    WTBitmap flareTexture3;
    private WTBitmap[] worldTextures = new WTBitmap[WORLD_TYPES];
    private WTBitmap[] worldMasks = new WTBitmap[WORLD_TYPES];
    
    /**
     * Stored in textureMedia when no bitmaps are held; otherwise textureMedia is the quality level
     * of the loaded bitmaps.
     */
    private static final int NOT_LOADED = -1;
    private boolean mediaLoaded = false;
    private int textureMedia = NOT_LOADED;
    
    private boolean showTerrainFlag = true;
    
    /**
     * Indexes the parallel arrays below, so each of them must hold exactly this many entries.
     */
    private static final int WORLD_TYPES = 4;
    private static final String worldParts[] = { "terrain", "treeline", "woodfence", "gate" };
    private static final String worldPartTextures[] = { "terrain.wjp", "treeline.wpg", "woodfence.wpg", "gate.wpg" };
    /**
     * Per part: alpha uses an opacity mask, or a magenta key as a fallback; colour key cuts out
     * magenta; lighting picks the dynamic material in the constructor.
     */
    private static final boolean worldAlpha[] = { false, true, true, false };
    private static final boolean worldColorKey[] = { false, false, false, true };
    private static final boolean worldLighting[] = { false, false, true, true };
    
    private void LoadTextures(int textureQuality)
    {
	// Only textures depend on quality; models come from a fixed path in the constructor and are
	// loaded once.
	String mediaPath = main.MediaPath("World", textureQuality);
	skyTexture = main.LoadBitmap(mediaPath + "clouds.wjp");
	horizonTexture = main.LoadBitmap(mediaPath + "horizon.wpg");
	horizonTexture.setColorKey(0, 178, 235);
	flareTexture0 = main.LoadBitmap(mediaPath + "lensflare0.wpg");
	// Black is keyed out, so only the bright flare shapes show.
	flareTexture0.setColorKey(0, 0, 0);
	flareTexture1 = main.LoadBitmap(mediaPath + "lensflare1.wpg");
	flareTexture1.setColorKey(0, 0, 0);
	flareTexture2 = main.LoadBitmap(mediaPath + "lensflare2.wpg");
	flareTexture2.setColorKey(0, 0, 0);
	flareTexture3 = main.LoadBitmap(mediaPath + "lensflare3.wpg");
	flareTexture3.setColorKey(0, 0, 0);
	WTBitmap texture = null;
	WTBitmap mask = null;
	int i = 0;
	do
	{
	    String partName = worldParts[i];
	    String partTexture = worldPartTextures[i];
	    boolean alpha = worldAlpha[i];
	    boolean colorkey = worldColorKey[i];
	    texture = main.LoadBitmap(mediaPath + partTexture);
	    // Reset on each pass so that parts without a mask record null, which DestroyTextures
	    // checks before destroying.
	    mask = null;
	    if (colorkey)
		texture.setColorKey(255, 0, 255);
	    if (alpha)
	    {
		if (main.IsAlphaBlendCapable())
		{
		    mask = main.LoadBitmap(mediaPath + partName + "Alpha.wpg");
		    texture.enableTextureTranslucency(true);
		    texture.setTextureOpacityMask(mask);
		}
		else
		    texture.setColorKey(255, 0, 255);
	    }
	    worldTextures[i] = texture;
	    worldMasks[i] = mask;
	} while (++i < WORLD_TYPES);
    }

    private static final double CLOUDSPEED = 30;
    
    public void Update(Camera camera, float time, float dt)
    {
	NPVector p = camera.GetPosition();
	// Moving with the camera keeps the sky 180 units above and the horizon 60 below, so the player
	// can never reach them.
	skyCtr.setPosition(p.x, p.y + 180, p.z);
	horizonCtr.setPosition(p.x, p.y - 60, p.z);
	// IEEEremainder gives a value in [-15, 15], so v runs from -0.5 to 0.5; time 40 gives 10/30 =
	// 0.333, and time 50 gives -10/30 = -0.333. The one-unit jump at the wrap is invisible on a
	// repeating texture, and the rect keeps its width of 20.
	float v = (float)(Math.IEEEremainder(time, CLOUDSPEED) / CLOUDSPEED);
	skyModel.setTextureRect("front", v, v, v + 20, v + 20);
	
	lensFlare();
    }
    
    public GameScene(Main main, WT wt, WTStage stage, Camera camera, Terrain terrain)
    {
	this.main = main;
	this.wt = wt;
	this.stage = stage;
	this.camera = camera;
	this.terrain = terrain;
	
	// The scene starts hidden until SetVisible(true).
	sceneGroup = this.wt.createGroup();
	this.stage.addObject(sceneGroup);
	sceneGroup.setVisible(false);
	
	String mediaPath = this.main.MediaModelPath("World");
	
	FlareDummyGroupContainer = this.wt.createGroup();
	FlareDummyGroup = this.wt.createGroup();
	flareGroup = this.wt.createGroup();

	this.stage.addObject(FlareDummyGroupContainer);
	FlareDummyGroupContainer.addObject(FlareDummyGroup);	
	// Being a child of the camera group puts flare positions in camera space, which is why
	// lensFlare uses small coordinates.
	this.camera.GetWTGroup().addObject(flareGroup);
	
	for (int i = 0; i < 7; i++)
	{
	    flareCtrs[i] = this.wt.createContainer();
	    flareGroup.addObject(flareCtrs[i]);
	}
	
	// A texture rect of 0 to 20 repeats the cloud bitmap 20 times across the 5500-unit plane.
	skyModel = this.wt.createPlane(5500, 5500, false, 0, 0, 2);
	SetStaticMaterial(skyModel);
	skyModel.setTextureRect("front", 0.0f, 0.0f, 20.0f, 20.0f);
	
	skyCtr = this.wt.createContainer();
	skyCtr.setPosition(0, 0, 10);
	// Turned 90 degrees about x so the plane lies flat overhead.
	skyCtr.setOrientation(1, 0, 0, 90);
	skyCtr.attach(skyModel);
	sceneGroup.addObject(skyCtr);
	
	horizonModel = this.main.LoadModel(mediaPath + "horizon.wt");
	SetStaticMaterial(horizonModel);
	horizonCtr = this.wt.createContainer();
	horizonCtr.attach(horizonModel);
	sceneGroup.addObject(horizonCtr);
	int i = 0;
	do
	{
	    String partName = worldParts[i];
	    WTModel model = this.main.LoadModel(mediaPath + partName + ".wt");
	    WTContainer container = this.wt.createContainer();
	    container.attach(model);
	    sceneGroup.addObject(container);
	    if (worldLighting[i])
		SetDynamicMaterial(model);
	    else
		SetStaticMaterial(model);
	    // Every part is placed at the origin with unit scale and no rotation, so the model files
	    // supply all placement.
	    container.setAbsolutePosition(0, 0, 0);
	    container.setAbsoluteScale(1, 1, 1);
	    container.setOrientation(0, 1, 0, 0);
	    worldContainers[i] = container;
	    worldModels[i] = model;
	} while (++i < WORLD_TYPES);
    }
    
    private void lensFlare()
    {
	WTVector3D camPos = camera.GetWTGroup().getAbsolutePosition();
	float cX = camPos.getX();
	float cY = camPos.getY();
	float cZ = camPos.getZ();
	WTVector3D camDir = camera.GetWTGroup().getOrientationVector();
	float cXD = camDir.getX();
	float cYD = camDir.getY();
	float cZD = camDir.getZ();
	WTVector3D camUp = camera.GetWTGroup().getOrientationUp();
	float cXU = camUp.getX();
	float cYU = camUp.getY();
	float cZU = camUp.getZ();
	
	// Align the dummy with the camera, then read back where the fixed sun point lands in view space
	this.FlareDummyGroupContainer.setOrientationVector(cXD, cYD, cZD, cXU, cYU, cZU);
	// Setting an absolute position under the camera-oriented container stores the inverse-rotated
	// offset as the child's local position. Resetting the container to identity then exposes that
	// local offset as the absolute position. The container's position is never set here, so the
	// camera's place plays no part and only the direction to the sun counts.
	this.FlareDummyGroup.setAbsolutePosition(1250, 250, 0);
	this.FlareDummyGroupContainer.setOrientation(0.0F, 1.0F, 0.0F, 0.0F);
	WTVector3D sunPos = FlareDummyGroup.getAbsolutePosition();
	// Dividing by 1250 makes each value a ratio of the forward distance; a probe at (300, 100,
	// 1200) gives XS 0.24, YS 0.08 and ZS 0.96, which passes the test below.
	float XS = sunPos.getX() / 1250;
	float YS = sunPos.getY() / 1250;
	float ZS = sunPos.getZ() / 1250;
	
	// When the sun is behind the camera or outside the central window, the whole group moves
	// behind the camera, which hides it without touching the visibility that LoadMedia sets from
	// options.
	if (!(ZS >= 0 && XS > -0.6D && XS < 0.6D && YS > -0.5D && YS < 0.5D))
	{
	    this.flareGroup.setPosition(0.0F, 0.0F, -1.05F);
	    return;
	}
	this.flareGroup.setPosition(0.0F, 0.0F, 1.05F);
	// Sprites 0 and 1 sit on the sun, 2 a third of the way to the centre, 3 on the centre, and 4
	// to 6 on the far side at 1/4, 1/3 and 2/3 of the offset. The small z steps give each sprite
	// its own depth.
	this.flareCtrs[0].setPosition(XS, YS, 0.0F);
	this.flareCtrs[1].setPosition(XS, YS, 0.002F);
	this.flareCtrs[2].setPosition(XS / 3.0F, YS / 3.0F, 0.004F);
	this.flareCtrs[3].setPosition(0.0F, 0.0F, 0.006F);
	this.flareCtrs[4].setPosition(0.0F - XS / 4.0F, 0.0F - YS / 4.0F, 0.008F);
	this.flareCtrs[5].setPosition(0.0F - XS / 3.0F, 0.0F - YS / 3.0F, 0.01F);
	this.flareCtrs[6].setPosition(0.0F - XS / 1.5F, 0.0F - YS / 1.5F, 0.012F);
    }
    
    public void Destroy()
    {
	// Must come first: DetachTextures calls into skyModel, horizonModel and worldModels, which are
	// dropped below.
	DestroyMedia();
	horizonCtr.detach();
	sceneGroup.removeObject(horizonCtr);
	horizonCtr = null;
	horizonModel = null;
	skyCtr.detach();
	sceneGroup.removeObject(skyCtr);
	skyCtr = null;
	skyModel = null;
	int i = 0;
	do
	{
	    WTContainer worldContainer = worldContainers[i];
	    WTModel worldModel = worldModels[i];
	    worldContainer.detach();
	    sceneGroup.removeObject(worldContainer);
	} while (++i < WORLD_TYPES);
	worldContainers = null;
	worldModels = null;
	stage.removeObject(sceneGroup);
	stage.removeObject(FlareDummyGroupContainer);
	camera.GetWTGroup().removeObject(flareGroup);
    }
    
    private void DestroyTextures()
    {
	flareTexture0.destroy();
	flareTexture0 = null;
	flareTexture1.destroy();
	flareTexture1 = null;
	flareTexture2.destroy();
	flareTexture2 = null;
	flareTexture3.destroy();
	flareTexture3 = null;
	skyTexture.destroy();
	skyTexture = null;
	horizonTexture.destroy();
	horizonTexture = null;
	int i;
	for (i = 0; i < WORLD_TYPES; i++)
	{
	    WTBitmap texture = worldTextures[i];
	    WTBitmap mask = worldMasks[i];
	    texture.destroy();
	    // The mask is null for parts without alpha and on hardware without alpha blending.
	    if (mask != null)
		mask.destroy();
	}
    }
    
    public WTGroup GetWTGroup()
    {
	return sceneGroup;
    }
    
    public void MsgNewGame()
    {
	
    }
    
    public void LoadMedia(UserOptions userOptions)
    {
	// Bitmaps are reloaded only when the quality changes; on the first call textureMedia is
	// NOT_LOADED, so loading always happens then. The old set is detached before it is destroyed.
	if (textureMedia != userOptions.textureQuality)
	{
	    if (textureMedia != NOT_LOADED)
	    {
		DetachTextures();
		DestroyTextures();
	    }
	    LoadTextures(userOptions.textureQuality);
	    AttachTextures();
	    textureMedia = userOptions.textureQuality;
	}
	// The sky is shown only when the far view is also enabled, while the horizon depends on the
	// far view alone.
	if (userOptions.enableSky && userOptions.enableFarView)
	    skyCtr.setVisible(true);
	else
	    skyCtr.setVisible(false);
	if (userOptions.enableFarView)
	    horizonCtr.setVisible(true);
	else
	    horizonCtr.setVisible(false);
	if (userOptions.enableLensFlare)
	    flareGroup.setVisible(true);
	else
	    flareGroup.setVisible(false);
	mediaLoaded = true;
    }
    
    private void SetDynamicMaterial(WTModel model)
    {
	model.setColor(255, 255, 255);
	// Same colour as the static material, but with 40 instead of 255 in the first three material
	// values; it is used for the lit parts.
	model.setMaterial(40, 40, 40, 0, 255, 255, 255);
    }

    private void SetStaticMaterial(WTModel model)
    {
	model.setColor(255, 255, 255);
	model.setMaterial(255, 255, 255, 0, 255, 255, 255);
    }
    
    public void SetVisible(boolean visible)
    {
	if (visible)
	{
	    sceneGroup.setVisible(true);
	    int i = 0;
	    do
		flareCtrs[i].setVisible(true);
	    while (++i < 7);
	    // The same sky blue for background and fog lets distant geometry fade into the backdrop;
	    // hiding turns the fog off and goes back to black.
	    stage.setBGColor(131, 165, 225);
	    stage.setFogColor(131, 165, 225);
	    stage.setFogEnabled(true);
	}
	else
	{
	    sceneGroup.setVisible(false);
	    int i = 0;
	    do
		flareCtrs[i].setVisible(false);
	    while (++i < 7);
	    stage.setBGColor(0, 0, 0);
	    stage.setFogEnabled(false);
	}
    }
    
    private void AttachTextures()
    {
	skyModel.setTexture(skyTexture);
	horizonModel.setTexture(horizonTexture);
	// Each sprite gets a bitmap, a size between 0.03 and 0.35 in camera units, a 64 by 64 source
	// and an opacity; the flare bitmaps are shared, so destroying one affects two sprites.
	flareCtrs[0].attachBitmap(flareTexture0, 0.2F, 0.2F, 64, 64);
	flareCtrs[0].setBitmapOpacity(80);
	flareCtrs[1].attachBitmap(flareTexture2, 0.3F, 0.3F, 64, 64);
	flareCtrs[1].setBitmapOpacity(80);
	flareCtrs[2].attachBitmap(flareTexture3, 0.08F, 0.08F, 64, 64);
	flareCtrs[2].setBitmapOpacity(50);
	flareCtrs[3].attachBitmap(flareTexture1, 0.2F, 0.2F, 64, 64);
	flareCtrs[3].setBitmapOpacity(30);
	flareCtrs[4].attachBitmap(flareTexture0, 0.03F, 0.03F, 64, 64);
	flareCtrs[4].setBitmapOpacity(90);
	flareCtrs[5].attachBitmap(flareTexture2, 0.15F, 0.15F, 64, 64);
	flareCtrs[5].setBitmapOpacity(30);
	flareCtrs[6].attachBitmap(flareTexture3, 0.35F, 0.35F, 64, 64);
	flareCtrs[6].setBitmapOpacity(40);
	int i = 0;
	do
	    worldModels[i].setTexture(worldTextures[i]);
	while (++i < WORLD_TYPES);
    }
    
    public void DestroyMedia()
    {
	if (textureMedia != NOT_LOADED)
	{
	    DetachTextures();
	    DestroyTextures();
	    textureMedia = NOT_LOADED;
	}
	mediaLoaded = false;
    }
    
    private void DetachTextures()
    {
	skyModel.removeTexture();
	horizonModel.removeTexture();
	int i = 0;
	do
	    flareCtrs[i].detach();
	while (++i < 7);
	int j = 0;
	do
	    worldModels[j].removeTexture();
	while (++j < WORLD_TYPES);
    }
    
    public void ToggleShowTerrain()
    {
	showTerrainFlag = !showTerrainFlag;
	// Index 0 is the terrain part, so only the ground is toggled, and its container exists only
	// after construction.
	if (worldContainers[0] != null)
	    worldContainers[0].setVisible(showTerrainFlag);
    }
    
}
