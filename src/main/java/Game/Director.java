/*
 * Runs one game session. Each frame, Update advances the clock and fires due timer events, then
 * checks for time-out and checkpoint passage, then updates the bike, camera, lights, screen, scene
 * and props in that order. NewGame resets the session and schedules a countdown in which scoring
 * starts at GO. The course is six checkpoints in a fixed order: checkpoint 1, checkpoint 2, the
 * start gate, then the same three again. Passing each of the first five adds time from the game
 * type's table, and the sixth wins. Timer events sit in a fixed 20-slot array that UpdateEvents
 * scans every frame. The bike's bail, token and trick messages feed the score and the schedule.
 */
package Game;

import Basics.Geometry.NPPlane;
import Basics.Tuples.NPDirect;
import Basics.Tuples.NPPoint;
import Basics.Volume.NPSphere;

import Menu.HighScores;

import Sound.SoundManager;

import Terrain.Terrain;

import unnamed.Camera;
import unnamed.Io;
import unnamed.Main;
import unnamed.StageLights;

import oblario.webdriver.WT;
import oblario.webdriver.WTStage;

public class Director
{

    /* Types and Constants:         */
    private class TimerEvent
    {
        /**
         * One of the EVENT_ codes, dispatched by TimerEvent().
         */
        int event;
        /**
         * gameTime at the moment the event was scheduled.
         */
        float setTime;
        float delay;
        /**
         * The event fires on the first Update where gameTime is at least this value.
         */
        float eventTime;
        /**
         * When true, the slot is rearmed with the same delay after each firing instead of being
         * freed.
         */
        boolean repeatFlag;
    }

    /**
     * Selects the time-bonus table and the scoring rule; any other value gets no time bonus and no
     * trick points.
     */
    public static final int   TYPE_TIMEGAME                 = 0;
    public static final int   TYPE_POINTGAME                = 1;

    private static final int  EVENT_READY                   = 0;
    private static final int  EVENT_SET                     = 1;
    private static final int  EVENT_GO                      = 2;
    private static final int  EVENT_GODONE                  = 3;
    private static final int  EVENT_STARTGAMEMUSIC          = 4;
    private static final int  EVENT_RESTARTBIKE             = 5;
    private static final int  EVENT_TESTWRONGWAY            = 6;
    private static final int  EVENT_CROWDBOO                = 7;
    private static final int  EVENT_CROWDCHEER              = 8;
    private static final int  EVENT_HIDEGATEMESSAGE         = 9;
    private static final int  EVENT_GAMEWINMENUS            = 10;
    private static final int  EVENT_GAMELOSEMENUS           = 11;
    private static final int  EVENT_MAX                     = 12;

    /**
     * Gate centres; the bike starts at the start gate's x and z.
     */
    public static final NPPoint STARTGATEPOS                = new NPPoint(-111.6F,   4.2F,  -46.8F);
    public static final NPPoint CHECKPT1POS                 = new NPPoint(  33.6F,   0.1F,  -25.3F);
    public static final NPPoint CHECKPT2POS                 = new NPPoint(  91.5F,  -4.5F,   65.0F);

    /**
     * Each heading is the normal of the plane a bike must cross to pass that gate.
     */
    public static final NPDirect STARTGATEHEADING            = NPDirect.SOUTH;
    public static final NPDirect CHECKPT1HEADING             = NPDirect.EAST;
    public static final NPDirect CHECKPT2HEADING             = NPDirect.WEST;

    public static final float STARTGATERADIUS               = 10.4F;
    public static final float CHECKPT1RADIUS                = 9.1F;
    public static final float CHECKPT2RADIUS                = 9.1F;

    public static final NPSphere STARTGATEBOUNDS             = new NPSphere(STARTGATEPOS,STARTGATERADIUS);
    public static final NPSphere CHECKPT1BOUNDS              = new NPSphere(CHECKPT1POS,CHECKPT1RADIUS);
    public static final NPSphere CHECKPT2BOUNDS              = new NPSphere(CHECKPT2POS,CHECKPT2RADIUS);

