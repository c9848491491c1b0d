/*
 * Holds a value that never changes and a link that can be rewritten. Edge builds its bend lists
 * from these cells and splices cells in or out only through setNext.
 */
package dalrarel.B.util;

/**
 * One cell of a singly linked list.
 */
public class ListCell
{
  private final Object value;
  private ListCell next;

  /**
   * Creates a new cell.
   * @param value the value held by the cell
   * @param next the cell that follows, or <code>null</code> for the last cell
   */
  public ListCell( final Object value, final ListCell next )
  {
    this.value = value;
    this.next = next;
  }

  /**
   * Returns the value held by this cell.
   */
  public Object value()
  {
    return value;
  }

  /**
   * Returns the cell that follows this cell, or <code>null</code> for the last cell.
   */
  public ListCell next()
  {
    return next;
  }

  /**
   * Sets the cell that follows this cell.
   */
  public void setNext( final ListCell next )
  {
    this.next = next;
  }
}
