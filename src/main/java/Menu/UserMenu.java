/*
 * Drives the menu screens (startup warnings, load-quality choice, main menu, bike and rider
 * showroom, high scores, option editing, pause, game over and name entry) on one 640 by 480 text
 * bitmap shown as a camera drop, together with title, logo and backdrop drops and a 3D showroom
 * group. whichMenu holds the menu on screen. ShowMenu hides the old menu through HideMenus, runs
 * the matching Show method and then records the new id, while Update, ClickMenu and HideMenus
 * dispatch on that id to per-menu methods. Show methods fill the shared menuButtons list through
 * AddMenuButton; MouseMove lights buttons and MouseLeftDown turns a hit into ClickMenu with the
 * button's index. LoadMedia and DestroyMedia own the texture-quality bitmaps and rebuild the
 * current menu around them.
 */
package Menu;

import Basics.Image.NPPoint2;
import Basics.Image.NPRect;

import Sound.SoundManager;

import java.util.Vector;

import unnamed.Camera;
import unnamed.Main;
import unnamed.MediaLoader;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTConstants;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTModel;
import oblario.webdriver.WTStage;

public class UserMenu implements MediaLoader, WTConstants {
    // state
    Main main;
    WT wt;
    WTStage stage;
    Camera camera;
    SoundManager sound;
    /**
     * Id of the menu now shown, one of the MENU_ constants; MENU_NONE means no menu, and HideMenus
     * always resets it to that value before ShowMenu stores a new one.
     */
    int whichMenu;
    /**
     * MenuButton objects for the current menu in insertion order; AddMenuButton appends,
     * DestroyMenuButtons empties it, and AddMenuButton's two-argument form reads the last element
     * to stack the next button below it.
     */
    Vector menuButtons = new Vector(10);
    private final static int NOT_LOADED = -1;
    /**
     * Set true by LoadMedia and false by DestroyMedia.
     */
    private boolean mediaLoaded = false;
    /**
     * textureQuality of the image set now loaded, or NOT_LOADED; LoadMedia compares against it so
     * an unchanged quality does not reload anything.
     */
    private int imageMedia = NOT_LOADED;
    // drops
    WTBitmap MenuText;
    /**
     * Camera drop showing MenuText at (0, 0); menus show or hide text only by toggling this drop,
     * never by removing it.
     */
    WTDrop TextDrop;
    // showroom objects
    WTGroup ShowGroup;
    /**
     * Child of ShowGroup that carries the floor and the showroom bike; it is the part given a
     * constant spin while the bike menu is up.
     */
    WTGroup PlatterGroup;
    WTContainer ShowroomFloor;
    WTModel ShowroomPlane;
    // media
    WTBitmap Loading;
    /**
     * pipRed and pipBlack are small images that DoPip copies alternately into the Loading bitmap.
     */
    WTBitmap pipRed;
    WTBitmap pipBlack;
    /**
     * One image per BUTTON_ constant, filled in the constructor from btnStrings in the same order,
     * so btnImages[BUTTON_OK] is the "Ok" image.
     */
    WTBitmap[] btnImages = new WTBitmap[BUTTON_MAX];
    WTBitmap backdropImage;
    WTBitmap titleImage;
    WTBitmap subtitleLogoImage;
    WTBitmap subtitleTGBikeImage;
    WTBitmap subtitlePGBikeImage;
    WTBitmap subtitleOptionsImage;
    WTBitmap subtitleHiscoreImage;
    WTBitmap showroomImage;
    WTBitmap showroomAlphaImage;
    WTDrop TitleDrop;
    WTDrop LogoDrop;
    WTDrop BackDrop;
    WTDrop LoadingDrop;
    // menu constants
    public final static int MENU_NONE = 0;
    /**
     * Ids 1 to 6 are screens used before play starts (MENU_MAXPREGAME), 7 to 11 are full-screen
     * menus (MENU_MAXFULLMENU), and 12 to 14 are drawn over the visible game screen
     * (MENU_MAXPAUSEMENU).
     */
    public final static int MENU_NODIRECTX = 1;
    public final static int MENU_NOHARDACCEL = 2;
    public final static int MENU_BADCOLORDEPTH = 3;
    public final static int MENU_NOT16BITCOLOR = 4;
    public final static int MENU_INITOPTIONS = 5;
    public final static int MENU_LOADING = 6;
    public final static int MENU_MAXPREGAME = MENU_LOADING;
    public final static int MENU_MAIN = 7;
    public final static int MENU_TGCHOOSEBIKE = 8;
    public final static int MENU_PGCHOOSEBIKE = 9;
    public final static int MENU_HIGHSCORES = 10;
    public final static int MENU_USEROPTIONS = 11;
    public final static int MENU_MAXFULLMENU = MENU_USEROPTIONS;
    public final static int MENU_PAUSEGAME = 12;
    public final static int MENU_GAMEOVER = 13;
    public final static int MENU_ENTERNAME = 14;
    public final static int MENU_MAXPAUSEMENU = MENU_ENTERNAME;
    /**
     * Count of menu ids, one past the largest.
     */
    public final static int MENU_MAX = MENU_ENTERNAME + 1;
    // menu buttons
    private final static int BUTTON_EXIT = 0;
    /**
     * Button types index btnStrings and btnImages; they are distinct from the per-menu index
     * passed to AddMenuButton, which is what the Click methods switch on.
     */
    private final static int BUTTON_HELP = 1;
    private final static int BUTTON_OPTIONS = 2;
    private final static int BUTTON_POINTGAME = 3;
    private final static int BUTTON_TIMEGAME = 4;
    private final static int BUTTON_HIGH = 5;
    private final static int BUTTON_MEDIUM = 6;
    private final static int BUTTON_LOW = 7;
    private final static int BUTTON_BARE = 8;
    private final static int BUTTON_CANCEL = 9;
    private final static int BUTTON_BACK = 10;
    private final static int BUTTON_ACCEPT = 11;
    private final static int BUTTON_OK = 12;
    private final static int BUTTON_FULLSCREEN = 13;
    private final static int BUTTON_LTARROW = 14;
    private final static int BUTTON_RTARROW = 15;
    private final static int BUTTON_RESUMEGAME = 16;
    private final static int BUTTON_RESTARTGAME = 17;
    private final static int BUTTON_HISCORES = 18;
    /**
     * Matches the length of btnStrings and btnImages and the 19 iterations of the constructor's
     * load loop.
     */
    private final static int BUTTON_MAX = 19;
    // button images
    private final static String[] btnStrings = 
    {
        "Exit", "Help", "Options", "Pointgame", "Timegame",
        "High", "Medium", "Low", "Bare", "Cancel", "Back",
        "Accept", "Ok", "Fullscreen", "ArrowLeft", "ArrowRight",
        "ResumeGame", "RestartGame", "BestTimes"
    };
    // button positions
    private final static NPPoint2 MESSAGE_BUTTON_POS = new NPPoint2(228, 320);
    /**
     * Chooses which pip image DoPip draws next; ShowLoadingMenu resets it to false so a fresh
     * loading screen starts with pipBlack.
     */
    private boolean togglePipFlag = false;
    /**
     * Bike (BC) and rider (RC) rows on the showroom menu; each arrow sits 3 pixels above its text,
     * the same -3 offset the options menu uses for its arrows.
     */
    static final NPPoint2 BCTITLEPOS = new NPPoint2(5, 118);
    static final NPPoint2 BCLFTARROWPOS = new NPPoint2(200, 115);
    static final NPPoint2 BCRGTARROWPOS = new NPPoint2(230, 115);
    static final NPPoint2 BCTEXTPOS = new NPPoint2(270, 118);
    static final NPPoint2 RCTITLEPOS = new NPPoint2(5, 138);
    static final NPPoint2 RCLFTARROWPOS = new NPPoint2(200, 135);
    static final NPPoint2 RCRGTARROWPOS = new NPPoint2(230, 135);
    static final NPPoint2 RCTEXTPOS = new NPPoint2(270, 138);
    /**
     * Scale applied to the showroom bike groups; HideBikeMenu sets them back to 1.
     */
    static final float SBSCALE = 4.5f;
    // globals for userOptionsMenu
    static final int[] omHeights = 
    { 
        100,    // detail
        140,    // textureQuality
        160,    // soundQuality
        180,    // musicQuality
        200,    // effectsQuality
        240,    // enableSound
        260,    // enableMusic
        280,    // enableShadows
        300,    // enableLights
        320,    // enableFarView
        340,    // enableSky
        360     // enableLensFlare
    };
    /**
     * Working copy of main.options while the options menu is open; arrow clicks change only this
     * copy, Accept makes it main.options, and HideUserOptionsMenu drops it.
     */
    private UserOptions uo = null;
    // globals for enterNameMenu
    private final static int MAXNAMECHARS = 8;
    /**
     * Geometry of the name-entry box, built in ShowEnterNameMenu and reused each frame by
     * UpdateEnterNameMenu to clear and redraw the name.
     */
    private NPRect screenArea;
    private NPRect textRect;
    private NPRect borderRect;
    private NPPoint2 textPos;
    /**
     * Name typed so far; null whenever the name-entry menu is not open, which makes
     * EnterNameKeyboardEvent and UpdateEnterNameMenu do nothing.
     */
    private String nameString = null;
    /**
     * Time accumulated from Update's dt since the name box opened; it drives the cursor blink.
     */
    private float nameTimer;

