/*
 * Ties together an Edge, a cached GeneralPath and a dirty flag. Changes to the Edge set the flag,
 * and every query (bounds, hit tests, intersection, shape, painting) first calls validatePath,
 * which runs calculatePath only while the flag is set. calculatePath asks the subclass's
 * calculateEndpointCode to rebuild the path and records in bit 2 of stateFlags whether a path came
 * out; painting and bounds skip the path while that bit is clear. paint calls a fixed order of
 * hooks, most of them empty here. copyValues and the stream methods rebuild the bend list in order
 * with fresh Bend objects.
 */
package dalrarel.edgeview;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import dalrarel.B.util.ListCell;

/**
 * Base class of the realizers that draw and edit one edge of a graph.
 * It holds the edge's structure and path, calculates the path and provides
 * the default hit testing, bounds, painting, copying and persistence.
 */
public abstract class EdgeRealizer
{
  /**
   * The structure of the edge: its ports and bends.
   */
  protected final Edge edgeData = new Edge( this );

  /**
   * The path of the edge as the last path calculation left it.
   */
  protected final GeneralPath path = new GeneralPath();

  /**
   * Bit 1: the edge is visible. Bit 2: the last path calculation made a path.
   */
  protected byte stateFlags = 1;

  /**
   * Edge selection only; each bend carries its own flag.
   */
  private boolean selected;
  /**
   * Starts true so that the first query calculates the path.
   */
  private boolean dirty = true;

  /**
   * Returns the structure of the edge.
   */
  public Edge getEdge()
  {
    return edgeData;
  }

  /**
   * Shows or hides the edge.
   */
  public void setVisible( final boolean visible )
  {
    // Changes only bit 1; the path bit is left alone.
    stateFlags = (byte)( visible ? stateFlags | 1 : stateFlags & ~1 );
  }

  /**
   * Returns whether the edge is selected.
   */
  public boolean isSelected()
  {
    return selected;
  }

  /**
   * Selects or deselects the edge.
   */
  public void setSelected( final boolean selected )
  {
    this.selected = selected;
  }

  /**
   * Returns whether the path has to be calculated anew.
   */
  public boolean isDirty()
  {
    return dirty;
  }

  /**
   * Marks the path to be calculated anew.
   */
  public void markDirty()
  {
    dirty = true;
  }

  /**
   * Returns the number of bends of the edge.
   */
  public int numberOfBends()
  {
    return edgeData.bendCount();
  }

  /**
   * Returns the last bend of the edge, or <code>null</code> if there are no bends.
   */
  public Bend lastBend()
  {
    // Walks to the last cell, so the cost grows with the number of bends.
    ListCell it = edgeData.firstBendCell();
    while( it != null && it.next() != null )
    {
      it = it.next();
    }
    return it == null ? null : (Bend)it.value();
  }

  /**
   * Calculates the path of the edge.
   */
  public void calculatePath()
  {
    // The two points are thrown away here; only the code matters.
    if( calculateEndpointCode( new Point2D.Double(), new Point2D.Double() ) != 0 )
    {
      stateFlags |= 2;
    }
    else
    {
      stateFlags &= ~2;
    }
    // Cleared even when no path was built, so an edge without a port is not recalculated on every
    // query until a change marks it again.
    dirty = false;
  }

  /**
   * Builds the path of the edge and stores its endpoints in the given points.
   * @return a nonzero code if a path was built, 0 otherwise
   */
  protected abstract byte calculateEndpointCode( Point2D sourceMin, Point2D targetMin );

  /**
   * Returns a copy of the given realizer.
   */
  public abstract EdgeRealizer cloneRealizer( EdgeRealizer init );

  /**
   * An empty hook that Edge calls after every bend insert, removal or move; only subclasses in
   * this package can override it.
   */
  void notifyBendsChanged()
  {
  }

  /**
   * Updates Rectangle2D bounds to include the bounds of the path.
   */
  public void extendBounds( final Rectangle2D bounds )
  {
    validatePath();
    // With no path the rectangle is left as it is. With the path (0, 0), (50, 50), (100, 0), a
    // seed of (20, 20, 0, 0) becomes (0, 0, 100, 50).
    if( ( stateFlags & 2 ) != 0 )
    {
      bounds.add( path.getBounds2D() );
    }
  }

  /**
   * Returns whether the given point lies within 3 units of the path.
   */
  public boolean containsPoint( final double x, final double y )
  {
    validatePath();
    return hitsPath( x, y, null );
  }

