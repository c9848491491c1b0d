package dalrarel.edgeview;

/**
 * The result of a label search.
 */
public class LabelHit
{
}
