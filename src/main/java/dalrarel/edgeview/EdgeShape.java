/*
 * A Path2D.Double built by copying another shape's geometry, so later changes to that shape do not
 * reach it.
 */
package dalrarel.edgeview;

import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * The shape of an edge's path.
 */
public class EdgeShape extends Path2D.Double
{
  /**
   * Creates a new shape that follows the given shape.
   */
  public EdgeShape( final Shape s )
  {
    super( s );
  }
}
