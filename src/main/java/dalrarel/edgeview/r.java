package dalrarel.edgeview;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import dalrarel.B.io.FormatException;
import dalrarel.B.util.ListCell;

/**
 * Edge realizer that delegates bend handling, path calculation, painting,
 * hit testing and the handling of user data to handler instances.
 * The handlers are grouped in configurations that are registered by name
 * at the {@link RealizerRegistry}.
 */
public class r extends EdgeRealizer implements LabelLocator 
{									
  static final RealizerRegistry REGISTRY = new RealizerRegistry();
  
  private RealizerConfig config;  

  private Object userData;  
  private Map attributes;

  /**
   * Returns the RealizerRegistry used by this class.
   * @return the RealizerRegistry used by this class.
   */
  public static RealizerRegistry getRegistry()
  {
    return REGISTRY;
  }

  /**
   * Creates a new instance that uses the default configuration.
   */
  public r()
  {
    config = getRegistry().getDefaultConfig();
  }
  /**
   * Creates a new instance.
   * This instance will have the registered configuration 
   * with the specified name. 
   */
  public r( String type )
  {
    getRegistry().applyConfig( this, type );
  }
  
  /**
   * Creates a new instance that copies the values of the given realizer.
   */
  public r( final EdgeRealizer realizer ) {
    
    if( realizer instanceof r ) {
      copyFrom( (r)realizer );
      if( ControlFlags.enabled ) {
        this.config = getRegistry().getDefaultConfig();  
      }
    } else {
      this.config = getRegistry().getDefaultConfig();
    }
    super.copyValues(realizer);
  }

  /**
   * Defines an attribute value for the given attribute key.
   * 
   * @param key The key for the new attribute value.
   * @param value The value for the new attribute value. May be <code>null</code>.
   * @see r#getAttribute(String)
   */
  public void setAttribute( String key, Object value )
  {
    if( attributes == null )
    {
      attributes = new HashMap();
    }
    attributes.put( key, value );
  }

  /**
   * Obtains a previously set attribute value for given key. 
   * @param key The key for which the attribute value is requested.
   * @return The attribute value that has been set for given key or <code>null</code>.
   */
  public Object getAttribute( String key ) {
    return attributes == null ? null : attributes.get( key );
  }
  
  /**
   * Provides a read-only view of the entries of the internal attribute map.
   * @return A read-only view of the entries of the internal attribute map.
   */
  public Set getAttributeEntries()
  {
    return attributes == null ? Collections.EMPTY_SET : Collections.unmodifiableSet( attributes.entrySet() );
  }

  /**
   * Removes an attribute value for given key. 
   * @param key The key for which the attribute value is to be removed. 
   */
  public void removeAttribute( String key )
  {
    if( attributes != null ) {
      attributes.remove( key );
      if( attributes.size() == 0 ) {
        attributes = null;
      }
    }
  }

  public Object getUserData()
  {
    return userData;
  }
  
  public void setUserData( Object data )
  {
    userData = data;
  }

  /** 
   * @return the receiver if there is a label finder registered for its configuration,
   * <code>null</code> otherwise.
   */ 
  public LabelLocator getOwnerIfHandled() {
    return config.labelFinder != null ? this : null;
  }

  /** 
   * Delegates label location to the registered label finder.
   * @return the value returned by the label finder or <code>null</code>
   * if no label finder is registered.
   */ 
  public LabelHit locateLabel( EdgeLabel label, double x, double y, LabelContext ctx )
  {
    return config.labelFinder != null ? config.labelFinder.findLabel( this, label, x, y, ctx ) : null; 
  }

   /**
    * Helper method for constructors.
    * Copies configuration, attributes and user data of the given realizer.
    * 
    * @param original The original that is to be copied.
    */
  private void copyFrom( final r original )
  { 	
  	config = original.config;
    if( attributes != null )
    {
      attributes.clear();
    }

    if( config.attachHandler != null )
    {
      config.attachHandler.onAttach( this );
    }

    if( original.attributes != null && original.attributes.size() > 0 )
    {
      if( attributes == null )
      {
        attributes = new HashMap();
      }
      attributes.putAll( original.attributes );
    }
    
    if( getDataSerializer() != null )
    {
      userData = getDataSerializer().copyData( original, original.userData, this );
      if( !ControlFlags.enabled )
      {
        return;
      }
    }
    userData = original.userData;
  }  

