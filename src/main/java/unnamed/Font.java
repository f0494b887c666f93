/*
 * Draws text into a bitmap by copying glyph cells from a single letters sheet loaded at
 * construction. Large text uses 32x32 cells, eight to a row, and advances by a per-glyph width
 * from fontSpacingLarge; small text uses 16x16 cells, sixteen to a row starting at y 160, and
 * advances a fixed 16 pixels. With center set, either size recomputes x so the line is centred on
 * x 320, ignoring the x passed in.
 */
package unnamed;

import Basics.Image.NPPoint2;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;

public class Font
{
    private Main main;
    private WT wt;
    private static final int fontWidthLarge = 32;
    private static final int fontHeightLarge = 32;
    private static final int fontWidthSmall = 16;
    private static final int fontHeightSmall = 16;
    /**
     * Advance widths for the 38 large glyphs: 0 to 25 are letters, 26 to 35 digits and 36 the
     * colon.
     */
    private static final int fontSpacingLarge[] = {
        22, 22, 22, 23, 19, 20, 21, 24, 15, 17, 
        25, 15, 29, 23, 22, 22, 21, 22, 21, 19, 
        23, 22, 29, 23, 19, 21, 21, 21, 21, 21, 
        21, 21, 22, 24, 24, 24, 24, 24
    };
    private WTBitmap letters;

    /**
     * Only letters of either case, digits, ':' and space map into fontSpacingLarge; a space
     * advances 16 pixels without drawing.
     */
    public void DrawLargeText(WTBitmap wtbitmap, String text, int x, int y, boolean center)
    {
        int length = text.length();
        if(center)
        {
            int textWidth = 0;
            int spaceCount = 0;
            int index = 0;
            do
            {
                if(index >= length)
                    break;
                char c = text.charAt(index);
                if(c == ' ')
                    spaceCount++;
                else
                {
                    int glyph;
                    if((glyph = c) == 58)
                        glyph = 36;
                    else
                    if(glyph >= 48 && glyph < 58)
                        glyph -= 22;
                    else
                    {
                        if(glyph > 90)
                            glyph -= 32;
                        glyph -= 65;
                    }
                    textWidth += fontSpacingLarge[glyph];
                }
                index++;
            } while(true);
            // Example: "AB" sums 22 + 22 = 44, halved to 22, so drawing starts at x 298.
            float halfWidth = (textWidth + spaceCount * 16) / 2.0F;
            halfWidth = (float)Math.ceil(halfWidth);
            x = 320 - (int)halfWidth;
        }
        for(int index = 0; index < length; index++)
        {
            int glyph;
            if((glyph = text.charAt(index)) == 32)
            {
                x += 16;
                continue;
            }
            // map the character to its glyph index in the letters bitmap
            if(glyph == 58)
                glyph = 36;
            else
            if(glyph >= 48 && glyph < 58)
            {
                glyph -= 22;
            } else
            {
                // Lower case is folded to upper case first, so 'a' and 'A' both give glyph 0.
                if(glyph > 90)
                    glyph -= 32;
                glyph -= 65;
            }
            int row = 0;
            int column;
            // Eight cells per row: glyph 10 gives row 1, column 2, a source cell at (64, 32).
            for(column = glyph; column > 7; column -= 8)
                row++;

            // The 32-pixel cell is centred over the glyph's advance width: for width 22 the pen
            // backs up 5, copies the cell, then moves 27, a net advance of 22; odd widths such as
            // 15 back up 8 and move 24, a net advance of 16.
            float leftTrim = fontWidthLarge - (float)fontSpacingLarge[glyph];
            leftTrim = (float)Math.ceil(leftTrim);
            leftTrim /= 2.0F;
            x -= (int)leftTrim;
            wtbitmap.copyRect(letters, 0, column * fontWidthLarge, row * fontHeightLarge, fontWidthLarge, fontHeightLarge, x, y, fontWidthLarge, fontHeightLarge);
            float rightTrim = -(fontWidthLarge - (float)fontSpacingLarge[glyph]);
            rightTrim = (float)Math.ceil(rightTrim);
            rightTrim /= 2.0F;
            x += fontWidthLarge + (int)rightTrim;
        }

    }

    public void DrawSmallText(WTBitmap wtbitmap, String text, NPPoint2 npPoint2, boolean center)
    {
        DrawSmallText(wtbitmap, text, npPoint2.x, npPoint2.y, center);
    }

    /**
     * Adds ';', '/' and '.' as glyphs 37, 38 and 39 to the large-text mapping; spaces advance 8
     * pixels, every other character 16.
     */
    public void DrawSmallText(WTBitmap wtbitmap, String text, int x, int y, boolean center)
    {
        int length = text.length();
        if(center)
        {
            int charCount = 0;
            int spaceCount = 0;
            int index = 0;
            do
            {
                if(index >= length)
                    break;
                char c = text.charAt(index);
                if(c == ' ')
                    spaceCount++;
                else
                    charCount++;
                index++;
            } while(true);
            // Example: "HI 2" has three characters and one space, 48 + 8 = 56, so x becomes 320 -
            // 28 = 292.
            float halfWidth = charCount * fontWidthSmall + spaceCount * 8;
            halfWidth /= 2.0F;
            halfWidth = (float)Math.ceil(halfWidth);
            x = 320 - (int)halfWidth;
        }
        for(int index = 0; index < length; index++)
        {
            int glyph;
            if((glyph = text.charAt(index)) == 32)
            {
                x += 8;
                continue;
            }
            // map the character to its glyph index in the letters bitmap
            if(glyph == 58)
                glyph = 36;
            else
            if(glyph == 59)
                glyph = 37;
            else
            if(glyph == 46)
                glyph = 39;
            else
            if(glyph == 47)
                glyph = 38;
            else
            if(glyph >= 48 && glyph < 58)
                glyph -= 22;
            else
            {
                if(glyph > 90)
                    glyph -= 32;
                glyph -= 65;
            }
            int row = 0;
            int column;
            // Sixteen cells per row below y 160: glyph 37 gives row 2, column 5, a source cell at
            // (80, 192).
            for(column = glyph; column > 15; column -= 16)
                row++;

            wtbitmap.copyRect(letters, 0, column * fontWidthSmall, 160 + row * fontHeightSmall, fontWidthSmall, fontHeightSmall, x, y, fontWidthSmall, fontHeightSmall);
            x += fontWidthSmall;
        }

    }

    /**
     * Pure red is set as the sheet's colour key, so those pixels are left out when glyphs are
     * copied.
     */
    public Font(Main mainApp, WT webDriver)
    {
        main = mainApp;
        wt = webDriver;
        String screenPath = main.MediaCommonPath("Screen");
        letters = main.LoadBitmap(screenPath + "letters.wpg");
        letters.setColorKey(255, 0, 0);
    }

    public void Destroy()
    {
        letters.destroy();
        letters = null;
    }

    public void DrawLargeText(WTBitmap wtbitmap, String text, NPPoint2 npPoint2, boolean center)
    {
        DrawLargeText(wtbitmap, text, npPoint2.x, npPoint2.y, center);
    }
}
