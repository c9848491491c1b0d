package dalrarel.edgeview;

/**
 * A label of an edge.
 */
public class EdgeLabel
{
}
