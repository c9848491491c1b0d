package dalrarel.edgeview;

/**
 * The context of a label search.
 */
public class LabelContext
{
}