    /**
     * Delays in gameTime units, the same units as the frameInterval passed to Update.
     */
    public static final float BAIL_WAIT                     = 3.0F;
    public static final float WRONGWAY_TESTWAIT             = 1.0F;
    /**
     * A bike at least this far from the track centre line counts as wrong-way.
     */
    public static final float WRONGWAY_OFFTRACKDIST         = 8.0F;

    /**
     * Indexed by trickNumber, so valid numbers are 0 to 4.
     */
    private static final int[] trickScores = new int[] {
        500, 500,1000,2000,5000
    };

    /**
     * Index 0 is the starting allowance and indexes 1 to 5 are the bonuses for checkpoints 1 to 5.
     * The most a time game can ever get is 20+20+15+10+10+10 = 85.
     */
    private static final float[] timeGameTimes = new float[] {
        20.0F,20.0F,15.0F,10.0F,10.0F,10.0F
    };

    /**
     * The point game allows up to 20+30+20+15+10+5 = 100.
     */
    private static final float[] pointGameTimes = new float[] {
        20.0F,30.0F,20.0F,15.0F,10.0F, 5.0F
    };

    /**
     * A schedule request that finds no empty slot is dropped.
     */
    private static final int MAX_EVENTS = 20;

    /* Attributes:          */
    Main              main;
    WT                        wt;
    HighScores                highscores;
    SoundManager             sound;
    WTStage               stage;
    Camera                    camera;
    StageLights               lights;
    Terrain               terrain;
    GameScreen            gameScreen;
    GameScene                 gameScene;
    GameProps                 gameProps;
    Bike                      bike;

    int                       gameType;
    int                       gameFrame;
    /**
     * Counts from NewGame, including the countdown before GO.
     */
    float                     gameTime;
    /**
     * True from the GO event until the game ends; only then do playerTime and playerTimeLeft move.
     */
    boolean                   isScoreTime;
    /**
     * The scored elapsed time, which is the value recorded for a time-game high score.
     */
    float                     playerTime;
    /**
     * Clamped at 0; reaching exactly 0 ends the game unless debug is on.
     */
    float                     playerTimeLeft;
    /**
     * Points come from tokens in both game types and from tricks only in the point game.
     */
    int               playerPoints;
    int               playerTokens;
    /**
     * The last gate passed, 0 to 6.
     */
    int               playerCheckpoint;
    /**
     * Set while the bike is inside the next gate's sphere on the near side; a pass needs it set
     * first.
     */
    boolean                   enterCheckpointFlag;
    boolean                   gameOverFlag;
    /**
     * While set, every Update stops music 17; it is cleared when the game music starts or by
     * AbortGame.
     */
    boolean                   suppressMusicFlag;

    private TimerEvent                timerEvents[] = new TimerEvent[MAX_EVENTS];


    /**
     * Stores the collaborators. gameType stays at its default of 0, TYPE_TIMEGAME, until NewGame
     * sets it.
     */
    public Director( Main rootMain, WT wtTangent, HighScores rootHighscores,
                SoundManager soundEffects, WTStage rootStage, Camera stageCamera,
                StageLights stageLights, Terrain rootTerrain,
                GameScreen rootGameScreen, GameScene rootGameScene,
                GameProps rootGameProps, Bike rootBike)
    {
        main                = rootMain;
        wt                  = wtTangent;
        highscores          = rootHighscores;
        sound               = soundEffects;
        stage               = rootStage;
        camera              = stageCamera;
        lights              = stageLights;
        terrain             = rootTerrain;
        gameScreen          = rootGameScreen;
        gameScene           = rootGameScene;
        gameProps           = rootGameProps;
        bike                = rootBike;

        gameFrame           = 0;
        gameTime            = 0.0F;
        playerTime          = 0.0F;
        playerTimeLeft      = 0.0F;
        isScoreTime         = false;
        playerPoints        = 0;
        playerTokens        = 0;
        playerCheckpoint    = 0;
        enterCheckpointFlag = false;
        gameOverFlag        = false;
        suppressMusicFlag   = false;
    }