  /**
   * Returns 1 if the given point lies within 3 units of a bend,
   * 2 if it lies elsewhere on the path and 0 otherwise.
   */
  public int getHitCode( final double x, final double y )
  {
    validatePath();
    // A new DefaultBendHandler does the bend lookup with its 3-unit radius. Bends are checked
    // first, so a point near both a bend and a segment reports 1.
    if( new DefaultBendHandler().findBend( this, edgeData, x, y ) != null )
    {
      return 1;
    }
    // For the path (0, 0), (50, 50), (100, 0): (51, 49) gives 1, (75, 25) lies on y = 100 - x and
    // gives 2, and (50, 0) is about 35 units from both segments and gives 0.
    return hitsPath( x, y, null ) ? 2 : 0;
  }

  /**
   * Returns whether a bend lies in the given rectangle or,
   * unless <code>bendsOnly</code> is set, the path crosses it.
   */
  public boolean intersects( final Rectangle2D rect, final boolean bendsOnly )
  {
    validatePath();
    for( ListCell it = edgeData.firstBendCell(); it != null; it = it.next() )
    {
      final Bend b = (Bend)it.value();
      if( rect.contains( b.getX(), b.getY() ) )
      {
        return true;
      }
    }
    // With a rectangle given, hitsPath ignores the x and y arguments, so the zeros are
    // placeholders.
    return !bendsOnly && hitsPath( 0, 0, rect );
  }

  /**
   * Returns the shape of the path.
   */
  public EdgeShape createPathShape()
  {
    validatePath();
    // Path2D.Double's constructor copies the geometry, so the caller's shape does not change with
    // later recalculations.
    return new EdgeShape( path );
  }

  /**
   * Makes the given port the source of the edge and calculates the path.
   */
  public void updateRoute( final Port sourcePort )
  {
    // setSource only marks the path dirty; calculatePath then rebuilds it at once instead of at
    // the next query.
    edgeData.setSource( sourcePort );
    calculatePath();
  }

  /**
   * Paints the realizer if it is visible: back, shadow or highlight, edge, labels and overlay.
   * @param gfx the graphics context to paint to
   */
  public void paint( final Graphics2D gfx )
  {
    if( ( stateFlags & 1 ) == 0 ) return;
    // sel decides the paint order: an unselected edge gets its shadow before the edge, a selected
    // one its highlight after it.
    final boolean sel = paintsSelected( this, gfx );
    paintBack( gfx );
    if( !sel )
    {
      paintShadow( gfx );
    }
    paintEdge( gfx );
    if( sel )
    {
      paintHighlight( gfx );
    }
    paintLabels( gfx );
    paintOverlay( gfx );
  }

  /**
   * Draws the shape of the path.
   * @param gfx the graphics context to paint to
   */
  public void paintEdge( final Graphics2D gfx )
  {
    if( hasVisiblePath() )
    {
      gfx.draw( createPathShape() );
    }
  }

  /**
   * Draws the path.
   * @param gfx the graphics context to paint to
   */
  public void paintEdgeOutline( final Graphics2D gfx )
  {
    if( hasVisiblePath() )
    {
      // Draws the cached path itself rather than a copied EdgeShape.
      gfx.draw( path );
    }
  }

  /**
   * Marks each bend with a small square.
   */
  protected void paintHighlight( final Graphics2D gfx )
  {
    for( ListCell it = edgeData.firstBendCell(); it != null; it = it.next() )
    {
      final Bend b = (Bend)it.value();
      // A 4 by 4 square centred on the bend: a bend at (50, 50) fills from (48, 48) to (52, 52).
      gfx.fill( new Rectangle2D.Double( b.getX() - 2, b.getY() - 2, 4, 4 ) );
    }
  }

  protected void paintBack( final Graphics2D gfx )
  {
  }

  protected void paintShadow( final Graphics2D gfx )
  {
  }

  protected void paintLabels( final Graphics2D gfx )
  {
  }

  protected void paintOverlay( final Graphics2D gfx )
  {
  }

  /**
   * Returns whether the realizer is painted as selected.
   */
  protected static boolean paintsSelected( final EdgeRealizer realizer, final Graphics2D gfx )
  {
    // The graphics context is not consulted; only the realizer's flag counts.
    return realizer.selected;
  }

