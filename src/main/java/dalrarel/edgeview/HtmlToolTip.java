package dalrarel.edgeview;

import java.awt.Graphics;

import javax.swing.JToolTip;

/**
 * Tooltip that ignores a ClassCastException thrown by Swing
 * while setting or painting a tip text that starts with an
 * HTML open tag.
 */
final class HtmlToolTip extends JToolTip
{

  public void setTipText( final String tipText )
  {
  	try
  	{
      super.setTipText( tipText );
	  }
  	catch( ClassCastException ccex )
  	{
      // Only HTML text swallows the exception; any other text rethrows it.
      if( !isHtmlText( tipText ) )
      {
        throw ccex;
      }
	  }
  }

	protected void paintComponent( final Graphics g )
	{
	  try
	  {
	    super.paintComponent( g );
	  }
    catch( ClassCastException ccex )
    {
      if( !isHtmlText( getTipText() ) )
      {
        throw ccex;
      }
	  }
  } 

  static boolean isHtmlText( String text ) 
  {
    // Needs more than five characters so substring(0, 6) cannot throw; the tag check ignores case.
    return text != null && text.length() > 5 && "<html>".equalsIgnoreCase( text.substring( 0, 6 ) );
  }
}
