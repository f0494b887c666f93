/*
 * Draws the racing HUD over the 3D scene: a score or race clock, a two-digit time-left counter,
 * start and finish messages, a track map with a moving pip for the bike, a power meter needle with
 * a token count, and a frame rate text drop. The constructor builds every display hidden and
 * attaches it to the camera, so nothing shows until SetVisible(true). MsgNewGame picks time or
 * point mode and resets the digits; after that, Update is called each frame with the bike and
 * timing values and redraws whatever changed. The Msg methods switch the overlay message, and
 * Destroy releases every display and leaves the object unusable.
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
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTModel;
import oblario.webdriver.WTStage;

public class GameScreen implements MediaLoader,
    WTConstants
{
    // info
    Main main;
    WT wt;
    WTStage stage;
    Camera camera;
    Terrain terrain;
    
    // score
    WTModel scoreModel;
    WTContainer scoreCtr;
    
    // time left 
    WTModel timeLeftModel;
    WTContainer timeLeftCtr;
        
    // message (start, finish etc.)
    WTModel messageModel;
    WTContainer messageCtr;
    
    // numbers bitmap
    WTBitmap numbersBitmap;
    
    // track map
    WTBitmap trackMapBitmap;
    WTBitmap trackPipBitmap;
    WTDrop trackMapDrop;
    WTDrop trackPipDrop;
    
    // power display
    WTBitmap powerBitmap;
    WTDrop powerDrop;
    
    // power meter
    WTBitmap pmeterBitmap;
    WTModel pmeterModel;
    WTContainer pmeterCtr;
    
    // frame rate display
    WTBitmap frBitmap;
    WTDrop frDrop;
    private int frCount;
    private float frSum;
    private float frCurrent;
    
    /**
     * Read from the loaded bitmaps in the constructor; they size the drops, place the map and
     * power drop, and centre the pip on the bike's map point.
     */
    private int trackMapWidth, trackMapHeight, trackPipWidth, trackPipHeight, powerWidth, powerHeight;
    
    // media
    private static final int NOT_LOADED = -1;
    private boolean mediaLoaded = false;
    /**
     * Holds the texture quality last loaded, or NOT_LOADED (-1). LoadMedia compares it with the
     * requested quality to decide whether to reload, and DestroyMedia sets it back to NOT_LOADED
     * so the next LoadMedia loads again.
     */
    private int textureMedia = NOT_LOADED;

    // messages //////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int MSG_NONE = -1;          
    public static final int MSG_READY = 0;          
    public static final int MSG_SET = 1;            
    public static final int MSG_GO = 2;            
    public static final int MSG_FINISH = 3;            
    public static final int MSG_WRONGWAY = 4;          
    public static final int MSG_CHECKPOINT = 5;          
    public static final int MSG_FINALLAP = 6;
    public static final int MSG_TIMESUP = 7;     
    public static final int MSG_MAX = 8;
    
    // message display
    private int currentMessage = MSG_NONE;
    
    // configuration
    public static final int CONFIG_TIMEGAME = 0;
    public static final int CONFIG_POINTGAME = 1;
    
    /**
     * Set only by MsgNewGame, and read by ResetScoreDisplay, ResetTokenScore and Update to choose
     * between the clock and the point counter.
     */
    private int configType = CONFIG_TIMEGAME;
    
    // score
    private int ptScoreDisplayed = 0;
    
    // time left
    private int timeLeftDisplayed = 0;
    
    // game over
    private boolean gameOverFlag = false;
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final int SCREEN_BOTTOM = 403;
    private static final int FRINTERVAL = 50;
    /**
     * Map pixels per world unit, applied to the bike's x and z in UpdateTrackMapPip.
     */
    private static final float TMSCALE = 0.59f;
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // time conversion globals 
    //
    private static int minutes0, minutes1, seconds0, seconds1, cseconds0, cseconds1, d0, d1, d2, d3, d4, d5, d6, d7;
    
    // indexes in clock bitmap  
    public static final int CLOCK_COLON = 10;
    /**
     * These and CLOCK_COLON are tile numbers passed to SetClockDigit, which takes 0-7 from the
     * first row of the numbers texture and 8-15 from the second.
     */
    public static final int CLOCK_LAP1 = 11;
    public static final int CLOCK_LAP2 = 12;
    public static final int CLOCK_CLOCK = 13;
    public static final int CLOCK_BLANK = 14;
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // power meter
    //
    private static final float MINPMETER = 4.4f;
    /**
     * Bounds of the needle angle in degrees, with SPEEDSCALE the degrees added per unit of speed;
     * see UpdatePowerMeter.
     */
    private static final float MAXPMETER = 145.0f;
    private static final float SPEEDSCALE = 4.5f;

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // MsgGameOver - flags game over, cancels blinking of time left display (at end of game)
    //
    public void MsgGameOver()
    {
        // Only UpdateTimeLeftDisplay reads this flag, where it stops the blinking; MsgNewGame
        // clears it.
        gameOverFlag = true;
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // IntToEightDigits - convert int to individual digits d0-d7
    //
    private static void IntToEightDigits(int no)
    {
        // Writes the digits, most significant first, into the shared static d0-d7, so callers must
        // read them straight after the call, before another conversion overwrites them. For 1234
        // it gives d0-d3 = 0, d4 = 1, d5 = 2, d6 = 3, d7 = 4. Each field holds one digit for
        // inputs from 0 to 99999999.
        int v;
        
        v = no;
        
        d0 = v/10000000;
        v -= d0*10000000;
        
        d1 = v/1000000;
        v -= d1*1000000;
        
        d2 = v/100000;
        v -= d2*100000;
        
        d3 = v/10000;
        v -= d3*10000;
        
        d4 = v/1000;
        v -= d4*1000;
        
        d5 = v/100;
        v -= d5*100;
        
        d6 = v/10;
        d7 = v - d6*10;
    }       

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // MsgHideMessage - hide message and other text
    //
    public void MsgHideMessage()
    {
        // With no message showing there is nothing to hide, so the container's visibility is left
        // as it is.
        if (currentMessage == MSG_NONE)
        {
            return; 
        }
        
        currentMessage = MSG_NONE;
        messageCtr.setVisible(false);            
    }    

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // ResetScoreDisplay - set digits and extra digits for game type
    //
    private void ResetScoreDisplay()
    {
        // set digits according to game type
        switch(configType)
        {
            // Time game starts at 00:00:00 with colons at tiles 2 and 5; UpdateTimeScore never
            // writes those two tiles, so the colons stay for the whole race.
            case CONFIG_TIMEGAME:
                SetClockDigit(scoreModel, 0, 0, 0);
                SetClockDigit(scoreModel, 1, 0, 0);
                SetClockDigit(scoreModel, 2, 0, CLOCK_COLON);
                SetClockDigit(scoreModel, 3, 0, 0);
                SetClockDigit(scoreModel, 4, 0, 0);
                SetClockDigit(scoreModel, 5, 0, CLOCK_COLON);
                SetClockDigit(scoreModel, 6, 0, 0);
                SetClockDigit(scoreModel, 7, 0, 0);
                break;
                
            // Point game blanks the seven leading tiles and shows a single 0. Once the score
            // changes, UpdatePointScore writes all eight tiles, so leading zeros then replace the
            // blanks.
            case CONFIG_POINTGAME:
                SetClockDigit(scoreModel, 0, 0, CLOCK_BLANK);
                SetClockDigit(scoreModel, 1, 0, CLOCK_BLANK);
                SetClockDigit(scoreModel, 2, 0, CLOCK_BLANK);
                SetClockDigit(scoreModel, 3, 0, CLOCK_BLANK);
                SetClockDigit(scoreModel, 4, 0, CLOCK_BLANK);
                SetClockDigit(scoreModel, 5, 0, CLOCK_BLANK);
                SetClockDigit(scoreModel, 6, 0, CLOCK_BLANK);
                SetClockDigit(scoreModel, 7, 0, 0);
                
                // Restarting the displayed value makes the next count-up begin from zero.
                ptScoreDisplayed = 0;
                break;
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // LoadTextures - load textures based on quality
    //  
    private void LoadTextures(int texturequality)
    {
    }
            
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // UpdateTrackMapPip - update track map pip
    //
    private void UpdateTrackMapPip(float x, float z)
    {
    int position_x, position_y;
    float fx, fy;
    int ix, iy;
    
        // bike position on map
        fx = trackMapDrop.getX() + (float)trackMapWidth*0.5f;
        fy = trackMapDrop.getY() + (float)trackMapHeight*0.5f;
        
        fx += x*TMSCALE;
        fy += -z*TMSCALE;
        
        // Adding 0.5 before truncating rounds to the nearest pixel for positive coordinates.
        ix = (int)(fx + 0.5f);
        iy = (int)(fy + 0.5f);
         
        // top left corner of pip
        position_x = ix - (trackPipWidth/2);
        position_y = iy - (trackPipHeight/2);
        
        // hide pip when it reaches the bottom of the screen area
        if ((position_y + trackPipHeight) >= SCREEN_BOTTOM)
        {
            trackPipDrop.setVisible(false);
        }
        
        else
        {
            // Because this runs on every Update, the pip shows whenever Update runs, whatever
            // SetVisible last set.
            trackPipDrop.setVisible(true);
            trackPipDrop.setPosition(position_x, position_y);
        }  
    }
                
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Update - update game screen
    //
    public void Update(Camera camera, Bike bike,
        float totalTime, float deltaTime, float seconds, int currentPointScore, int timeLeft)
    {
        // Per-frame refresh, in this order: time left, the score for the current mode, the power
        // needle from the bike's speed, the map pip from the bike's x and z, and last the message
        // blink. timeLeft is shown as two digits, and seconds is the race time that the time game
        // formats as mm:ss:cc.
        NPVector bikePos;
        int p;
        
        // time left
        UpdateTimeLeftDisplay(timeLeft, totalTime);
        
        // score
        switch(configType)
        {
            // Time game formats the race time as a clock, while point game counts the shown score
            // up towards currentPointScore at a rate scaled by deltaTime.
            case CONFIG_TIMEGAME:
                UpdateTimeScore(seconds);
                break;
                
            case CONFIG_POINTGAME:
                UpdatePointScore(currentPointScore, deltaTime);
                break;
        }   
        
        // power meter
        UpdatePowerMeter(bike.GetSpeed());
        
        // track map pip
        bikePos = bike.GetPosition();
        UpdateTrackMapPip(bikePos.x, bikePos.z);
        
        // message (start, finish etc.)
        if (currentMessage == MSG_NONE)
        {
            return;
        }
                    
        switch(currentMessage)
        {
            case MSG_WRONGWAY:
                // Toggles every 0.5 s: for totalTime 0.0-0.49, p = 0 and the message shows; for
                // 0.5-0.99, p = 1 and it hides; for 1.0, p = 2 and it shows again.
                p = (int)(totalTime/0.5f);
                messageCtr.setVisible((p & 1) == 0);
                break;
                
            case MSG_GO:
                // Same scheme as WRONGWAY, but toggling every 0.1 s, which makes GO flash faster.
                p = (int)(totalTime/0.1f);
                messageCtr.setVisible((p & 1) == 0);
                break;
                
            default:
                // Any other current message is forced visible every frame, which overrides a hide
                // set by SetVisible for as long as a message is current.
                messageCtr.setVisible(true);
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // UpdateTimeLeftDisplay - update Time Left display & blink
    //
    private void UpdateTimeLeftDisplay(int timeLeft, float totalTime)
    {
        int p;
        
        // The counter blinks only while 1 to 10 seconds remain and the game is not over; at 0,
        // above 10, or after MsgGameOver it stays lit.
        if (gameOverFlag || (timeLeft == 0) || (timeLeft > 10))
        {
            timeLeftCtr.setVisible(true);
        }
        else
        {
            // Toggles every 0.2 s: totalTime 3.1 gives p = 15 (odd, hidden), and 3.2 gives p = 16
            // (even, shown).
            p = (int)(totalTime/0.2f);
            timeLeftCtr.setVisible((p & 1) == 0);
        }
            
        // Digits are rewritten only when the value changes. timeLeftDisplayed starts at 0, so a
        // first value of 0 is not redrawn; ResetTimeLeftDisplay has already shown 00 for that
        // case.
        if (timeLeftDisplayed != timeLeft)
        {
            IntToTwoDigits(timeLeft);
            
            SetClockDigit(timeLeftModel, 0, 0, d0);
            SetClockDigit(timeLeftModel, 1, 0, d1); 
            
            timeLeftDisplayed = timeLeft;  
        }  
    }
    
    // constructor
    public GameScreen(Main m, WT w, WTStage s, Camera c, Terrain t)
    {
        // initialisation
        main = m;
        // Stores the shared engine objects and builds every display in a hidden state; nothing
        // appears until SetVisible(true).
        wt = w;
        stage = s;
        camera = c;
        terrain = t;
        
        // defaults
        frCount = 0;
        frSum = frCurrent = 0;
        
        // get path to common media
        String commonpath = main.MediaCommonPath("Screen");
        
        // load display numbers bitmap (shared by score, time left & message models)
        numbersBitmap = main.LoadBitmap(commonpath + "numbers.wpg");
        // Pixels of colour (255,0,255) are keyed out of this bitmap, as for every bitmap here
        // except the power meter texture.
        numbersBitmap.setColorKey(255, 0, 255);
                 
        // score display (patch model)
        scoreModel = wt.createPatch(9, 2, 0.04f, 0.04f, -0.16f, 0.0f);
        scoreModel.setTexture(numbersBitmap);
        SetScreenMaterial(scoreModel);
        scoreModel.setOpacity(200);
        scoreCtr = wt.createContainer();
        scoreCtr.attach(scoreModel);
        // Being added to the camera's group, the container moves with the camera and sits just
        // ahead of it at z 1.01.
        camera.GetWTGroup().addObject(scoreCtr);
        scoreCtr.setPosition(0.33f, 0.3f, 1.01f);
        scoreCtr.setOrientation(1.0f, 0.0f, 0.0f, -90.0f);
        // Hidden until SetVisible(true), like every other display built here.
        scoreCtr.setVisible(false);
        
        // time left display (patch model)
        timeLeftModel = wt.createPatch(3, 2, 0.08f, 0.08f, -0.08f, 0.0f);
        timeLeftModel.setTexture(numbersBitmap);
        SetScreenMaterial(timeLeftModel);
        timeLeftModel.setOpacity(200);
        timeLeftCtr = wt.createContainer();
        timeLeftCtr.attach(timeLeftModel);
        camera.GetWTGroup().addObject(timeLeftCtr);
        timeLeftCtr.setPosition(0.0f, 0.3f, 1.01f);
        timeLeftCtr.setOrientation(1.0f, 0.0f, 0.0f, -90.0f);
        timeLeftCtr.setVisible(false);
            
        // message text display (plane model)
        messageModel = wt.createPlane(1.0f, 1.0f, false, 0.0f, 0.0f, 1);
        // The message plane also uses numbersBitmap; MsgShowMessage picks which region of it to
        // show and rescales the plane to that region's shape.
        messageModel.setTexture(numbersBitmap);
        SetScreenMaterial(messageModel);
        messageModel.setOpacity(254);
        messageCtr = wt.createContainer();
        messageCtr.attach(messageModel);
        camera.GetWTGroup().addObject(messageCtr);
        messageCtr.setPosition(0.0f, 0.1f, 1.01f);
        messageCtr.setOrientation(0.0f, 1.0f, 0.0f, -180.0f);
        messageCtr.setVisible(false);
        
        // track map & pip (drop models)
        trackMapBitmap = main.LoadBitmap(commonpath + "trackmap.wpg");
        trackMapBitmap.setColorKey(255, 0, 255);
        trackMapWidth = trackMapBitmap.getWidth();
        trackMapHeight = trackMapBitmap.getHeight();
        
        trackPipBitmap = main.LoadBitmap(commonpath + "trackpip.wpg");
        trackPipBitmap.setColorKey(255, 0, 255);
        trackPipWidth = trackPipBitmap.getWidth();
        trackPipHeight = trackPipBitmap.getHeight();
        
        trackMapDrop = camera.AddDrop(trackMapBitmap, true);
        trackPipDrop = camera.AddDrop(trackPipBitmap, true);
        
        trackMapDrop.setSize(trackMapWidth, trackMapHeight);
        trackPipDrop.setSize(trackPipWidth, trackPipHeight);
        
        // The map sits 6 pixels from the left, with its bottom edge 10 pixels above SCREEN_BOTTOM;
        // a 120-pixel-high map gets y = 403 - 120 - 10 = 273.
        trackMapDrop.setPosition((6), (SCREEN_BOTTOM - trackMapHeight - 10));
        // A placeholder position only; UpdateTrackMapPip moves the pip on each Update.
        trackPipDrop.setPosition(0, 0);
        
        trackMapDrop.setVisible(false);
        trackPipDrop.setVisible(false);
        
        // power display (atop power meter, drop model)
        powerBitmap = main.LoadBitmap(commonpath + "powerdisplay.wpg");
        powerBitmap.setColorKey(255, 0, 255);
        powerWidth = powerBitmap.getWidth();
        powerHeight = powerBitmap.getHeight();
        powerDrop = camera.AddDrop(powerBitmap, true);
        powerDrop.setSize(powerWidth, powerHeight);
        // Placed so its right edge is at x 640 and its bottom edge at SCREEN_BOTTOM.
        // DrawTokenScore later draws the token count into this same bitmap.
        powerDrop.setPosition((Camera.SCREEN_WIDTH - powerWidth), (SCREEN_BOTTOM - powerHeight));
        powerDrop.setVisible(false); 
        
        // power meter (plane model)
        pmeterBitmap = main.LoadBitmap(commonpath + "powertexture.wpg");
        // UpdatePowerMeter spins this plane about the z axis to act as the needle.
        pmeterModel = wt.createPlane(0.082f, 0.082f, true, -0.0028f, -0.0028f, 1);
        pmeterModel.setTexture(pmeterBitmap);
        SetScreenMaterial(pmeterModel);
        pmeterCtr = wt.createContainer();
        pmeterCtr.attach(pmeterModel);
        camera.GetWTGroup().addObject(pmeterCtr);
        pmeterCtr.setPosition(0.368f, -0.278f, 1.01f);
        pmeterCtr.setVisible(false);
        
        // frame rate text (drop model)
        frBitmap = wt.createBlankBitmap(100, 20);
        frBitmap.setColor(255, 0, 255);
        frBitmap.setColorKey(255, 0, 255);
        frBitmap.setTextHeight(10);
        frBitmap.setTextFace("Verdana,Arial");
        frBitmap.setTextBkColor(255, 0, 255);
        frBitmap.setTextColor(20, 250, 20);
        
        frDrop = camera.AddDrop(frBitmap, true);
        frDrop.setSize(frBitmap.getWidth(), frBitmap.getHeight());
        frDrop.setPosition(0, 0);
        // SetVisible ties this drop to main.io.debugFlag in both of its branches.
        frDrop.setVisible(false);
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // MsgNewTokenScore - new token score message
    //
    public void MsgNewTokenScore(int tokenscore)
    {
        // Redraws the token count into the power display bitmap; a negative value leaves the area
        // blank.
        DrawTokenScore(tokenscore);
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // SetClockDigit -  set UV limits on specified digit
    //
    private void SetClockDigit(WTModel model, int index, int patch, int digit)
    {
    float xf, yf;
        
        // Maps a tile number to one 1/8-by-1/8 cell of the texture: 0-7 lie on row 0, and 8-15
        // wrap to row 1. CLOCK_COLON (10) gives xf = 2 and yf = 1, so u runs 0.25-0.375 and v runs
        // 0.125-0.25.
        xf = (float)digit;
        yf = 0.0f;
        
        if (xf > 7.0f)
        {
            xf -= 8.0f; 
            yf += 1.0f;
        }
        xf *= 0.125f;
        yf *= 0.125f;
  
        // Corners are passed in the order (u0,v0), (u1,v0), (u1,v1), (u0,v1) for tile index of the
        // given model.
        model.setPatchTileUV(index, patch, xf, yf, xf + 0.125f, yf, xf + 0.125f, yf + 0.125f, xf,yf + 0.125f);
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // DrawTokenScore - print token score in power drop bitmap
    //
    private void DrawTokenScore(int tokens)
    {
        // clear bitmap
        powerBitmap.setDrawColor(0, 0, 0);
        // The token area is cleared to black first, so a shorter number never leaves old digits
        // behind.
        powerBitmap.drawFillRect(103, 8, 31, 13);
        
        // A negative count leaves the area blank; ResetTokenScore passes -1 for the time game.
        if (tokens < 0)
        {
            return;
        }
        
        // token score (one or two digits)
        IntToTwoDigits(tokens);
        String tens = Integer.toString(d0);
        String units = Integer.toString(d1);
        
        if (d0 == 0)
        {
            main.font.DrawSmallText(powerBitmap, units, 112, 8, false);
        }
        
        else
        {
            main.font.DrawSmallText(powerBitmap, units, 117, 8, false);
            main.font.DrawSmallText(powerBitmap, tens, 107, 8, false);
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // Destroy - destroy this class (makes it unavailable for further use)
    //
    public void Destroy()
    {
        // destroy media (if any)
        DestroyMedia();
        
        // destroy score display
        camera.GetWTGroup().removeObject(scoreCtr);
        // Each container is removed from the camera group before it is detached and its field
        // nulled. Once Destroy has run, later calls such as Update or SetVisible would throw
        // NullPointerException.
        scoreCtr.detach();
        scoreCtr = null;
        scoreModel.removeTexture();
        scoreModel = null;
        
        // destroy time left display
        camera.GetWTGroup().removeObject(timeLeftCtr);
        timeLeftCtr.detach();
        timeLeftCtr = null;
        timeLeftModel.removeTexture();
        timeLeftModel = null;
        
        // destroy message display
        camera.GetWTGroup().removeObject(messageCtr);
        messageCtr.detach();
        messageCtr = null;
        messageModel.removeTexture();
        messageModel = null;
        
        // destroy numbers bitmap
        numbersBitmap.destroy();
        numbersBitmap = null;
        
        // destroy track map
        camera.RemoveDrop(trackPipDrop);
        camera.RemoveDrop(trackMapDrop);
        
        trackMapDrop = null;
        trackPipDrop = null;
        
        trackMapBitmap.destroy();
        trackPipBitmap.destroy();
        
        trackMapBitmap = null;
        trackPipBitmap = null;
        
        // destroy power display atop power meter
        camera.RemoveDrop(powerDrop);
        powerDrop = null;
        
        powerBitmap.destroy();
        powerBitmap = null;
        
        // destroy power meter
        camera.GetWTGroup().removeObject(pmeterCtr);
        pmeterCtr.detach();
        pmeterCtr = null;
        pmeterModel.removeTexture();
        pmeterModel = null;
        pmeterBitmap.destroy();
        pmeterBitmap = null;
        
        // destroy frame rate text
        camera.RemoveDrop(frDrop);
        frDrop = null;
        
        frBitmap.destroy();
        frBitmap = null;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // DestroyTextures -  destroy textures
    //
    private void DestroyTextures()
    {        
    }
    
    /////////////////////////////////////////////////////////////////////////
    // ResetTimeLeftDisplay -  set Time Left display to zero
    //
    private void ResetTimeLeftDisplay()
    {
        // Shows 00 and sets timeLeftDisplayed to match, so the next Update redraws only when
        // timeLeft differs from 0.
        SetClockDigit(timeLeftModel, 0, 0, 0);
        SetClockDigit(timeLeftModel, 1, 0, 0);
        
        timeLeftDisplayed = 0;
    }

    /////////////////////////////////////////////////////////////////////////////
    // LoadMedia - load media
    //
    public void LoadMedia(UserOptions options)
    {
        // changed texture quality
        if (textureMedia != options.textureQuality)
        {
            // On the first load textureMedia is still NOT_LOADED, so there is nothing to detach or
            // destroy.
            if (textureMedia != NOT_LOADED)
            {
                DetachTextures();
                DestroyTextures();      
            }
            
            // load textures 
            LoadTextures(options.textureQuality);
            
            // attach textures 
            AttachTextures();
            
            // Recording the quality makes a repeat call with the same quality skip the reload.
            textureMedia = options.textureQuality;
        }
           
        // flag media loaded
        mediaLoaded = true;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // MsgGetCurrentMessage - return current message
    //
    public int MsgGetCurrentMessage()
    {
        return currentMessage;
    }  

    /////////////////////////////////////////////////////////////////////////////
    // MsgShowMessage - show message/display screen text
    //
    public void MsgShowMessage(int message)
    {
        // Asking again for the current message changes nothing, so the blink phase and the texture
        // region stay as they are.
        if (message == currentMessage)
        {
            return;
        }

        switch(message)
        {
            case MSG_READY:
                // READY takes 3 by 1 cells from column 0, row 5: u 0-0.375, v 0.625-0.75, with the
                // plane scaled to 0.21 by 0.07.
                SMUseRegions(messageModel, 0, 5, 3, 1, 0.07f);
                break;
                
            case MSG_SET:
                SMUseRegions(messageModel, 4, 6, 2, 1, 0.07f);
                break;
                
            case MSG_GO:
                SMUseRegions(messageModel, 6, 6, 2, 1, 0.07f);
                break;
                
            case MSG_FINISH:
                SMUseRegions(messageModel, 0, 6, 4, 1, 0.07f);
                break;
                
            case MSG_WRONGWAY:
                // WRONGWAY spans all 8 cells of row 7, and its smaller scale of 0.05 keeps it at
                // 0.4 wide instead of 0.56.
                SMUseRegions(messageModel, 0, 7, 8, 1, 0.05f);
                break;
                
            case MSG_CHECKPOINT:
                SMUseRegions(messageModel, 0, 3, 6, 1, 0.07f);
                break;
                
            case MSG_FINALLAP:
                SMUseRegions(messageModel, 3, 5, 5, 1, 0.07f);
                break;    
                
            case MSG_TIMESUP: 
                SMUseRegions(messageModel, 0, 4, 5, 1, 0.07f);
                break;

            default:
                Main.Error("invalid message");
        }
        
        currentMessage = message;
        messageCtr.setVisible(true);
    }

    /////////////////////////////////////////////////////////////////////////////
    // SetVisible - set visible property of screen displays
    //
    public void SetVisible(boolean value)
    {
        if (value)
        {         
            // The score, time left, map, pip, power display and needle are shown; the message
            // shows only if one is current.
            scoreCtr.setVisible(true);
            timeLeftCtr.setVisible(true);
                        
            if (currentMessage == MSG_NONE)
            {
                messageCtr.setVisible(false);
            }
            
            else
            {
                messageCtr.setVisible(true);
            }
            
            trackMapDrop.setVisible(true);
            trackPipDrop.setVisible(true);
            powerDrop.setVisible(true);
            pmeterCtr.setVisible(true);
            
            // The frame rate drop follows the debug flag here and in the hide branch, so it is
            // independent of the rest of the HUD.
            frDrop.setVisible(main.io.debugFlag);
        }
        
        else
        {
            scoreCtr.setVisible(false);
            timeLeftCtr.setVisible(false);
            messageCtr.setVisible(false);
            trackMapDrop.setVisible(false);
            trackPipDrop.setVisible(false);
            powerDrop.setVisible(false);
            pmeterCtr.setVisible(false);
            
            frDrop.setVisible(main.io.debugFlag);
        }
    }

    // update point score
    private void UpdatePointScore(int currentpointscore, float deltaTime)
    {
    int scoreStep;
    
        // score changed
        if (currentpointscore != ptScoreDisplayed)
        {
            // Counts up at 2000 points per second: with deltaTime 0.016 the shown score rises by
            // 32 per frame. If deltaTime is under 0.0005, the step truncates to 0 and the display
            // holds for that frame.
            scoreStep = (int)(2000.0f*deltaTime);
            ptScoreDisplayed += scoreStep;
            
            // Clamping stops the count at the real score. If the real score drops below the shown
            // one, the step overshoots and this clamp jumps the display straight down to it.
            if (ptScoreDisplayed > currentpointscore)
            {
                ptScoreDisplayed = currentpointscore;
            }
            
            IntToEightDigits(ptScoreDisplayed);
            SetClockDigit(scoreModel, 0, 0, d0);
            SetClockDigit(scoreModel, 1, 0, d1);
            SetClockDigit(scoreModel, 2, 0, d2);
            SetClockDigit(scoreModel, 3, 0, d3);
            SetClockDigit(scoreModel, 4, 0, d4);
            SetClockDigit(scoreModel, 5, 0, d5);
            SetClockDigit(scoreModel, 6, 0, d6);
            SetClockDigit(scoreModel, 7, 0, d7);
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // ResetTokenScore - configure token score according to game
    //
    private void ResetTokenScore()
    {
        // configure token display according to game type
        switch(configType)
        {
            case CONFIG_TIMEGAME:
                // Time game shows no token count, while point game starts it at 0.
                DrawTokenScore(-1);
                break;
                
            case CONFIG_POINTGAME:
                DrawTokenScore(0);
                break;
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // UpdatePowerMeter - update power meter
    //
    private void UpdatePowerMeter(float speed)
    {
        float deg;
        
        // Angle grows 4.5 degrees per unit of speed from a rest position of 4.4: speed 20 gives
        // 94.4. From about speed 31.24 upward the angle is held at 145, and negative speeds are
        // held at 4.4.
        deg = MINPMETER + (speed*SPEEDSCALE);
        
        if (deg < MINPMETER)
        {
            deg = MINPMETER;
        }
        
        if (deg > MAXPMETER)
        {
            deg = MAXPMETER;
        }
        
        pmeterCtr.setOrientation(0.0f, 0.0f, 1.0f, -deg);
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // SecondsToSixDigits - convert seconds to individual mm:ss:cc digits
    //
    private static void SecondsToSixDigits(float v)
    {
    int no0, no1, no2;
    float fr;
    
        // Splits a time in seconds into mm:ss:cc digits through the shared static fields. For
        // 83.456: no0 = 1 minute, fr = 23.456, no1 = 23 and no2 = 45, giving 0,1 / 2,3 / 4,5.
        no0 = (int)(v/60.0f);
        fr = v - (float)no0*60.0f;
        no1 = (int)fr;
        no2 = (int)((fr - no1)/0.01);
        
        minutes0 = no0/10;
        minutes1 = no0 - minutes0*10;
        seconds0 = no1/10;
        seconds1 = no1 - seconds0*10;
        cseconds0 = no2/10;
        cseconds1 = no2 - cseconds0*10;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // MsgNewGame - configure scene for new game
    //
    public void MsgNewGame(int configtype)
    {        
        // configure message display
        switch(configtype)
        {
            case CONFIG_TIMEGAME:
                // configType must be set before the resets below, because ResetScoreDisplay and
                // ResetTokenScore read it.
                configType = CONFIG_TIMEGAME;
                break;
                
            case CONFIG_POINTGAME:
                configType = CONFIG_POINTGAME;
                break;
                
            default:
                Main.Error("bad game type");
        }
        // Clears the score, time left, message and token count for the chosen mode.
        ResetScoreDisplay();
        ResetTimeLeftDisplay();
        MsgHideMessage();    
        ResetTokenScore();
        
        // Clearing the flag lets the time-left counter blink again in the new game.
        gameOverFlag = false;
    }
    
    /////////////////////////////////////////////////////////////////////////
    // DestroyMedia - destroy in game specific media
    //
    public void DestroyMedia()
    {       
        // Textures are detached and destroyed only if some were loaded; resetting textureMedia
        // forces the next LoadMedia to load them again.
        if (textureMedia != NOT_LOADED)
        {
            DetachTextures();
            DestroyTextures();
            textureMedia = NOT_LOADED;
        }
    
        mediaLoaded = false;
    }                                                 

    /////////////////////////////////////////////////////////////////////////////
    // IntToTwoDigits - convert int to individual digits d0,d1
    //
    private static void IntToTwoDigits(int val)
    {
        // Tens go into d0 and units into d1 for values 0-99: 7 gives 0 and 7, and 42 gives 4 and
        // 2.
        d0 = val/10;
        d1 = val - (d0*10);
    }
 
    // select a region of the numbers texture (in 1/8 units) and scale the model to its aspect
    private void SMUseRegions(WTModel model, int offsetU, int offsetV, int lengthU, int lengthV, float scale)
    {
        float u, v;
        
        // Offsets and lengths are in cells of 1/8 of the texture. Offsets (0, 7) with lengths (8,
        // 1) select u 0-1 and v 0.875-1.
        u = offsetU*0.125f;
        v = offsetV*0.125f;
        model.setTextureRect("front", u, v, u + lengthU*0.125f, v + lengthV*0.125f);
        
        // Width is scale times the cell aspect and height is scale, so a 4-by-1 region at 0.07
        // becomes 0.28 by 0.07, keeping the text in proportion.
        model.setAbsoluteScale(((float)lengthU/(float)lengthV)*scale, scale, 1.0f);
    }
    
    /////////////////////////////////////////////////////////////////////////
    // AttachTextures -  attach textures 
    //
    private void AttachTextures()
    {
    }

    /////////////////////////////////////////////////////////////////////////
    // DetachTextures -  detach textures
    //
    private void DetachTextures()
    {
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // SetScreenMaterial - set patch model material
    //
    private void SetScreenMaterial(WTModel model)
    {
        // Gives every HUD model the same white colour and material; the constructor uses it for
        // the score, time left, message and needle models.
        model.setColor(255, 255, 255);
        model.setMaterial(255, 255, 255, 0.0f, 255, 255, 255);
    }
    
    // update time score
    private void UpdateTimeScore(float totalTime)
    {
        // Writes minutes, seconds and centiseconds to tiles 0-1, 3-4 and 6-7, leaving the colons
        // at tiles 2 and 5 untouched.
        SecondsToSixDigits(totalTime);
         
         SetClockDigit(scoreModel, 0, 0, minutes0);
         SetClockDigit(scoreModel, 1, 0, minutes1);
         SetClockDigit(scoreModel, 3, 0, seconds0);
         SetClockDigit(scoreModel, 4, 0, seconds1);
         SetClockDigit(scoreModel, 6, 0, cseconds0);
         SetClockDigit(scoreModel, 7, 0, cseconds1);
    }
}