  /**
   * Takes the ports, bends, visibility and selection of the given realizer.
   */
  protected void copyValues( final EdgeRealizer other )
  {
    // The ports are shared, not copied, so both realizers then refer to the same Port objects.
    edgeData.setSource( other.edgeData.getSource() );
    edgeData.setTarget( other.edgeData.getTarget() );
    // The old bends are cleared first; otherwise the copies would be added to them.
    removeBends();
    Bend previous = null;
    for( ListCell it = other.edgeData.firstBendCell(); it != null; it = it.next() )
    {
      final Bend b = (Bend)it.value();
      final Bend copy = new Bend( b.getX(), b.getY() );
      copy.setSelected( b.isSelected() );
      // previous follows the last copy inserted, so the copies keep the source order; inserting
      // each one with null would reverse them.
      edgeData.insertBend( copy, previous );
      previous = copy;
    }
    // Takes only the visibility bit; the path bit is recomputed after markDirty.
    setVisible( ( other.stateFlags & 1 ) != 0 );
    selected = other.selected;
    markDirty();
  }

  /**
   * Writes the ports and bends of the edge to a stream.
   * @param outStream a stream to write the realizer to
   * @throws IOException if writing to the stream fails
   */
  public void writeRealizer( final ObjectOutputStream outStream ) throws IOException
  {
    // Layout: for each port a presence boolean, then x and y as doubles; then the bend count as an
    // int and x, y for each bend. Bend and edge selection and visibility are not written.
    writePort( edgeData.getSource(), outStream );
    writePort( edgeData.getTarget(), outStream );
    outStream.writeInt( numberOfBends() );
    for( ListCell it = edgeData.firstBendCell(); it != null; it = it.next() )
    {
      final Bend b = (Bend)it.value();
      outStream.writeDouble( b.getX() );
      outStream.writeDouble( b.getY() );
    }
  }

  /**
   * Reads the ports and bends of the edge from a stream, replacing the bends.
   * @param inStream a stream to read the realizer from
   * @throws IOException if reading from the stream fails
   * @throws ClassNotFoundException if a class cannot be found during deserialization
   */
  public void readRealizer( final ObjectInputStream inStream ) throws IOException, ClassNotFoundException
  {
    // Reads in the order writeRealizer writes. The ports are replaced before the bends are read,
    // so a failure partway leaves new ports with the old or partly rebuilt bends.
    edgeData.setSource( readPort( inStream ) );
    edgeData.setTarget( readPort( inStream ) );
    removeBends();
    Bend previous = null;
    // A count of zero or less reads no bends.
    for( int i = inStream.readInt(); i > 0; --i )
    {
      // Java evaluates arguments left to right, so the first double read becomes x, matching the
      // write order.
      final Bend b = new Bend( inStream.readDouble(), inStream.readDouble() );
      edgeData.insertBend( b, previous );
      previous = b;
    }
    markDirty();
  }

  private void validatePath()
  {
    if( dirty )
    {
      calculatePath();
    }
  }

  private boolean hasVisiblePath()
  {
    validatePath();
    // 3 requires both bits: the edge is visible and the last calculation built a path.
    return ( stateFlags & 3 ) == 3;
  }

  /**
   * Returns whether a segment of the path crosses <code>rect</code> or,
   * where <code>rect</code> is <code>null</code>, passes within 3 units of (x, y).
   */
  private boolean hitsPath( final double x, final double y, final Rectangle2D rect )
  {
    final double[] c = new double[6];
    double lastX = 0;
    double lastY = 0;
    // The flattening iterator turns any curves into line segments. A SEG_MOVETO only sets the
    // start point for the next segment and is never tested itself.
    for( PathIterator it = path.getPathIterator( null, 1 ); !it.isDone(); it.next() )
    {
      if( it.currentSegment( c ) == PathIterator.SEG_LINETO
          && ( rect != null ? rect.intersectsLine( lastX, lastY, c[0], c[1] ) : Line2D.ptSegDist( lastX, lastY, c[0], c[1], x, y ) <= 3 ) )
      {
        return true;
      }
      lastX = c[0];
      lastY = c[1];
    }
    return false;
  }

  private void removeBends()
  {
    // Removes the head until the list is empty; each removal goes through Edge, so the owner is
    // notified each time.
    while( edgeData.firstBendCell() != null )
    {
      edgeData.removeBend( (Bend)edgeData.firstBendCell().value() );
    }
  }

  private static void writePort( final Port p, final ObjectOutputStream outStream ) throws IOException
  {
    // The presence flag lets a null port survive the round trip.
    outStream.writeBoolean( p != null );
    if( p != null )
    {
      outStream.writeDouble( p.x );
      outStream.writeDouble( p.y );
    }
  }

  private static Port readPort( final ObjectInputStream inStream ) throws IOException
  {
    return inStream.readBoolean() ? new Port( inStream.readDouble(), inStream.readDouble() ) : null;
  }
}
