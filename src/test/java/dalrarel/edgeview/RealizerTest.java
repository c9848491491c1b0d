/*
 * Tests a realizer through configurations registered under the name "test". Each test builds a map
 * from the registry's defaults, overrides some entries with stubs, registers it, and then checks
 * return values or the entries the stubs append to the shared calls list. The @After hook
 * unregisters "test", so no configuration carries over between tests. The write and read helpers
 * do round trips through in-memory object streams, and the paint helper renders into a white
 * image.
 */
package dalrarel.edgeview;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import dalrarel.B.io.FormatException;

public class RealizerTest
{
  /**
   * JUnit creates a new instance for each test method, so each test starts with an empty list; its
   * order records the order of the stub calls.
   */
  private final List calls = new ArrayList();

  @After
  public void unregister()
  {
    // Runs after failing tests as well, so a half-finished registration never leaks into the next
    // test.
    r.getRegistry().unregisterConfig( "test" );
  }

  /** Registers "test" with the default handlers plus the given ones. */
  private static void register( final Object[] handlers )
  {
    final Map map = r.getRegistry().createDefaultHandlers();
    // handlers alternates keys and values: each even index holds a Class key and the next index
    // its implementation. An odd length throws ArrayIndexOutOfBoundsException.
    for( int i = 0; i < handlers.length; i += 2 )
    {
      map.put( handlers[i], handlers[i + 1] );
    }
    r.getRegistry().registerConfig( "test", map );
  }

  /** A realizer of "test" from (0, 0) to (100, 0) with one bend at (50, 50). */
  private static r edge()
  {
    final r e = new r( "test" );
    e.getEdge().setSource( new Port( 0, 0 ) );
    e.getEdge().setTarget( new Port( 100, 0 ) );
    e.createBend( 50, 50, null, 0 );
    return e;
  }

  private static byte[] write( final r e ) throws IOException
  {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final ObjectOutputStream out = new ObjectOutputStream( bytes );
    e.writeRealizer( out );
    // Closing flushes ObjectOutputStream's block data before the bytes are taken.
    out.close();
    return bytes.toByteArray();
  }

  private static r read( final byte[] bytes ) throws Exception
  {
    // writeAndReadWithoutAttributes expects a realizer read this way to report the type "DEFAULT".
    final r read = new r();
    read.readRealizer( new ObjectInputStream( new ByteArrayInputStream( bytes ) ) );
    return read;
  }

  /**
   * Records "edge" or "outline" together with the sel flag, so the painting tests can check both
   * the order and the selection state of the calls.
   */
  private final r._H outline = new r._H()
  {
    public void paintOutlineHighlighted( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx, boolean sel )
    {
      calls.add( "outline " + sel );
    }

    public void paintOutline( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx, boolean sel )
    {
      calls.add( "edge " + sel );
    }
  };

  private final r._C serializer = new r._C()
  {
    public Object copyData( EdgeRealizer src, Object data, EdgeRealizer dst )
    {
      // The "copy of " prefix shows that the copied user data went through this method instead of
      // being shared.
      return "copy of " + data;
    }

    public void writeData( EdgeRealizer src, Object data, ObjectOutputStream os ) throws IOException
    {
      // The cast limits the stub to String data; any other value throws ClassCastException.
      os.writeUTF( (String)data );
    }

    public Object readData( EdgeRealizer dst, ObjectInputStream is ) throws IOException
    {
      return is.readUTF();
    }
  };

  @Test
  public void registryRegistersLooksUpListsAndUnregisters()
  {
    final r.RealizerRegistry registry = r.getRegistry();
    register( new Object[] { r._H.class, outline } );
    // Expects the very object that was registered; the _P entry left from the defaults is a
    // DefaultBendHandler, and _A is absent.
    assertSame( outline, registry.getHandler( "test", r._H.class ) );
    assertTrue( registry.getHandler( "test", r._P.class ) instanceof DefaultBendHandler );
    assertNull( registry.getHandler( "test", r._A.class ) );
    assertTrue( registry.getConfigNames().contains( "test" ) );
    // "DEFAULT" is expected to be listed next to "test".
    assertTrue( registry.getConfigNames().contains( "DEFAULT" ) );
    registry.unregisterConfig( "test" );
    assertFalse( registry.getConfigNames().contains( "test" ) );
    assertNull( registry.getHandler( "test", r._H.class ) );
  }