    /**
     * Per-frame hook; it forwards dt to the handler of whichMenu, and among these only the
     * name-entry handler does any work.
     */
    public void Update(float dt) {
        switch (whichMenu) {
            case MENU_NONE: break;
            case MENU_NODIRECTX: UpdateMessageMenu(dt); break;
            case MENU_NOHARDACCEL: UpdateMessageMenu(dt); break;
            case MENU_BADCOLORDEPTH: UpdateMessageMenu(dt); break;
            case MENU_NOT16BITCOLOR: UpdateMessageMenu(dt); break;
            case MENU_INITOPTIONS: UpdateInitOptionsMenu(dt); break;
            case MENU_LOADING: UpdateLoadingMenu(dt); break;
            case MENU_MAIN: UpdateMainMenu(dt); break;
            case MENU_TGCHOOSEBIKE: UpdateBikeMenu(dt); break;
            case MENU_PGCHOOSEBIKE: UpdateBikeMenu(dt); break;
            case MENU_HIGHSCORES: UpdateHighscoresMenu(dt); break;
            case MENU_USEROPTIONS: UpdateUserOptionsMenu(dt); break;
            case MENU_PAUSEGAME: UpdatePauseGameMenu(dt); break;
            case MENU_GAMEOVER: UpdateGameOverMenu(dt); break;
            case MENU_ENTERNAME: UpdateEnterNameMenu(dt); break;
            default: Main.Error("unknown menu"); break;
        }
    }

    private void UpdateMessageMenu(float dt) {
        // nothing to do here
    }

    /**
     * Lists four load-quality buttons, High to Bare, then Exit; the estimate labels are drawn
     * after DrawMenuButtons at x 426, 20 pixels apart from y 240.
     */
    private void ShowInitOptionsMenu() {
        ClearMenuText();
        main.font.DrawLargeText(MenuText, "LOAD OPTIONS", 0, 100, true);
        main.font.DrawSmallText(MenuText, "ESTIMATED TIMES ASSUME A 28.8K MODEM", 0, 160, true);
        // Only the first button gets an explicit position; each later AddMenuButton without
        // coordinates is placed directly below the one before.
        AddMenuButton(0, BUTTON_HIGH, 228, 237);
        AddMenuButton(1, BUTTON_MEDIUM);
        AddMenuButton(2, BUTTON_LOW);
        AddMenuButton(3, BUTTON_BARE);
        AddMenuButton(4, BUTTON_EXIT);
        DrawMenuButtons();
        main.font.DrawSmallText(MenuText, "7 min", 426, 240, false);
        main.font.DrawSmallText(MenuText, "5 min", 426, 260, false);
        main.font.DrawSmallText(MenuText, "4 min", 426, 280, false);
        main.font.DrawSmallText(MenuText, "3 min", 426, 300, false);
        // done
        ShowMenuText();
    }

    /**
     * Buttons 0 to 3 map to detailChoice 3 down to 0 (for example button 1, Medium, gives 2), and
     * each applies the level through SetDetail before leaving the menu with ResumeFromMenu.
     */
    private void ClickInitOptionsMenu(int button) {
        switch (button) {
            case 0:
                main.options.detailChoice = UserOptions.DETAIL_HIGH;
                main.options.SetDetail(main);
                main.ResumeFromMenu(MENU_INITOPTIONS);
                break;
            case 1:
                main.options.detailChoice = UserOptions.DETAIL_MEDIUM;
                main.options.SetDetail(main);
                main.ResumeFromMenu(MENU_INITOPTIONS);
                break;
            case 2:
                main.options.detailChoice = UserOptions.DETAIL_LOW;
                main.options.SetDetail(main);
                main.ResumeFromMenu(MENU_INITOPTIONS);
                break;
            case 3:
                main.options.detailChoice = UserOptions.DETAIL_BARE;
                main.options.SetDetail(main);
                main.ResumeFromMenu(MENU_INITOPTIONS);
                break;
            case 4:
                main.ExitGame();
                break;
            default: Main.Error("bad button index"); break;
        }
    }

    private void UpdateLoadingMenu(float dt) {
        // nothing to do here
    }

    /**
     * Adds the title drop at the top and the backdrop at y 80, then seven buttons stacked from
     * (228, 173), whose indices 0 to 6 are the cases of ClickMainMenu.
     */
    private void ShowMainMenu() {
        // get the title
        TitleDrop = camera.AddDrop(titleImage, true);
        TitleDrop.setPosition(0, 0);
        // get the backdrop
        BackDrop = camera.AddDrop(backdropImage, false);
        BackDrop.setPosition(0, 80);
        // get the buttons
        AddMenuButton(0, BUTTON_TIMEGAME, 228, 173);
        AddMenuButton(1, BUTTON_POINTGAME);
        AddMenuButton(2, BUTTON_HISCORES);
        AddMenuButton(3, BUTTON_OPTIONS);
        AddMenuButton(4, BUTTON_HELP);
        AddMenuButton(5, BUTTON_FULLSCREEN);
        AddMenuButton(6, BUTTON_EXIT);
        // done
        ClearMenuText();
        DrawMenuButtons();
        ShowMenuText();
    }

    /**
     * Time and point game buttons open the matching bike menu rather than starting play; that
     * menu's Accept button resumes from it.
     */
    private void ClickMainMenu(int button) {
        switch (button) {
            case 0: ShowMenu(MENU_TGCHOOSEBIKE); break;
            case 1: ShowMenu(MENU_PGCHOOSEBIKE); break;
            case 2: ShowMenu(MENU_HIGHSCORES); break;
            case 3: ShowMenu(MENU_USEROPTIONS); break;
            case 4: main.LaunchHelp(); break;
            case 5: main.ToggleFullscreen(false); break;
            case 6: main.ExitGame(); break;
            default: Main.Error("bad button index"); break;
        }
    }

    /**
     * Builds the showroom: logo and mode subtitle drops, backdrop, the 3D showroom group with the
     * bike placed on the spinning platter, arrow buttons for bike and rider, and the current
     * choice names from main.options.
     */
    private void ShowBikeMenu(int which) {
        // get the logo title
        LogoDrop = camera.AddDrop(subtitleLogoImage, false);
        // The subtitle drop is chosen by which, so the time-game and point-game bike menus differ
        // only in this image and in the id later passed to ResumeFromMenu.
        LogoDrop.setPosition(0, 0);
        // get the subtitle
        switch (which) {
            case MENU_TGCHOOSEBIKE: TitleDrop = camera.AddDrop(subtitleTGBikeImage, false); break;
            case MENU_PGCHOOSEBIKE: TitleDrop = camera.AddDrop(subtitlePGBikeImage, false); break;
            default: Main.Error("bad bike menu"); break;
        }
        TitleDrop.setPosition(250, 0);
        // get the backdrop
        BackDrop = camera.AddDrop(backdropImage, false);
        BackDrop.setPosition(0, 80);
        // assemble the showroom
        ShowroomPlane.setTexture(showroomImage);
        ((WTContainer) ShowGroup).setPosition(8.0f, -4.0f, 32.0f);
        ((WTContainer) ShowGroup).setOrientation(1.0f, 0.0f, 0.0f, -20.0f);
        ((WTContainer) ShowGroup).setRotation(0.0f, 0.0f, 1.0f, SBSCALE);
        ((WTContainer) ShowGroup).setVisible(true);
        ((WTContainer) PlatterGroup).setConstantRotation(0.0f, 1.0f, 0.0f, 20.0f);
        // The bike group is parented to the platter so it turns with the platter's constant
        // rotation of 20 about the y axis; HideBikeMenu detaches it again.
        PlatterGroup.addObject(main.bike.showBikeGroup);
        ((WTContainer) main.bike.showBikeGroup).setPosition(0.0f, 0.0f, 0.0f);
        ((WTContainer) main.bike.showBikeGroup).setOrientation(0.0f, 1.0f, 0.0f, 0.0f);
        ((WTContainer) main.bike.showBikeGroup).setAbsoluteScale(SBSCALE, SBSCALE, SBSCALE);
        // The mirrored copy is added only with alpha blending, turned 180 degrees about z, and
        // sits with the bike on the platter.
        if (main.IsAlphaBlendCapable()) {
            PlatterGroup.addObject(main.bike.showBikeReflectGroup);
            ((WTContainer) main.bike.showBikeReflectGroup).setPosition(0.0f, 0.0f, 0.0f);
            ((WTContainer) main.bike.showBikeReflectGroup).setOrientation(0.0f, 0.0f, 1.0f, 180.0f);
            ((WTContainer) main.bike.showBikeReflectGroup).setAbsoluteScale(SBSCALE, SBSCALE,
                    SBSCALE);
        }
        if (main.bike != null)
            main.bike.MsgShowroomBike();
        // get the buttons
        AddMenuButton(0, BUTTON_ACCEPT, 70, 200);
        // Accept, Help, Fullscreen and Back stack below the first button at (70, 200); the four
        // arrows then take the fixed BC and RC positions, giving indices 4 to 7.
        AddMenuButton(1, BUTTON_HELP);
        AddMenuButton(2, BUTTON_FULLSCREEN);
        AddMenuButton(3, BUTTON_BACK);
        AddMenuButton(4, BUTTON_LTARROW, BCLFTARROWPOS);
        AddMenuButton(5, BUTTON_RTARROW, BCRGTARROWPOS);
        AddMenuButton(6, BUTTON_LTARROW, RCLFTARROWPOS);
        AddMenuButton(7, BUTTON_RTARROW, RCRGTARROWPOS);
        // get the text
        ClearMenuText();
        // Labels and values go straight onto MenuText at the BC and RC positions; ClickBikeMenu
        // later repaints only the value areas.
        main.font.DrawSmallText(MenuText, "SELECT BIKE", BCTITLEPOS, false);
        main.font.DrawSmallText(MenuText, UserOptions.obcStrings[main.options.bikeChoice],
                BCTEXTPOS, false);
        main.font.DrawSmallText(MenuText, "SELECT RIDER", RCTITLEPOS, false);
        main.font.DrawSmallText(MenuText, UserOptions.orcStrings[main.options.riderChoice],
                RCTEXTPOS, false);
        DrawMenuButtons();
        // done
        ShowMenuText();
    }

