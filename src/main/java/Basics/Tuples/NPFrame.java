/*
 * Pairs a position p with an orientation o, and optionally the engine object they mirror. Callers
 * can query distances, headings and directions, and build points offset along the frame's own
 * axes. Local offsets are formed as right * o.drx + up * o.duy + forward * o.dfz added to the
 * position, whereas Move adds a world-space vector as is. Update copies the attached engine
 * object's position and orientation into p and o; nothing here writes back to that object. Most
 * queries delegate straight to p or o.
 */
package Basics.Tuples;

import unnamed.Main;

import oblario.webdriver.WTContainer;
import oblario.webdriver.WTGroup;
import oblario.webdriver.WTObject;

/** Contains a point and an orient.  These along with a data context, allow one to completely
 *  describe the position and orientation of an object.
 */
public class NPFrame
{
  /**
   * Each constructor sets both; Position() and Orient() return these very objects, so changes made
   * through them alter the frame, unlike GetPosition() and GetOrient().
   */
  private NPPoint  p;
  private NPOrient o;

  /**
   * Engine object read by Update; null when the frame is purely computational.
   */
  private WTObject          object;

  //=== NPFrame::SetPosition ===========================================================================
  //
  public void SetPosition( float pX, float pY, float pZ)                  {  p.x= pX;  p.y= pY; p.z= pZ;  }

  //=== NPFrame::GetLeft ===============================================================================
  //
  public NPDirect GetLeft()                                              {  return o.GetLeft();  }

  //=== NPFrame::WorldToFrame ==========================================================================
  //
  public NPPoint  WorldToFrame( NPPoint point)
  { 
    // Translating to the frame origin comes first, then o.WorldToBasis expresses the offset in the
    // orientation's axes; rotating before subtracting would give a different, wrong offset.
    NPPoint  offset=point.ClonePoint();
    offset.Subtract(p);
    return o.WorldToBasis(offset);
  }

  //=== NPFrame::GetDown ===============================================================================
  //
  public NPDirect   GetDown()                                            {  return o.GetDown();  }

  //=== NPFrame::AboveBy ===============================================================================
  //
  public NPPoint  AboveBy( float amount)
  {
    NPPoint  point= p.ClonePoint();

    // Adds amount times o.duy; a negative amount moves the other way, the same as BelowBy with a
    // positive one.
    point.x+= amount * o.duy.x;
    point.y+= amount * o.duy.y;
    point.z+= amount * o.duy.z;
    return point;
  }

  //=== NPFrame::BelowBy ===============================================================================
  //
  public NPPoint  BelowBy( float amount)
  {
    NPPoint  point= p.ClonePoint();

    point.x-= amount * o.duy.x;
    point.y-= amount * o.duy.y;
    point.z-= amount * o.duy.z;
    return point;
  }

  //=== NPFrame::RightBy ===============================================================================
  //
  public NPPoint  RightBy( float amount)
  {
    NPPoint  point= p.ClonePoint();

    // Offsets along o.drx; LeftBy subtracts the same product.
    point.x+= amount * o.drx.x;
    point.y+= amount * o.drx.y;
    point.z+= amount * o.drx.z;
    return point;
  }

  //=== NPFrame::LeftBy ================================================================================
  //
  public NPPoint  LeftBy( float amount)
  {
    NPPoint  point= p.ClonePoint();

    point.x-= amount * o.drx.x;
    point.y-= amount * o.drx.y;
    point.z-= amount * o.drx.z;
    return point;
  }

  //=== NPFrame::Update ================================================================================
  //
  public void Update()
  {
    // Frames with no engine object skip the refresh and keep their current p and o.
    if( object==null)  return;

    // Position and orientation are read through the WTContainer and WTGroup overloads of NPPoint
    // and NPOrient; any other WTObject is reported through Main.Error, and p and o stay as they
    // were.
    if( object instanceof WTContainer)
    {
      WTContainer  container= (WTContainer)object;
      p.SetPosition( container);
      o.SetOrientation( container);
    }
    else
    if( object instanceof WTGroup)
    {
      WTGroup  group= (WTGroup)object;
      p.SetPosition( group);
      o.SetOrientation( group);
    }
    else
      Main.Error("NPFrame update invalid");
  }

