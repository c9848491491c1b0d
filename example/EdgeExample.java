/*
 * Runs once from the command line: builds and registers a configuration, then uses one realizer
 * for hit tests, bounds, a stream round trip and painting, printing each result. The only argument
 * is the path of the PNG file to write.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import dalrarel.edgeview.Bend;
import dalrarel.edgeview.Edge;
import dalrarel.edgeview.EdgeRealizer;
import dalrarel.edgeview.Port;
import dalrarel.edgeview.r;

/**
 * Registers a configuration with an outline painter of its own, draws an edge with
 * two bends, prints hit tests, bounds and a write/read round trip, and paints the edge
 * into the PNG named on the command line.
 */
public class EdgeExample
{
  public static void main( String[] args ) throws Exception
  {
    // The map starts from the registry's default entries, so only the _H entry set below differs
    // from the default configuration.
    Map handlers = r.getRegistry().createDefaultHandlers();
    handlers.put( r._H.class, new r._H() {
      public void paintOutlineHighlighted( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx, boolean sel )
      {
        // Draws with whatever colour and stroke the graphics context already has.
        gfx.draw( path );
      }
      public void paintOutline( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx, boolean sel )
      {
        gfx.setColor( Color.BLUE );
        // A 3-unit wide line, so the blue path stays visible at this image size.
        gfx.setStroke( new BasicStroke( 3 ) );
        gfx.draw( path );
      }
    } );
    // Registration has to come before the constructor below, because RealizerTest expects an
    // unregistered name to raise IllegalArgumentException.
    r.getRegistry().registerConfig( "blue", handlers );

    r edge = new r( "blue" );
    edge.getEdge().setSource( new Port( 20, 20 ) );
    edge.getEdge().setTarget( new Port( 180, 180 ) );
    // A null previous puts this bend first in the list.
    Bend first = edge.createBend( 150, 30, null, 0 );
    // Inserted after first, so the list order is first, second.
    Bend second = edge.createBend( 60, 150, first, 1 );
    // After the move the path runs (20, 20), (150, 30), (40, 160), (180, 180).
    edge.moveBend( second, 40, 160 );

    // (85, 25) is the midpoint of the segment from (20, 20) to (150, 30): t = 65 / 130 = 0.5 gives
    // y = 20 + 0.5 * 10 = 25.
    System.out.println( "on the path (85, 25): contains " + edge.containsPoint( 85, 25 ) + ", hit code " + edge.getHitCode( 85, 25 ) );
    System.out.println( "on a bend (150, 30): contains " + edge.containsPoint( 150, 30 ) + ", hit code " + edge.getHitCode( 150, 30 ) );
    // (100, 100) is about 7 units from the nearest segment, from (150, 30) to (40, 160), so it
    // lies beyond a 3-unit reach.
    System.out.println( "off the edge (100, 100): contains " + edge.containsPoint( 100, 100 ) + ", hit code " + edge.getHitCode( 100, 100 ) );
    // A zero-size rectangle at the source point, which lies on the path, so the printed bounds
    // come from the edge alone.
    Rectangle2D bounds = new Rectangle2D.Double( 20, 20, 0, 0 );
    edge.extendBounds( bounds );
    System.out.println( "bounds: " + bounds );

    edge.setAttribute( "label", "example" );
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream( bytes );
    edge.writeRealizer( out );
    // Closing flushes the block data that ObjectOutputStream buffers; calling toByteArray before
    // the close would miss the realizer's bytes.
    out.close();
    r read = new r();
    read.readRealizer( new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ) );
    System.out.println( "read back: type " + read.getRealizerType() + ", bends " + read.getBendCount() + ", label " + read.getAttribute( "label" ) );

    BufferedImage image = new BufferedImage( 200, 200, BufferedImage.TYPE_INT_RGB );
    Graphics2D gfx = image.createGraphics();
    // A new TYPE_INT_RGB image starts black, so the background is filled white first.
    gfx.setColor( Color.WHITE );
    gfx.fillRect( 0, 0, 200, 200 );
    // Selection is set before painting so that the selected variant is drawn.
    edge.setSelected( true );
    edge.paint( gfx );
    gfx.dispose();
    // The argument is read only after all the printing, so a missing argument fails with
    // ArrayIndexOutOfBoundsException at this point.
    File file = new File( args[0] );
    ImageIO.write( image, "png", file );
    System.out.println( "painted the edge into " + file.getAbsolutePath() );
  }
}