    /**
     * which is the bike menu id, passed back to main on Accept so it can tell the time game from
     * the point game.
     */
    private void ClickBikeMenu(int button, int which) {
        switch (button) {
            case 0: main.ResumeFromMenu(which); break;
            case 1: main.LaunchHelp(); break;
            case 2: main.ToggleFullscreen(false); break;
            case 3: ShowMenu(MENU_MAIN); break;
            case 4:
                // Left arrow steps back through three bikes with wrap-around: 0 becomes -1 and
                // wraps to 2.
                int bikeChoice = main.options.bikeChoice;
                if (--bikeChoice < 0)
                    bikeChoice = 2;
                main.options.bikeChoice = bikeChoice;
                main.bike.LoadMedia(main.options);
                // Fills a 170 by 15 area with the colour used as MenuText's colour key to erase
                // the old bike name, then draws the new one at the same point.
                MenuText.setDrawColor(255, 0, 255);
                MenuText.drawFillRect(BCTEXTPOS.x, BCTEXTPOS.y, 170, 15);
                main.font.DrawSmallText(MenuText, UserOptions.obcStrings[bikeChoice],
                        BCTEXTPOS, false);
                break;
            case 5:
                bikeChoice = main.options.bikeChoice;
                // Right arrow wraps the other way: 2 becomes 3, which resets to 0.
                if (++bikeChoice >= UserOptions.BIKE_CHOICES)
                    bikeChoice = 0;
                main.options.bikeChoice = bikeChoice;
                main.bike.LoadMedia(main.options);
                MenuText.setDrawColor(255, 0, 255);
                MenuText.drawFillRect(BCTEXTPOS.x, BCTEXTPOS.y, 170, 15);
                main.font.DrawSmallText(MenuText, UserOptions.obcStrings[bikeChoice],
                        BCTEXTPOS, false);
                break;
            case 6:
                // Rider arrows repeat the bike logic on riderChoice with the RC positions;
                // LoadMedia on the bike is called after every change with the updated options.
                int riderChoice = main.options.riderChoice;
                if (--riderChoice < 0)
                    riderChoice = 2;
                main.options.riderChoice = riderChoice;
                main.bike.LoadMedia(main.options);
                MenuText.setDrawColor(255, 0, 255);
                MenuText.drawFillRect(RCTEXTPOS.x, RCTEXTPOS.y, 170, 15);
                main.font.DrawSmallText(MenuText, UserOptions.orcStrings[riderChoice],
                        RCTEXTPOS, false);
                break;
            case 7:
                riderChoice = main.options.riderChoice;
                if (++riderChoice >= UserOptions.RIDER_CHOICES)
                    riderChoice = 0;
                main.options.riderChoice = riderChoice;
                main.bike.LoadMedia(main.options);
                MenuText.setDrawColor(255, 0, 255);
                MenuText.drawFillRect(RCTEXTPOS.x, RCTEXTPOS.y, 170, 15);
                main.font.DrawSmallText(MenuText, UserOptions.orcStrings[riderChoice],
                        RCTEXTPOS, false);
                break;
            default: Main.Error("bad button index"); break;
        }
    }

    private void UpdateHighscoresMenu(float dt) {
        // nothing to do here
    }

    private void UpdateUserOptionsMenu(float dt) {
        // nothing to do here
    }

    /**
     * Besides the text and buttons it hides the game screen and scene that ShowGameOverMenu made
     * visible.
     */
    private void HideGameOverMenu() {
        HideMenuText();
        DestroyMenuButtons();
        main.gameScreen.SetVisible(false);
        main.gameScene.SetVisible(false);
    }

    /**
     * Clearing nameString turns off keyboard input and the per-frame redraw for the name box.
     */
    private void HideEnterNameMenu() {
        // free stuff
        nameString = null;
        // destroy stuff
        HideMenuText();
        DestroyMenuButtons();
        main.gameScreen.SetVisible(false);
        main.gameScene.SetVisible(false);
    }

    /**
     * Draws a centred warning for one of the four startup problem ids, 16 pixels between lines,
     * with Help and Exit buttons from MESSAGE_BUTTON_POS; only the colour-depth notice adds an OK
     * button as index 2.
     */
    private void ShowMessageMenu(int which) {
        ClearMenuText();
        switch (which) {
            case MENU_NODIRECTX:
                main.font.DrawSmallText(MenuText, "DIRECTX WAS NOT DETECTED.", 0, 200, true);
                main.font.DrawSmallText(MenuText, "PLEASE INSTALL DIRECTX 5", 0, 216, true);
                main.font.DrawSmallText(MenuText, "OR ABOVE.", 0, 232, true);
                AddMenuButton(0, BUTTON_HELP, MESSAGE_BUTTON_POS);
                AddMenuButton(1, BUTTON_EXIT);
                DrawMenuButtons();
                ShowMenuText();
                break;
            case MENU_NOHARDACCEL:
                main.font.DrawSmallText(MenuText, "NO 3D ACCELERATOR FOUND", 0, 100, true);
                main.font.DrawSmallText(MenuText, "A 3D ACCELERATED GRAPHICS ", 0, 116, true);
                main.font.DrawSmallText(MenuText, "CARD IS REQUIRED.", 0, 132, true);
                main.font.DrawSmallText(MenuText, "IF YOU BELIEVE YOU HAVE A 3D ACCELERATOR", 0, 164, true);
                main.font.DrawSmallText(MenuText, "TRY SWITCHING TO 16 BIT COLOR DEPTH", 0, 180, true);
                main.font.DrawSmallText(MenuText, "OR CHECK OUR HELP FILE FOR POSSIBLE", 0, 196, true);
                main.font.DrawSmallText(MenuText, "EXPLANATIONS AND SOLUTIONS.", 0, 212, true);
                AddMenuButton(0, BUTTON_HELP, MESSAGE_BUTTON_POS);
                AddMenuButton(1, BUTTON_EXIT);
                DrawMenuButtons();
                ShowMenuText();
                break;
            case MENU_BADCOLORDEPTH:
                main.font.DrawSmallText(MenuText, "UNSUPPORTED COLOR DEPTH.", 0, 200, true);
                main.font.DrawSmallText(MenuText, "SHOULD BE PLAYED IN", 0, 216, true);
                main.font.DrawSmallText(MenuText, "16 BIT COLOR.", 0, 232, true);
                AddMenuButton(0, BUTTON_HELP, MESSAGE_BUTTON_POS);
                AddMenuButton(1, BUTTON_EXIT);
                DrawMenuButtons();
                ShowMenuText();
                break;
            case MENU_NOT16BITCOLOR:
                main.font.DrawSmallText(MenuText, "You are currently in a", 0, 184, true);
                main.font.DrawSmallText(MenuText, "24 or 32 bit color depth.", 0, 200, true);
                main.font.DrawSmallText(MenuText, "if you experience poor performance", 0, 232, true);
                main.font.DrawSmallText(MenuText, "please read the help file to learn", 0, 248, true);
                main.font.DrawSmallText(MenuText, "how to change your color depth.", 0, 264, true);
                AddMenuButton(0, BUTTON_HELP, MESSAGE_BUTTON_POS);
                AddMenuButton(1, BUTTON_EXIT);
                // OK is index 2, which ClickMessageMenu answers by moving on to the load-options
                // menu.
                AddMenuButton(2, BUTTON_OK);
                DrawMenuButtons();
                ShowMenuText();
                break;
            default: Main.Error("unknown menu"); break;
        }
    }

