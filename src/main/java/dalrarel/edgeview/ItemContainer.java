package dalrarel.edgeview;

/**
 * The caller that asks an {@link ItemIteratorSource} for its items.
 */
public interface ItemContainer
{
}