  @Test
  public void registryRefusesConfigurationWithoutPathCalculatorOrBendHandler()
  {
    final Class[] needed = { r._E.class, r._P.class };
    for( int i = 0; i < needed.length; ++i )
    {
      final Map map = r.getRegistry().createDefaultHandlers();
      // Each key is removed alone from a fresh default map, so each failure can only come from
      // that one missing entry.
      map.remove( needed[i] );
      try
      {
        r.getRegistry().registerConfig( "test", map );
        // The message names the missing key, so a failure shows which removal was accepted.
        fail( needed[i].getName() );
      }
      catch( IllegalArgumentException expected )
      {
      }
      // A refused registration must leave nothing behind under "test".
      assertFalse( r.getRegistry().getConfigNames().contains( "test" ) );
    }
  }

  @Test
  public void realizerTakesConfigurationAndTellsAttachHandler()
  {
    register( new Object[] { r._J.class, new r._J()
    {
      public void onAttach( EdgeRealizer owner )
      {
        calls.add( owner );
      }
    } } );
    final r e = new r( "test" );
    assertEquals( "test", e.getRealizerType() );
    // The stub records exactly one entry, the new realizer, during construction.
    assertEquals( 1, calls.size() );
    assertSame( e, calls.get( 0 ) );
    e.setRealizerType( "DEFAULT" );
    assertEquals( "DEFAULT", e.getRealizerType() );
    e.setRealizerType( "test" );
    // Switching to "DEFAULT" adds no entry; switching back to "test" adds the second.
    assertEquals( 2, calls.size() );
    try
    {
      e.setRealizerType( "unknown" );
      fail();
    }
    catch( IllegalArgumentException expected )
    {
    }
    // A refused switch leaves the earlier type in place.
    assertEquals( "test", e.getRealizerType() );
    try
    {
      new r( "unknown" );
      fail();
    }
    catch( IllegalArgumentException expected )
    {
    }
  }

  @Test
  public void attributesAndUserData()
  {
    final r e = new r();
    // A new realizer is expected to start with no attributes.
    assertTrue( e.getAttributeEntries().isEmpty() );
    e.setAttribute( "color", "red" );
    e.setAttribute( "width", Integer.valueOf( 2 ) );
    assertEquals( "red", e.getAttribute( "color" ) );
    assertEquals( 2, e.getAttributeEntries().size() );
    e.removeAttribute( "color" );
    assertNull( e.getAttribute( "color" ) );
    assertEquals( 1, e.getAttributeEntries().size() );
    e.removeAttribute( "width" );
    assertTrue( e.getAttributeEntries().isEmpty() );
    e.setUserData( "data" );
    assertEquals( "data", e.getUserData() );
  }

  @Test
  public void copyTakesConfigurationAttributesUserDataPortsAndBends()
  {
    register( new Object[] { r._C.class, serializer } );
    final r original = edge();
    original.setAttribute( "color", "red" );
    original.setUserData( "data" );
    original.lastBend().setSelected( true );
    original.setSelected( true );

    // The original is passed as init, so the copy is expected to take all its state from it.
    final r copy = (r)original.cloneRealizer( original );
    assertEquals( "test", copy.getRealizerType() );
    assertEquals( "red", copy.getAttribute( "color" ) );
    assertEquals( "copy of data", copy.getUserData() );
    assertEquals( original.getEdge().getSource(), copy.getEdge().getSource() );
    assertEquals( original.getEdge().getTarget(), copy.getEdge().getTarget() );
    assertTrue( copy.isSelected() );
    assertEquals( 1, copy.numberOfBends() );
    final Bend b = copy.lastBend();
    // Expects a new Bend object with the same position and selection, not the original one.
    assertNotSame( original.lastBend(), b );
    assertEquals( 50, b.getX(), 0 );
    assertEquals( 50, b.getY(), 0 );
    assertTrue( b.isSelected() );

    // Changing the copy afterwards shows that neither its bends nor its attributes are shared with
    // the original.
    copy.moveBend( b, 60, 60 );
    copy.setAttribute( "color", "blue" );
    assertEquals( 50, original.lastBend().getX(), 0 );
    assertEquals( "red", original.getAttribute( "color" ) );
  }