    /**
     * Indices outside 0 to 2 are ignored here, unlike the other Click methods, which report an
     * error.
     */
    private void ClickMessageMenu(int button) {
        switch (button) {
            case 0: main.LaunchHelp(); break;
            case 1: main.ExitGame(); break;
            case 2: ShowMenu(MENU_INITOPTIONS); break;
            default: break;
        }
    }

    /**
     * Shows only the Loading bitmap as a drop at (252, 172); no buttons are created and no text is
     * drawn.
     */
    private void ShowLoadingMenu() {
        LoadingDrop = camera.AddDrop(Loading, true);
        LoadingDrop.setPosition(252, 172);
        togglePipFlag = false;
    }

    /**
     * The loading screen has no buttons, so any index that reaches here is reported as an error.
     */
    private void ClickLoadingMenu(int button) {
        switch (button) {
            default: Main.Error("bad button index"); break;
        }
    }

    /**
     * Shows logo, high-score subtitle and backdrop drops, lets main.highscores draw its table onto
     * MenuText, and adds a single Back button at (434, 360).
     */
    private void ShowHighscoresMenu() {
        // get the logo title
        LogoDrop = camera.AddDrop(subtitleLogoImage, false);
        LogoDrop.setPosition(0, 0);
        // get the subtitle
        TitleDrop = camera.AddDrop(subtitleHiscoreImage, false);
        TitleDrop.setPosition(250, 0);
        // get the backdrop
        BackDrop = camera.AddDrop(backdropImage, false);
        BackDrop.setPosition(0, 80);
        // get the text
        ClearMenuText();
        main.highscores.DrawHighScores(MenuText, 35, 340, 100);
        AddMenuButton(0, BUTTON_BACK, new NPPoint2(434, 360));
        DrawMenuButtons();
        // done
        ShowMenuText();
    }

    /**
     * A repeat request for the menu already shown returns at once, so nothing is torn down and
     * rebuilt.
     */
    public void ShowMenu(int which) {
        if (whichMenu == which)
            return;
        // HideMenus clears the old menu's drops, buttons and text and sets whichMenu to MENU_NONE
        // before the new one is built.
        HideMenus();
        switch (which) {
            case MENU_NONE: break;
            case MENU_NODIRECTX:
            case MENU_NOHARDACCEL:
            case MENU_BADCOLORDEPTH:
            case MENU_NOT16BITCOLOR: ShowMessageMenu(which); break;
            case MENU_INITOPTIONS: ShowInitOptionsMenu(); break;
            case MENU_LOADING: ShowLoadingMenu(); break;
            case MENU_MAIN: ShowMainMenu(); break;
            case MENU_TGCHOOSEBIKE:
            case MENU_PGCHOOSEBIKE: ShowBikeMenu(which); break;
            case MENU_HIGHSCORES: ShowHighscoresMenu(); break;
            case MENU_USEROPTIONS: ShowUserOptionsMenu(); break;
            case MENU_PAUSEGAME: ShowPauseGameMenu(); break;
            case MENU_GAMEOVER: ShowGameOverMenu(); break;
            case MENU_ENTERNAME: ShowEnterNameMenu(); break;
            default: Main.Error("unknown menu"); break;
        }
        // Stored only after the Show method has run, so the Show methods still see the previous
        // id; ShowMenu(MENU_NONE) thus just hides everything.
        whichMenu = which;
    }

    /**
     * Routes a clicked button's index to the handler for the menu on screen; both bike menus share
     * ClickBikeMenu, which receives the menu id.
     */
    private void ClickMenu(int button) {
        switch (whichMenu) {
            case MENU_NONE: break;
            case MENU_NODIRECTX: ClickMessageMenu(button); break;
            case MENU_NOHARDACCEL: ClickMessageMenu(button); break;
            case MENU_BADCOLORDEPTH: ClickMessageMenu(button); break;
            case MENU_NOT16BITCOLOR: ClickMessageMenu(button); break;
            case MENU_INITOPTIONS: ClickInitOptionsMenu(button); break;
            case MENU_LOADING: ClickLoadingMenu(button); break;
            case MENU_MAIN: ClickMainMenu(button); break;
            case MENU_TGCHOOSEBIKE:
            case MENU_PGCHOOSEBIKE: ClickBikeMenu(button, whichMenu); break;
            case MENU_HIGHSCORES: ClickHighscoresMenu(button); break;
            case MENU_USEROPTIONS: ClickUserOptionsMenu(button); break;
            case MENU_PAUSEGAME: ClickPauseGameMenu(button); break;
            case MENU_GAMEOVER: ClickGameOverMenu(button); break;
            case MENU_ENTERNAME: ClickEnterNameMenu(button); break;
            default: Main.Error("unknown menu"); break;
        }
    }

    /**
     * Back returns to the game-over menu when main.gameMode is 3, otherwise to the main menu.
     */
    private void ClickHighscoresMenu(int button) {
        switch (button) {
            case 0:
                if (main.gameMode == Main.MODE_PAUSEGAME) {
                    ShowMenu(MENU_GAMEOVER);
                    break;
                }
                ShowMenu(MENU_MAIN);
                break;
            default: Main.Error("bad button index"); break;
        }
    }

    /**
     * Clones main.options into uo first, so all edits stay on the copy until Accept; the twelve
     * row labels go at x 5 on the y values in omHeights, which step by 20 with 40-pixel gaps after
     * the detail and the effects rows.
     */
    private void ShowUserOptionsMenu() {
        // copy options
        uo = main.options.Clone();
        // get the logo title
        LogoDrop = camera.AddDrop(subtitleLogoImage, false);
        LogoDrop.setPosition(0, 0);
        // get the subtitle
        TitleDrop = camera.AddDrop(subtitleOptionsImage, false);
        TitleDrop.setPosition(250, 0);
        // get the backdrop
        BackDrop = camera.AddDrop(backdropImage, false);
        BackDrop.setPosition(0, 80);
        // get the labels
        ClearMenuText();
        // Rows are fixed to omHeights indices 0 to 11; the button indices and DrawOptionValues
        // rely on the same order.
        main.font.DrawSmallText(MenuText, "MASTER DETAIL", 5, omHeights[0], false);
        main.font.DrawSmallText(MenuText, "TEXTURE QUALITY", 5, omHeights[1], false);
        main.font.DrawSmallText(MenuText, "SOUND QUALITY", 5, omHeights[2], false);
        main.font.DrawSmallText(MenuText, "MUSIC QUALITY", 5, omHeights[3], false);
        main.font.DrawSmallText(MenuText, "SPECIAL EFFECTS", 5, omHeights[4], false);
        main.font.DrawSmallText(MenuText, "SOUNDS", 5, omHeights[5], false);
        main.font.DrawSmallText(MenuText, "MUSIC", 5, omHeights[6], false);
        main.font.DrawSmallText(MenuText, "DYNAMIC SHADOWS", 5, omHeights[7], false);
        main.font.DrawSmallText(MenuText, "DYNAMIC LIGHT", 5, omHeights[8], false);
        main.font.DrawSmallText(MenuText, "VIEW DISTANCE", 5, omHeights[9], false);
        main.font.DrawSmallText(MenuText, "SKY EFFECTS", 5, omHeights[10], false);
        main.font.DrawSmallText(MenuText, "LENS FLARE", 5, omHeights[11], false);
        // make buttons
        AddMenuButton(0, BUTTON_ACCEPT, new NPPoint2(434, 200));
        AddMenuButton(1, BUTTON_HELP);
        AddMenuButton(2, BUTTON_BACK);
        // Left arrows get indices 3 to 14 for rows 0 to 11, at x 250 and 3 pixels above each row.
        AddMenuButton(3, BUTTON_LTARROW, 250, omHeights[0] - 3);
        AddMenuButton(4, BUTTON_LTARROW, 250, omHeights[1] - 3);
        AddMenuButton(5, BUTTON_LTARROW, 250, omHeights[2] - 3);
        AddMenuButton(6, BUTTON_LTARROW, 250, omHeights[3] - 3);
        AddMenuButton(7, BUTTON_LTARROW, 250, omHeights[4] - 3);
        AddMenuButton(8, BUTTON_LTARROW, 250, omHeights[5] - 3);
        AddMenuButton(9, BUTTON_LTARROW, 250, omHeights[6] - 3);
        AddMenuButton(10, BUTTON_LTARROW, 250, omHeights[7] - 3);
        AddMenuButton(11, BUTTON_LTARROW, 250, omHeights[8] - 3);
        AddMenuButton(12, BUTTON_LTARROW, 250, omHeights[9] - 3);
        AddMenuButton(13, BUTTON_LTARROW, 250, omHeights[10] - 3);
        AddMenuButton(14, BUTTON_LTARROW, 250, omHeights[11] - 3);
        // Right arrows get indices 15 to 26 for the same rows at x 280, so a right arrow's index
        // is its left arrow's index plus 12.
        AddMenuButton(15, BUTTON_RTARROW, 280, omHeights[0] - 3);
        AddMenuButton(16, BUTTON_RTARROW, 280, omHeights[1] - 3);
        AddMenuButton(17, BUTTON_RTARROW, 280, omHeights[2] - 3);
        AddMenuButton(18, BUTTON_RTARROW, 280, omHeights[3] - 3);
        AddMenuButton(19, BUTTON_RTARROW, 280, omHeights[4] - 3);
        AddMenuButton(20, BUTTON_RTARROW, 280, omHeights[5] - 3);
        AddMenuButton(21, BUTTON_RTARROW, 280, omHeights[6] - 3);
        AddMenuButton(22, BUTTON_RTARROW, 280, omHeights[7] - 3);
        AddMenuButton(23, BUTTON_RTARROW, 280, omHeights[8] - 3);
        AddMenuButton(24, BUTTON_RTARROW, 280, omHeights[9] - 3);
        AddMenuButton(25, BUTTON_RTARROW, 280, omHeights[10] - 3);
        AddMenuButton(26, BUTTON_RTARROW, 280, omHeights[11] - 3);
        // Values are drawn from the copy, not from main.options.
        DrawOptionValues(uo);
        DrawMenuButtons();
        // done
        ShowMenuText();
    }

