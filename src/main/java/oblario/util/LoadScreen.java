/*
 * Draws an animated loading overlay through a camera: a full-screen coloured drop holds a centred
 * 128x150 image that is redrawn from a sprite bitmap loaded from sData. watchObject registers
 * objects to wait for. update, called with an event or with null, counts how many of them are
 * loaded and draws a progress bar, circling dots and a message animation. Once all of them are
 * loaded it notifies the listener and hides itself. Nothing is drawn until the sprite bitmap has
 * loaded, and onLoadComplete then triggers the first drawing. After destroy the other methods
 * cannot be used, because its fields are null.
 */
package oblario.util;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import oblario.webdriver.WT;
import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTCamera;
import oblario.webdriver.WTDrop;
import oblario.webdriver.WTEvent;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

public class LoadScreen implements WTOnLoadEvent 
{
	private boolean             m_bVisible=true;
	/**
	 * Minimum gap between event-driven redraws, in the same units as WTEvent.getTime.
	 */
	private int 				m_iUpdateTime=100;
	private int 				m_iLastUpdate=0;
	private int 				m_iAnimateDotTime=0;
	private int 				m_iAnimateMsgTime=0;
	/**
	 * Starts at -1 so the first advance shows dot 0.
	 */
	private int 				m_iCurrentDot=-1;
	private int					m_iCurrentMsgState=-1;
	private Dimension 			m_oSize=new Dimension();
	private Color 				m_oColor;
	private Vector 				m_oObjects=new Vector();
	private WT 					m_oWT;
	private WTCamera 			m_oCamera;
	private WTDrop 				m_oMaster;
	private WTDrop 				m_oImageDrop;
	private WTBitmap 			m_oData;
	private WTBitmap 			m_oScreen;
	private WTBitmap 			m_oImage;
	private LoadScreenListener 	m_oListener;
	