  @Test
  public void bendsGoThroughBendHandlerAndTellDetachHandler()
  {
    register( new Object[] { r._O.class, new r._O()
    {
      public void onDetach( EdgeRealizer owner )
      {
        calls.add( owner );
      }
    } } );
    final r e = new r( "test" );
    final Bend first = e.createBend( 10, 10, null, 0 );
    final Bend last = e.createBend( 30, 30, first, 1 );
    final Bend middle = new Bend( 20, 20 );
    // middle is inserted after first, giving the order first, middle, last that the assertions
    // below check.
    e.insertBend( first, middle, 1 );
    assertEquals( 3, e.getBendCount() );
    assertEquals( 3, calls.size() );
    assertSame( middle, e.getEdge().firstBendCell().next().value() );
    assertSame( last, e.lastBend() );

    // Under the default DefaultBendHandler, (22, 21) is sqrt(5) ≈ 2.24 from middle at (20, 20),
    // while (25, 25) is sqrt(50) ≈ 7.07 from both middle and last.
    assertSame( middle, e.findBend( 22, 21 ) );
    assertNull( e.findBend( 25, 25 ) );
    e.moveBend( middle, 40, 40 );
    assertEquals( 40, middle.getX(), 0 );
    assertSame( middle, e.findBend( 40, 40 ) );

    assertSame( first, e.removeBend( first ) );
    // A second removal finds nothing and is expected to return null, as DefaultBendHandler does
    // when Edge.removeBend reports false.
    assertNull( e.removeBend( first ) );
    assertSame( middle, e.getEdge().firstBendCell().value() );
    assertEquals( 2, e.getBendCount() );
    // Of the three operations since the count of 3 (the move and two removals), two are expected
    // to add entries.
    assertEquals( 5, calls.size() );
  }

  @Test
  public void trimBendsRemovesBendsBeyondHandlerCount()
  {
    register( new Object[] { r._P.class, new DefaultBendHandler()
    {
      // Claims one bend whatever the list holds, so trimBends is expected to cut the list down to
      // that length.
      public int getBendCount( EdgeRealizer owner )
      {
        return 1;
      }
    } } );
    final r e = edge();
    final Bend first = e.lastBend();
    e.createBend( 60, 60, first, 1 );
    // The list is now (50, 50), (60, 60), (70, 70); only the first bend is expected to remain.
    e.createBend( 70, 70, e.lastBend(), 2 );
    e.trimBends();
    assertEquals( 1, e.numberOfBends() );
    assertSame( first, e.lastBend() );
  }

  @Test
  public void pathRunsThroughPortsAndBendsAndRoutes()
  {
    register( new Object[0] );
    final r e = edge();
    // The points (0, 0), (50, 50) and (100, 0) span x from 0 to 100 and y from 0 to 50.
    assertEquals( new Rectangle2D.Double( 0, 0, 100, 50 ), e.createPathShape().getBounds2D() );
    e.updateRoute( new Port( 0, 100 ) );
    // With the new source at (0, 100) the points span y from 0 to 100.
    assertEquals( new Rectangle2D.Double( 0, 0, 100, 100 ), e.createPathShape().getBounds2D() );

    final EdgeShape shape = new EdgeShape( new Rectangle2D.Double( 1, 2, 3, 4 ) );
    register( new Object[] { r._F.class, new r._F()
    {
      public EdgeShape createShape( EdgeRealizer owner )
      {
        return shape;
      }
    }, r._K.class, new r._K()
    {
      public void route( EdgeRealizer owner, Edge edgeData, GeneralPath path, Port sourcePort )
      {
        calls.add( sourcePort );
      }
    } } );
    final r routed = edge();
    assertSame( shape, routed.createPathShape() );
    final Port port = new Port( 5, 5 );
    routed.updateRoute( port );
    assertSame( port, calls.get( 0 ) );
    // With a _K entry present, the source is expected to stay at (0, 0) instead of becoming the
    // routed port.
    assertEquals( new Port( 0, 0 ), routed.getEdge().getSource() );

    // Only a source and no target, so containsPoint is expected to be false even at the source
    // itself.
    final r open = new r();
    open.getEdge().setSource( new Port( 0, 0 ) );
    open.calculatePath();
    assertFalse( open.containsPoint( 0, 0 ) );
  }

  @Test
  public void hitTestingFindsBendsAndPath()
  {
    register( new Object[0] );
    final r e = edge();
    assertTrue( e.containsPoint( 25, 27 ) );
    assertFalse( e.containsPoint( 25, 35 ) );
    assertEquals( 1, e.getHitCode( 51, 49 ) );
    assertEquals( 2, e.getHitCode( 75, 25 ) );
    assertEquals( 0, e.getHitCode( 50, 0 ) );
    // The rectangle from (20, 15) to (30, 25) is crossed by the segment y = x but holds no bend,
    // so it counts only when the path counts.
    assertTrue( e.intersects( new Rectangle2D.Double( 20, 15, 10, 10 ), false ) );
    assertFalse( e.intersects( new Rectangle2D.Double( 20, 15, 10, 10 ), true ) );
    assertTrue( e.intersects( new Rectangle2D.Double( 45, 45, 10, 10 ), true ) );
    // Between x = 40 and 60 both segments have y between 40 and 60, so the strip from y = 0 to 10
    // touches neither.
    assertFalse( e.intersects( new Rectangle2D.Double( 40, 0, 20, 10 ), false ) );

    register( new Object[] { r._G.class, new r._G()
    {
      public boolean containsPoint( EdgeRealizer owner, Edge edgeData, GeneralPath path, double x, double y )
      {
        return true;
      }

      public int locateHit( EdgeRealizer owner, Edge edgeData, GeneralPath path, double x, double y )
      {
        return 7;
      }
    } } );
    final r tested = edge();
    assertTrue( tested.containsPoint( 500, 500 ) );
    // The stub's 7 is expected unchanged from getHitCode, and the point far off the edge is still
    // expected to count as contained.
    assertEquals( 7, tested.getHitCode( 500, 500 ) );
  }