    /**
     * Index 0 accepts, 1 opens help, 2 goes back and drops the edits, 3 to 14 lower or switch off
     * the row's setting, 15 to 26 raise or switch it on.
     */
    private void ClickUserOptionsMenu(int button) {
        switch (button) {
	case 0:
            // copy options back
            main.options = uo;
            // uo now is main.options, so clearing the field leaves main's object in place.
            uo = null;
            main.ResumeFromMenu(MENU_USEROPTIONS);
            break;
	case 1:
	    main.LaunchHelp();
            break;
	case 2:
            // With main.gameMode 3 Back returns to the pause menu, otherwise to the main menu.
            if (main.gameMode == Main.MODE_PAUSEGAME)
                    ShowMenu(MENU_PAUSEGAME);
            else
                    ShowMenu(MENU_MAIN);
	    break;
	case 3:
            // Detail runs from 0 to 3 and the other quality settings from 0 to 2; arrows stop at
            // the ends instead of wrapping.
            if (uo.detailChoice != UserOptions.DETAIL_BARE) {
                uo.detailChoice--;
                uo.SetDetail(main);
            }
            break;
	case 4:
            if (uo.textureQuality != UserOptions.MEDIA_LO)
                uo.textureQuality--;
            break;
	case 5:
            if (uo.soundQuality != UserOptions.MEDIA_LO)
                uo.soundQuality--;
            // A sound quality of 0 also switches sound off, and any other value switches it on, so
            // the SOUNDS row follows this row.
            uo.enableSound = (uo.soundQuality != UserOptions.MEDIA_LO);
            break;
	case 6:
            if (uo.musicQuality != UserOptions.MEDIA_LO)
                uo.musicQuality--;
            uo.enableMusic = (uo.musicQuality != UserOptions.MEDIA_LO);
            break;
	case 7:
            if (uo.effectsQuality != UserOptions.MEDIA_LO) {
                uo.effectsQuality--;
                uo.SetSpecialFX();
            }
            break;
	// Left arrows on the on/off rows always switch the setting off and right arrows always switch
	// it on.
	case 8: uo.enableSound = false; break;
	case 9: uo.enableMusic = false; break;
	case 10: uo.enableShadows = false; break;
	case 11: uo.enableLights = false; break;
	case 12: uo.enableFarView = false; break;
	case 13: uo.enableSky = false; break;
        case 14: uo.enableLensFlare = false; break;
	case 15:
            // Raising detail calls SetDetail with main, as lowering it does.
            if (uo.detailChoice != UserOptions.DETAIL_HIGH) {
                uo.detailChoice++;
                uo.SetDetail(main);
            }
            break;
	case 16:
            if (uo.textureQuality != UserOptions.MEDIA_HI)
                uo.textureQuality++;
            break;
	case 17:
            if (uo.soundQuality != UserOptions.MEDIA_HI)
                uo.soundQuality++;
            uo.enableSound = (uo.soundQuality != UserOptions.MEDIA_LO);
            break;
	case 18:
            if (uo.musicQuality != UserOptions.MEDIA_HI)
                uo.musicQuality++;
            uo.enableMusic = (uo.musicQuality != UserOptions.MEDIA_LO);
            break;
	case 19:
            if (uo.effectsQuality != UserOptions.MEDIA_HI) {
                uo.effectsQuality++;
                uo.SetSpecialFX();
            }
            break;
	case 20:
            uo.enableSound = true;
            // Turning sound on from quality 0 picks quality 1 when main reports ADPCM support and
            // 2 when it does not.
            if (uo.soundQuality == UserOptions.MEDIA_LO) {
                if (main.IsADPCMCapable())
                    uo.soundQuality = UserOptions.MEDIA_MD;
                else
                    uo.soundQuality = UserOptions.MEDIA_HI;
            }
            break;
	case 21:
            uo.enableMusic = true;
            if (uo.musicQuality == UserOptions.MEDIA_LO) {
                if (main.IsADPCMCapable())
                    uo.musicQuality = UserOptions.MEDIA_MD;
                else
                    uo.musicQuality = UserOptions.MEDIA_HI;
            }
            break;
	case 22: uo.enableShadows = true; break;
	case 23: uo.enableLights = true; break;
	case 24: uo.enableFarView = true; break;
	case 25: uo.enableSky = true; break;
	case 26: uo.enableLensFlare = true; break;
	default: Main.Error("bad button index"); break;
        }
        // Only arrow clicks redraw the values; Accept, Help and Back skip this, and after Accept
        // uo is already null.
        if (button >= 3)
            DrawOptionValues(uo);
    }

    /**
     * Hides text and buttons and the game screen and scene that ShowPauseGameMenu turned on.
     */
    private void HidePauseGameMenu() {
        HideMenuText();
        DestroyMenuButtons();
        main.gameScreen.SetVisible(false);
        main.gameScene.SetVisible(false);
    }

    private void UpdateGameOverMenu(float dt) {
        // nothing to do here
    }

    /**
     * Repaints the name box each frame: it clears textRect to black, then draws the name, with the
     * ';' cursor appended on even 0.2-unit intervals of nameTimer.
     */
    private void UpdateEnterNameMenu(float dt) {
        if (nameString == null)
            return;
        // Example: nameTimer 0.1 gives (int)0.5 = 0, even, so the cursor is drawn; 0.3 gives 1,
        // odd, so it is not.
        MenuText.setDrawColor(0, 0, 0);
        MenuText.drawFillRect(textRect.left, textRect.top, textRect.GetWidth(), textRect.GetHeight());
        // blink the cursor
        if (((int) (nameTimer / 0.2f) & 1) == 0)
            main.font.DrawSmallText(MenuText, nameString + ";", textPos, false);
        else
            main.font.DrawSmallText(MenuText, nameString, textPos, false);
        // Advanced after drawing, so the first frame after ShowEnterNameMenu uses 0 and shows the
        // cursor.
        nameTimer += dt;
    }

    private void ShowMenuText() {
        TextDrop.setVisible(true);
    }

    /**
     * True whenever any menu id other than MENU_NONE is active.
     */
    public boolean IsMenuShowing() {
        if (whichMenu == MENU_NONE)
            return false;
        return true;
    }

    public void MouseLeftUp(NPPoint2 pt) {
        if (whichMenu == MENU_NONE)
            return;
    }

