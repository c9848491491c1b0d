/*
 * A Point2D.Double subtype, so ports compare equal by coordinates and can be passed wherever a
 * Point2D is accepted.
 */
package dalrarel.edgeview;

import java.awt.geom.Point2D;

/**
 * The point where an edge ends.
 */
public class Port extends Point2D.Double
{
  /**
   * Creates a new port at the given coordinates.
   */
  public Port( final double x, final double y )
  {
    super( x, y );
  }
}
