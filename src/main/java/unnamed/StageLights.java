/*
 * Sets up an ambient, a directional and a point light on the stage and switches their colour,
 * visibility and attenuation between a menu look and a game look. The lights are created black,
 * and the constructor then applies the menu look. Two fields decide the look: ToggleLighting and
 * LoadMedia change lightsMode and then reapply the current display mode, while SetMenuMode and
 * SetGameMode record which display mode is current. Update moves the point light to a fixed offset
 * from the camera.
 */
package unnamed;

import Basics.Tuples.NPDirect;
import Basics.Tuples.NPVector;

import Game.GameScene;

import Menu.UserOptions;

import oblario.webdriver.WT;
import oblario.webdriver.WTConstants;
import oblario.webdriver.WTContainer;
import oblario.webdriver.WTLight;
import oblario.webdriver.WTStage;

public class StageLights implements MediaLoader, WTConstants {
	Main main;
	WT wt;
	WTStage stage;
	GameScene gameScene;
	
	private WTLight ambientLight;
	private WTLight directionLight;
	private WTLight pointLight;
	
	private static final int LIGHTS_STATIC = 0;
	private static final int LIGHTS_DYNAMIC = 1;
	/**
	 * Only SetGameMode reads this; SetMenuMode applies the same colours whatever its value.
	 */
	private int lightsMode;
	
	private static final int DISPLAY_MENU = 0;
	private static final int DISPLAY_GAME = 1;
	private int displayMode;
	
	/**
	 * Offset added to the camera position in Update; a camera at (0, 0, 0) puts the point light at
	 * (-30, -10, -5).
	 */
	private static final float PTFROMCAMERAX = -30f;
	private static final float PTFROMCAMERAY = -10f;
	private static final float PTFROMCAMERAZ = -5f;
	/**
	 * Changes the x, y and z of the vector GetPosition returns and then moves the point light
	 * there. It runs in either display mode, so it also replaces the fixed position that
	 * SetMenuMode gives the light.
	 */
	public void Update(Camera camera) {
		NPVector cameraPt = camera.GetPosition();
		cameraPt.x += PTFROMCAMERAX;
		cameraPt.y += PTFROMCAMERAY;
		cameraPt.z += PTFROMCAMERAZ;
		((WTContainer) pointLight).setPosition(cameraPt.x, cameraPt.y, cameraPt.z);
	}

	public StageLights(Main main, WT wt, WTStage stage, GameScene gameScene) {
		this.main = main;
		this.wt = wt;
		this.stage = stage;
		this.gameScene = gameScene;
		
		// ambient light
		ambientLight = this.wt.createLight(0);
		this.stage.addObject(ambientLight);
		// Each light starts black and takes its real colour from the mode applied at the end of
		// the constructor.
		ambientLight.setColor(0, 0, 0);
		
		// directional light
		directionLight = this.wt.createLight(3);
		this.stage.addObject(directionLight);
		// The light's orientation axis is the up direction turned 40 degrees about the Z axis,
		// passed with an angle of -90.
		NPDirect p = NPDirect.UP.Clone();
		p.Rotate(NPDirect.ZAXIS, Main.DegreesToRadians(40f));
		((WTContainer) directionLight).setOrientation(p.GetX(), p.GetY(), p.GetZ(), -90f);
		directionLight.setColor(0, 0, 0);
		
		// point light
		pointLight = this.wt.createLight(1);
		this.stage.addObject(pointLight);
		((WTContainer) pointLight).setPosition(0f, 0f, 0f);
		pointLight.setColor(0, 0, 0);
		
		// Dynamic stays the default until LoadMedia reads the user options.
		lightsMode = LIGHTS_DYNAMIC;
		displayMode = DISPLAY_MENU;
		SetMenuMode();
	}
	
	/**
	 * Flips between the two lighting modes and reapplies the current display mode so the change
	 * shows at once. In menu mode nothing visible changes.
	 */
	public void ToggleLighting() {
		if (lightsMode == LIGHTS_STATIC)
			lightsMode = LIGHTS_DYNAMIC;
		else
			lightsMode = LIGHTS_STATIC;
		switch (displayMode) {
		case DISPLAY_MENU:
			SetMenuMode();
			break;
		case DISPLAY_GAME:
			SetGameMode();
			break;
		default:
			// displayMode is only ever assigned the two constants, so this branch is a guard.
			Main.Error("bad display mode");
		}
	}
	
	public void Destroy() {
		DestroyMedia();
		stage.removeObject(ambientLight);
		stage.removeObject(directionLight);
		stage.removeObject(pointLight);
		pointLight = null;
		directionLight = null;
		ambientLight = null;
	}
	
	public void LoadMedia(UserOptions userOptions) {
		// enableLights true selects dynamic lighting, false selects static.
		if (userOptions.enableLights)
			lightsMode = LIGHTS_DYNAMIC;
		else
			lightsMode = LIGHTS_STATIC;
		switch (displayMode) {
		case DISPLAY_MENU:
			SetMenuMode();
			break;
		case DISPLAY_GAME:
			SetGameMode();
			break;
		default:
			Main.Error("bad display mode");
		}
	}	
	
	public void SetMenuMode() {
		displayMode = DISPLAY_MENU;
		ambientLight.setColor(40, 40, 40);
		((WTContainer) ambientLight).setVisible(true);
		directionLight.setColor(180, 180, 180);
		((WTContainer) directionLight).setVisible(true);
		pointLight.setColor(120, 120, 120);
		pointLight.setConstantAttenuation(0f);
		pointLight.setLinearAttenuation(-.04f);
		pointLight.setQuadraticAttenuation(.001f);
		((WTContainer) pointLight).setPosition(-8f,2.5f,-32f);
		((WTContainer) pointLight).setVisible(true);
	}
	
	public void DestroyMedia() {
		// nothing to release
	}
	
	public void SetGameMode() {
		displayMode = DISPLAY_GAME;
		switch (lightsMode) {
		// Static lighting uses full white ambient light alone and hides the other two lights.
		case LIGHTS_STATIC:
			ambientLight.setColor(255, 255, 255);
			((WTContainer) ambientLight).setVisible(true);
			directionLight.setColor(0, 0, 0);
			((WTContainer) directionLight).setVisible(false);
			pointLight.setColor(0, 0, 0);
			((WTContainer) pointLight).setVisible(false);
			break;
		// Dynamic lighting shows all three lights, with a dim ambient base.
		case LIGHTS_DYNAMIC:
			ambientLight.setColor(40, 40, 40);
			((WTContainer) ambientLight).setVisible(true);
			directionLight.setColor(190, 190, 180);
			((WTContainer) directionLight).setVisible(true);
			pointLight.setColor(120, 120, 120);
			pointLight.setConstantAttenuation(-1000f);
			pointLight.setLinearAttenuation(-1.0f);
			pointLight.setQuadraticAttenuation(.001f);
			((WTContainer) pointLight).setVisible(true);
			break;
		default:
			Main.Error("bad lights mode");
		}
	}
	
}