    /**
     * Writes the current value of each options row at x 320, reading the first five from
     * UserOptions string tables indexed by the setting.
     */
    private void DrawOptionValues(UserOptions o) {
        int offset = 320;
        MenuText.setDrawColor(255, 0, 255);
        // Erases the value column first with the colour-key colour: 110 wide from y 100, and (12 +
        // 2) * 20 = 280 tall, which covers down to y 380, past the last row at 360.
        MenuText.drawFillRect(offset, omHeights[0], 110, (omHeights.length + 2) * 20);
        main.font.DrawSmallText(MenuText, UserOptions.odcStrings[o.detailChoice], offset, omHeights[0], false);
        main.font.DrawSmallText(MenuText, UserOptions.otqStrings[o.textureQuality], offset, omHeights[1], false);
        main.font.DrawSmallText(MenuText, UserOptions.osqStrings[o.soundQuality], offset, omHeights[2], false);
        main.font.DrawSmallText(MenuText, UserOptions.omqStrings[o.musicQuality], offset, omHeights[3], false);
        main.font.DrawSmallText(MenuText, UserOptions.oeqStrings[o.effectsQuality], offset, omHeights[4], false);
        // View distance reads FAR or NEAR; the other switches read ON or OFF.
        main.font.DrawSmallText(MenuText, o.enableSound ? "ON" : "OFF", offset, omHeights[5], false);
        main.font.DrawSmallText(MenuText, o.enableMusic ? "ON" : "OFF", offset, omHeights[6], false);
        main.font.DrawSmallText(MenuText, o.enableShadows ? "ON" : "OFF", offset, omHeights[7], false);
        main.font.DrawSmallText(MenuText, o.enableLights ? "ON" : "OFF", offset, omHeights[8], false);
        main.font.DrawSmallText(MenuText, o.enableFarView ? "FAR" : "NEAR", offset, omHeights[9], false);
        main.font.DrawSmallText(MenuText, o.enableSky ? "ON" : "OFF", offset, omHeights[10], false);
        main.font.DrawSmallText(MenuText, o.enableLensFlare ? "ON" : "OFF", offset, omHeights[11], false);
    }

    /**
     * Loads the menu bitmaps for o.textureQuality, replacing any set loaded at another quality,
     * and returns at once when that quality is already loaded.
     */
    public void LoadMedia(UserOptions o) {
        if (imageMedia == o.textureQuality)
            return;
        // Remembers the open menu, because HideMenus resets whichMenu to MENU_NONE before the
        // images are replaced.
        int which = whichMenu;
        HideMenus();
        // load images
        if (imageMedia != o.textureQuality) {
            // Only a set that was loaded earlier is destroyed; on the first call imageMedia is
            // still NOT_LOADED.
            if (imageMedia != NOT_LOADED)
                DestroyImages();
            LoadImages(o.textureQuality);
            imageMedia = o.textureQuality;
        }
        mediaLoaded = true;
        // whichMenu is MENU_NONE at this point, so ShowMenu does not skip this and rebuilds the
        // menu with the new bitmaps.
        ShowMenu(which);
    }

    /**
     * On a press, first checks the ad and cobrand rectangles at y 403 and below, but only when
     * main.gameMode is 2 or a menu past MENU_LOADING is up; a hit there plays sound 1, launches
     * the camera's URL and ends handling.
     */
    public void MouseLeftDown(NPPoint2 pt) {
        if (main.gameMode == Main.MODE_PLAYGAME || whichMenu > MENU_LOADING) {
            // check ad and cobrand images
            if (pt.y >= Camera.ADDROP_Y) {
                // Ad and cobrand hits launch through main.LaunchAd with the URL the camera returns
                // for that area.
                if (Camera.ADRECT.IsBounding(pt)) {
                    sound.PlaySound(SoundManager.MOUSECLICK);
                    main.LaunchAd(camera.GetAdURL());
                    return;
                }
                if (Camera.COBRANDRECT.IsBounding(pt)) {
                    sound.PlaySound(SoundManager.MOUSECLICK);
                    main.LaunchAd(camera.GetCobrandURL());
                    return;
                }
            }
        }
        // escape now if no menu shown
        if (whichMenu == MENU_NONE)
            return;
        // check menu buttons
        MenuButton button;
        button = null;
        // The first button whose rect contains pt wins.
        for (int i = 0; i < menuButtons.size(); i++) {
            button = (MenuButton) menuButtons.elementAt(i);
            if (button.rect.IsBounding(pt)) {
                sound.PlaySound(SoundManager.MOUSECLICK);
                // Returns right after, because ClickMenu may switch menus, which destroys and
                // empties menuButtons while this loop is still walking it.
                ClickMenu(button.index);
                return;
            }
        }
    }

    /**
     * Called from outside during loading; each call copies the next pip image into the Loading
     * bitmap and then resumes and suspends camera rendering, so successive calls alternate red and
     * black.
     */
    public void DoPip() {
        if (togglePipFlag)
            Loading.copyRect(pipRed, 0, 0, 0, 16, 16, 57, 97, 16, 16);
        else
            Loading.copyRect(pipBlack, 0, 0, 0, 16, 16, 57, 97, 16, 16);
        camera.ResumeRendering();
        camera.SuspendRendering();
        togglePipFlag = !togglePipFlag;
    }

    /**
     * Edits nameString from a key code while the name box is open: digits, capital letters and
     * space are appended up to MAXNAMECHARS, and codes 8 and 46 remove the last character.
     */
    public void EnterNameKeyboardEvent(int keyCode) {
        if (nameString == null)
            return;
        int len = nameString.length();
        // Only uppercase codes 'A' to 'Z' are accepted, so lowercase codes are dropped; a ninth
        // character is ignored once len reaches 8.
        if (((keyCode >= '0') && (keyCode <= '9')) ||
            ((keyCode >= 'A') && (keyCode <= 'Z')) ||
            (keyCode == ' ')) {
            if (len < MAXNAMECHARS) {
                nameString += "" + (char) keyCode;
            }
        }
        // backspace or delete
        if ((keyCode == 8) ||
            (keyCode == 46)) {
            // Removing on an empty name does nothing; len was read before any append, and no code
            // falls in both branches.
            if (len > 0) {
                nameString = nameString.substring(0, len - 1);
            }
        }
    }

    /**
     * Updates hover state: the ad and cobrand highlights under the same gameMode and menu
     * condition as MouseLeftDown, then the lit state of each menu button.
     */
    public void MouseMove(NPPoint2 pt) {
        // check ad and cobrand highlights
        if (main.gameMode == Main.MODE_PLAYGAME || whichMenu > MENU_LOADING) {
            // doBeep becomes true if any of the two highlight calls returns true; away from the
            // bottom strip both highlights are switched off.
            boolean doBeep = false;
            if (pt.y >= Camera.ADDROP_Y) {
                if (Camera.ADRECT.IsBounding(pt))
                    doBeep = camera.SetAdHilite(true);
                else
                    doBeep = camera.SetAdHilite(false);
                if (Camera.COBRANDRECT.IsBounding(pt))
                    doBeep |= camera.SetCobrandHilite(true);
                else
                    doBeep |= camera.SetCobrandHilite(false);
            } else {
                doBeep = camera.SetAdHilite(false);
                doBeep |= camera.SetCobrandHilite(false);
            }
            // One sound 0 covers both highlight areas.
            if (doBeep)
                sound.PlaySound(SoundManager.MOUSEOVER);
        }
        // escape now if no menu shown
        if (whichMenu == MENU_NONE)
            return;
        // check menu buttons
        MenuButton button;
        button = null;
        boolean doRedraw = false;
        // Every button is checked, not only the first hit, so the button being left is marked
        // changed and unlit as well as the one entered.
        for (int i = 0; i < menuButtons.size(); i++) {
            button = (MenuButton) menuButtons.elementAt(i);
            boolean newState = button.rect.IsBounding(pt);
            if (newState != button.isLit) {
                button.isChanged = true;
                doRedraw = true;
            }
            button.isLit = newState;
        }
        // Redraws only when some button changed state, and plays sound 0 once however many buttons
        // changed.
        if (doRedraw) {
            DrawMenuButtons();
            sound.PlaySound(SoundManager.MOUSEOVER);
        }
    }

    public int CurrentMenu() {
        return whichMenu;
    }

    /**
     * Tears down the menu on screen with its own Hide method, then sets whichMenu to MENU_NONE
     * even when none was shown.
     */
    public void HideMenus() {
        switch (whichMenu) {
            case MENU_NONE: break;
            case MENU_NODIRECTX: HideMessageMenu(whichMenu); break;
            case MENU_NOHARDACCEL: HideMessageMenu(whichMenu); break;
            case MENU_BADCOLORDEPTH: HideMessageMenu(whichMenu); break;
            case MENU_NOT16BITCOLOR: HideMessageMenu(whichMenu); break;
            case MENU_INITOPTIONS: HideInitOptionsMenu(); break;
            case MENU_LOADING: HideLoadingMenu(); break;
            case MENU_MAIN: HideMainMenu(); break;
            case MENU_TGCHOOSEBIKE: HideBikeMenu(); break;
            case MENU_PGCHOOSEBIKE: HideBikeMenu(); break;
            case MENU_HIGHSCORES: HideHighscoresMenu(); break;
            case MENU_USEROPTIONS: HideUserOptionsMenu(); break;
            case MENU_PAUSEGAME: HidePauseGameMenu(); break;
            case MENU_GAMEOVER: HideGameOverMenu(); break;
            case MENU_ENTERNAME: HideEnterNameMenu(); break;
            default: Main.Error("unknown menu"); break;
        }
        whichMenu = MENU_NONE;
    }