    public void Destroy()
    {
        timerEvents = null;
    }

    public void Update( float frameInterval, Io io)
    {
        // Stopping the music every frame keeps the track silent through the countdown.
        if (suppressMusicFlag)
            sound.StopMusic(SoundManager.GAMEMUSIC);

        gameTime += frameInterval;

        if (isScoreTime) {
            playerTime += frameInterval;
            // If the clamp were missing, playerTimeLeft would go negative and the exact ==0 test
            // below would never match.
            if ((playerTimeLeft -= frameInterval)<0.0F)
                playerTimeLeft = 0.0F;
        }

        UpdateEvents();

        // The time-out branch runs at most once, since it sets gameOverFlag.
        if ((!gameOverFlag)&&(playerTimeLeft==0.0F)&&(!io.debugFlag)) {

            bike.MsgHaltBike();
            gameScreen.MsgGameOver();
            gameOverFlag = true;
            isScoreTime = false;
            gameScreen.MsgShowMessage(GameScreen.MSG_TIMESUP);
            sound.PlaySound(SoundManager.VOICE_TIMESUP);
            // The time-up message is hidden 4 units later and the lose menus open at 6.
            ScheduleEvent(EVENT_HIDEGATEMESSAGE,4.0F);
            ScheduleEvent(EVENT_GAMELOSEMENUS,6.0F);
        }

        // Called every frame; it returns 0 after game over or once all six gates are passed.
        int checkpointNumber = TestCheckpoint();

        if ((!gameOverFlag)&&(checkpointNumber!=0)) {

            // The two passes of checkpoints 1 and 2 share a message and sound. Passing the start
            // gate mid-course (3) uses its own, and the final gate (6) plays the crowd-cheer
            // sound.
            switch (checkpointNumber) {
                case 1:
                case 2:
                case 4:
                case 5:
                    gameScreen.MsgShowMessage(GameScreen.MSG_CHECKPOINT);
                    ScheduleEvent(EVENT_HIDEGATEMESSAGE,2.0F);
                    sound.PlaySound(SoundManager.VOICE_CHECKPOINT);
                    break;
                case 3:
                    gameScreen.MsgShowMessage(GameScreen.MSG_FINALLAP);
                    ScheduleEvent(EVENT_HIDEGATEMESSAGE,2.0F);
                    sound.PlaySound(SoundManager.VOICE_FINALLAP);
                    break;
                case 6:
                    gameScreen.MsgShowMessage(GameScreen.MSG_FINISH);
                    ScheduleEvent(EVENT_HIDEGATEMESSAGE,4.0F);
                    sound.PlaySound(SoundManager.CROWD_CHEER);
                    break;
            }

            // In a time game, passing checkpoint 3 adds timeGameTimes[3] = 10 to the remaining
            // time.
            if (checkpointNumber<=5) {
                switch (gameType) {
                    case TYPE_TIMEGAME :
                        playerTimeLeft += timeGameTimes[checkpointNumber];
                        break;
                    case TYPE_POINTGAME :
                        playerTimeLeft += pointGameTimes[checkpointNumber];
                        break;
                }
            }
            else {
                bike.MsgVictoryBike();
                gameScreen.MsgGameOver();
                gameOverFlag = true;
                isScoreTime = false;
                ScheduleEvent(EVENT_GAMEWINMENUS,6.0F);
            }
        }

        bike.Update(io,frameInterval);
        camera.Update(io,frameInterval,gameTime,bike,terrain);
        lights.Update(camera);
        // Adding 0.5 before truncating rounds to nearest: 4.6 shows as 5 and 4.4 as 4.
        gameScreen.Update(camera,bike,gameTime,frameInterval,playerTime,playerPoints,(int)(playerTimeLeft+0.5F));
        gameScene.Update(camera,gameTime,frameInterval);
        gameProps.Update(camera,gameTime,frameInterval,bike);
        gameFrame++;
    }

