package dalrarel.edgeview;

/**
 * Locates the labels of an edge.
 */
public interface LabelLocator
{
  /**
   * Returns the locator that handles label searches, or <code>null</code> if there is none.
   */
  LabelLocator getOwnerIfHandled();

  /**
   * Finds a label at the given coordinates.
   * @param label the label to search for
   * @param x the x coordinate
   * @param y the y coordinate
   * @param ctx the context of the search
   * @return the hit, or <code>null</code>
   */
  LabelHit locateLabel( EdgeLabel label, double x, double y, LabelContext ctx );
}