    /**
     * Message menus own only text and buttons, so nothing else needs removing.
     */
    private void HideMessageMenu(int which) {
        HideMenuText();
        DestroyMenuButtons();
    }

    private void UpdateInitOptionsMenu(float dt) {
        // nothing to do here
    }

    private void HideInitOptionsMenu() {
        HideMenuText();
        DestroyMenuButtons();
    }

    /**
     * The loading screen owns only its drop, so the text layer and button list are left alone.
     */
    private void HideLoadingMenu() {
        camera.RemoveDrop(LoadingDrop);
    }

    private void UpdateMainMenu(float dt) {
        // nothing to do here
    }

    /**
     * Removes the title and backdrop drops added by ShowMainMenu; the main menu has no logo drop.
     */
    private void HideMainMenu() {
        HideMenuText();
        camera.RemoveDrop(TitleDrop);
        camera.RemoveDrop(BackDrop);
        DestroyMenuButtons();
    }

    private void UpdateBikeMenu(float dt) {
        // nothing to do here
    }

    /**
     * Undoes ShowBikeMenu: it resets both bike groups to scale 1, detaches them from the platter,
     * stops the spin by setting its rate to 0, hides the showroom, strips the floor texture and
     * removes the drops and buttons.
     */
    private void HideBikeMenu() {
        HideMenuText();
        ((WTContainer) main.bike.showBikeGroup).setAbsoluteScale(1.0f, 1.0f, 1.0f);
        ((WTContainer) main.bike.showBikeReflectGroup).setAbsoluteScale(1.0f, 1.0f, 1.0f);
        PlatterGroup.removeObject(main.bike.showBikeGroup);
        // The reflection is detached under the same alpha-blend check that decided whether
        // ShowBikeMenu attached it.
        if (main.IsAlphaBlendCapable())
            PlatterGroup.removeObject(main.bike.showBikeReflectGroup);
        ((WTContainer) PlatterGroup).setConstantRotation(0.0f, 1.0f, 0.0f, 0.0f);
        ((WTContainer) ShowGroup).setVisible(false);
        // The showroom texture is set again each time ShowBikeMenu runs.
        ShowroomPlane.removeTexture();
        camera.RemoveDrop(LogoDrop);
        camera.RemoveDrop(TitleDrop);
        camera.RemoveDrop(BackDrop);
        DestroyMenuButtons();
    }

    private void UpdatePauseGameMenu(float dt) {
        // nothing to do here
    }

    /**
     * Drawn over the game view, so the game screen and scene are made visible and no backdrop drop
     * is added; Restart and Exit stack from (228, 180).
     */
    private void ShowGameOverMenu() {
        main.gameScreen.SetVisible(true);
        main.gameScene.SetVisible(true);
        // get the buttons
        AddMenuButton(0, BUTTON_RESTARTGAME, 228, 180);
        AddMenuButton(1, BUTTON_EXIT);
        // get the text
        ClearMenuText();
        main.font.DrawLargeText(MenuText, "GAME OVER", 0, 120, true);
        DrawMenuButtons();
        // done
        ShowMenuText();
    }

    /**
     * Restart goes through main.SetMenuMode(MENU_MAIN) rather than ShowMenu.
     */
    private void ClickGameOverMenu(int button) {
        switch (button) {
            case 0: main.SetMenuMode(MENU_MAIN); break;
            case 1: main.ExitGame(); break;
            default: Main.Error("bad button index"); break;
        }
    }

    /**
     * Shows the game view behind a name box: Accept, Cancel and Exit buttons, a title, and a
     * white-bordered black text box 160 by 20 taken from a 640 by 480 area and moved by -65 in y.
     */
    private void ShowEnterNameMenu() {
        main.gameScreen.SetVisible(true);
        main.gameScene.SetVisible(true);
        // get the buttons
        AddMenuButton(0, BUTTON_ACCEPT, 228, 200);
        AddMenuButton(1, BUTTON_CANCEL);
        AddMenuButton(2, BUTTON_EXIT);
        // get the text
        ClearMenuText();
        main.font.DrawLargeText(MenuText, "ENTER NAME", 0, 120, true);
        // name entry box
        screenArea = new NPRect(Camera.SCREEN_WIDTH, Camera.SCREEN_HEIGHT);
        textRect = screenArea.CenterRect(160, 20);
        textRect.MoveBy(0, -65);
        // The border is a copy grown by Expand(1, 1); it is filled white before the black text box
        // is filled over it, so white remains only where the two differ.
        borderRect = textRect.Clone();
        borderRect.Expand(1, 1);
        textPos = textRect.GetTopLeft();
        textPos.x += 11;
        textPos.y += 3;
        // Text starts 11 pixels right of and 3 below the box's top-left corner.
        MenuText.setDrawColor(255, 255, 255);
        MenuText.drawFillRect(borderRect.left, borderRect.top, borderRect.GetWidth(), borderRect.GetHeight());
        MenuText.setDrawColor(0, 0, 0);
        MenuText.drawFillRect(textRect.left, textRect.top, textRect.GetWidth(), textRect.GetHeight());
        // An empty string, not null, opens keyboard input and the per-frame redraw; the timer
        // restart makes the cursor visible first.
        nameString = "";
        nameTimer = 0.0f;
        DrawMenuButtons();
        // done
        ShowMenuText();
    }

    /**
     * Accept passes the typed name, possibly empty, to main.director and then shows the high
     * scores; Cancel goes back to the game-over menu.
     */
    private void ClickEnterNameMenu(int button) {
        switch (button) {
            case 0:
                main.director.MsgNewHighscoreName(nameString);
                ShowMenu(MENU_HIGHSCORES);
                break;
            case 1: ShowMenu(MENU_GAMEOVER); break;
            case 2: main.ExitGame(); break;
            default: Main.Error("bad button index"); break;
        }
    }

    private void HideHighscoresMenu() {
        HideMenuText();
        camera.RemoveDrop(LogoDrop);
        camera.RemoveDrop(TitleDrop);
        camera.RemoveDrop(BackDrop);
        DestroyMenuButtons();
    }

    /**
     * Closing the menu any way other than Accept drops uo, so edits made before Back never reach
     * main.options.
     */
    private void HideUserOptionsMenu() {
        // free options
        uo = null;
        // destroy stuff
        HideMenuText();
        camera.RemoveDrop(LogoDrop);
        camera.RemoveDrop(TitleDrop);
        camera.RemoveDrop(BackDrop);
        DestroyMenuButtons();
    }

    /**
     * Pause menu over the visible game; Resume to Restart stack from (228, 140) as indices 0 to 5.
     */
    private void ShowPauseGameMenu() {
        main.gameScreen.SetVisible(true);
        main.gameScene.SetVisible(true);
        // get the buttons
        AddMenuButton(0, BUTTON_RESUMEGAME, 228, 140);
        AddMenuButton(1, BUTTON_OPTIONS);
        AddMenuButton(2, BUTTON_HELP);
        AddMenuButton(3, BUTTON_FULLSCREEN);
        AddMenuButton(4, BUTTON_EXIT);
        AddMenuButton(5, BUTTON_RESTARTGAME);
        ClearMenuText();
        DrawMenuButtons();
        // done
        ShowMenuText();
    }

    /**
     * Options opens the same options menu as the main menu does; its Back returns here when
     * main.gameMode is 3.
     */
    private void ClickPauseGameMenu(int button) {
        switch (button) {
            case 0:
                main.ResumeFromMenu(MENU_PAUSEGAME);
                break;
            case 1:
                ShowMenu(MENU_USEROPTIONS);
                break;
            case 2:
                 main.LaunchHelp();
                break;
            case 3:
                 main.ToggleFullscreen(false);
                 break;
            case 4:
                main.ExitGame();
                break;
            case 5:
                // Restart aborts the running game through the director before switching main to
                // the main menu.
                main.director.AbortGame();
                main.SetMenuMode(MENU_MAIN);
                break;
            default: Main.Error("bad button index"); break;
        }
    }

    private void HideMenuText() {
        TextDrop.setVisible(false);
    }