    public void NewGame( int type)
    {
        // The music stays off until EVENT_STARTGAMEMUSIC clears the flag.
        sound.StopMusic(SoundManager.GAMEMUSIC);
        suppressMusicFlag = true;

        gameType            = type;
        gameFrame           = 0;
        gameTime            = 0.0F;
        playerTime          = 0.0F;
        isScoreTime         = false;
        playerPoints        = 0;
        playerTokens        = 0;
        playerCheckpoint    = 0;
        enterCheckpointFlag = false;
        gameOverFlag        = false;

        // The old slots must go because gameTime was just reset to 0, which would make a stale
        // event fire at the wrong moment.
        ClearEvents();

        bike.MsgNewGame(STARTGATEPOS.x,STARTGATEPOS.z,STARTGATEHEADING);
        gameScreen.MsgNewGame(gameType);
        gameScene.MsgNewGame();
        gameProps.MsgNewGame(gameType);
        camera.MsgNewGame();

        switch (gameType) {
            case TYPE_TIMEGAME :
                // The starting allowance is entry 0 of the chosen table.
                playerTimeLeft = timeGameTimes[0]; break;
            case TYPE_POINTGAME :
                playerTimeLeft = pointGameTimes[0]; break;
        }

        camera.SelectNextAd();

        // This is the only repeating event; it checks direction once per unit of game time for the
        // whole session.
        ScheduleEvent(EVENT_TESTWRONGWAY,WRONGWAY_TESTWAIT,true);
        // Countdown timeline: READY at 1, SET at 2, GO at 3 (scoring starts), music at 3.5,
        // message hidden at 4.5.
        ScheduleEvent(EVENT_READY,1.0F);
        ScheduleEvent(EVENT_SET,2.0F);
        ScheduleEvent(EVENT_GO,3.0F);
        ScheduleEvent(EVENT_STARTGAMEMUSIC,3.5F);
        ScheduleEvent(EVENT_GODONE,4.5F);
    }

    public void AbortGame()
    {
        // Only lifts the music suppression; any scheduled events and game state stay as they are.
        suppressMusicFlag = false;
    }

    public int GetGameFrame()
    {
        return gameFrame;
    }

    public float GetGameTime()
    {
        return gameTime;
    }

    public void MsgBikeBailed()
    {
        // The bail sound plays even after game over, while the boo and restart do not.
        sound.PlaySound(SoundManager.BIKE_BAIL);

        if (!gameOverFlag) {
            ScheduleEvent(EVENT_CROWDBOO,1.0F);
            // RESTARTBIKE checks gameOverFlag again when it fires, so a game that ends during the
            // wait leaves the bike down.
            ScheduleEvent(EVENT_RESTARTBIKE,BAIL_WAIT);
        }
    }

    public void MsgBikeTakesToken()
    {
        // Tokens give 50 points in both game types and are counted even after the game ends.
        playerPoints += 50;
        playerTokens++;
        gameScreen.MsgNewTokenScore(playerTokens);
        sound.PlaySound(SoundManager.BIKE_TOKENPOINTS);
    }

    public void MsgTrickSucceeded( int trickNumber)
    {
        if (gameOverFlag)
            return;

        switch (gameType) {
            case TYPE_TIMEGAME :
                ScheduleEvent(EVENT_CROWDCHEER,0.5F);
                break;
            case TYPE_POINTGAME :
                // trickNumber outside 0 to 4 throws ArrayIndexOutOfBoundsException.
                playerPoints += trickScores[trickNumber];
                sound.PlaySound(SoundManager.BIKE_TRICKPOINTS);
                ScheduleEvent(EVENT_CROWDCHEER,0.5F);
                break;
        }
    }

    /**
     * Records the value that decided eligibility in EVENT_GAMEWINMENUS: playerTime for a time
     * game, playerPoints for a point game.
     */
    public void MsgNewHighscoreName( String name)
    {
        switch (gameType) {
            case TYPE_TIMEGAME :
                highscores.EnterTimeScore(name,playerTime);
                break;
            case TYPE_POINTGAME :
                highscores.EnterPointScore(name,playerPoints);
                break;
            default :
                Main.Error("bad gameType");
        }
    }