  /**
   * Updates Rectangle2D bounds to include the bounds of this realizer.
   */
  public void extendBounds( final Rectangle2D bounds )
  {
    final boolean flag = ControlFlags.enabled;
    _A h = getClipHandler();
    if( h != null )
    {
      h.clip( this, edgeData, path, bounds );
      if( !flag )
      {
        return;
      }
    }
    super.extendBounds( bounds );
    // a selected edge includes all of its bends, otherwise only selected bends count
    if( isSelected() )
    {
      for( ListCell it = edgeData.firstBendCell(); it != null; it = it.next() )
      {
        Bend b = (Bend)it.value();
        bounds.add( b.getX(), b.getY() );
        if( flag )
        {
          break;
        }
      }
      if( !flag )
      {
        return;
      }
    }

    for( ListCell it = edgeData.firstBendCell(); it != null; it = it.next() )
    {
      Bend b = (Bend)it.value();
      if( b.isSelected() )
      {
        bounds.add( b.getX(), b.getY() );
      }
      if( flag )
      {
        break;
      }
    }      
  }    
        
  /**
   * Inserts a bend into the edge.
   */
  public void insertBend( Bend previous, Bend next, final int bendIndex )
  {
    getBendHandler().insertBend( this, edgeData, previous, next, bendIndex );
  }

  /**
   * Removes the bend from the realizer.
   */
  public Bend removeBend( final Bend bend )
  {   
    return getBendHandler().removeBend( this, edgeData, bend ); 
  }

  /**
   * Returns a copy of the given realizer.
   */
  public EdgeRealizer cloneRealizer( final EdgeRealizer init ) {
    return new r( init );
  }

  /**
   * Creates a bend using the registered bend handler.
   */
  public Bend createBend( final double x, final double y, final Bend previous, final int bendIndex )
  {
    return getBendHandler().createBend( this, edgeData, x, y, previous, bendIndex ); 
  }

  /**
   * Paint the part of this realizer which is behind the
   * main drawing of this realizer
   * @param gfx the graphics context to paint to
   */
  protected void paintBack( final Graphics2D gfx )
  {
    _B h = getBackPainter();
    if( h != null )
    {
      h.paintBack( this, edgeData, path, gfx );
      if( !ControlFlags.enabled )
      {
        return;
      }
    }
    super.paintBack( gfx );
  }
  
  /**
   * Paint the part of this realizer which is on top of the
   * main drawing of this realizer
   * @param gfx the graphics context to paint to
   */
  protected void paintOverlay( Graphics2D gfx )
  {
    _R h = getOverlayPainter();
    if( h != null )
    {
      h.paintOverlay( this, gfx );
      if( !ControlFlags.enabled )
      {
        return;
      }
    }
    super.paintOverlay( gfx );
  }
  
  /**
   * Moves the bend to a new position using the registered bend handler.
   *     
   * @param b the bend to move 
   * @param newX the new x-coordinate
   * @param newY the new y-coordinate
   */
  public void moveBend( final Bend b, final double newX, final double newY )
  {
    getBendHandler().moveBend( this, edgeData, b, newX, newY );
  }
  
  /**
   * Finds a bend at the given coordinates using the registered bend handler.
   */
  public Bend findBend( final double x, final double y )
  {
    return getBendHandler().findBend( this, edgeData, x, y );
  }

  /**
   * Re-routes the edge.
   * This method forwards all work to the registered route handler.
   * If there is no route handler registered, this method forwards
   * to the default implementation.
   */
  public void updateRoute( final Port sourcePort ) {
    _K k = getRouteHandler();
    if( k != null ) {
      if( this.isDirty() ) {
        this.calculatePath();
      }
      k.route( this, edgeData, path, sourcePort );
      if( !ControlFlags.enabled ) {
        return;
      }
    }
    super.updateRoute( sourcePort );
  }
  
  private final _K getRouteHandler() {
    return config.routeHandler;
  }
  
  private _H getOutlinePainter()
  {
    return config.outlinePainter;
  }

  private _R getOverlayPainter()
  {
    return config.overlayPainter;
  }
  
  private _B getBackPainter()
  {
    return config.backPainter;
  }
  
  private _G getHitTester()
  {
    return config.hitTester;
  }
  
  private _Q getRectangleTester()
  {
    return config.rectangleTester;
  }

  private _P getBendHandler()
  {
    return config.bendHandler;
  }
  
  private _E getPathCalculator()
  {
    return config.pathCalculator;
  }
  
