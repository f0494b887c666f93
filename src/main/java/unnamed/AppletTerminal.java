/*
 * Shows debug text in a read-only green-on-black text area inside an applet, and lets other code
 * find a particular terminal on the page by its "terminalname" parameter.
 */
package unnamed;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.TextArea;
import java.util.Enumeration;

public class AppletTerminal extends Applet
{
   /**
    * Each construction overwrites anyTerminal, so Find reaches the page through the last terminal
    * built.
    */
   public AppletTerminal()
   {
      anyTerminal = this;
   }

   public void AddText(String str)
   {
      textArea.append(str + "\n");
   }

   private String getTerminalName()
   {
      return getParameter("terminalname");
   }

   public void init()
   {
      setLayout(new BorderLayout());
      textArea = new TextArea(9, 104);
      textArea.setEditable(false);
      textArea.setBackground(new Color(0.0F, 0.0F, 0.0F));
      textArea.setForeground(new Color(0.0F, 0.9F, 0.0F));
      add(textArea, "Center");
      textArea.append("Debug Window Initialized.\n");
   }

   /**
    * Scans the page's applets and returns the first AppletTerminal whose parameter equals
    * terminalName, writing a notice into it; null if no terminal has been built yet or none
    * matches.
    */
   public static AppletTerminal Find(String terminalName)
   {
      if(anyTerminal == null)
         return null;
      Enumeration applets = anyTerminal.getAppletContext().getApplets();
      do
      {
         if(!applets.hasMoreElements())
            break;
         Applet applet = (Applet)applets.nextElement();
         if((applet instanceof AppletTerminal) && terminalName.equals(((AppletTerminal)applet).getTerminalName()))
         {
            AppletTerminal appletterminal = (AppletTerminal)applet;
            appletterminal.textArea.append("AppletTerminal found.\n");
            return appletterminal;
         }
      } while(true);
      return null;
   }

   TextArea textArea;
   static AppletTerminal anyTerminal;
}