    /**
     * Same steps as the checkpoint-6 win, without needing to pass any gates.
     */
    public void DebugVictory()
    {
        bike.MsgVictoryBike();
        gameScreen.MsgGameOver();
        gameOverFlag = true;
        isScoreTime = false;
        ScheduleEvent(EVENT_GAMEWINMENUS,6.0F);
    }

    /**
     * Slots are scanned in index order. A one-shot slot is freed after its handler runs, and a
     * repeating slot is rearmed.
     */
    private void UpdateEvents()
    {
        TimerEvent timerEvent;

        for (int i=0; i<MAX_EVENTS; i++) {
            if (((timerEvent = timerEvents[i])!=null)&&(timerEvent.eventTime<=gameTime)) {
                TimerEvent(timerEvent.event,timerEvent.setTime,timerEvent.delay,timerEvent.repeatFlag);
                // The rearm counts from the current gameTime, not from the old due time, so an
                // event due at 1.0 that fires at 1.03 next fires at 2.03.
                if (timerEvent.repeatFlag)  timerEvent.eventTime = gameTime + timerEvent.delay;
                else                        timerEvents[i] = null;
            }
        }
    }

    private void TimerEvent( int event, float setTime, float delay, boolean repeatFlag)
    {
        switch (event) {
            default :
                Main.Error("unknown timer event");
                break;

            case EVENT_READY :
                sound.PlaySound(SoundManager.VOICE_READY);
                gameScreen.MsgShowMessage(GameScreen.MSG_READY);
                break;

            case EVENT_SET :
                sound.PlaySound(SoundManager.VOICE_SET);
                gameScreen.MsgShowMessage(GameScreen.MSG_SET);
                break;

            case EVENT_GO :
                sound.PlaySound(SoundManager.VOICE_GO);
                gameScreen.MsgShowMessage(GameScreen.MSG_GO);
                bike.MsgGo();
                // Turning isScoreTime on here is what starts playerTime and the time-left
                // countdown.
                isScoreTime = true;
                break;

            case EVENT_GODONE :
                gameScreen.MsgHideMessage();
                break;

            case EVENT_STARTGAMEMUSIC :
                sound.LoopMusic(SoundManager.GAMEMUSIC);
                suppressMusicFlag = false;
                break;

            case EVENT_RESTARTBIKE :
                if (!gameOverFlag)
                    bike.MsgRestartBike();
                break;

            case EVENT_TESTWRONGWAY :
                TestWrongWay();
                break;

            case EVENT_CROWDBOO :
                sound.PlaySound(SoundManager.CROWD_BOO);
                break;

            case EVENT_CROWDCHEER :
                sound.PlaySound(SoundManager.CROWD_CHEER);
                break;

            case EVENT_HIDEGATEMESSAGE :
                // only hide the gate and time-up messages
                switch (gameScreen.MsgGetCurrentMessage()) {
                    case GameScreen.MSG_CHECKPOINT :
                    case GameScreen.MSG_FINALLAP :
                    case GameScreen.MSG_FINISH :
                    case GameScreen.MSG_TIMESUP :
                        gameScreen.MsgHideMessage();
                        break;
                }
                break;

            case EVENT_GAMEWINMENUS :
                // A qualifying score opens pause mode 14; otherwise, and always on a loss, the
                // game uses mode 13.
                if ((gameType==TYPE_TIMEGAME)&&(highscores.IsTimeScoreEligible(playerTime)))
                    main.SetPauseMode(14);
                else if ((gameType==TYPE_POINTGAME)&&(highscores.IsPointScoreEligible(playerPoints)))
                    main.SetPauseMode(14);
                else
                    main.SetPauseMode(13);
                break;

            case EVENT_GAMELOSEMENUS :
                main.SetPauseMode(13);
                break;
        }
    }

    private void ScheduleEvent( int event, float delay)
    {
        ScheduleEvent(event,delay,false);
    }