  private _A getClipHandler() {
    return config.clipHandler;
  }

  private _M getLabelPainter()
  {
    return config.labelPainter;
  }

  private _C getDataSerializer() {
    return config.dataSerializer;
  }

  private _L getSelectionPainter() {
    return config.selectionPainter;
  }
  
  // -- implementation of EdgeRealizer methods ---------------------------------  
    
  /**
   * Asks the registered path calculator to calculate the edge endpoints.
   */
  protected byte calculateEndpointCode( final Point2D sourceMin, final Point2D targetMin ) {
    return getPathCalculator().calculateEndpointCode( this, edgeData, path, sourceMin, targetMin );
  }
   
  /**
   * Paints the edge's outline using the registered outline painter,
   * or the default implementation if there is none.
   * 
   * @param gfx the Graphics2D to use as rendering context
   */
  public void paintEdgeOutline( final Graphics2D gfx )
  {
    if( ( stateFlags & 1 ) == 0 ) return;
    if( this.isDirty() )
    { 
      this.calculatePath();
    }
    if( ( stateFlags & 2 ) == 0 ) return;

    _H h = getOutlinePainter();
    if( h != null )
    {
      final boolean sel = paintsSelected( this, gfx );
      h.paintOutlineHighlighted( this, edgeData, path, gfx, sel );
      if( !ControlFlags.enabled )
      {
        return;
      }
    }
    super.paintEdgeOutline( gfx );
  }
    
  protected void paintLabels( final Graphics2D gfx ) 
  {
    _M m = getLabelPainter();
    if( m != null )
    {
      m.paintLabels( this, edgeData, path, gfx );
      if( !ControlFlags.enabled )
      {
        return;
      }
    }
    super.paintLabels( gfx );
  }
  
  protected void paintHighlight( Graphics2D gfx )
  {
    _L l = getSelectionPainter();
    if( l != null )
    {
      l.paintSelection( this, edgeData, path, gfx, true );
      if( !ControlFlags.enabled )
      {
        return;
      }
    }
    super.paintHighlight( gfx );
  }

  protected void paintShadow( Graphics2D gfx )
  {
    _L l = getSelectionPainter();
    if( l != null )
    {
      l.paintSelection( this, edgeData, path, gfx, false );
      if( !ControlFlags.enabled )
      {
        return;
      }
    }
    super.paintShadow( gfx );
  }
  
  /**
   * Paints this edge using the registered outline painter,
   * or the default implementation if there is none.
   * @param gfx the Graphics2D to use as rendering context
   */
  public void paintEdge( final Graphics2D gfx )
  {
    if( ( stateFlags & 1 ) == 0 ) return;
    _H h = getOutlinePainter();
    if( h != null )
    { 
      if( this.isDirty() )
      { 
        this.calculatePath();
      }
      if( ( stateFlags & 2 ) == 0 ) return;
      
      final boolean sel = paintsSelected( this, gfx );
      h.paintOutline( this, edgeData, path, gfx, sel );
      if( !ControlFlags.enabled )
      {
        return;
      }
    }
    super.paintEdge( gfx );
  }
  
  public int getBendCount()
  {
    return getBendHandler().getBendCount( this );
  }

	public void trimBends()
	{
		while( numberOfBends() > getBendCount() )
		{
			if( getBendHandler().removeBend( this, edgeData, lastBend() ) == null )
				break;
		}
	}
  
  public boolean containsPoint( final double x, final double y )
  {
    _G g = getHitTester();
    if( g != null )
    {
      return g.containsPoint( this, edgeData, path, x, y );
    }
    else
    {
      return super.containsPoint( x, y );
    }
  }
  
  public int getHitCode( final double x, final double y )
  {
    _G g = getHitTester();
    if( g != null )
    {
      return g.locateHit( this, edgeData, path, x, y );
    }
    else
    {
      return super.getHitCode( x, y );
    }
  }

  public boolean intersects( final Rectangle2D rect, boolean bendsOnly )
  {
    _Q q = getRectangleTester();
    if( q != null )
    {
      return q.intersects( this, edgeData, path, rect, bendsOnly );
    }
    else
    {
      return super.intersects( rect, bendsOnly );
    }
  }
  
  public EdgeShape createPathShape() {
    final _F f = config.shapeProvider;
    if( f != null )
    {
      return f.createShape( this );
    }
    else
    {
      return super.createPathShape();
    }
  }
  
