/*
 * Implements bend operations directly on the Edge's linked list. Every change goes through Edge,
 * so the owner is marked dirty and notified, and the bend count is read from the owner. The
 * bendIndex arguments are ignored: position comes only from previous.
 */
package dalrarel.edgeview;

import java.awt.geom.Point2D;

import dalrarel.B.util.ListCell;

/**
 * Bend handler of the default configuration: it keeps the bends in the edge data.
 */
class DefaultBendHandler implements r._P
{
  public Bend createBend( final EdgeRealizer owner, final Edge edgeData, final double x, final double y, final Bend previous, final int bendIndex )
  {
    final Bend b = new Bend( x, y );
    edgeData.insertBend( b, previous );
    return b;
  }

  public void insertBend( final EdgeRealizer owner, final Edge edgeData, final Bend previous, final Bend next, final int bendIndex )
  {
    // Inserts the bend passed as next after previous, and with a null previous at the head of the
    // list.
    edgeData.insertBend( next, previous );
  }

  public Bend removeBend( final EdgeRealizer owner, final Edge edgeData, final Bend b )
  {
    // Edge.removeBend returns false when b is not on this edge, so null means nothing was removed.
    return edgeData.removeBend( b ) ? b : null;
  }

  /**
   * Returns the first bend within 3 units of the given coordinates, or <code>null</code>.
   */
  public Bend findBend( final EdgeRealizer owner, final Edge edgeData, final double x, final double y )
  {
    // Scans in list order, so when two bends lie within reach the one earlier in the list wins.
    for( ListCell it = edgeData.firstBendCell(); it != null; it = it.next() )
    {
      final Bend b = (Bend)it.value();
      // Inclusive radius: a bend at (20, 20) matches (22, 21), sqrt(5) ≈ 2.24 away, but not (25,
      // 25), sqrt(50) ≈ 7.07 away.
      if( Point2D.distance( x, y, b.getX(), b.getY() ) <= 3 )
      {
        return b;
      }
    }
    return null;
  }

  public void moveBend( final EdgeRealizer owner, final Edge edgeData, final Bend b, final double newX, final double newY )
  {
    edgeData.moveBend( b, newX, newY );
  }

  public int getBendCount( final EdgeRealizer owner )
  {
    return owner.numberOfBends();
  }
}
