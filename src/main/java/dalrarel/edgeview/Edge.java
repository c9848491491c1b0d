/*
 * Keeps an edge's two ports and a singly linked list of bends, with a separate counter that
 * insertBend and removeBend keep in step. Every change reports to the owning realizer: port
 * changes only mark it dirty, while bend inserts, removals and moves also call notifyBendsChanged.
 * Only code in this package can create an Edge, and each one is tied to a single owner for life.
 * List searches compare bends by identity, not by coordinates.
 */
package dalrarel.edgeview;

import dalrarel.B.util.ListCell;

/**
 * The structure of one edge: its source and target ports and its bends.
 * Every change marks the owning realizer dirty.
 */
public class Edge
{
  private final EdgeRealizer owner;
  private Port source;
  private Port target;
  private ListCell firstBend;
  private int bendCount;

  /**
   * The owner is fixed here because every setter calls back into it.
   */
  Edge( final EdgeRealizer owner )
  {
    this.owner = owner;
  }

  /**
   * Returns the port where the edge starts, or <code>null</code>.
   */
  public Port getSource()
  {
    return source;
  }

  /**
   * Sets the port where the edge starts.
   */
  public void setSource( final Port source )
  {
    // The port object itself is stored, not a copy, so changing it later moves the edge without
    // marking the owner dirty.
    this.source = source;
    owner.markDirty();
  }

  /**
   * Returns the port where the edge ends, or <code>null</code>.
   */
  public Port getTarget()
  {
    return target;
  }

  /**
   * Sets the port where the edge ends.
   */
  public void setTarget( final Port target )
  {
    this.target = target;
    owner.markDirty();
  }

  /**
   * Returns the first cell of the bend list, or <code>null</code> if there are no bends.
   * The cells hold {@link Bend} instances.
   */
  public ListCell firstBendCell()
  {
    return firstBend;
  }

  /**
   * Returns the number of bends.
   */
  public int bendCount()
  {
    return bendCount;
  }

  /**
   * Inserts a bend.
   * @param b the bend to insert
   * @param previous the bend after which <code>b</code> is inserted,
   * or <code>null</code> if <code>b</code> becomes the first bend
   */
  public void insertBend( final Bend b, final Bend previous )
  {
    if( previous == null )
    {
      // A null previous prepends: inserting c into [a, b] gives [c, a, b].
      firstBend = new ListCell( b, firstBend );
    }
    else
    {
      ListCell cell = firstBend;
      // Walks by identity until previous is found. previous must already be on this edge;
      // otherwise the walk runs past the end and cell.value() on null throws NullPointerException.
      while( cell.value() != previous )
      {
        cell = cell.next();
      }
      // Splices in after previous: inserting c after a in [a, b] gives [a, c, b].
      cell.setNext( new ListCell( b, cell.next() ) );
    }
    ++bendCount;
    bendsChanged();
  }

  /**
   * Removes a bend.
   * @return <code>false</code> if the bend is not on this edge
   */
  public boolean removeBend( final Bend b )
  {
    ListCell previous = null;
    // previous trails it by one cell so that the matching cell can be unlinked.
    for( ListCell it = firstBend; it != null; previous = it, it = it.next() )
    {
      if( it.value() == b )
      {
        if( previous == null )
        {
          // Removing the head just advances firstBend; there is no cell before it to relink.
          firstBend = it.next();
        }
        else
        {
          previous.setNext( it.next() );
        }
        // The counter drops only after an actual removal, so a miss leaves it unchanged.
        --bendCount;
        bendsChanged();
        return true;
      }
    }
    return false;
  }

  /**
   * Moves a bend to a new position.
   */
  public void moveBend( final Bend b, final double x, final double y )
  {
    // The coordinates change in place, so the list order and the count stay as they are.
    b.setLocation( x, y );
    bendsChanged();
  }

  private void bendsChanged()
  {
    owner.markDirty();
    owner.notifyBendsChanged();
  }
}