  // -- notifications from graph structure -------------------------------------
    
  void notifyBendsChanged() {
    _O o = config.detachHandler;
    if( o != null ) {
      o.onDetach( this );
    }
  }
      
  // -- persistence related methods --------------------------------------------
  
  public void setRealizerType( final String realizerType )
  {
    getRegistry().applyConfig( this, realizerType );
  }
          
  public String getRealizerType()
  {
    return config.name;
  }
    
  /**
   * read the realizer from a stream
   * @param inStream a stream to read the realizer from
   * @throws IOException if reading from the stream fails
   * @throws ClassNotFoundException if a class cannot be found during
   *         deserialization
   */
  public void readRealizer( final ObjectInputStream inStream )
    throws IOException, ClassNotFoundException
  {
    final boolean flag = ControlFlags.enabled;
    // 0: without attributes, 1: with attributes
    byte format = inStream.readByte();
    switch( format )
    { 
      case 0:
        super.readRealizer( inStream );
        getRegistry().applyConfig( this, (String)inStream.readObject() );
        if( inStream.readBoolean() )
        {
          if( getDataSerializer() != null )
          {
            userData = getDataSerializer().readData( this, inStream );
            if( !flag )
            {
              break;
            }
          }
          throw new FormatException( "No UserDataHandler registered to read userData!" );
        }
        break;
      case 1:
        super.readRealizer( inStream );
        getRegistry().applyConfig( this, (String)inStream.readObject() );
        if( inStream.readBoolean() )
        {
          if( getDataSerializer() == null )
          {
            throw new FormatException( "No UserDataHandler registered to read userData!" );
          }
          userData = getDataSerializer().readData( this, inStream );
          if( flag )
          {
            throw new FormatException( "No UserDataHandler registered to read userData!" );
          }
        }

        int size = inStream.readInt();
        if( attributes == null )
        {
          attributes = new HashMap();
          if( flag )
          {
            attributes.clear();
          }
        }
        else
        {
          attributes.clear();
        }
        for( int i = 0; i < size; ++i )
        {
          attributes.put( inStream.readObject(), inStream.readObject() );
          if( flag )
          {
            throw new FormatException();
          }
        }
        break;
      default:
        throw new FormatException();
    }
  }

  /**
   * write the realizer to a stream
   * @param outStream a stream to write the realizer to
   * @throws IOException if writing to the stream fails
   */
  public void writeRealizer( final ObjectOutputStream outStream )
    throws IOException
  {
    final boolean flag = ControlFlags.enabled;
    if( attributes == null || attributes.size() == 0 )
    {          
      outStream.writeByte( 0 );
      super.writeRealizer( outStream );
      outStream.writeObject( config.name );
      if( getDataSerializer() != null )
      {
        outStream.writeBoolean( true );
        getDataSerializer().writeData( this, userData, outStream );
        if( !flag )
        {
          return;
        }
      }
      outStream.writeBoolean( false );
      if( !flag )
      {
        return;
      }
    }
    outStream.writeByte( 1 );
    super.writeRealizer( outStream );
    outStream.writeObject( config.name );
    if( getDataSerializer() != null )
    {
      outStream.writeBoolean( true );
      getDataSerializer().writeData( this, userData, outStream );
      if( flag )
      {
        outStream.writeBoolean( false );
      }
    }
    else
    {
      outStream.writeBoolean( false );
    }

    outStream.writeInt( attributes.size() );
    for( Iterator it = attributes.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry e = (Map.Entry)it.next(); 
      outStream.writeObject( e.getKey() );
      outStream.writeObject( e.getValue() );
      if( flag )
      {
        break;
      }
    }
  }

  // -- Interface definitions --------------------------------------------------
  
  /**
   * Paints the outline of an edge.
   */
  public interface _H {
    
    /**
     * Paints the outline of the edge.
     * @param owner the realizer that is painted
     * @param edgeData the edge data of the realizer
     * @param path the GeneralPath of the realizer
     * @param gfx the graphics context to paint to
     * @param sel whether the edge is painted as selected
     */
    void paintOutlineHighlighted( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx, boolean sel );
    
    /**
     * Paints the edge.
     * @param owner the realizer that is painted
     * @param edgeData the edge data of the realizer
     * @param path the GeneralPath of the realizer
     * @param gfx the graphics context to paint to
     * @param sel whether the edge is painted as selected
     */
    void paintOutline( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx, boolean sel );
  }
    
