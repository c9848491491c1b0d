package dalrarel.edgeview;

import java.util.Iterator;

/**
 * Provider for item iterators.
 * The option values are bit flags that select the items to iterate.
 */
public interface ItemIteratorSource {

  /**
   * 0 has no bit set, so NONE & any flag is zero: no items are selected.
   */
  int NONE = 0;

  /**
   * Flags are distinct powers of two, e.g. INCOMING | OUTGOING is 3.
   */
  int INCOMING = 1;

  int OUTGOING = 2;

  int SELF_LOOPS = 4;

  int PORTS = 8;

  int BENDS = 16;

  int LABELS = 32;

  int SECTIONS = 64;

  /**
   * Provides an iterator for objects.
   * @param con  the calling object
   * @param options  specifies what type of elements should be in the iterator
   */
  Iterator getForwardIterator( final ItemContainer con, final int options);

  /**
   * Provides an iterator for objects.
   * @param con  the calling object
   * @param options  specifies what type of elements should be in the iterator
   */
  Iterator getBackwardIterator( final ItemContainer con, final int options);

}
