/*
 * Drives two stage cameras: a main camera that follows the bike, and an ad camera that draws an ad
 * bar with four banner ads and a cobrand image, all named in ads.txt and loaded at construction.
 * Update is called each frame to place the main camera behind the bike, or at the rider for view
 * 3, easing in from far away during the first three seconds of a new game. SetMenuMode parks the
 * camera at the origin after saving its game pose, and SetGameMode restores it; both also show or
 * hide the ad bar. Any banner change resumes the ad camera, and UpdateAdBanner suspends it again
 * one second later.
 */
package unnamed;

import Basics.Image.NPRect;
import Basics.Tuples.NPDirect;
import Basics.Tuples.NPFrame;
import Basics.Tuples.NPOrient;
import Basics.Tuples.NPPoint;
import Basics.Tuples.NPVector;

import Game.Bike;

import Menu.UserMenu;
import Menu.UserOptions;

import Terrain.Terrain;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTStage;

public class Camera
    implements MediaLoader
{

    public NPPoint GetPosition()
    {
        return cameraFrame.GetPosition();
    }

    /**
     * Splits the 640x480 screen into a 403-pixel game view over a 77-pixel ad bar. adConfig and
     * the timer are set first because AdBannerModified only acts when adConfig is 0 and only
     * resumes the ad camera when the timer is 0.
     */
    private void ShowAds()
    {
        if(adConfig != ADCONFIG_SHOWADS)
        {
            camera.setViewRect(0, 0, SCREEN_WIDTH, GAMESCREEN_HEIGHT);
            adCamera.setViewRect(0, ADDROP_Y, SCREEN_WIDTH, ADSCREEN_HEIGHT);
            adConfig = ADCONFIG_SHOWADS;
            adCameraTimer = 0.0F;
            AdBannerModified();
        }
    }

    /**
     * Should run each frame after the bike has moved. View 3 returns early with a rider's-eye
     * pose; the other views compute a chase position from followDistance, followHeight and
     * followAngle, keep it above the terrain and aim it at a point 0.9 above the bike.
     */
    public void Update(Io io, float frameTime, float gameTime, Bike bike, Terrain terrain)
    {
        if(cameraView == CAMVIEW_3)
        {
            // Rider view: 1.5 above the bike, facing its heading, pitched by 0.06.
            NPPoint npoint = bike.GetPosition();
            npoint.y += 1.5F;
            NPDirect npdirect = bike.GetHeading();
            npoint.x -= npdirect.GetX() * 0.0F;
            npoint.z -= npdirect.GetZ() * 0.0F;
            NPOrient nporient = new NPOrient(npdirect);
            nporient.RotatePitch(0.06F);
            cameraFrame.SetPosition(npoint);
            cameraFrame.SetOrient(nporient);
            cameraFrame.Update();
            return;
        }
        NPVector npvector = bike.GetPosition();
        // Clearing gameStartFlag before KbdCameraView(0) matters, since that method ignores calls
        // while the flag is set.
        if(gameStartFlag)
            if(gameTime >= STARTUP_TIME)
            {
                gameStartFlag = false;
                KbdCameraView(CAMVIEW_0);
            } else
            {
                // swing in from far away while the game starts
                float startupFactor = (STARTUP_TIME - gameTime) / STARTUP_TIME;
                // Example: at gameTime 1.5 the factor is 0.5, giving distance 7.194 + 15 = 22.194,
                // height 1.62 + 5 = 6.62 and angle -0.785 radians, which reach view 0's own values
                // exactly at gameTime 3.
                float distanceOffset = STARTUP_DISTANCE * startupFactor;
                float heightOffset = STARTUP_HEIGHT * startupFactor;
                float angleOffset = STARTUP_ANGLE * startupFactor;
                followDistance = camViews[CAMVIEW_0][0] + distanceOffset;
                followHeight = camViews[CAMVIEW_0][1] + heightOffset;
                followAngle = camViews[CAMVIEW_0][2] + angleOffset;
            }
        NPDirect heading = bike.GetHeading();
        // The camera sits followDistance back along this rotated heading, so an angle of zero
        // keeps it straight behind the bike and other angles orbit it around the bike.
        heading.Rotate(NPDirect.UP, followAngle);
        float cameraX = (npvector.x - heading.GetX() * followDistance);
        float cameraZ = (npvector.z - heading.GetZ() * followDistance);
        float cameraY = npvector.y + followHeight;
        NPPoint npPosition = new NPPoint(cameraX, cameraY, cameraZ);
        // The comparison that follows reads npPosition.y as left by MapToSurface, plus 0.4 of
        // clearance (CAMVIEW_MINHEIGHT) on a true result, and keeps whichever of that and the
        // chase height is higher.
        if(terrain.MapToSurface(npPosition))
            npPosition.y += CAMVIEW_MINHEIGHT;
        if(npPosition.y > cameraY)
            cameraY = npPosition.y;
        // Rebuilt from the chase x and z with only the chosen height taken over.
        npPosition = new NPPoint(cameraX, cameraY, cameraZ);
        // Works on a clone, then turns it into the vector from the camera to a point 0.9 above the
        // bike.
        npvector = npvector.Clone();
        npvector.y += 0.9;
        npvector.Subtract(npPosition);
        NPDirect direction = npvector.Normalize();
        // Crossing the view direction with world up gives a sideways axis, and crossing that with
        // the direction gives an up vector perpendicular to it, so the camera has no roll while
        // tilted down at the bike.
        NPVector worldUp = new NPVector(0.0F, 1.0F, 0.0F);
        NPVector left = NPVector.CrossProduct(direction, worldUp);
        NPVector up = NPVector.CrossProduct(left, direction);
        NPDirect npUp = up.Normalize();

        // Raised by 1.0 (CAMVIEW_YOFFSET) only after the aim was computed, so the view direction
        // stays the one from the lower point.
        npPosition.y += CAMVIEW_YOFFSET;

        cameraFrame.SetPosition(npPosition);
        cameraFrame.Orient().SetFromUF(npUp, direction);
        cameraFrame.Update();
    }

    /**
     * Returns false and does nothing when the state is unchanged. Highlighting draws a one-pixel
     * green border on the edges of the 150x60 bitmap (x 0 to 149, y 0 to 59); clearing copies the
     * plain cobrand image back over it. Either way the ad camera is woken to show the change.
     */
    public boolean SetCobrandHilite(boolean flag)
    {
        if(cobrandHiliteFlag == flag)
            return false;
        if(flag)
        {
            cobrandBitmap.setDrawColor(36, 255, 0);
            cobrandBitmap.drawLine(0, 0, 149, 0);
            cobrandBitmap.drawLine(0, 59, 149, 59);
            cobrandBitmap.drawLine(0, 0, 0, 59);
            cobrandBitmap.drawLine(149, 0, 149, 59);
        } else
        {
            cobrandBitmap.copyRect(cobrandImage);
        }
        cobrandHiliteFlag = flag;
        AdBannerModified();
        return true;
    }

    /**
     * Only acts while the ads are shown. A zero timer means the ad camera is suspended, so resume
     * is repeated until it returns zero or less; the timer is then set to one second
     * (ADBANNER_TIMEOUT), so a further change within that second only restarts the countdown.
     */
    public void AdBannerModified()
    {
        if(adConfig != ADCONFIG_SHOWADS)
            return;
        if(adCameraTimer == 0.0F)
            while(adCamera.resume() > 0) ;
        adCameraTimer = ADBANNER_TIMEOUT;
    }

    public void SuspendRendering()
    {
        wt.exec();
        camera.suspend();
    }

    /**
     * Builds the main camera inside a group that the stage holds and cameraFrame moves, then the
     * ad camera with an empty view rect, suspended. The ad bar, ad and cobrand drops sit at (0,0),
     * (8,10) and (484,10) within the ad camera.
     */
    public Camera(Main mainApp, WT webDriver, WTStage wtstage)
    {
        adConfig = ADCONFIG_NONE;
        gameStartFlag = false;
        cameraView = 0;
        followDistance = 0.0F;
        followHeight = 0.0F;
        followAngle = 0.0F;
        adHiliteFlag = false;
        cobrandHiliteFlag = false;
        currentAd = 0;
        adCameraTimer = 0.0F;
        pSaveCam = null;
        oSaveCam = null;
        main = mainApp;
        wt = webDriver;
        stage = wtstage;
        camera = stage.createCamera();
        cameraGroup = wt.createGroup();
        cameraGroup.addObject(camera);
        stage.addObject(cameraGroup);
        camera.setViewRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        camera.setClipping(1000F);
        camera.setFieldOfView(30F);
        cameraFrame = new NPFrame(cameraGroup);
        cameraFrame.Update();
        adCamera = stage.createCamera();
        adCamera.setViewRect(0, 0, 0, 0);
        adCamera.setClipping(2.0F);
        adCamera.suspend();
        String screenPath = main.MediaCommonPath("Screen");
        String adsPath = main.MediaPath("Ads");
        adBarBitmap = main.LoadBitmap(screenPath + "adBar.wjp");
        adBitmap = wt.createBlankBitmap(AD_WIDTH, ALLADS_HEIGHT);
        adBitmap.setColor(255, 0, 0);
        cobrandBitmap = wt.createBlankBitmap(COBRAND_WIDTH, ALLADS_HEIGHT);
        cobrandBitmap.setColor(255, 0, 0);
        adBarDrop = adCamera.addDrop(adBarBitmap, false);
        adBarDrop.setPosition(0, 0);
        adDrop = adCamera.addDrop(adBitmap, true);
        adDrop.setPosition(AD_XINDENT, ALLADS_YINDENT);
        cobrandDrop = adCamera.addDrop(cobrandBitmap, true);
        cobrandDrop.setPosition(COBRAND_XINDENT, ALLADS_YINDENT);
        // ads.txt holds a cobrand image name and URL, then four image-name and URL pairs, one item
        // per line; the images are loaded from under Media/.
        WTFile wtfile = wt.readFile(adsPath + "ads.txt");
        // wait while the file is still loading
        for(; wtfile.status() == -11; wt.sleep(20));
        // Any status other than 0 once loading ends is reported through Main.Error.
        if(wtfile.status() != 0)
            Main.Error("can't access ads.txt file");
        String cobrandImageName = wtfile.readLine();
        cobrandURL = wtfile.readLine();
        cobrandImage = wt.createBlankBitmap(COBRAND_WIDTH, ALLADS_HEIGHT);
        main.LoadImage(cobrandImage, "Media/" + cobrandImageName);
        int adIndex = 0;
        do
        {
            String adImageName = wtfile.readLine();
            adURLs[adIndex] = wtfile.readLine();
            adImages[adIndex] = wt.createBlankBitmap(AD_WIDTH, ALLADS_HEIGHT);
            main.LoadImage(adImages[adIndex], "Media/" + adImageName);
        } while(++adIndex < AD_COUNT);
        wtfile.close();
        cobrandBitmap.copyRect(cobrandImage);
        // adConfig is still -1 here, so SelectAd only copies ad 0 into the banner; HideAds then
        // sets the full-screen view and state 1.
        SelectAd(0);
        HideAds();
        KbdCameraView(CAMVIEW_0);
    }

    /**
     * Releases in dependency order: drops leave the ad camera before the bitmaps they show are
     * destroyed, and the camera group leaves the stage before the camera leaves the group.
     */
    public void Destroy()
    {
        DestroyMedia();
        int adIndex = 0;
        do
        {
            adURLs[adIndex] = null;
            adImages[adIndex].destroy();
            adImages[adIndex] = null;
        } while(++adIndex < AD_COUNT);
        cobrandURL = null;
        cobrandImage.destroy();
        cobrandImage = null;
        adCamera.removeDrop(cobrandDrop);
        cobrandDrop = null;
        adCamera.removeDrop(adDrop);
        adDrop = null;
        adBitmap.destroy();
        adBitmap = null;
        cobrandBitmap.destroy();
        cobrandBitmap = null;
        adCamera.removeDrop(adBarDrop);
        adBarDrop = null;
        adBarBitmap.destroy();
        adBarBitmap = null;
        stage.removeObject(cameraGroup);
        cameraGroup.removeObject(camera);
        cameraGroup = null;
        camera = null;
        cameraFrame = null;
        stage.removeObject(adCamera);
        adCamera = null;
    }

    public NPFrame Frame()
    {
        return cameraFrame;
    }

    public WTDrop AddDrop(WTBitmap wtbitmap, boolean flag)
    {
        return camera.addDrop(wtbitmap, flag);
    }

    public String GetCobrandURL()
    {
        return cobrandURL;
    }

    public WTGroup GetWTGroup()
    {
        return cameraGroup;
    }

    /**
     * Far view clips at 1500 with fog from 400 to 1200; otherwise clipping is 200 and fog runs
     * from 50 to 100.
     */
    public void LoadMedia(UserOptions options)
    {
        camera.setClipping(options.enableFarView ? 1500 : 200);
        if(options.enableFarView)
        {
            stage.setFogStartDistance(400F);
            stage.setFogEndDistance(1200F);
        } else
        {
            stage.setFogStartDistance(50F);
            stage.setFogEndDistance(100F);
        }
    }

    /**
     * Same scheme as SetCobrandHilite on the 468x60 ad bitmap; clearing restores the current ad's
     * image, so currentAd must already name the ad on show.
     */
    public boolean SetAdHilite(boolean flag)
    {
        if(adHiliteFlag == flag)
            return false;
        if(flag)
        {
            adBitmap.setDrawColor(36, 255, 0);
            adBitmap.drawLine(0, 0, 467, 0);
            adBitmap.drawLine(0, 59, 467, 59);
            adBitmap.drawLine(0, 0, 0, 59);
            adBitmap.drawLine(467, 0, 467, 59);
        } else
        {
            adBitmap.copyRect(adImages[currentAd]);
        }
        adHiliteFlag = flag;
        AdBannerModified();
        return true;
    }

    /**
     * Cycles 0, 1, 2, 3 and back to 0.
     */
    public void SelectNextAd()
    {
        int nextAd = currentAd + 1;
        if(nextAd >= AD_COUNT)
            nextAd = 0;
        SelectAd(nextAd);
    }

    /**
     * Modes up to 6 hide the ad bar, higher ones show it. The game pose is saved only when none is
     * held, so moving between menus keeps the pose from before the first one; the camera then sits
     * at the origin facing north.
     */
    public void SetMenuMode(int menuMode)
    {
        if(menuMode <= UserMenu.MENU_MAXPREGAME)
            HideAds();
        else
            ShowAds();
        if(pSaveCam == null)
        {
            pSaveCam = cameraFrame.GetPosition();
            oSaveCam = cameraFrame.GetOrient();
        }
        cameraFrame.SetPosition(0.0F, 0.0F, 0.0F);
        cameraFrame.Orient().SetNorth();
        cameraFrame.Update();
    }

    public void RemoveDrop(WTDrop wtdrop)
    {
        camera.removeDrop(wtdrop);
    }

    /**
     * View 0 is set before gameStartFlag, since KbdCameraView ignores calls once the flag is on;
     * Update then blends the chase values until gameTime reaches 3.
     */
    public void MsgNewGame()
    {
        KbdCameraView(CAMVIEW_0);
        gameStartFlag = true;
    }

    public void DestroyMedia()
    {
    }

    /**
     * Counts the banner timer down by elapsed seconds while ads are shown; frames of 0.4, 0.4 and
     * 0.3 leave 0.6, 0.2 and then -0.1, at which point the ad camera is suspended and the timer
     * reset to 0 so AdBannerModified resumes it on the next change.
     */
    public void UpdateAdBanner(float elapsed)
    {
        if(adConfig != ADCONFIG_SHOWADS)
            return;
        if(adCameraTimer == 0.0F)
            return;
        adCameraTimer -= elapsed;
        if(adCameraTimer <= 0.0F)
        {
            adCamera.suspend();
            adCameraTimer = 0.0F;
        }
    }

    public String GetAdURL()
    {
        return adURLs[currentAd];
    }

    /**
     * Skipped when already hidden; otherwise gives the main camera the whole screen and zeroes the
     * ad camera's rect.
     */
    private void HideAds()
    {
        if(adConfig != ADCONFIG_HIDEADS)
        {
            adCamera.suspend();
            adCameraTimer = 0.0F;
            camera.setViewRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            adCamera.setViewRect(0, 0, 0, 0);
            adConfig = ADCONFIG_HIDEADS;
        }
    }

    /**
     * adIndex must be 0 to 3; copying that ad's image over the banner bitmap also removes any
     * highlight border, so the highlight flag is cleared.
     */
    public void SelectAd(int adIndex)
    {
        currentAd = adIndex;
        adBitmap.copyRect(adImages[currentAd]);
        adHiliteFlag = false;
        AdBannerModified();
    }

    /**
     * Undoes SuspendRendering by repeating resume until it returns zero or less.
     */
    public void ResumeRendering()
    {
        while(camera.resume() > 0) ;
    }

    /**
     * Restores the pose saved by SetMenuMode, if any, and clears it so the next menu saves afresh.
     */
    public void SetGameMode()
    {
        if(pSaveCam != null)
        {
            cameraFrame.SetPosition(pSaveCam);
            cameraFrame.SetOrient(oSaveCam);
            cameraFrame.Update();
            pSaveCam = null;
            oSaveCam = null;
        }
        ShowAds();
    }

    /**
     * view must be 0 to 3, indexing camViews. Ignored during the startup blend. View 3 hides the
     * bike, since the camera sits at the rider; the other views show it when a bike exists.
     */
    public void KbdCameraView(int view)
    {
        if(gameStartFlag)
            return;
        cameraView = view;
        followDistance = camViews[view][0];
        followHeight = camViews[view][1];
        followAngle = camViews[view][2];
        if(cameraView == CAMVIEW_3)
        {
            if(main.bike != null)
                main.bike.MsgHideBike();
            return;
        }
        if(main.bike != null)
            main.bike.MsgShowBike();
    }

    Main main;
    WT wt;
    WTStage stage;
    /**
     * Moves cameraGroup; each change in this class is followed by Update().
     */
    private NPFrame cameraFrame;
    private WTCamera camera;
    private WTGroup cameraGroup;
    WTCamera adCamera;
    WTBitmap adBarBitmap;
    WTBitmap cobrandBitmap;
    WTBitmap adBitmap;
    WTBitmap cobrandImage;
    /**
     * Plain source images of the four ads; the banner bitmap shows a copy of one.
     */
    WTBitmap adImages[] = new WTBitmap[AD_COUNT];
    String cobrandURL;
    String adURLs[] = new String[AD_COUNT];
    WTDrop adBarDrop;
    WTDrop adDrop;
    WTDrop cobrandDrop;
    private static final int ADCONFIG_NONE = -1;
    private static final int ADCONFIG_SHOWADS = 0;
    private static final int ADCONFIG_HIDEADS = 1;
    /**
     * ADCONFIG_NONE only until the constructor calls HideAds, then ADCONFIG_SHOWADS or
     * ADCONFIG_HIDEADS.
     */
    private int adConfig;
    public static final int CAMVIEW_0 = 0;
    public static final int CAMVIEW_1 = 1;
    public static final int CAMVIEW_2 = 2;
    public static final int CAMVIEW_3 = 3;
    public static final int CAMVIEW_COUNT = 4;
    private int cameraView;
    // distance, height and angle of each camera view
    private static final float camViews[][] = {
        {
            7.194F, 1.62F, 0.0F
        }, {
            10.67F, 4.6F, 0.0F
        }, {
            7.3F, 1.31F, -2.36F
        }, {
            1.0F, 1.0F, 0.0F
        }
    };
    float followDistance;
    float followHeight;
    float followAngle;
    private boolean gameStartFlag;
    private static final float STARTUP_TIME = 3F;
    private static final float STARTUP_DISTANCE = 30F;
    private static final float STARTUP_HEIGHT = 10F;
    private static final float STARTUP_ANGLE = -1.5707964F;
    private static final float CAMVIEW_MINHEIGHT = 0.4F;
    private static final float CAMVIEW_YOFFSET = 1.0F;
    private boolean adHiliteFlag;
    private boolean cobrandHiliteFlag;
    public static final int AD_COUNT = 4;
    private int currentAd;
    /**
     * Seconds left before the ad camera is suspended again; 0 while it is suspended or the ads are
     * hidden.
     */
    private float adCameraTimer;
    /**
     * Game pose saved by SetMenuMode; null when none is held.
     */
    private NPPoint pSaveCam;
    private NPOrient oSaveCam;
    public static final int SCREEN_WIDTH = 640;
    public static final int SCREEN_HEIGHT = 480;
    public static final int ADSCREEN_HEIGHT = 77;
    public static final int GAMESCREEN_HEIGHT = 403;
    public static final int ADDROP_Y = 403;
    public static final int ALLADS_HEIGHT = 60;
    public static final int AD_WIDTH = 468;
    public static final int COBRAND_WIDTH = 150;
    public static final int ALLADS_YINDENT = 10;
    public static final int AD_XINDENT = 8;
    public static final int COBRAND_XINDENT = 484;
    public static final NPRect ADRECT;
    public static final NPRect COBRANDRECT;
    final float CAMDBGFDBKSPEED = 6F;
    final float CAMDBGUPDNSPEED = 6F;
    final float CAMDBGPANSPEED = 0.8F;
    private static final float ADBANNER_TIMEOUT = 1.0F;

    static 
    {
        // Screen positions of the ad and cobrand: their x indents, and y = ADDROP_Y 403 +
        // ALLADS_YINDENT 10 = 413.
        ADRECT = new NPRect(AD_WIDTH, ALLADS_HEIGHT).MoveBy(AD_XINDENT, ADDROP_Y + ALLADS_YINDENT);
        COBRANDRECT = new NPRect(COBRAND_WIDTH, ALLADS_HEIGHT).MoveBy(COBRAND_XINDENT, ADDROP_Y + ALLADS_YINDENT);
    }
}