  /**
   * Paints the labels of an edge.
   */
  public interface _M {
        
    /**
     * Paints the edge's labels. 
     * @param owner the realizer that is painted
     * @param edgeData the edge data of the realizer
     * @param path the GeneralPath of the realizer
     * @param gfx the graphics context to paint to 
     */
    void paintLabels( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx );
  }
    
  /**
   * Finds labels of an edge.
   */
  public interface _I {

    /**
     * Finds a label at the given coordinates. 
     * @param owner the realizer that owns the label
     * @param l the label to search for
     * @param x the x coordinate
     * @param y the y coordinate
     * @param ctx the context of the search
     */
    LabelHit findLabel( EdgeRealizer owner, EdgeLabel l, double x, double y, LabelContext ctx );
  }

  /**
   * Paints the overlay of an edge.
   */
  public interface _R {
    
    /**
     * Paints the edge's overlay.
     * @param owner the realizer that is painted
     * @param gfx the graphics context to paint to 
     */
    void paintOverlay( EdgeRealizer owner, Graphics2D gfx );
  }
    
  /**
   * Paints the part of an edge that is behind its main drawing.
   */
  public interface _B {
    
    /**
     * Paints the edge's back.
     * @param owner the realizer that is painted
     * @param edgeData the edge data of the realizer
     * @param path the GeneralPath of the realizer
     * @param gfx the graphics context to paint to 
     */
    void paintBack( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx );
  }
    
  /**
   * Tests whether an edge intersects a rectangle.
   */
  public interface _Q {
    
    /**
     * Performs the check 
     * @param owner the realizer which is being tested
     * @param edgeData the edge data of the realizer
     * @param path the GeneralPath of the realizer
     * @param rect the rectangle to test for
     * @param bendsOnly whether only bends are taken into account
     * @see r#intersects(java.awt.geom.Rectangle2D, boolean)
     */
    boolean intersects( EdgeRealizer owner, Edge edgeData, GeneralPath path, Rectangle2D rect, boolean bendsOnly );
  }

  /**
   * Tests whether a point hits an edge.
   */
  public interface _G {
    
    /**
     * Performs the check 
     * @param owner the realizer which is being tested
     * @param edgeData the edge data of the realizer
     * @param path the GeneralPath of the realizer
     * @param x the x coordinate to test for
     * @param y the y coordinate to test for
     * @see r#containsPoint( double, double )
     */
    boolean containsPoint( EdgeRealizer owner, Edge edgeData, GeneralPath path, double x, double y );
    
    /**
     * Determines the hit code for the given point.
     * @param owner the realizer which is being tested
     * @param edgeData the edge data of the realizer
     * @param path the GeneralPath of the realizer
     * @param x the x coordinate to test for
     * @param y the y coordinate to test for
     * @see r#getHitCode( double, double )
     */ 
    int locateHit( EdgeRealizer owner, Edge edgeData, GeneralPath path, double x, double y );
  }

  /**
   * Calculates the endpoints of an edge.
   */
  public interface _E {

    /**
     * Performs the actual path calculation.
     * @param owner the realizer whose path is calculated
     * @param edgeData the edge data of the realizer
     * @param path the GeneralPath of the realizer
     * @param sourceMin the point for the source endpoint
     * @param targetMin the point for the target endpoint
     * @see r#calculateEndpointCode(Point2D, Point2D)
     */
    byte calculateEndpointCode( EdgeRealizer owner, Edge edgeData, GeneralPath path, Point2D sourceMin, Point2D targetMin );
  }
  
  public interface _A {
    
    /**
     * Extends the bounds to include the edge
     * @param edgeData the edge data of the realizer
     * @param path the GeneralPath of the realizer
     * @param bounds the bounds to extend
     */
    void clip( EdgeRealizer owner, Edge edgeData, GeneralPath path, Rectangle2D bounds );
  }
  
  public interface _K {
    /**
     * Re-routes the edge.
     * @param owner the realizer to route
     * @param sourcePort the source port of the edge
     */
    void route( EdgeRealizer owner, Edge edgeData, GeneralPath path, Port sourcePort );
  }

  public interface _L
  {
    void paintSelection( EdgeRealizer owner, Edge edgeData, GeneralPath path, Graphics2D gfx, boolean sel );
  }

  public interface _P 
  {  
  