  //=== NPFrame::Orient ================================================================================
  //
  public NPOrient Orient()                                                {  return o;  }

  //=== NPFrame::DistanceTo ============================================================================
  //
  public float  DistanceTo( NPFrame  pnF)                                {  return p.DistanceTo( pnF.p);  }

  //=== NPFrame::DistanceTo ============================================================================
  //
  public float DistanceTo( NPPoint view)                              {  return p.DistanceTo( view);  }

  //=== NPFrame::Equals ================================================================================
  //
  public boolean Equals( NPFrame frame)
  {
    // True only when both NPPoint.Equals and NPOrient.Equals hold.
    if( p.Equals(frame.p))
      if( o.Equals(frame.o) )
        return true;
    return false;
  }

  //=== NPFrame::DistanceSquaredTo =====================================================================
  //
  public float  DistanceSquaredTo( NPFrame  pnF)                                {  return p.DistanceSquaredTo( pnF.p);  }

  //=== NPFrame::DistanceSquaredTo ====================================================================
  //
  public float DistanceSquaredTo( NPPoint view)                              {  return p.DistanceSquaredTo( view);  }

  //=== NPFrame::AheadBy ===============================================================================
  //
  public NPPoint  AheadBy( float amount)
  {
    NPPoint  point= p.ClonePoint();

    // Offsets along o.dfz, the same axis that Heading projects and that OffsetBy uses for its
    // forward term.
    point.x+= amount * o.dfz.x;
    point.y+= amount * o.dfz.y;
    point.z+= amount * o.dfz.z;
    return point;
  }

  //=== NPFrame::Position ==============================================================================
  //
  public NPPoint Position()                                                {  return this.p;  }

  //=== NPFrame::GroundDistanceTo ======================================================================
  //
  public float GroundDistanceTo( NPFrame  pnF)                                {  return p.GroundDistanceTo( pnF.p);  }

  //=== NPFrame::GroundDistanceTo ======================================================================
  //
  public float GroundDistanceTo( NPPoint view)                              {  return p.GroundDistanceTo( view);  }

  //=== NPFrame::SetOrient =============================================================================
  //
  public void SetOrient( NPOrient rho)                                   {  this.o.Copy( rho);  }

  //=== NPFrame::Forward ===============================================================================
  //
  public NPDirect Forward()                                               {  return o.Forward();  }

  //=== NPFrame::IsInRange =============================================================================
  //
  public boolean  IsInRange( NPFrame  pnF, float deltaR)                
  {
    // Delegates to NPPoint.IsInRange with deltaR passed unchanged.
    return p.IsInRange( pnF.p,deltaR);
  }

  //=== NPFrame::IsInRange =============================================================================
  //
  public boolean  IsInRange( NPPoint view, float deltaR)                
  {
    return p.IsInRange( view, deltaR);
  }

  //=== NPFrame::GetUp =================================================================================
  //
  public NPDirect GetUp()                                                {  return o.GetUp();  }

  //=== NPFrame::Up ====================================================================================
  //
  public NPDirect Up()                                                {  return o.Up();  }

  //=== NPFrame::Move ==================================================================================
  //
  public void Move( NPVector  vector)
  {
    // World-space move: the vector is added to the position whatever the orientation; MoveRelative
    // applies it in the frame's axes instead.
    p.x+= vector.x;
    p.y+= vector.y;
    p.z+= vector.z;
  }

  //=== NPFrame::Move ==================================================================================
  //
  public void Move( float vX, float vY, float vZ)
  {
    p.x+= vX;
    p.y+= vY;
    p.z+= vZ;
  }

