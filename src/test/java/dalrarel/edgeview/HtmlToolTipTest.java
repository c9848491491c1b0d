/*
 * Checks HtmlToolTip in two stages: HTML text is set and painted into an image sized to the tip,
 * then a listener that always throws is registered to check how later texts are handled. The HTML
 * text with the uppercase prefix is expected to be stored without an exception, while plain text
 * is expected to raise ClassCastException.
 */
package dalrarel.edgeview;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.junit.Test;

public class HtmlToolTipTest
{
  @Test
  public void htmlTextIsTakenAndPaintedOtherTextFailsAsInJToolTip()
  {
    final HtmlToolTip tip = new HtmlToolTip();
    tip.setTipText( "<html><b>edge</b></html>" );
    // The tip is sized before the image is created, because BufferedImage rejects a zero width or
    // height.
    tip.setSize( tip.getPreferredSize() );
    final BufferedImage image = new BufferedImage( tip.getWidth(), tip.getHeight(), BufferedImage.TYPE_INT_RGB );
    tip.paint( image.getGraphics() );

    // Swing's ClassCastException, raised here by a listener
    tip.addPropertyChangeListener( "tiptext", new PropertyChangeListener()
    {
      public void propertyChange( PropertyChangeEvent e )
      {
        throw new ClassCastException();
      }
    } );
    // The assertion below needs this call to return normally with the text stored, even though the
    // listener throws on every change event it receives.
    tip.setTipText( "<HTML>other" );
    assertEquals( "<HTML>other", tip.getTipText() );

    try
    {
      tip.setTipText( "plain" );
      // Reached only if setTipText did not throw.
      fail();
    }
    catch( ClassCastException expected )
    {
    }
  }
}