  @Test
  public void boundsAddAllBendsOfSelectedEdgeElseSelectedBends()
  {
    // a straight path from source to target that leaves out the bends
    register( new Object[] { r._E.class, new r._E()
    {
      public byte calculateEndpointCode( EdgeRealizer owner, Edge edgeData, GeneralPath path, Point2D sourceMin, Point2D targetMin )
      {
        path.reset();
        path.moveTo( 0, 0 );
        path.lineTo( 100, 0 );
        return 1;
      }
    } } );
    final r e = edge();
    // low at (60, -40) is added after the bend at (50, 50) and lies off the stub's straight path.
    final Bend low = e.createBend( 60, -40, e.lastBend(), 1 );
    final Rectangle2D bounds = new Rectangle2D.Double( 0, 0, 0, 0 );
    e.extendBounds( bounds );
    // Unselected bends add nothing; only the path from (0, 0) to (100, 0) is expected.
    assertEquals( new Rectangle2D.Double( 0, 0, 100, 0 ), bounds );
    low.setSelected( true );
    e.extendBounds( bounds );
    // The selected bend alone extends the bounds to y = -40.
    assertEquals( new Rectangle2D.Double( 0, -40, 100, 40 ), bounds );
    e.setSelected( true );
    e.extendBounds( bounds );
    // With the edge selected every bend counts, so the bend at (50, 50) stretches the height to 40
    // + 50 = 90.
    assertEquals( new Rectangle2D.Double( 0, -40, 100, 90 ), bounds );

    register( new Object[] { r._A.class, new r._A()
    {
      public void clip( EdgeRealizer owner, Edge edgeData, GeneralPath path, Rectangle2D r )
      {
        // The parameter named r hides the class r in this method, so r here is the rectangle.
        r.setRect( 1, 2, 3, 4 );
      }
    } } );
    final r clipped = edge();
    clipped.setSelected( true );
    clipped.extendBounds( bounds );
    // Expects the clip result to replace the bounds accumulated so far rather than extend them.
    assertEquals( new Rectangle2D.Double( 1, 2, 3, 4 ), bounds );
  }

  @Test
  public void paintDrawsEdgeAndHighlightsSelectedBends()
  {
    register( new Object[0] );
    final r e = edge();
    BufferedImage image = paint( e );
    // (25, 25) lies on the segment y = x.
    assertEquals( Color.BLACK.getRGB(), image.getRGB( 25, 25 ) );
    // (51, 48) lies inside the 4 by 4 square around the bend at (50, 50) but is expected to stay
    // white until the edge is selected.
    assertEquals( Color.WHITE.getRGB(), image.getRGB( 51, 48 ) );
    e.setSelected( true );
    image = paint( e );
    assertEquals( Color.BLACK.getRGB(), image.getRGB( 51, 48 ) );
    e.setVisible( false );
    image = paint( e );
    // A hidden edge is expected to draw nothing at all.
    assertEquals( Color.WHITE.getRGB(), image.getRGB( 25, 25 ) );
  }