  //=== NPFrame::OffsetBy ==============================================================================
  //
  public NPPoint  OffsetBy( float right, float up, float forward)
  {
    NPPoint  point= p.ClonePoint();

    // Adds to the point from ClonePoint, not to p, so the frame does not move. With o.drx =
    // (1,0,0), o.duy = (0,1,0), o.dfz = (0,0,1) and position (5,0,5), OffsetBy(2, 0, 3) gives (7,
    // 0, 8).
    point.x+= forward * o.dfz.x;
    point.y+= forward * o.dfz.y;
    point.z+= forward * o.dfz.z;

    point.x+= up * o.duy.x;
    point.y+= up * o.duy.y;
    point.z+= up * o.duy.z;

    point.x+= right * o.drx.x;
    point.y+= right * o.drx.y;
    point.z+= right * o.drx.z;

    return point;
  }

  //=== NPFrame::OffsetBy ==============================================================================
  //
  public NPPoint  OffsetBy( NPVector r)
  {
    NPPoint  point= p.ClonePoint();

    // Components map as r.x to o.drx, r.y to o.duy and r.z to o.dfz, the same layout as the
    // three-float overload.
    point.x+= r.z * o.dfz.x;
    point.y+= r.z * o.dfz.y;
    point.z+= r.z * o.dfz.z;

    point.x+= r.y * o.duy.x;
    point.y+= r.y * o.duy.y;
    point.z+= r.y * o.duy.z;

    point.x+= r.x * o.drx.x;
    point.y+= r.x * o.drx.y;
    point.z+= r.x * o.drx.z;

    return point;
  }

  //=== NPFrame::GetPosition ===========================================================================
  //
  public NPPoint GetPosition()                                             {  return p.ClonePoint();  }

  //=== NPFrame::Right =================================================================================
  //
  public NPDirect Right()                                             {  return o.Right();  }

  //=== NPFrame::BehindBy ==============================================================================
  //
  public NPPoint  BehindBy( float amount)
  {
    NPPoint  point= p.ClonePoint();

    // Exact opposite of AheadBy's offset for the same amount.
    point.x-= amount * o.dfz.x;
    point.y-= amount * o.dfz.y;
    point.z-= amount * o.dfz.z;
    return point;
  }

  //=== NPFrame::Heading ===============================================================================
  // Projection of the forward vector onto the ground plane
  //
public NPDirect Heading()
{
  float qx,qz;
  double  qh;

  // Projects forward onto the ground plane by dropping y; dfz = (0.3, 0.8, 0.4) gives horizontal
  // length sqrt(0.09 + 0.16) = 0.5 and heading (0.6, 0, 0.8).
  qx= o.dfz.x;
  qz= o.dfz.z;

  qh= Math.sqrt(qx*qx + qz*qz);
  // A horizontal length below 1e-7 gives no usable direction, so the negated o.duy with y cleared
  // is normalized and returned instead.
  if(qh<.0000001)
  {
    NPVector fakeForward= new NPVector(o.duy);  // a clone
    fakeForward.Negate();
    fakeForward.y= 0.0f;
    return fakeForward.Normalize();
  }

  // The reciprocal is taken once, so both components need only a multiply.
  qh= 1./qh;

  return new NPDirect( (float)(qx*qh), 0.0f, (float)(qz*qh));
}

  //=== NPFrame::NPFrame ===============================================================================
  //
  public NPFrame()
  {
    object= null;
    p= new NPPoint();
    o= new NPOrient();
  }

  //=== NPFrame::NPFrame ===============================================================================
  //
  public NPFrame( WTObject theObject)
  {
    object= theObject;
    p= new NPPoint();
    o= new NPOrient();
  }

  //=== NPFrame::NPFrame ===============================================================================
  //
  public NPFrame( NPPoint newpoint)
  {
    object= null;
    // Stores newpoint.ClonePoint() rather than newpoint itself, and the orientation starts as a
    // new NPOrient.
    this.p= newpoint.ClonePoint();
    this.o= new NPOrient();
  }