    /**
     * Takes the first empty slot. Scheduled at gameTime 10.2 with delay 2, the event fires on the
     * first Update where gameTime reaches 12.2.
     */
    private void ScheduleEvent( int event, float delay, boolean repeatFlag)
    {
        TimerEvent timerEvent = new TimerEvent();

        timerEvent.event        = event;
        timerEvent.setTime      = gameTime;
        timerEvent.delay        = delay;
        timerEvent.eventTime    = gameTime + delay;
        timerEvent.repeatFlag   = repeatFlag;

        for (int i=0; i<MAX_EVENTS; i++) {
            if (timerEvents[i]==null) {
                timerEvents[i] = timerEvent; return;
            }
        }
    }

    private void ClearEvents()
    {
        for (int i=0; i<MAX_EVENTS; i++)
            timerEvents[i] = null;
    }

    /**
     * Checks only the next gate in sequence: 1 and 4 use checkpoint 1, 2 and 5 use checkpoint 2, 3
     * and 6 use the start gate.
     */
    private int TestCheckpoint()
    {

        if (playerCheckpoint==6)
            return 0;

        if (gameOverFlag)
            return 0;

        int thisCheckpoint = playerCheckpoint + 1;
        NPDirect     direction = null;
        NPSphere bounds    = null;

        switch (thisCheckpoint) {
            case 1 :
            case 4 : direction = CHECKPT1HEADING; bounds = CHECKPT1BOUNDS; break;
            case 2 :
            case 5 : direction = CHECKPT2HEADING; bounds = CHECKPT2BOUNDS; break;
            case 3 :
            case 6 : direction = STARTGATEHEADING; bounds = STARTGATEBOUNDS; break;
        }

        // Leaving the sphere clears the flag, so the bike must come back in on the near side
        // before a pass counts.
        if (!bike.IsBikeCollision(bounds)) {
            enterCheckpointFlag = false;
            return 0;
        }

        // The plane passes through the gate centre, with the gate's heading as its normal.
        NPPlane plane = new NPPlane(bounds.Center(),direction);

        // the bike must first be seen on the near side of the gate before passing it
        if (plane.DistanceToPoint(bike.GetPosition())<0.0F) {
            enterCheckpointFlag = true;
            return 0;
        }

        // Reaching the far side without a near-side frame since last entering the sphere does not
        // count.
        if (!enterCheckpointFlag)
            return 0;

        enterCheckpointFlag = false;

        // Advancing here means the same gate cannot be reported twice.
        playerCheckpoint = thisCheckpoint;
        return thisCheckpoint;
    }

    private void TestWrongWay()
    {
        NPPoint position = bike.GetPosition();
        NPPoint trackCenterPosition = new NPPoint();
        NPDirect    trackCenterHeading  = new NPDirect();

        // If no track centre is found, the check returns without touching any message.
        if (!terrain.FindTrackCenter(position.x,position.z,trackCenterPosition,trackCenterHeading))
            return;

        float distanceFromTrack = trackCenterPosition.DistanceTo(position);
        // A negative cosine means the bike faces more than 90 degrees away from the track heading.
        float headingCosine = NPDirect.CosineBetween(trackCenterHeading,bike.GetHeading());

        // The warning only applies while the bike is in mode 2 and the game is still running.
        if ((!gameOverFlag)&&(bike.GetMode()==Bike.BIKEMODE_RIDING)&&
            ((distanceFromTrack>=WRONGWAY_OFFTRACKDIST)||(headingCosine<0.0F))) {
            // Message 4 is shown only when no other message is on screen, so gate and countdown
            // messages take priority.
            if (gameScreen.MsgGetCurrentMessage()==GameScreen.MSG_NONE) {
                gameScreen.MsgShowMessage(GameScreen.MSG_WRONGWAY);
            }
        }
        else if (gameScreen.MsgGetCurrentMessage()==GameScreen.MSG_WRONGWAY) {
            // Hides the message only if it is the wrong-way one, leaving any other message up.
            gameScreen.MsgHideMessage();
        }
    }

}