    /** 
     * Creates a bend. 
     * @param x is the x coordinate of the new bend.
     * @param y is the y coordinate of the new bend.
     * @param previous previous bend or <code>null</code> if new bend will be first
     * @param bendIndex is the index of the previous bend.
     * @return Returns a new bend. 
     */
    Bend createBend( EdgeRealizer owner, Edge edgeData, double x, double y, Bend previous, int bendIndex );
    
    /** 
     * Inserts a bend. 
     * @param previous the new bend will be inserted right after this bend.
     * @param next the bend after previous
     * @param bendIndex is the index of the previous bend.
     */
    void insertBend( EdgeRealizer owner, Edge edgeData, Bend previous, Bend next, int bendIndex );

    /**
     * Removes a bend from the path.
     * @param b the bend to remove.
     */
    Bend removeBend( EdgeRealizer owner, Edge edgeData, Bend b );
    
    /**
     * Finds a bend at the given coordinates.
     */
    Bend findBend( EdgeRealizer owner, Edge edgeData, final double x, final double y );
    
    /**
     * Moves the bend to a new position.
     *     
     * @param owner the realizer that owns the bend
     * @param edgeData the edge data of the realizer
     * @param b the bend to move 
     * @param newX the new x-coordinate
     * @param newY the new y-coordinate
     */
    void moveBend( EdgeRealizer owner, Edge edgeData, final Bend b, double newX, double newY );
    
    int getBendCount( EdgeRealizer owner );
  }
  
  public interface _J 
  {
    void onAttach( EdgeRealizer owner );
  }
  
  public interface _O 
  {
    void onDetach( EdgeRealizer owner );
  }
  
  public interface _C 
  {
    /**
     * Copies the user data from <code>src</code> to <code>dst</code>.
     * @param src the source realizer
     * @param data the user data of src
     * @param dst the target realizer
     * @return the user data to assign to dst
     */
    Object copyData( EdgeRealizer src, Object data, EdgeRealizer dst );
    
    /**
     * Writes the user data of <code>src</code> to the given stream.
     */
    void writeData( EdgeRealizer src, Object data, ObjectOutputStream os ) throws IOException;
    
    /**
     * Reads user data from the given stream.
     * @return the user data to assign to dst
     */
    Object readData( EdgeRealizer dst, ObjectInputStream is ) throws IOException;
    
  }
  
  /**
   * Creates the shape of an edge's path. 
   */
  public interface _F 
  {
    /**
     * Creates a shape to be used by <code>r</code>.
     */
    EdgeShape createShape( EdgeRealizer owner );
  }
  
  // -- RealizerConfig instances ----------------------------------------------------------
  
  /**
   * Holds the handler instances of a named configuration.
   */
  final static class RealizerConfig 
  {
    // config name
    final String name;

    _F shapeProvider;
    _K routeHandler;
    _P bendHandler;

    _B backPainter;
    _R overlayPainter;
    _H outlinePainter;
    _M labelPainter;
    _I labelFinder;

    _E pathCalculator;
    _G hitTester;
    _Q rectangleTester;

    _C dataSerializer;

    _A clipHandler;
    
    _L selectionPainter;
    
    _J attachHandler;
    _O detachHandler;

    RealizerConfig( final String name )
    {
      this.name = name;
    }
  }
  
  static Class bendHandlerClass;

  static Class pathCalculatorClass;

  static Class loadClass( final String className ) {
    try {
      return Class.forName( className );
    } catch( ClassNotFoundException cnfex ) {
      throw new NoClassDefFoundError( cnfex.getMessage() );
    }
  }
  
  static Class backPainterClass;

  static Class overlayPainterClass;

  static Class outlinePainterClass;

  static Class labelFinderClass;

  static Class labelPainterClass;

  static Class hitTesterClass;

  static Class rectangleTesterClass;

  static Class dataSerializerClass;

  static Class selectionPainterClass;

  static Class clipHandlerClass;

  static Class routeHandlerClass;

  static Class attachHandlerClass;

  static Class detachHandlerClass;

  static Class shapeProviderClass;

  public static final class RealizerRegistry
  {
    private final RealizerConfig defaultConfig; 
    Map configs;
    
    Set configNames;
    
    private RealizerRegistry()
    {
      defaultConfig = new RealizerConfig( "DEFAULT" );
      defaultConfig.bendHandler = new DefaultBendHandler(); 
      defaultConfig.pathCalculator = new DefaultPathCalculator();
      configs = new HashMap();
      configs.put( defaultConfig.name, defaultConfig );
      configNames = Collections.unmodifiableSet( configs.keySet() );
    }    
    
