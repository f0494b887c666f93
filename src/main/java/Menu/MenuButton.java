/*
 * Holds one menu button's bitmap, its two index values, lit and changed flags, and a screen
 * rectangle sized from the bitmap.
 */
package Menu;

import Basics.Image.NPPoint2;
import Basics.Image.NPRect;

import oblario.webdriver.WTBitmap;

public class MenuButton
{
	int index, whichButton;
	WTBitmap image;
	public NPRect rect;
	boolean isLit = false, isChanged = true;


	public MenuButton(int index, NPPoint2 topleft, int whichButton, WTBitmap img)
	{
		this.index = index;
		this.whichButton = whichButton;
		this.image = img;
		rect = new NPRect(topleft, img.getWidth(), img.getHeight());
	}


	public void Destroy()
	{
		image = null;
		rect = null;
	}

}