  //=== NPFrame::NPFrame ===============================================================================
  //
  public NPFrame( WTObject theObject, NPPoint newpoint)
  {
    object= theObject;
    this.p= newpoint.ClonePoint();
    this.o= new NPOrient();
  }

  //=== NPFrame::NPFrame ===============================================================================
  //
  public NPFrame( NPOrient  nuo)
  {
    object= null;
    this.p= new NPPoint();
    this.o= nuo.Clone();
  }

  //=== NPFrame::NPFrame ===============================================================================
  //
  public NPFrame( WTObject theObject, NPOrient  nuo)
  {
    object= theObject;
    this.p= new NPPoint();
    this.o= nuo.Clone();
  }
  
  //=== NPFrame::NPFrame ===============================================================================
  //
  public NPFrame( NPPoint point, NPOrient  nuo)
  {
    object= null;
    this.p= point.ClonePoint();
    this.o= nuo.Clone();
  }

  //=== NPFrame::NPFrame ===============================================================================
  //
  public NPFrame( WTObject theObject, NPPoint point, NPOrient  nuo)
  {
    object= theObject;
    this.p= point.ClonePoint();
    this.o= nuo.Clone();
  }

  //=== NPFrame::MoveRelative ==========================================================================
  //
  public void MoveRelative( float vX, float vY, float vZ)
  {
    // Moves p itself in the frame's own axes; with o.dfz = (1, 0, 0), MoveRelative(0, 0, 2) adds
    // (2, 0, 0) to the position.
    p.x+= vZ * o.dfz.x;
    p.y+= vZ * o.dfz.y;
    p.z+= vZ * o.dfz.z;

    p.x+= vY * o.duy.x;
    p.y+= vY * o.duy.y;
    p.z+= vY * o.duy.z;

    p.x+= vX * o.drx.x;
    p.y+= vX * o.drx.y;
    p.z+= vX * o.drx.z;
  }

  //=== NPFrame::MoveRelative ==========================================================================
  //
  public void MoveRelative( NPVector vector)
  {
    // Same axis mapping as OffsetBy(NPVector), but applied to p instead of to a returned point.
    p.x+= vector.z * o.dfz.x;
    p.y+= vector.z * o.dfz.y;
    p.z+= vector.z * o.dfz.z;

    p.x+= vector.y * o.duy.x;
    p.y+= vector.y * o.duy.y;
    p.z+= vector.y * o.duy.z;

    p.x+= vector.x * o.drx.x;
    p.y+= vector.x * o.drx.y;
    p.z+= vector.x * o.drx.z;
  }

  //=== NPFrame::GetForward ============================================================================
  //
  public NPDirect GetForward() {  return o.GetForward(); }

  //=== NPFrame::GetBackward ==========================================================================
  //
  public NPDirect GetBackward() {  return o.GetBackward(); }

//=== NPFrame::HeadingTo =============================================================================
// Heading from this reference frame to parameter reference frame.
//
  public NPDirect  HeadingTo( NPFrame  pnF)                                {  return this.p.HeadingTo( pnF.p);  }

  //=== NPFrame::HeadingTo =============================================================================
  // Heading from this reference frame to pick.  
  public NPDirect  HeadingTo( NPPoint pick)                                {  return this.p.HeadingTo( pick);  }

  //=== NPFrame::GetRight ===================================================================================
  //
  public NPDirect   GetRight()                                        {  return o.GetRight();  }

  //=== NPFrame::DirectionTo ===========================================================================
  //
  public NPDirect DirectionTo( NPFrame  pnF)                          {  return p.DirectionTo( pnF.p);  }

  //=== NPFrame::DirectionTo ===========================================================================
  //
  public NPDirect DirectionTo( NPPoint pick)                        {  return p.DirectionTo( pick);  }

  //===NPFrame::GetOrient ==============================================================================
  public NPOrient GetOrient()                                    {  return o.Clone();  }

  //===NPFrame::SetPosition =============================================================================
  public void SetPosition( NPPoint point)                                {  p.Copy( point);  }

} // NPFrame