    public Map createDefaultHandlers() 
    {
      Map result = new HashMap();      
      result.put( bendHandlerClass != null ? bendHandlerClass : ( bendHandlerClass = loadClass( "dalrarel.edgeview.r$_P" ) ), new DefaultBendHandler() );
      result.put( pathCalculatorClass != null ? pathCalculatorClass : ( pathCalculatorClass = loadClass( "dalrarel.edgeview.r$_E" ) ), new DefaultPathCalculator() );
      return result;
    }
    
    /**
     * Registers a new configuration with the given <code>name</code>.
     */
    public void registerConfig( final String name, Map handlers )
    { 
      final RealizerConfig cfg = new RealizerConfig( name );
      cfg.backPainter = (_B)handlers.get( backPainterClass != null ? backPainterClass : ( backPainterClass = loadClass( "dalrarel.edgeview.r$_B" ) ) );
      cfg.overlayPainter = (_R)handlers.get( overlayPainterClass != null ? overlayPainterClass : ( overlayPainterClass = loadClass( "dalrarel.edgeview.r$_R" ) ) );
      cfg.outlinePainter = (_H)handlers.get( outlinePainterClass != null ? outlinePainterClass : ( outlinePainterClass = loadClass( "dalrarel.edgeview.r$_H" ) ) );
      cfg.labelFinder = (_I)handlers.get( labelFinderClass != null ? labelFinderClass : ( labelFinderClass = loadClass( "dalrarel.edgeview.r$_I" ) ) );
      cfg.labelPainter = (_M)handlers.get( labelPainterClass != null ? labelPainterClass : ( labelPainterClass = loadClass( "dalrarel.edgeview.r$_M" ) ) );
      cfg.pathCalculator = (_E)handlers.get( pathCalculatorClass != null ? pathCalculatorClass : ( pathCalculatorClass = loadClass( "dalrarel.edgeview.r$_E" ) ) );
      cfg.hitTester = (_G)handlers.get( hitTesterClass != null ? hitTesterClass : ( hitTesterClass = loadClass( "dalrarel.edgeview.r$_G" ) ) );
      cfg.rectangleTester = (_Q)handlers.get( rectangleTesterClass != null ? rectangleTesterClass : ( rectangleTesterClass = loadClass( "dalrarel.edgeview.r$_Q" ) ) );
      cfg.dataSerializer = (_C)handlers.get( dataSerializerClass != null ? dataSerializerClass : ( dataSerializerClass = loadClass( "dalrarel.edgeview.r$_C" ) ) );
      cfg.selectionPainter = (_L)handlers.get( selectionPainterClass != null ? selectionPainterClass : ( selectionPainterClass = loadClass( "dalrarel.edgeview.r$_L" ) ) );
      cfg.bendHandler = (_P)handlers.get( bendHandlerClass != null ? bendHandlerClass : ( bendHandlerClass = loadClass( "dalrarel.edgeview.r$_P" ) ) );
      cfg.clipHandler = (_A)handlers.get( clipHandlerClass != null ? clipHandlerClass : ( clipHandlerClass = loadClass( "dalrarel.edgeview.r$_A" ) ) );
      cfg.routeHandler = (_K)handlers.get( routeHandlerClass != null ? routeHandlerClass : ( routeHandlerClass = loadClass( "dalrarel.edgeview.r$_K" ) ) );
      cfg.attachHandler = (_J)handlers.get( attachHandlerClass != null ? attachHandlerClass : ( attachHandlerClass = loadClass( "dalrarel.edgeview.r$_J" ) ) );
      cfg.detachHandler = (_O)handlers.get( detachHandlerClass != null ? detachHandlerClass : ( detachHandlerClass = loadClass( "dalrarel.edgeview.r$_O" ) ) );
      cfg.shapeProvider = (_F)handlers.get( shapeProviderClass != null ? shapeProviderClass : ( shapeProviderClass = loadClass( "dalrarel.edgeview.r$_F" ) ) );
      
      if( cfg.pathCalculator == null )
        throw new IllegalArgumentException( "Need PathCalculator instance!" );
      if( cfg.bendHandler == null )
        throw new IllegalArgumentException( "Need BendHandler instance!" );

      configs.put( name, cfg );
    } 
    
