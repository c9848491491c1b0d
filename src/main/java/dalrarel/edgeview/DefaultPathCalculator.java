/*
 * Rebuilds the path from scratch on each call: one straight segment from the source port through
 * every bend in list order to the target port. With source (0, 0), a bend at (50, 50) and target
 * (100, 0) it yields moveTo(0, 0), lineTo(50, 50), lineTo(100, 0) and code 1. If either port is
 * missing, the path is left empty and the code is 0.
 */
package dalrarel.edgeview;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import dalrarel.B.util.ListCell;

/**
 * Path calculator of the default configuration: a polyline from the source port
 * through the bends to the target port.
 */
class DefaultPathCalculator implements r._E
{
  /**
   * @return 1 if the edge has both ports and the path was built, 0 otherwise
   */
  public byte calculateEndpointCode( final EdgeRealizer owner, final Edge edgeData, final GeneralPath path, final Point2D sourceMin, final Point2D targetMin )
  {
    // The reset comes before the port check, so an edge that has lost a port ends up with an empty
    // path rather than its previous one.
    path.reset();
    final Port source = edgeData.getSource();
    final Port target = edgeData.getTarget();
    if( source == null || target == null )
    {
      return 0;
    }
    // Output parameters: the caller's points receive the port positions, and only when both ports
    // exist.
    sourceMin.setLocation( source );
    targetMin.setLocation( target );
    path.moveTo( source.x, source.y );
    for( ListCell it = edgeData.firstBendCell(); it != null; it = it.next() )
    {
      final Bend b = (Bend)it.value();
      path.lineTo( b.getX(), b.getY() );
    }
    path.lineTo( target.x, target.y );
    return 1;
  }
}
