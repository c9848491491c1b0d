/*
 * A mutable point with a selection flag. Code outside the package can read a bend and select it,
 * but can move it only through Edge.moveBend, which also notifies the owning realizer.
 */
package dalrarel.edgeview;

/**
 * A point that an edge passes through between its ports.
 */
public class Bend
{
  private double x;
  private double y;
  private boolean selected;

  /**
   * Creates a new bend at the given coordinates.
   */
  public Bend( final double x, final double y )
  {
    this.x = x;
    this.y = y;
  }

  /**
   * Returns the x coordinate of this bend.
   */
  public double getX()
  {
    return x;
  }

  /**
   * Returns the y coordinate of this bend.
   */
  public double getY()
  {
    return y;
  }

  /**
   * Returns whether this bend is selected.
   */
  public boolean isSelected()
  {
    return selected;
  }

  /**
   * Selects or deselects this bend.
   */
  public void setSelected( final boolean selected )
  {
    this.selected = selected;
  }

  /**
   * Package-private, so a move from outside always passes through Edge and triggers its change
   * notification.
   */
  void setLocation( final double x, final double y )
  {
    this.x = x;
    this.y = y;
  }
}