    public Object getHandler( final String name, final Class handlerClass )
    {
      final RealizerConfig cfg = (RealizerConfig)configs.get( name );
      if( cfg != null )
      {
        if( handlerClass == ( backPainterClass != null ? backPainterClass : ( backPainterClass = loadClass( "dalrarel.edgeview.r$_B" ) ) ) )
          return cfg.backPainter;
        if( handlerClass == ( overlayPainterClass != null ? overlayPainterClass : ( overlayPainterClass = loadClass( "dalrarel.edgeview.r$_R" ) ) ) )
          return cfg.overlayPainter;
        if( handlerClass == ( outlinePainterClass != null ? outlinePainterClass : ( outlinePainterClass = loadClass( "dalrarel.edgeview.r$_H" ) ) ) )
          return cfg.outlinePainter;
        if( handlerClass == ( labelFinderClass != null ? labelFinderClass : ( labelFinderClass = loadClass( "dalrarel.edgeview.r$_I" ) ) ) )
          return cfg.labelFinder;
        if( handlerClass == ( labelPainterClass != null ? labelPainterClass : ( labelPainterClass = loadClass( "dalrarel.edgeview.r$_M" ) ) ) )
          return cfg.labelPainter;
        if( handlerClass == ( pathCalculatorClass != null ? pathCalculatorClass : ( pathCalculatorClass = loadClass( "dalrarel.edgeview.r$_E" ) ) ) )
          return cfg.pathCalculator;
        if( handlerClass == ( hitTesterClass != null ? hitTesterClass : ( hitTesterClass = loadClass( "dalrarel.edgeview.r$_G" ) ) ) )
          return cfg.hitTester;
        if( handlerClass == ( rectangleTesterClass != null ? rectangleTesterClass : ( rectangleTesterClass = loadClass( "dalrarel.edgeview.r$_Q" ) ) ) )
          return cfg.rectangleTester;
        if( handlerClass == ( dataSerializerClass != null ? dataSerializerClass : ( dataSerializerClass = loadClass( "dalrarel.edgeview.r$_C" ) ) ) )
          return cfg.dataSerializer;
        if( handlerClass == ( selectionPainterClass != null ? selectionPainterClass : ( selectionPainterClass = loadClass( "dalrarel.edgeview.r$_L" ) ) ) )
          return cfg.selectionPainter;
        if( handlerClass == ( bendHandlerClass != null ? bendHandlerClass : ( bendHandlerClass = loadClass( "dalrarel.edgeview.r$_P" ) ) ) )
          return cfg.bendHandler;
        if( handlerClass == ( clipHandlerClass != null ? clipHandlerClass : ( clipHandlerClass = loadClass( "dalrarel.edgeview.r$_A" ) ) ) )
          return cfg.clipHandler;
        if( handlerClass == ( routeHandlerClass != null ? routeHandlerClass : ( routeHandlerClass = loadClass( "dalrarel.edgeview.r$_K" ) ) ) )
          return cfg.routeHandler;
        if( handlerClass == ( attachHandlerClass != null ? attachHandlerClass : ( attachHandlerClass = loadClass( "dalrarel.edgeview.r$_J" ) ) ) )
          return cfg.attachHandler;
        if( handlerClass == ( detachHandlerClass != null ? detachHandlerClass : ( detachHandlerClass = loadClass( "dalrarel.edgeview.r$_O" ) ) ) )
          return cfg.detachHandler;
        if( handlerClass == ( shapeProviderClass != null ? shapeProviderClass : ( shapeProviderClass = loadClass( "dalrarel.edgeview.r$_F" ) ) ) )
          return cfg.shapeProvider;
      }
      return null;
    }
    
    RealizerConfig getDefaultConfig()
    {
      return defaultConfig;
    }
    
    public void applyConfig( final r realizer, final String configName )
    {
      RealizerConfig cfg = (RealizerConfig)configs.get( configName );      
      if( cfg != null )
      {
        if( realizer.config == cfg )
        {
          return;
        }
        realizer.config = cfg;
        
        if( realizer.config.attachHandler != null )
        {
          realizer.config.attachHandler.onAttach( realizer );
        }
        realizer.markDirty();
        if( !ControlFlags.enabled )
        {
          return;
        }
      }
      throw new IllegalArgumentException();
    }
      
    public Set getConfigNames()
    {
      return configNames;
    }
    
    public void unregisterConfig( final String configName )
    {
      configs.remove( configName );
    }
  }
}