	public void onLoadComplete(WTObject oSource)
	{
		update( null);
	}
	public LoadScreen(WTCamera oCamera, String sData, LoadScreenListener oListener, Color oColor)
	{
		m_oCamera=oCamera;
		m_oWT=m_oCamera.getCreator();
		m_oListener=oListener;
		m_oSize.setSize( m_oWT.getWidth(), m_oWT.getHeight());
		m_oScreen=m_oWT.createBlankBitmap( m_oSize.width, m_oSize.height);
		m_oMaster=m_oCamera.addDrop( m_oScreen);
		m_oImage=m_oWT.createBlankBitmap( 128, 150);
		m_oImageDrop=m_oMaster.addDrop( m_oImage);
		// Centres the 128x150 image; a 640x480 window places it at (256, 165).
		m_oImageDrop.setPosition( (m_oSize.width/2)-64, (m_oSize.height/2)-75);
		m_oImage.setColorKey( 255, 0, 255);
		m_oData=m_oWT.createBitmap( sData);
		m_oData.setOnLoad( this);
		m_oData.setColorKey( 255, 0, 255);
		setColor( oColor);
	}
	public void setColor( Color oColor)
	{
		m_oColor=oColor;
		m_oScreen.setColor( oColor.getRed(), oColor.getGreen(), oColor.getBlue());
		update(null);
	}
	public void setVisible( boolean bVisible)
	{
		m_bVisible=bVisible;
		m_oMaster.setVisible( m_bVisible=bVisible);
		update(null);
	}
	public void destroy()
	{
		// The master drop is detached from the camera before the bitmaps it shows are destroyed.
		m_oCamera.removeDrop( m_oMaster);		
		m_oImage.destroy();
		m_oData.destroy();
		m_oScreen.destroy();
		m_oWT=null;
		m_oCamera=null;
		m_oScreen=null;
		m_oData=null;
		m_oImage=null;
		m_oImageDrop=null;
		m_oMaster=null;
		m_oObjects.removeAllElements();
	}
	public void setUpdateTime( int iUpdateTime)
	{
		m_iUpdateTime=iUpdateTime;
	}
	public void update(WTEvent oEvent)
	{
		if( !m_bVisible || !m_oData.isLoaded())
			return;
		m_oMaster.bringToFront();
		// without an event, advance by one update interval
		int iTime=(oEvent==null)?m_iUpdateTime+m_iLastUpdate:oEvent.getTime();
		// On an event the method redraws only after more than m_iUpdateTime has passed. With a
		// last update at 1000 and an interval of 100, an event at 1080 is skipped and one at 1101
		// redraws.
		if( oEvent!=null)
			if( iTime-m_iLastUpdate<=m_iUpdateTime)
				return;
		m_iLastUpdate=iTime;
		// rebuild the background if the window size changed
		Dimension oSize=new Dimension( m_oWT.getWidth(), m_oWT.getHeight());
		// The screen bitmap is recreated at the new size, reattached to the master drop, refilled
		// with the stored colour, and the image is centred again.
		if(!oSize.equals( m_oSize))
		{
			m_oSize=oSize;
			m_oScreen.destroy();
			m_oScreen=m_oWT.createBlankBitmap( m_oSize.width, m_oSize.height);
			m_oMaster.attach( m_oScreen);
			m_oMaster.setSize( m_oSize.width, m_oSize.height);
			m_oScreen.setColor( m_oColor.getRed(), m_oColor.getGreen(), m_oColor.getBlue());
			m_oImageDrop.setPosition( (m_oSize.width/2)-64, (m_oSize.height/2)-75);
		}
		// Fills the image with its colour-key colour before it is redrawn.
		m_oImage.setColor( 255, 0, 255);
		if(!m_oObjects.isEmpty())
		{
			// progress bar
			m_oImage.copyRect( m_oData, 0, Color.black.equals(m_oColor)?0:128, 128, 128, 64, 0, 79, 128, 64);
			float fProgress=0;
			for( int i=0; i<m_oObjects.size(); i++)
				fProgress+=((WTObject)m_oObjects.elementAt( i)).isLoaded()?1:0;
			// Fraction of watched objects that are loaded; with 3 of 4 loaded it is 0.75, which
			// draws a bar (int)(97*0.75) = 72 pixels wide.
			fProgress=fProgress/m_oObjects.size();
			int iProgress=(int)(97*fProgress);
			m_oImage.copyRect( m_oData, 0, 272, 156, iProgress, 30, 16, 110, iProgress, 30);
			// Once everything is loaded the listener is told first, then the overlay hides and the
			// list empties, so later updates skip the progress bar.
			if( fProgress==1)
			{
				if( m_oListener!=null)
					m_oListener.onLoadScreenComplete();
				setVisible(false);
				m_oObjects.removeAllElements();
			}
		}
		m_oImage.copyRect( m_oData, 0, Color.black.equals(m_oColor)?0:128, 0, 128, 128, 0, 0, 128, 128);
		// positions of the animated dots around the circle
		int[][] oDots=
		{
			{57, 1}, {79, 4}, {97, 17}, {109, 35},
			{112, 56}, {109, 78}, {97, 96}, {78, 109},
			{56, 112}, {33, 109}, {15, 95}, {4, 78},
			{0, 57}, {4, 34}, {16, 17}, {35, 5}
		};
		// The dot index advances once more than 200 time units have passed and wraps after the
		// last of the 16 positions.
		if(( iTime-m_iAnimateDotTime)>200)
		{
			m_iAnimateDotTime=iTime;
			m_iCurrentDot=(m_iCurrentDot+1)%oDots.length;
		}
		// Dots 0 through the current one are drawn, so the trail grows to 16 and then restarts at
		// one. Dot i comes from a 4-by-4 grid of 16-pixel cells.
		for( int i=0; i<m_iCurrentDot+1; i++)
			m_oImage.copyRect( m_oData, 0, 256+((i%4)*16), (i/4)*16, 16, 16, oDots[i][0], oDots[i][1], 16, 16);
		// The message state cycles through 0 to 8, moving on once more than 50 time units have
		// passed.
		int iMsg=9;
		if(( iTime-m_iAnimateMsgTime)>50)
		{
			m_iAnimateMsgTime=iTime;
			m_iCurrentMsgState=(m_iCurrentMsgState+1)%iMsg;
		}
		
		if( m_iCurrentMsgState>0)
		{
			// message frame goes up then back down
			iMsg=m_iCurrentMsgState>iMsg/2?(iMsg/2)-(m_iCurrentMsgState-(iMsg/2)):m_iCurrentMsgState-1;
			m_oImage.copyRect( m_oData, 0, 256+((iMsg%2)*64), 64+((iMsg/2)*32), 64, 32, 33, 81, 64, 32);
		}
	}
	public boolean isVisible()
	{
		return m_bVisible;
	}
	public void watchObject( WTObject oObject)
	{
		// Watching a not-yet-loaded object shows the overlay again if it was hidden. Objects
		// already in the list are not added twice.
		if(!m_bVisible && !oObject.isLoaded())
			setVisible(true);
		if(!m_oObjects.contains( oObject))
			m_oObjects.addElement( oObject);
	}
}