    /**
     * Paints only buttons whose isChanged flag is set: a small indicator rectangle, green when lit
     * and darker green when not, and then the button image at the button's top-left, after which
     * the flag is cleared.
     */
    private void DrawMenuButtons() {
        WTBitmap image;
        NPRect mr;
        MenuButton button;
        button = null;
        image = null;
        for (int i = 0; i < menuButtons.size(); i++) {
            button = (MenuButton) menuButtons.elementAt(i);
            if (!button.isChanged)
                continue;
            image = button.image;
            // Arrow buttons get a 16 by 16 indicator 8 right and 3 down from the corner; all other
            // buttons get a 13 by 8 one at offset (160, 6).
            switch (button.whichButton) {
                case BUTTON_LTARROW:
                case BUTTON_RTARROW:
                    mr = new NPRect(16, 16);
                    mr.MoveTo(button.rect.GetTopLeft());
                    mr.MoveBy(8, 3);
                    break;
                default:
                    mr = new NPRect(13, 8);
                    mr.MoveTo(button.rect.GetTopLeft());
                    mr.MoveBy(160, 6);
                    break;
            }
            // The lit colour (36, 255, 0) is the colour key the constructor sets on every button
            // image.
            if (button.isLit)
                MenuText.setDrawColor(36, 255, 0);
            else
                MenuText.setDrawColor(17, 128, 0);
            MenuText.drawFillRect(mr.left, mr.top, mr.GetWidth(), mr.GetHeight());
            MenuText.copyRect(image, 0, -1, -1, -1, -1, button.rect.left, button.rect.top);
            button.isChanged = false;
        }
    }

    /**
     * Gives MenuText the colour (255, 0, 255), which the constructor registers as its colour key;
     * erase fills elsewhere use the same value.
     */
    private void ClearMenuText() {
        MenuText.setColor(255, 0, 255);
    }

    /**
     * Calls Destroy on each button before emptying the list, so no button outlives its menu.
     */
    private void DestroyMenuButtons() {
        MenuButton button;
        button = null;
        for (int i = 0; i < menuButtons.size(); i++) {
            button = (MenuButton) menuButtons.elementAt(i);
            button.Destroy();
        }
        menuButtons.removeAllElements();
    }

    /**
     * Loads the per-quality menu images from the folder main.MediaPath gives for "Menus" and
     * textureQuality; the showroom image gets an opacity mask when alpha blending is available and
     * a colour key otherwise.
     */
    private void LoadImages(int textureQuality) {
        String mediaPath = main.MediaPath("Menus", textureQuality);
        backdropImage = main.LoadBitmap(mediaPath + "menuBackdrop.wjp");
        titleImage = main.LoadBitmap(mediaPath + "menuMainTitle.wjp");
        subtitleLogoImage = main.LoadBitmap(mediaPath + "subtitleLogo.wjp");
        subtitleTGBikeImage = main.LoadBitmap(mediaPath + "subtitleTimegame.wjp");
        subtitlePGBikeImage = main.LoadBitmap(mediaPath + "subtitlePointgame.wjp");
        subtitleOptionsImage = main.LoadBitmap(mediaPath + "subtitleOptions.wjp");
        subtitleHiscoreImage = main.LoadBitmap(mediaPath + "subtitleHighscore.wjp");
        showroomImage = main.LoadBitmap(mediaPath + "showroom.wjp");
        // showroomAlphaImage is loaded only on this branch and otherwise stays null, which
        // DestroyImages checks.
        if (main.IsAlphaBlendCapable()) {
            showroomAlphaImage = main.LoadBitmap(mediaPath + "showroomalpha.wpg");
            showroomImage.enableTextureTranslucency(true);
            showroomImage.setTextureOpacityMask(showroomAlphaImage);
        } else {
            showroomImage.setColorKey(255, 0, 255);
        }
    }

    /**
     * Destroys every per-quality image and clears the fields; the common images loaded in the
     * constructor are not touched.
     */
    private void DestroyImages() {
        backdropImage.destroy();
        titleImage.destroy();
        subtitleLogoImage.destroy();
        subtitleTGBikeImage.destroy();
        subtitlePGBikeImage.destroy();
        subtitleOptionsImage.destroy();
        subtitleHiscoreImage.destroy();
        showroomImage.destroy();
        if (showroomAlphaImage != null)
            showroomAlphaImage.destroy();
        backdropImage = null;
        titleImage = null;
        subtitleLogoImage = null;
        subtitleTGBikeImage = null;
        subtitlePGBikeImage = null;
        subtitleOptionsImage = null;
        subtitleHiscoreImage = null;
        showroomImage = null;
        showroomAlphaImage = null;
    }

    /**
     * Hides any menu first so no drop still refers to an image being destroyed, then releases the
     * image set if one is loaded.
     */
    public void DestroyMedia() {
        HideMenus();
        // destroy images
        if (imageMedia != NOT_LOADED) {
            DestroyImages();
            imageMedia = NOT_LOADED;
        }
        mediaLoaded = false;
    }

    /**
     * Places the new button at (0, 0) when the list is empty, otherwise at the previous button's
     * top-left moved down by its height.
     */
    private void AddMenuButton(int index, int buttonType) {
        MenuButton lastbutton;
        lastbutton = null;
        NPPoint2 pos;
        // place below the previous button
        if (menuButtons.isEmpty())
            pos = new NPPoint2(0, 0);
        else {
            // Example: a first button at (228, 173) with height h puts the next one at (228, 173 +
            // h).
            lastbutton = (MenuButton) menuButtons.lastElement();
            pos = lastbutton.rect.GetTopLeft();
            pos.MoveBy(0, lastbutton.rect.GetHeight());
        }
        AddMenuButton(index, buttonType, pos);
    }

    /**
     * Convenience form that wraps x and y in a new NPPoint2.
     */
    private void AddMenuButton(int index, int buttonType, int x, int y) {
        AddMenuButton(index, buttonType, new NPPoint2(x, y));
    }

    /**
     * index is the number the Click methods switch on; buttonType picks the image from btnImages.
     */
    private void AddMenuButton(int index, int buttonType, NPPoint2 pos) {
        MenuButton button = new MenuButton(index, pos, buttonType, btnImages[buttonType]);
        menuButtons.addElement(button);
    }

    /**
     * Keeps the shared objects, builds the hidden text layer and the hidden showroom scene graph,
     * and loads the quality-independent images; no menu is shown until ShowMenu is called.
     */
    public UserMenu(Main theMain, WT theWT, WTStage theStage, Camera theCamera, SoundManager theSound) {
        main = theMain;
        wt = theWT;
        stage = theStage;
        camera = theCamera;
        sound = theSound;
        whichMenu = MENU_NONE;
        // text
        MenuText = wt.createBlankBitmap(Camera.SCREEN_WIDTH, Camera.SCREEN_HEIGHT);
        // The text layer starts in the key colour, draws in white, and is added as a drop at (0,
        // 0) that stays hidden until a menu shows it.
        ClearMenuText();
        MenuText.setDrawColor(255, 255, 255);
        MenuText.setColorKey(255, 0, 255);
        TextDrop = camera.AddDrop(MenuText, true);
        TextDrop.setPosition(0, 0);
        HideMenuText();
        // showroom object
        ShowGroup = wt.createGroup();
        // Scene graph order is stage, ShowGroup, PlatterGroup, ShowroomFloor and the plane; the
        // floor is turned -90 about x and the whole group stays invisible until the bike menu.
        stage.addObject(ShowGroup);
        PlatterGroup = wt.createGroup();
        ShowGroup.addObject(PlatterGroup);
        ShowroomFloor = wt.createContainer();
        PlatterGroup.addObject(ShowroomFloor);
        ShowroomPlane = wt.createPlane(25.0f, 25.0f, false, 0.0f, 0.0f, 1);
        ShowroomPlane.setMaterial(200, 200, 200, 0.0f, 255, 255, 255);
        ShowroomFloor.attach(ShowroomPlane);
        ShowroomFloor.setOrientation(1.0f, 0.0f, 0.0f, -90.0f);
        ((WTContainer) ShowGroup).setVisible(false);
        // load special ones
        String mediaPath = main.MediaCommonPath("Menus");
        // These come from the common media folder, not a quality folder, so LoadMedia and
        // DestroyMedia leave them in place.
        Loading = main.LoadBitmap(mediaPath + "loading.wpg");
        pipRed = main.LoadBitmap(mediaPath + "pipRed.wpg");
        // Both pip images use (0, 0, 255) as their colour key.
        pipRed.setColorKey(0, 0, 255);
        pipBlack = main.LoadBitmap(mediaPath + "pipBlack.wpg");
        pipBlack.setColorKey(0, 0, 255);
        // load the button images
        int i = 0;
        // Loads btn plus each btnStrings entry plus .wpg into the same slot of btnImages and gives
        // each image the colour key (36, 255, 0).
        do {
            btnImages[i] = main.LoadBitmap(mediaPath + "btn" + btnStrings[i] + ".wpg");
            btnImages[i].setColorKey(36, 255, 0);
        } while (++i < BUTTON_MAX);
    }
}