  @Test
  public void paintGoesThroughRegisteredPainters()
  {
    register( new Object[] { r._H.class, outline, r._B.class, new r._B()
    {
      public void paintBack( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx )
      {
        calls.add( "back" );
      }
    }, r._L.class, new r._L()
    {
      public void paintSelection( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx, boolean sel )
      {
        calls.add( "selection " + sel );
      }
    }, r._M.class, new r._M()
    {
      public void paintLabels( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx )
      {
        calls.add( "labels" );
      }
    }, r._R.class, new r._R()
    {
      public void paintOverlay( EdgeRealizer owner, Graphics2D gfx )
      {
        calls.add( "overlay" );
      }
    } } );
    final r e = edge();
    final BufferedImage image = paint( e );
    // The outline stub draws nothing, so the point on the path is expected to stay white.
    assertEquals( Color.WHITE.getRGB(), image.getRGB( 25, 25 ) );
    e.setSelected( true );
    paint( e );
    e.paintEdgeOutline( image.createGraphics() );
    // The selection entry stands where the shadow goes when the edge is unselected (before the
    // edge) and where the highlight goes when it is selected (after the edge), matching
    // EdgeRealizer.paint; the last entry comes from paintEdgeOutline.
    assertEquals( Arrays.asList( new Object[] {
        "back", "selection false", "edge false", "labels", "overlay",
        "back", "edge true", "selection true", "labels", "overlay", "outline true" } ), calls );
  }

  private static BufferedImage paint( final r e )
  {
    // 110 by 110 covers the test coordinates from 0 to 100. A new image starts black, so it is
    // filled white and black is set for the default drawing.
    final BufferedImage image = new BufferedImage( 110, 110, BufferedImage.TYPE_INT_RGB );
    final Graphics2D gfx = image.createGraphics();
    gfx.setColor( Color.WHITE );
    gfx.fillRect( 0, 0, 110, 110 );
    gfx.setColor( Color.BLACK );
    e.paint( gfx );
    gfx.dispose();
    return image;
  }

  @Test
  public void labelsGoThroughLabelFinder()
  {
    final r plain = new r();
    // Without a registered _I entry, both label calls are expected to return null.
    assertNull( plain.getOwnerIfHandled() );
    assertNull( plain.locateLabel( new EdgeLabel(), 0, 0, new LabelContext() ) );

    final LabelHit hit = new LabelHit();
    register( new Object[] { r._I.class, new r._I()
    {
      public LabelHit findLabel( EdgeRealizer owner, EdgeLabel l, double x, double y, LabelContext ctx )
      {
        return x == 5 ? hit : null;
      }
    } } );
    final r e = new r( "test" );
    assertSame( e, e.getOwnerIfHandled() );
    // The stub answers only at x == 5, so a hit shows that the coordinates passed through
    // unchanged.
    assertSame( hit, e.locateLabel( new EdgeLabel(), 5, 0, new LabelContext() ) );
  }

  @Test
  public void writeAndReadWithoutAttributes() throws Exception
  {
    final r e = new r();
    e.getEdge().setSource( new Port( 0, 0 ) );
    e.createBend( 50, 50, null, 0 );
    final r read = read( write( e ) );
    assertEquals( "DEFAULT", read.getRealizerType() );
    // The missing target is expected to come back as null, carried by the presence flag.
    assertNull( read.getEdge().getTarget() );
    assertEquals( new Port( 0, 0 ), read.getEdge().getSource() );
    assertEquals( 1, read.numberOfBends() );
    assertEquals( 50, read.lastBend().getY(), 0 );
  }

  @Test
  public void writeAndReadAttributesAndUserData() throws Exception
  {
    register( new Object[] { r._C.class, serializer } );
    final r e = edge();
    e.setUserData( "data" );
    r read = read( write( e ) );
    assertEquals( "test", read.getRealizerType() );
    assertEquals( "data", read.getUserData() );
    assertEquals( new Port( 100, 0 ), read.getEdge().getTarget() );

    // The second round adds two attributes of different types; both are expected to survive next
    // to the user data and the bend.
    e.setAttribute( "color", "red" );
    e.setAttribute( "width", Integer.valueOf( 2 ) );
    read = read( write( e ) );
    assertEquals( "data", read.getUserData() );
    assertEquals( 2, read.getAttributeEntries().size() );
    assertEquals( "red", read.getAttribute( "color" ) );
    assertEquals( 1, read.numberOfBends() );
  }

  @Test
  public void readRefusesUserDataWithoutSerializerAndUnknownFormat() throws Exception
  {
    register( new Object[] { r._C.class, serializer } );
    final r e = edge();
    e.setUserData( "data" );
    final byte[] withoutAttributes = write( e );
    e.setAttribute( "color", "red" );
    // the last: a stream header, then a block of one byte, the unknown format 2
    final byte[][] written = { withoutAttributes, write( e ), { -84, -19, 0, 5, 119, 1, 2 } };
    // Registering "test" again with only default entries, so the reads below run without the
    // serializer that wrote the user data.
    register( new Object[0] );
    for( int i = 0; i < written.length; ++i )
    {
      try
      {
        read( written[i] );
        // The index in the message shows which byte array was accepted.
        fail( "written " + i );
      }
      catch( FormatException expected )
      {
      }
    }
  }
}
