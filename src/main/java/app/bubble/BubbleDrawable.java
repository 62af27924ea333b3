/*
 * Draws a speech-bubble shape: a body rectangle, with sharp or rounded corners, plus a triangular
 * arrow on one side. The shape is filled with the color and outlined by strokePaint when one is
 * present. Each draw() rewinds one shared Path and picks one builder, based on the corner radius
 * and on whether the bounds are smaller than the arrow: the triangle alone, a triangle sitting on
 * a rectangle of the same width, a sharp rectangle or a rounded rectangle. Each builder first sets
 * the three shared arrow points, then calls a helper that insets them by half the stroke width and
 * appends them through addCurvedEdge, which may round the tip according to curvature. Builders
 * work in local coordinates starting at zero, and draw() then shifts the finished path into the
 * bounds. Setters ignore out-of-range values and invalidate only on change; the arrow width,
 * height and gravity setters also recompute padding and intrinsic size.
 */
package app.bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class BubbleDrawable extends Drawable{
    /**
     * Fill paint; draw() sets its color and then overrides its alpha with the scaled value on
     * every draw, so both reflect only the latest draw.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Padding reported through getPadding: contentBounds widened by arrowHeight on the arrow's
     * side, kept current by updatePadding.
     */
    private final Rect padding = new Rect();
    /**
     * Single path reused by every draw; draw() rewinds it before calling a builder, and each
     * builder assumes it starts empty.
     */
    private final Path path = new Path();
    /**
     * Scratch oval for corner arcs; it is reset before every arcTo, so only its latest value
     * matters.
     */
    private final RectF arcRect = new RectF();
    /**
     * Optional outline paint; when null, margin is 0 in every builder and no outline is drawn.
     * Half its stroke width, named margin in each method, insets every edge because a stroke is
     * centred on its path, which keeps the outline inside the bounds.
     */
    private Paint strokePaint;
    /**
     * ARGB fill color; its top byte is the fill alpha that draw() scales by the drawable alpha.
     */
    private int color;
    private float cornerRadius;
    /**
     * Tip rounding used by addCurvedEdge: 0 or less gives a sharp tip, 1 or more gives one
     * quadratic curve from base to base, and values between round only that fraction of the
     * arrow's depth.
     */
    private float curvature;
    /**
     * Depth of the arrow, measured away from the side it sits on; 0 means a plain rectangle. The
     * setter keeps it at 0 or more.
     */
    private int arrowHeight;
    /**
     * Requested distance of the arrow along its side; builders clamp it to the room left on that
     * side and read it differently per contentGravity.
     */
    private int arrowOffset;
    /**
     * Length of the arrow's base along its side.
     */
    private int arrowWidth;
    /**
     * Drawable alpha, applied on top of the color's own alpha and the stroke's own alpha through
     * scaleAlpha.
     */
    private int alpha = 255;
    /**
     * Side carrying the arrow; the setter admits only LEFT, TOP, RIGHT and BOTTOM, so every switch
     * on it in this class matches one of its cases.
     */
    private int arrowGravity = Gravity.TOP;
    
    /**
     * Where the arrow sits along its side: CENTER centres it and ignores arrowOffset, while LEFT
     * and RIGHT measure arrowOffset from one end of the side or the other. The setter admits only
     * these three values.
     */
    private int contentGravity = Gravity.CENTER;
    /**
     * Base padding before the arrow's depth is added; updatePadding reads it.
     */
    private final Rect contentBounds = new Rect();
    /**
     * Intrinsic size reported to hosts: the arrow's footprint, or 0 when there is no arrow.
     */
    private int intrinsicWidth;
    private int intrinsicHeight;
    /**
     * Scratch rectangle holding the bounds when there is no arrow.
     */
    private RectF tempRect = new RectF();
    /**
     * Arrow triangle in local coordinates, with the origin at the bounds' top-left: first base
     * corner, tip, second base corner. Builders set all three before calling an edge helper, which
     * reads them; the order of start and end follows the direction the path runs along that side.
     */
    private PointF arrowBaseStart = new PointF();
    private PointF arrowTip = new PointF();
    private PointF arrowBaseEnd = new PointF();
    
    /**
     * Routes every argument through its setter so the same range checks apply; a rejected gravity
     * leaves the defaults TOP and CENTER, and a negative size leaves 0.
     */
    public BubbleDrawable(int color, int arrowWidth, int arrowHeight, float curvature, int arrowGravity, int contentGravity, float cornerRadius){
        setColor(color);
        setArrowWidth(arrowWidth);
        setArrowHeight(arrowHeight);
        setCurvature(curvature);
        setArrowGravity(arrowGravity);
        setContentGravity(contentGravity);
        setCornerRadius(cornerRadius);
        
    }
    
    /**
     * Recomputes padding and intrinsic size from arrowHeight, arrowWidth and arrowGravity. The
     * arrow's depth is added to the padding on its own side, and for LEFT or RIGHT the footprint
     * is swapped because the arrow lies sideways. With arrowWidth 20, arrowHeight 10 and LEFT,
     * padding.left becomes contentBounds.left + 10 and the intrinsic size becomes 10 by 20.
     */
    private void updatePadding(){
        // Without an arrow, the padding is just contentBounds and the drawable has no intrinsic
        // size.
        if (arrowHeight <=0 ){
            padding.set(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);
            intrinsicHeight = intrinsicWidth = 0;
        }
        else{
            switch (arrowGravity){
                case Gravity.TOP:{
                    padding.set(contentBounds.left, contentBounds.top + arrowHeight, contentBounds.right, contentBounds.bottom);
                    intrinsicWidth = arrowWidth;
                    intrinsicHeight = arrowHeight;
                    break;
                }
                case Gravity.BOTTOM:{
                    padding.set(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom + arrowHeight);
                    intrinsicWidth = arrowWidth;
                    intrinsicHeight = arrowHeight;
                    break;
                }
                case Gravity.LEFT:{
                    padding.set(contentBounds.left + arrowHeight, contentBounds.top, contentBounds.right, contentBounds.bottom);
                    intrinsicWidth = arrowHeight;
                    intrinsicHeight = arrowWidth;
                    break;
                }
                case Gravity.RIGHT:{
                    padding.set(contentBounds.left, contentBounds.top, contentBounds.right + arrowHeight, contentBounds.bottom);
                    intrinsicWidth = arrowHeight;
                    intrinsicHeight = arrowWidth;
                    break;
                }
            }
        }
    }

    /**
     * Appends the arrow of the sharp-cornered body, inset by half the stroke width and shifted
     * along its side by the given offset. It reads the three arrow points, so they must be set
     * first, and its first lineTo joins the path from the previous body corner. The shift is added
     * for TOP and RIGHT and subtracted for BOTTOM and LEFT.
     */
    private void addArrowSide( float arrowOffset ){
        float margin = strokePaint != null ? strokePaint.getStrokeWidth()*0.5f : 0f;
    
        // How far the tip moves toward the body so both slanted edges sit margin inside the outer
        // ones: margin times the slant length divided by half the base. With arrowWidth 20,
        // arrowHeight 10 and margin 1, the slant is about 14.14 and marginR is about 1.41.
        float marginR = (float)(Math.sqrt( arrowWidth * arrowWidth * 0.25f + arrowHeight * arrowHeight)*margin/(arrowWidth*0.5f));
        // How far each base corner moves toward the centre so that, on the inset base line, it
        // lies on the inset slanted edge; this equals half the base times (marginR - margin) /
        // arrowHeight, about 0.41 in the example above.
        float tmp = arrowWidth*0.5f - (arrowHeight-marginR)*arrowWidth*0.5f/arrowHeight - arrowWidth*0.5f*margin/arrowHeight;
        // For each side, the base corners move margin toward the body and tmp toward the centre,
        // and the tip moves marginR toward the body.
        switch ( arrowGravity ){
            case Gravity.TOP:{
                addCurvedEdge( arrowBaseStart.x + tmp + arrowOffset, arrowBaseStart.y + margin, arrowTip.x + arrowOffset, arrowTip.y + marginR, arrowBaseEnd.x - tmp + arrowOffset, arrowBaseEnd.y + margin );
                break;
            }
            case Gravity.BOTTOM:{
                addCurvedEdge( arrowBaseStart.x - tmp - arrowOffset, arrowBaseStart.y - margin, arrowTip.x - arrowOffset, arrowTip.y - marginR, arrowBaseEnd.x + tmp - arrowOffset, arrowBaseEnd.y - margin );
                break;
            }
            case Gravity.LEFT:{
                addCurvedEdge( arrowBaseStart.x + margin, arrowBaseStart.y - tmp - arrowOffset, arrowTip.x + marginR, arrowTip.y - arrowOffset, arrowBaseEnd.x + margin, arrowBaseEnd.y + tmp - arrowOffset );
                break;
            }
            case Gravity.RIGHT:{
                addCurvedEdge( arrowBaseStart.x - margin, arrowBaseStart.y + tmp + arrowOffset, arrowTip.x - marginR, arrowTip.y + arrowOffset, arrowBaseEnd.x - margin, arrowBaseEnd.y - tmp + arrowOffset );
                break;
            }
        }
    }
    
    /**
     * Builds a sharp-cornered body with the arrow on one side, used when the bounds are larger
     * than the arrow in both directions. Each case clamps arrowOffset and turns it into a shift
     * away from the centred position according to contentGravity. It then draws the body corners
     * inset by margin, sets the arrow points centred on the side, and lets addArrowSide append the
     * shifted arrow between the right corners.
     */
    private void buildSharpPath(){
        float arrowOffset = 0;
        int width = getBounds().width();
        int height = getBounds().height();
        float margin = strokePaint != null ? strokePaint.getStrokeWidth()*0.5f : 0f;
        switch ( arrowGravity ){
            case Gravity.BOTTOM:{
                
                // Clamps the offset to the range 0 to width - arrowWidth so the base stays within
                // the side.
                if (this.arrowOffset <=0 ){
                    arrowOffset = 0;
                }
                else if (this.arrowOffset + arrowWidth > width){
                    arrowOffset = width - arrowWidth;
                }
                else{
                    arrowOffset = this.arrowOffset;
                }
                
                // Converts the clamped offset into a shift from the centred arrow. With width 100,
                // arrowWidth 20 and offset 10, LEFT gives -40 + 10 = -30; addArrowSide subtracts
                // the shift on this side, so the tip lands at 50 + 30 = 80. CENTER discards the
                // offset.
                switch (contentGravity){
                    case Gravity.LEFT:{
                        arrowOffset = -(width-arrowWidth)*0.5f + arrowOffset;
                        break;
                    }
                    case Gravity.RIGHT:{
                        arrowOffset = (width-arrowWidth)*0.5f - arrowOffset;
                        break;
                    }
                    default:{
                        arrowOffset = 0;
                        break;
                    }
                }
                
                // Runs clockwise from the top-left corner, so the bottom edge is traversed right
                // to left and the arrow's start point is its right base corner.
                path.moveTo( margin, margin );
                path.lineTo( width - margin, margin );
                // The right edge stops arrowHeight above the bottom, on the line where the arrow's
                // base lies.
                path.lineTo( width - margin, height - arrowHeight - margin );
                arrowBaseStart.set( (width + arrowWidth)*0.5f, height - arrowHeight );
                arrowTip.set( width*0.5f, height );
                arrowBaseEnd.set( (width - arrowWidth)*0.5f, height - arrowHeight );
                addArrowSide(arrowOffset);
                
                // After the arrow, the path returns to the inset bottom-left corner of the body,
                // and close() runs up the left edge.
                path.lineTo( margin, height - arrowHeight - margin );
                path.close();
                
                break;
            }
            case Gravity.TOP:{
                if (this.arrowOffset <=0 ){
                    arrowOffset = 0;
                }
                else if (this.arrowOffset + arrowWidth > width){
                    arrowOffset = width - arrowWidth;
                }
                else{
                    arrowOffset = this.arrowOffset;
                }
                // Same shift as for BOTTOM, but here addArrowSide adds it: width 100, arrowWidth
                // 20, offset 10 and LEFT put the base from 10 to 30, with the tip at 20.
                switch (contentGravity){
                    case Gravity.LEFT:{
                        arrowOffset = -(width-arrowWidth)*0.5f + arrowOffset;
                        break;
                    }
                    case Gravity.RIGHT:{
                        arrowOffset = (width-arrowWidth)*0.5f - arrowOffset;
                        break;
                    }
                    default:{
                        arrowOffset = 0;
                        break;
                    }
                }
                // Starts at the inset top-left corner of the body below the arrow, so the arrow is
                // the first thing appended, running left to right.
                path.moveTo( margin, arrowHeight + margin );
                arrowBaseStart.set( (width - arrowWidth)*0.5f, arrowHeight );
                arrowTip.set( width*0.5f, 0 );
                arrowBaseEnd.set( (width + arrowWidth)*0.5f, arrowHeight );
                addArrowSide( arrowOffset );
                path.lineTo( width - margin, arrowHeight + margin );
                path.lineTo( width - margin, height - margin );
                path.lineTo( margin, height - margin );
                path.close();
                break;
            }
            case Gravity.RIGHT:{
                // For side arrows the clamp uses the height, since the arrow slides along y.
                if (this.arrowOffset <=0 ){
                    arrowOffset = 0;
                }
                else if (this.arrowOffset + arrowWidth > height){
                    arrowOffset = height - arrowWidth;
                }
                else{
                    arrowOffset = this.arrowOffset; 
                }
                switch (contentGravity){
                    case Gravity.LEFT:{
                        arrowOffset = -(height-arrowWidth)*0.5f + arrowOffset;
                        break;
                    }
                    case Gravity.RIGHT:{
                        arrowOffset = (height-arrowWidth)*0.5f - arrowOffset;
                        break;
                    }
                    default:{
                        arrowOffset = 0;
                        break;
                    }
                }
                // The top edge stops arrowHeight short of the right edge, and the arrow then runs
                // from top to bottom.
                path.moveTo( margin,margin );
                
                path.lineTo( width - arrowHeight - margin, margin );
                arrowBaseStart.set( width - arrowHeight, (height - arrowWidth)*0.5f );
                
                arrowTip.set( width, height*0.5f );
                arrowBaseEnd.set( width - arrowHeight, (height + arrowWidth)*0.5f );
                addArrowSide( arrowOffset );
                path.lineTo( width - arrowHeight - margin, height - margin );
                path.lineTo( margin, height - margin );
                path.close();
                break;
            }
            case Gravity.LEFT:{
                if (this.arrowOffset <=0 ){
                    arrowOffset = 0;
                }
                else if (this.arrowOffset + arrowWidth > height){
                    arrowOffset = height - arrowWidth;
                }
                else{
                    arrowOffset = this.arrowOffset;
                }
                switch (contentGravity){
                    case Gravity.LEFT:{
                        arrowOffset = -(height-arrowWidth)*0.5f + arrowOffset;
                        break;
                    }
                    case Gravity.RIGHT:{
                        arrowOffset = (height-arrowWidth)*0.5f - arrowOffset;
                        break;
                    }
                    default:{
                        arrowOffset = 0;
                        break;
                    }
                }
                // The body starts arrowHeight from the left edge; the arrow is appended last,
                // bottom to top, before close() joins back to the start.
                path.moveTo( arrowHeight + margin, margin );
                path.lineTo( width - margin, margin );
                path.lineTo( width - margin, height - margin );
                path.lineTo( arrowHeight + margin, height - margin);
                arrowBaseStart.set( arrowHeight, (height + arrowWidth)*0.5f );
                arrowTip.set( 0, height*0.5f );
                arrowBaseEnd.set( arrowHeight, (height - arrowWidth)*0.5f );
                addArrowSide( arrowOffset );
                path.close();
                break;
            }
        }
        
    }
    
    /**
     * Builds a rounded body with the arrow on one side. The corner radius is capped at half the
     * smaller body dimension, excluding the arrow, and the arrow may slide only along the straight
     * stretch between the two corner arcs of its side. updateArrowPoints appends the arrow, and
     * the corners are then added one arc at a time, each arc's oval inset by margin.
     */
    private void buildRoundedPath(){
        int width = getBounds().width();
        int height = getBounds().height();
        float margin = strokePaint != null ? strokePaint.getStrokeWidth()*0.5f : 0f;
        switch ( arrowGravity ){
            case Gravity.BOTTOM:{
                // With width 100, height 60 and arrowHeight 10, the body is 100 by 50, so the
                // radius is capped at 25.
                float triangleSpacing = width < height - arrowHeight ? width : (height - arrowHeight);
                float cornerRadius = 0.5f*triangleSpacing;
                // Uses the smaller of that cap and the configured cornerRadius.
                float cornerRadius2 = cornerRadius > this.cornerRadius ? this.cornerRadius : cornerRadius;
                // rightLineDL is where the right corner arc begins on the arrow's side.
                // arrowRangeWidth is the straight stretch between the arcs (50 in the example),
                // and arrowRangeWidth2 is the room left for sliding once the base is subtracted
                // (30 for arrowWidth 20).
                float rightLineDL = width - cornerRadius2;
                float arrowRangeWidth = rightLineDL - cornerRadius2;
                float arrowRangeWidth2 = arrowRangeWidth - arrowWidth;

                path.moveTo( rightLineDL, height - arrowHeight - margin );
                // With no room to slide, the arrow's base spans the whole straight stretch from
                // arc to arc and its tip stays centred.
                if (arrowRangeWidth2 <= 0){
                    arrowBaseStart.set( rightLineDL, height - arrowHeight );
                    arrowTip.set( width*0.5f, height );
                    arrowBaseEnd.set( cornerRadius2, height - arrowHeight );
                }
                else{
                    float arrowOffset = 0;
                    // The clamp compares against the free room only, because arrowRangeWidth2
                    // already excludes the base.
                    if (this.arrowOffset <=0 ){
                        arrowOffset = 0f;
                    }
                    else if (this.arrowOffset > arrowRangeWidth2){
                        arrowOffset = arrowRangeWidth2;
                    }
                    else{
                        arrowOffset = this.arrowOffset;
                    }

                    // Shift from the centred arrow, with signs reversed from the TOP case. With
                    // room 30 and offset 0, LEFT gives +15, so the base spans x 55 to 75 and ends
                    // where the bottom-right arc begins.
                    switch (contentGravity){
                        case Gravity.LEFT:{
                            arrowOffset = arrowRangeWidth2*0.5f - arrowOffset;
                            break;
                        }
                        case Gravity.RIGHT:{
                            arrowOffset = -arrowRangeWidth2*0.5f + arrowOffset;
                            break;
                        }
                        default:{
                            arrowOffset = 0f;
                            break;
                        }
                    }

                    // computing the arrow
                    arrowBaseStart.set( (width + arrowWidth)*0.5f + arrowOffset, height - arrowHeight );
                    arrowTip.set( width*0.5f + arrowOffset, height );
                    arrowBaseEnd.set( (width - arrowWidth)*0.5f + arrowOffset, height - arrowHeight );
                }
                // Appends the inset arrow right after the moveTo; if the base is too narrow, it
                // appends nothing and the straight edge continues to the next corner.
                updateArrowPoints();
                path.lineTo( cornerRadius2, height - arrowHeight - margin );

                // Bottom-left corner: the oval is twice the radius on each side, shrunk by margin,
                // and the arc sweeps from 90 to 180 degrees.
                arcRect.set( margin, height - arrowHeight - cornerRadius2 - cornerRadius2 + margin, cornerRadius2 + cornerRadius2 - margin,
                        height - arrowHeight - margin );
                path.arcTo( arcRect, 90, 90 );
                path.lineTo( margin, cornerRadius2 );

                arcRect.set( margin, margin, cornerRadius2 + cornerRadius2 - margin, cornerRadius2 + cornerRadius2 - margin );
                path.arcTo( arcRect, 180, 90 );
                path.lineTo( rightLineDL, margin );

                // Ovals on the right start arrowRangeWidth + margin from the left, which equals
                // width - 2 times the radius + margin.
                float arcLeftDL = arrowRangeWidth + margin;
                float arcRightDL = width - margin;
                arcRect.set( arcLeftDL, margin, arcRightDL, cornerRadius2 + cornerRadius2 - margin );
                path.arcTo( arcRect, -90, 90 );
                path.lineTo( arcRightDL, height - arrowHeight - cornerRadius2 );
                arcRect.set( arcLeftDL, height - arrowHeight - cornerRadius2 - cornerRadius2 + margin,
                        arcRightDL, height - arrowHeight - margin );
                path.arcTo( arcRect, 0, 90 );
                break;
            }
            case Gravity.TOP:{
                float triangleSpacing = width < height - arrowHeight ? width : (height - arrowHeight);
                float cornerRadius = 0.5f*triangleSpacing;
                float cornerRadius2 = cornerRadius > this.cornerRadius ? this.cornerRadius : cornerRadius;
                float rightLineDL = width - cornerRadius2;
                float arrowRangeWidth = rightLineDL - cornerRadius2;
                float arrowRangeWidth2 = arrowRangeWidth - arrowWidth;

                // Starts where the top-left arc ends and runs clockwise, so the arrow is appended
                // first, left to right.
                path.moveTo( cornerRadius2, arrowHeight + margin );
                if (arrowRangeWidth2 <= 0){
                    arrowBaseStart.set( cornerRadius2, arrowHeight );
                    arrowTip.set( width*0.5f, 0 );
                    arrowBaseEnd.set( rightLineDL, arrowHeight );
                }
                else{
                    float arrowOffset = 0;
                    if (this.arrowOffset <=0 ){
                        arrowOffset = 0f;
                    }
                    else if (this.arrowOffset > arrowRangeWidth2){
                        arrowOffset = arrowRangeWidth2;
                    }
                    else{
                        arrowOffset = this.arrowOffset;
                    }

                    // With room 30 and offset 0, LEFT gives -15, so the base starts at x 25,
                    // exactly where the top-left arc ends.
                    switch (contentGravity){
                        case Gravity.LEFT:{
                            arrowOffset = -arrowRangeWidth2*0.5f + arrowOffset;
                            break;
                        }
                        case Gravity.RIGHT:{
                            arrowOffset = arrowRangeWidth2*0.5f - arrowOffset;
                            break;
                        }
                        default:{
                            arrowOffset = 0f;
                            break;
                        }
                    }

                    // computing the arrow
                    arrowBaseStart.set( (width - arrowWidth)*0.5f + arrowOffset, arrowHeight );
                    arrowTip.set( width*0.5f + arrowOffset, 0 );
                    arrowBaseEnd.set( (width + arrowWidth)*0.5f + arrowOffset, arrowHeight );
                }
                updateArrowPoints();
                path.lineTo( rightLineDL, arrowHeight + margin );

                float arcLeftDL = arrowRangeWidth + margin;
                float arcRightDL = width - margin;
                arcRect.set( arcLeftDL, arrowHeight + margin, arcRightDL, arrowHeight + cornerRadius2 + cornerRadius2 - margin );
                path.arcTo( arcRect, -90, 90 );
                path.lineTo( arcRightDL, height - cornerRadius2 );
                arcRect.set( arcLeftDL, height - cornerRadius2 - cornerRadius2 + margin,
                        arcRightDL, height - margin );
                path.arcTo( arcRect, 0, 90 );
                path.lineTo( cornerRadius2, height - margin );

                arcRect.set( margin, height - cornerRadius2 - cornerRadius2 + margin, cornerRadius2 + cornerRadius2 - margin,
                        height - margin );

                path.arcTo( arcRect, 90, 90 );
                path.lineTo( margin, arrowHeight + cornerRadius2 );

                arcRect.set( margin, arrowHeight + margin, cornerRadius2 + cornerRadius2 - margin, arrowHeight + cornerRadius2 + cornerRadius2 - margin );
                path.arcTo( arcRect, 180, 90 );
                path.close();

                break;
            }
            case Gravity.RIGHT:{
                // For side arrows the depth is taken from the width, so the body is width -
                // arrowHeight by height.
                float triangleSpacing = width - arrowHeight < height ? width - arrowHeight : height;
                float cornerRadius = 0.5f*triangleSpacing;
                float cornerRadius2 = cornerRadius > this.cornerRadius ? this.cornerRadius : cornerRadius;
                // The same quantities are measured along y: bottomLineDL is where the lower arc
                // begins on the arrow's side.
                float bottomLineDL = height - cornerRadius2;
                float arrowRangeWidth = bottomLineDL - cornerRadius2;
                float arrowRangeWidth2 = arrowRangeWidth - arrowWidth;

                // Starts where the upper arc on the right side ends and runs down, so the arrow
                // goes top to bottom.
                path.moveTo( width - arrowHeight - margin, cornerRadius2 );
                if (arrowRangeWidth2 <= 0){
                    arrowBaseStart.set( width - arrowHeight, cornerRadius2 );
                    arrowTip.set( width, height*0.5f );
                    arrowBaseEnd.set( width - arrowHeight, bottomLineDL );
                }
                else{
                    float arrowOffset = 0;
                    if (this.arrowOffset <=0 ){
                        arrowOffset = 0f;
                    }
                    else if (this.arrowOffset > arrowRangeWidth2){
                        arrowOffset = arrowRangeWidth2;
                    }
                    else{
                        arrowOffset = this.arrowOffset;
                    }

                    switch (contentGravity){
                        case Gravity.LEFT:{
                            arrowOffset = -arrowRangeWidth2*0.5f + arrowOffset;
                            break;
                        }
                        case Gravity.RIGHT:{
                            arrowOffset = arrowRangeWidth2*0.5f - arrowOffset;
                            break;
                        }
                        default:{
                            arrowOffset = 0f;
                            break;
                        }
                    }

                    // computing the arrow
                    arrowBaseStart.set( width - arrowHeight, (height - arrowWidth)*0.5f + arrowOffset );
                    arrowTip.set( width, height*0.5f + arrowOffset );
                    arrowBaseEnd.set( width - arrowHeight, (height + arrowWidth)*0.5f + arrowOffset );
                }
                updateArrowPoints();
                path.lineTo( width - arrowHeight - margin, bottomLineDL );

                float arcTopDL = arrowRangeWidth + margin;
                float arcBottomDL = height - margin;
                arcRect.set( width - arrowHeight - cornerRadius2 - cornerRadius2 + margin, arcTopDL,
                        width - arrowHeight - margin, arcBottomDL );
                path.arcTo( arcRect, 0, 90 );
                path.lineTo( cornerRadius2, arcBottomDL );

                arcRect.set( margin, arcTopDL, cornerRadius2 + cornerRadius2 - margin, arcBottomDL );
                path.arcTo( arcRect, 90, 90 );
                path.lineTo( margin, cornerRadius2 );

                arcRect.set( margin, margin, cornerRadius2 + cornerRadius2 - margin, cornerRadius2 + cornerRadius2 - margin );
                path.arcTo( arcRect, 180, 90 );
                path.lineTo( width - arrowHeight - cornerRadius2, margin );
                arcRect.set( width - arrowHeight - cornerRadius2 - cornerRadius2 + margin, margin,
                        width - arrowHeight - margin, cornerRadius2 + cornerRadius2 - margin );
                path.arcTo( arcRect, -90, 90 );
                path.close();
                break;
            }
            case Gravity.LEFT:{
                float triangleSpacing = width - arrowHeight < height ? width - arrowHeight : height;
                float cornerRadius = 0.5f*triangleSpacing;
                float cornerRadius2 = cornerRadius > this.cornerRadius ? this.cornerRadius : cornerRadius;
                float bottomLineDL = height - cornerRadius2;
                float arrowRangeWidth = bottomLineDL - cornerRadius2;
                float arrowRangeWidth2 = arrowRangeWidth - arrowWidth;

                // Starts where the lower arc on the left side begins and runs up, so the arrow
                // goes bottom to top.
                path.moveTo( arrowHeight + margin, bottomLineDL );
                if (arrowRangeWidth2 <= 0){
                    arrowBaseStart.set( arrowHeight, bottomLineDL );
                    arrowTip.set( 0, height*0.5f );
                    arrowBaseEnd.set( arrowHeight, cornerRadius2 );
                }
                else{
                    float arrowOffset = 0;
                    if (this.arrowOffset <=0 ){
                        arrowOffset = 0f;
                    }
                    else if (this.arrowOffset > arrowRangeWidth2){
                        arrowOffset = arrowRangeWidth2;
                    }
                    else{
                        arrowOffset = this.arrowOffset;
                    }

                    switch (contentGravity){
                        case Gravity.LEFT:{
                            arrowOffset = arrowRangeWidth2*0.5f - arrowOffset;
                            break;
                        }
                        case Gravity.RIGHT:{
                            arrowOffset = -arrowRangeWidth2*0.5f + arrowOffset;
                            break;
                        }
                        default:{
                            arrowOffset = 0f;
                            break;
                        }
                    }

                    // computing the arrow
                    arrowBaseStart.set( arrowHeight, (arrowWidth + height)*0.5f + arrowOffset );
                    arrowTip.set( 0, height*0.5f + arrowOffset );
                    arrowBaseEnd.set( arrowHeight, (height - arrowWidth)*0.5f + arrowOffset );
                }
                updateArrowPoints();
                path.lineTo( arrowHeight + margin, cornerRadius2 );

                arcRect.set( arrowHeight + margin, margin, arrowHeight + cornerRadius2 + cornerRadius2 - margin,
                        cornerRadius2 + cornerRadius2 - margin );
                path.arcTo( arcRect, 180, 90 );
                path.lineTo( width - cornerRadius2, margin );

                float arcLeftDL = width - cornerRadius2 - cornerRadius2 + margin;
                float arcRightDL = width - margin;
                arcRect.set( arcLeftDL, margin, arcRightDL, cornerRadius2 + cornerRadius2 - margin );
                path.arcTo( arcRect, -90, 90 );
                path.lineTo( arcRightDL, bottomLineDL );

                float arcTopDL = arrowRangeWidth + margin;
                float arcBottomDL = height - margin;
                arcRect.set( arcLeftDL, arcTopDL, arcRightDL, arcBottomDL );
                path.arcTo( arcRect, 0, 90 );
                path.lineTo( arrowHeight + cornerRadius2, arcBottomDL );
                arcRect.set( arrowHeight + margin, arcTopDL, arrowHeight + cornerRadius2 + cornerRadius2 - margin,
                        arcBottomDL );
                path.arcTo( arcRect, 90, 90 );
                path.close();
                break;
            }
        }
    }

    /**
     * Appends the arrow of the rounded body from the three arrow points, inset by margin. Unlike
     * addArrowSide, it measures the real base length from the points, because buildRoundedPath may
     * have widened the base to the full straight stretch. It applies no further shift, since the
     * offset is already in the points.
     */
    private void updateArrowPoints(){
        float margin = strokePaint != null ? strokePaint.getStrokeWidth()*0.5f : 0f;
        // Base length along the side, taken as an absolute difference because start and end are
        // ordered differently per side.
        float arrowSpacing = arrowGravity == Gravity.TOP || arrowGravity == Gravity.BOTTOM ?
                arrowBaseEnd.x - arrowBaseStart.x < 0f ? arrowBaseStart.x - arrowBaseEnd.x :
                        arrowBaseEnd.x - arrowBaseStart.x : (arrowBaseEnd.y - arrowBaseStart.y < 0 ? arrowBaseStart.y - arrowBaseEnd.y
                        : arrowBaseEnd.y - arrowBaseStart.y);

        float marginR;
        float tmp;

        // the arrow is too narrow to be drawn next to the stroke
        if( arrowSpacing == 0 || arrowSpacing < margin * 2){
            // Leaves the path unchanged, so the caller's next lineTo draws that side straight and
            // no arrow appears.
            return;
        }
        else{
            // Same tip and base insets as in addArrowSide, with the measured base length in place
            // of arrowWidth; arrowHeight is above 0 here because draw() builds no arrow path when
            // it is 0.
            marginR = (float)(Math.sqrt( arrowSpacing * arrowSpacing * 0.25f + arrowHeight * arrowHeight)*margin/(arrowSpacing*0.5f));
            tmp = arrowSpacing*0.5f - (arrowHeight-marginR)*arrowSpacing*0.5f/arrowHeight - arrowSpacing*0.5f*margin/arrowHeight;
        }


        switch ( arrowGravity ){
            case Gravity.TOP:{
                addCurvedEdge( arrowBaseStart.x + tmp, arrowBaseStart.y + margin, arrowTip.x, arrowTip.y + marginR, arrowBaseEnd.x - tmp, arrowBaseEnd.y + margin );
                break;
            }
            case Gravity.BOTTOM:{
                addCurvedEdge( arrowBaseStart.x - tmp, arrowBaseStart.y - margin, arrowTip.x, arrowTip.y - marginR, arrowBaseEnd.x + tmp, arrowBaseEnd.y - margin );
                break;
            }
            case Gravity.LEFT:{
                addCurvedEdge( arrowBaseStart.x + margin, arrowBaseStart.y - tmp, arrowTip.x + marginR, arrowTip.y, arrowBaseEnd.x + margin, arrowBaseEnd.y + tmp );
                break;
            }
            case Gravity.RIGHT:{
                addCurvedEdge( arrowBaseStart.x - margin, arrowBaseStart.y + tmp, arrowTip.x - marginR, arrowTip.y, arrowBaseEnd.x - margin, arrowBaseEnd.y - tmp );
                break;
            }
        }

    }

    /**
     * Starts the arrow-only path at the inset first base corner and appends the inset triangle.
     * The triangle's depth is the whole bounds depth, and its base is arrowWidth capped at the
     * side's length. The base corners move margin toward the tip, and the tip moves hypotenuse
     * toward the base.
     */
    private void addArrowBase(){

        int width = getBounds().width();
        int height = getBounds().height();
        int arrowLength = 0;

        switch (arrowGravity){
            case Gravity.RIGHT:
            case Gravity.LEFT:
                // The base lies along the height for side arrows and along the width for top and
                // bottom ones, and cannot exceed that side.
                arrowLength = arrowWidth > height ? height : arrowWidth;
                break;
            case Gravity.TOP:
            case Gravity.BOTTOM:
                arrowLength = arrowWidth > width ? width : arrowWidth;
                break;

        }

        float rangeLength = 0;
        float arrowLength1 = 0;
        switch (arrowGravity){
            case Gravity.RIGHT:
            case Gravity.LEFT:
                // rangeLength is the triangle's depth: the whole width for side arrows, the whole
                // height otherwise.
                rangeLength = width;
                arrowLength1 = arrowLength;
                break;
            case Gravity.TOP:
            case Gravity.BOTTOM:
                rangeLength = height;
                arrowLength1 = arrowLength;
                break;
        }
        float margin = strokePaint != null ? strokePaint.getStrokeWidth() * 0.5f : 0f;

        float halfArrowLength = arrowLength1 * 0.5f;
        // oneAngleOffset is margin times depth divided by half the base, so hypotenuse is margin
        // times the slant divided by half the base, the same tip inset as marginR elsewhere. With
        // base 20, depth 10 and margin 1, oneAngleOffset is 1 and hypotenuse is about 1.41.
        double oneAngleOffset = rangeLength * 2.0 * margin / arrowLength1;
        float hypotenuse = (float) Math.sqrt(margin * margin + oneAngleOffset * oneAngleOffset);
        // Depth of the inset triangle, about 7.59 in the example. ret2 is how far each base corner
        // moves toward the centre so it lies on the inset edge, which is half the base minus the
        // inset triangle's half base: 10 - 7.59 = 2.41.
        float triangleLength = rangeLength - hypotenuse - margin;
        float ret2 = halfArrowLength - arrowLength1 * triangleLength * 0.5f / rangeLength;
        switch ( arrowGravity ){
            case Gravity.TOP:{
                // For TOP the base lies on the bottom edge, so margin is subtracted from y to move
                // it up toward the tip.
                path.moveTo( arrowBaseStart.x + ret2, arrowBaseStart.y - margin );
                addCurvedEdge( arrowBaseStart.x + ret2, arrowBaseStart.y - margin, arrowTip.x, arrowTip.y + hypotenuse, arrowBaseEnd.x - ret2, arrowBaseEnd.y - margin );
                break;
            }
            case Gravity.BOTTOM:{
                path.moveTo( arrowBaseStart.x - ret2, arrowBaseStart.y + margin );
                addCurvedEdge( arrowBaseStart.x - ret2, arrowBaseStart.y + margin, arrowTip.x, arrowTip.y - hypotenuse, arrowBaseEnd.x + ret2, arrowBaseEnd.y + margin );
                break;
            }
            case Gravity.LEFT:{
                path.moveTo( arrowBaseStart.x - margin, arrowBaseStart.y - ret2 );
                addCurvedEdge( arrowBaseStart.x - margin, arrowBaseStart.y - ret2, arrowTip.x + hypotenuse, arrowTip.y, arrowBaseEnd.x - margin,
                        arrowBaseEnd.y + ret2 );
                break;
            }
            case Gravity.RIGHT:{
                path.moveTo( arrowBaseStart.x + margin, arrowBaseStart.y + ret2 );
                addCurvedEdge( arrowBaseStart.x + margin, arrowBaseStart.y + ret2, arrowTip.x - hypotenuse, arrowTip.y, arrowBaseEnd.x + margin,
                        arrowBaseEnd.y - ret2 );
                break;
            }
        }

    }

    /**
     * Builds a path that is only the triangle, used when the bounds are no deeper than
     * arrowHeight: the base lies on the side facing away from the tip, and the tip lies on the
     * arrow's side. The base is arrowWidth capped at the side's length; if the side is no longer
     * than that, the base spans the whole side and the tip is centred.
     */
    private void buildArrowOnlyPath(){
        int width = getBounds().width();
        int height = getBounds().height();
        int arrowLength = 0;

        switch (arrowGravity){
            case Gravity.RIGHT:
            case Gravity.LEFT:
                arrowLength = arrowWidth > height ? height : arrowWidth;
                break;
            case Gravity.TOP:
            case Gravity.BOTTOM:
                arrowLength = arrowWidth > width ? width : arrowWidth;
                break;

        }

        switch (arrowGravity){
            case Gravity.LEFT:{
                if (height <= arrowLength){
                    arrowBaseStart.set( width, height );
                    arrowTip.set( 0, height*0.5f );
                    arrowBaseEnd.set( width, 0 );
                }
                else{
                    // Clamps the offset to the range 0 to height - arrowLength. Because the setter
                    // admits only LEFT, CENTER and RIGHT, one branch always sets the points; here
                    // LEFT measures the offset up from the bottom edge and RIGHT measures it down
                    // from the top.
                    float arrowOffset = 0;
                    if (this.arrowOffset <= 0){
                        arrowOffset = 0;
                    }
                    else if (this.arrowOffset + arrowLength > height){
                        arrowOffset = height-arrowLength;
                    }
                    else{
                        arrowOffset = this.arrowOffset;
                    }
                    switch (contentGravity){
                        case Gravity.LEFT:{
                            arrowBaseStart.set( width, height - arrowOffset );
                            arrowTip.set( 0, height - arrowLength*0.5f - arrowOffset );
                            arrowBaseEnd.set( width, height - arrowLength - arrowOffset );
                            break;
                        }
                        case Gravity.CENTER:{
                            arrowBaseStart.set( width, (height+arrowLength)*0.5f );
                            arrowTip.set( 0, height*0.5f );
                            arrowBaseEnd.set( width, (height-arrowLength)*0.5f );
                            break;
                        }
                        case Gravity.RIGHT:{
                            arrowBaseStart.set( width, arrowLength + arrowOffset );
                            arrowTip.set( 0, arrowLength*0.5f + arrowOffset );
                            arrowBaseEnd.set( width, arrowOffset );
                            break;
                        }
                    }

                }
                // addArrowBase opens the path with its own moveTo, so the points must be set
                // before it; close() then joins the second base corner back to the first.
                addArrowBase();
                path.close();

                break;
            }
            case Gravity.TOP:{
                if (width <= arrowLength){
                    arrowBaseStart.set( 0, height );
                    arrowTip.set( width*0.5f, 0 );
                    arrowBaseEnd.set( width, height );
                }
                else{
                    float arrowOffset = 0;
                    if (this.arrowOffset <= 0){
                        arrowOffset = 0;
                    }
                    else if (this.arrowOffset + arrowLength > width){
                        arrowOffset = width-arrowLength;
                    }
                    else{
                        arrowOffset = this.arrowOffset;
                    }
                    // With width 100, arrowLength 20 and offset 10, LEFT puts the base from 10 to
                    // 30 with the tip at 20, and RIGHT puts it from 70 to 90 with the tip at 80.
                    switch (contentGravity){
                        case Gravity.RIGHT:{
                            arrowBaseStart.set( width - arrowLength - arrowOffset, height );
                            arrowTip.set( width - arrowLength*0.5f-arrowOffset, 0 );
                            arrowBaseEnd.set( width - arrowOffset, height );
                            break;
                        }
                        case Gravity.CENTER:{
                            arrowBaseStart.set( (width-arrowLength)*0.5f, height );
                            arrowTip.set( width*0.5f, 0 );
                            arrowBaseEnd.set( (width+arrowLength)*0.5f, height );
                            break;
                        }
                        case Gravity.LEFT:{
                            arrowBaseStart.set( arrowOffset, height );
                            arrowTip.set( arrowOffset + arrowLength*0.5f, 0 );
                            arrowBaseEnd.set( arrowLength + arrowOffset, height );
                            break;
                        }
                    }

                }
                addArrowBase();
                path.close();
                break;
            }
            case Gravity.RIGHT:{
                if (height <= arrowLength){
                    arrowBaseStart.set( 0, 0 );
                    arrowTip.set( width, height*0.5f );
                    arrowBaseEnd.set( 0, height );
                }
                else{
                    float arrowOffset = 0;
                    if (this.arrowOffset <= 0){
                        arrowOffset = 0;
                    }
                    else if (this.arrowOffset + arrowLength > height){
                        arrowOffset = height-arrowLength;
                    }
                    else{
                        arrowOffset = this.arrowOffset;
                    }
                    // For a right arrow, RIGHT measures the offset up from the bottom edge and
                    // LEFT measures it down from the top.
                    switch (contentGravity){
                        case Gravity.RIGHT:{
                            arrowBaseStart.set( 0, height - arrowLength - arrowOffset );
                            arrowTip.set( width, height - arrowLength*0.5f - arrowOffset );
                            arrowBaseEnd.set( 0, height - arrowOffset );
                            break;
                        }
                        case Gravity.CENTER:{
                            arrowBaseStart.set( 0, (height-arrowLength)*0.5f );
                            arrowTip.set( width, height*0.5f );
                            arrowBaseEnd.set( 0, (height+arrowLength)*0.5f );
                            break;
                        }
                        case Gravity.LEFT:{
                            arrowBaseStart.set( 0, arrowOffset );
                            arrowTip.set( width, arrowLength*0.5f + arrowOffset );
                            arrowBaseEnd.set( 0, arrowLength + arrowOffset );
                            break;
                        }
                    }

                }
                addArrowBase();
                path.close();
                break;
            }
            case Gravity.BOTTOM:{
                if (width <= arrowLength){
                    arrowBaseStart.set( width, 0 );
                    arrowTip.set( width*0.5f, height );
                    arrowBaseEnd.set( 0f, 0 );
                }
                else{
                    float arrowOffset = 0;
                    if (this.arrowOffset <= 0){
                        arrowOffset = 0;
                    }
                    else if (this.arrowOffset + arrowLength > width){
                        arrowOffset = width - arrowLength;
                    }
                    else{
                        arrowOffset = this.arrowOffset;
                    }
                    // For a bottom arrow, RIGHT measures the offset from the left edge and LEFT
                    // measures it from the right edge.
                    switch (contentGravity){
                        case Gravity.RIGHT:{
                            arrowBaseStart.set( arrowOffset, 0 );
                            arrowTip.set( arrowOffset+arrowLength*0.5f, height );
                            arrowBaseEnd.set( arrowOffset+arrowLength, 0 );
                            break;
                        }
                        case Gravity.CENTER:{
                            arrowBaseStart.set( (width+arrowLength)*0.5f, 0 );
                            arrowTip.set( width*0.5f, height );
                            arrowBaseEnd.set( (width-arrowLength)*0.5f, 0 );
                            break;
                        }
                        case Gravity.LEFT:{
                            arrowBaseStart.set( width-arrowOffset, 0 );
                            arrowTip.set( width-arrowLength*0.5f-arrowOffset, height );
                            arrowBaseEnd.set( width-arrowLength-arrowOffset, 0 );
                            break;
                        }
                    }

                }
                addArrowBase();
                path.close();
                break;
            }
        }
    }

    /**
     * Appends the arrow for the compact path, where the base spans the whole side. The base
     * corners move margin inward along the side, to meet the body's inset side edges, and tmp
     * along the arrow's axis so they stay on the inset slanted edges. The tip moves marginR as
     * elsewhere.
     */
    private void addArrowTipEdge(){
        int width = getBounds().width();
        int height = getBounds().height();

        float margin = strokePaint != null ? strokePaint.getStrokeWidth()*0.5f : 0f;


        float arrowSpacing = arrowGravity == Gravity.TOP || arrowGravity == Gravity.BOTTOM ? width : height;
        float halfArrowSpacing = arrowSpacing*0.5f;
        float marginR = (float)(Math.sqrt( halfArrowSpacing * halfArrowSpacing + arrowHeight * arrowHeight)*margin/(halfArrowSpacing));
        // tmp works out to marginR - arrowHeight times margin divided by half the base. With width
        // 20, arrowHeight 10 and margin 1, marginR is about 1.41 and tmp about 0.41, so the TOP
        // base corners sit at y 10.41.
        float tmp = arrowHeight*(halfArrowSpacing - (arrowHeight-marginR)*halfArrowSpacing/arrowHeight - margin)/halfArrowSpacing;
        switch ( arrowGravity ){
            case Gravity.TOP:{
                addCurvedEdge( arrowBaseStart.x + margin, arrowBaseStart.y + tmp, arrowTip.x, arrowTip.y + marginR, arrowBaseEnd.x - margin, arrowBaseEnd.y + tmp );
                break;
            }
            case Gravity.BOTTOM:{
                addCurvedEdge( arrowBaseStart.x - margin, arrowBaseStart.y - tmp, arrowTip.x, arrowTip.y - marginR, arrowBaseEnd.x + margin, arrowBaseEnd.y - tmp );
                break;
            }
            case Gravity.LEFT:{
                addCurvedEdge( arrowBaseStart.x + tmp, arrowBaseStart.y - margin, arrowTip.x + marginR, arrowTip.y, arrowBaseEnd.x + tmp, arrowBaseEnd.y + margin );
                break;
            }
            case Gravity.RIGHT:{
                addCurvedEdge( arrowBaseStart.x - tmp, arrowBaseStart.y + margin, arrowTip.x - marginR, arrowTip.y, arrowBaseEnd.x - tmp, arrowBaseEnd.y - margin );
                break;
            }
        }
    }
    
    /**
     * Builds a triangle sitting on a rectangle of the same width, used when the arrow's side is no
     * longer than arrowWidth, so the arrow spans the whole side. Each case moves to the inset body
     * corner next to the arrow, sets the points, appends the arrow and finishes the body with two
     * lines and close().
     */
    private void buildCompactPath(){
        int width = getBounds().width();
        int height = getBounds().height();
        float margin = strokePaint != null ? strokePaint.getStrokeWidth()*0.5f : 0f;
        switch ( arrowGravity ){

            case Gravity.TOP:{
                path.moveTo( margin, arrowHeight + margin );

                arrowBaseStart.set( 0, arrowHeight );
                arrowTip.set( width*0.5f, 0 );
                arrowBaseEnd.set( width, arrowHeight );

                addArrowTipEdge();

                path.lineTo( width - margin, height - margin );

                path.lineTo( margin, height - margin );

                path.close();

                break;
            }
            case Gravity.BOTTOM:{
                path.moveTo( width - margin, height - arrowHeight - margin );
                arrowBaseStart.set( width, height - arrowHeight );
                arrowTip.set( width*0.5f, height );
                arrowBaseEnd.set( 0, height - arrowHeight );
                addArrowTipEdge();
                path.lineTo( margin, margin );
                path.lineTo( width - margin, margin );
                path.close();
                break;
            }
            case Gravity.RIGHT:{
                path.moveTo( width - arrowHeight - margin, margin );
                arrowBaseStart.set( width - arrowHeight, 0 );
                arrowTip.set( width, height*0.5f );
                arrowBaseEnd.set( width - arrowHeight, height );
                addArrowTipEdge();
                path.lineTo( margin, height - margin );
                path.lineTo( margin, margin );
                path.close();
                break;
            }
            case Gravity.LEFT:{
                path.moveTo( arrowHeight + margin, height - margin );
                arrowBaseStart.set( arrowHeight, height );
                arrowTip.set( 0, height*0.5f );
                arrowBaseEnd.set( arrowHeight, 0 );
                addArrowTipEdge();
                path.lineTo( width - margin, margin );
                path.lineTo( width - margin, height - margin );
                path.close();
                break;
            }
        }
    }
    
    // scales the given alpha by this drawable's alpha
    private int scaleAlpha( int alpha ){
        // The drawable alpha of 0 to 255 becomes a factor of 0 to 256 by adding its top bit, so
        // 255 leaves the input unchanged (200 times 256 shifted right by 8 is 200), while alpha
        // 128 gives 200 times 129 shifted right by 8, which is 100.
        return alpha*(this.alpha + (this.alpha >> 7)) >> 8;
    }
    
    /**
     * Appends one arrow from base corner to base corner through the tip, starting with a lineTo
     * from wherever the path currently is. The rounded-tip points follow arrowGravity, not the
     * order of the arguments, so callers pass start and end in the direction the path runs: TOP
     * left to right, BOTTOM right to left, LEFT bottom to top, RIGHT top to bottom.
     */
    protected void addCurvedEdge( float startX, float startY, float tipX, float tipY, float endX, float endY ){
        path.lineTo( startX, startY );
        if (curvature <= 0f){
            path.lineTo( tipX, tipY );
            path.lineTo( endX, endY );
        }
        else if (curvature >= 1f){
            // The tip becomes the control point of a single curve, so the drawn outline does not
            // reach it.
            path.quadTo( tipX, tipY, endX, endY );
        }
        else if( startX == endX && startY == endY){
            path.lineTo( tipX, tipY );
            path.lineTo( endX, endY );
        }
        else{
            // spacing is the base length and tipSpacing is the depth to the tip; an equal x on
            // both ends marks a vertical base, so both are then measured along the other axis.
            float spacing = startX == endX ? startY > endY ? startY - endY : endY - startY : startX > endX ? startX - endX : endX - startX;
            float tipSpacing = startX == endX ? tipX > startX ? tipX - startX : startX - tipX : tipY > startY ? tipY - startY
                    : startY - tipY;
            // Rounding starts radius short of the tip, and spacing2 is the arrow's width at that
            // depth, by similar triangles. With base 20, depth 10 and curvature 0.3, radius is 3
            // and spacing2 is 6, so a TOP arrow runs to tip x - 3, curves through the tip as
            // control point to tip x + 3, both 3 below the tip.
            float radius = curvature * tipSpacing;
            float spacing2 = spacing*radius/tipSpacing;
            switch (arrowGravity ){
                case Gravity.TOP: {
                    path.lineTo( tipX - spacing2*0.5f, tipY + radius );
                    path.quadTo( tipX, tipY, tipX + spacing2*0.5f, tipY + radius );
                    path.lineTo( tipX + spacing2*0.5f, tipY + radius );
                    break;
                }
                case Gravity.BOTTOM:{
                    path.lineTo( tipX + spacing2*0.5f, tipY - radius );
                    path.quadTo( tipX, tipY, tipX - spacing2*0.5f, tipY - radius );
                    path.lineTo( tipX - spacing2*0.5f, tipY - radius );
                    break;
                }
                case Gravity.LEFT:{
                    path.lineTo( tipX + radius, tipY + spacing2*0.5f );
                    path.quadTo( tipX, tipY, tipX + radius, tipY - spacing2*0.5f );
                    path.lineTo( tipX + radius, tipY - spacing2*0.5f );
                    break;
                }
                case Gravity.RIGHT:{
                    path.lineTo( tipX - radius, tipY - spacing2*0.5f );
                    path.quadTo( tipX, tipY, tipX - radius, tipY + spacing2*0.5f );
                    path.lineTo( tipX - radius, tipY + spacing2*0.5f );
                    break;
                }
            }
            path.lineTo( endX, endY );
        }
    }

    /**
     * Rebuilds the path from the current state, then paints the fill and after it the outline. It
     * returns early when neither a visible fill nor a visible stroke remains after alpha scaling.
     */
    @Override
    public void draw( Canvas canvas ){
        // The unsigned shift takes the color's top byte, so 0x80FF0000 gives 128.
        int fillAlpha = color >>> 24;
        // Reads the stroke paint's current alpha, which includes any value a previous draw stored
        // on it.
        int strokeAlpha = this.strokePaint != null ? this.strokePaint.getAlpha() : 0;
        fillAlpha = scaleAlpha( fillAlpha );
        strokeAlpha = scaleAlpha( strokeAlpha );
        boolean drawStroke = strokeAlpha > 0 && this.strokePaint != null && this.strokePaint.getStrokeWidth() > 0;
        boolean drawFill = fillAlpha > 0;
        if (!drawFill && !drawStroke){
            return;
        }
        float margin = this.strokePaint != null ? this.strokePaint.getStrokeWidth() * 0.5f : 0f;
        // A radius no larger than half the stroke width counts as none, so the sharp builders are
        // used; with stroke width 4, a radius of 2 draws square corners.
        float cornerRadius = this.cornerRadius > margin ? this.cornerRadius : 0f;
        // Clears the previous shape while keeping the path's storage for reuse.
        path.rewind();
        // Without an arrow, the shape is the bounds rectangle itself in absolute coordinates, so
        // no offset follows.
        if (arrowHeight == 0){
            if (cornerRadius == 0){
                tempRect.set( getBounds() );
                path.addRect( tempRect, Path.Direction.CW );
            }
            else{
                tempRect.set( getBounds() );
                path.addRoundRect( tempRect, cornerRadius, cornerRadius, Path.Direction.CCW );
            }
        }
        else{

            int width = getBounds().width();
            int height = getBounds().height();
            // Bounds no deeper than the arrow get the triangle alone, and otherwise the rounded
            // builder makes the full bubble. In the sharp branch, a side no longer than arrowWidth
            // gets the compact shape: with a TOP arrow, arrowHeight 10 and arrowWidth 20, bounds
            // of 100 by 8 give the triangle alone and bounds of 15 by 40 give the compact shape.
            if (cornerRadius > 0){
                switch (arrowGravity){
                    case Gravity.LEFT:
                    case Gravity.RIGHT:{
                        if (width <= arrowHeight){
                            buildArrowOnlyPath();
                        }
                        else{
                            buildRoundedPath();
                        }
                        break;
                    }
                    case Gravity.TOP:
                    case Gravity.BOTTOM:{

                        if (height <= arrowHeight){
                            buildArrowOnlyPath();
                        }
                        else{
                            buildRoundedPath();
                        }
                        break;
                    }
                }
            }else{
                switch (arrowGravity){
                    case Gravity.LEFT:
                    case Gravity.RIGHT:{
                        if (width <= arrowHeight){
                            buildArrowOnlyPath();
                        }
                        else if (height <= arrowWidth){
                            buildCompactPath();
                        }
                        else{
                            buildSharpPath();
                        }
                        break;
                    }
                    case Gravity.TOP:
                    case Gravity.BOTTOM:{
                        if (height <= arrowHeight){
                            buildArrowOnlyPath();
                        }
                        else if (width <= arrowWidth){
                            buildCompactPath();
                        }
                        else{
                            buildSharpPath();
                        }
                        break;
                    }
                }
            }
            // Builders draw from (0, 0), and this moves the result into the bounds.
            path.offset( getBounds().left, getBounds().top );
        }
        if (drawFill){
            // setColor also sets the paint's alpha from the color, so setAlpha must follow it for
            // the scaled value to apply.
            fillPaint.setColor( color );
            fillPaint.setAlpha( fillAlpha );
            canvas.drawPath( path, fillPaint );
        }
        if (drawStroke){
            
            // Stores the scaled alpha on the stroke paint itself; the next draw reads it back at
            // its start.
            strokePaint.setAlpha( strokeAlpha );
            canvas.drawPath( path, strokePaint );
        }
    }

    @Override
    public int getAlpha(){
        return alpha;
    }
    
    @Override
    public int getIntrinsicHeight(){
        return intrinsicHeight;
    }
    
    @Override
    public int getIntrinsicWidth(){
        return intrinsicWidth;
    }
    
    /**
     * Reports translucent regardless of color or shape.
     */
    @Override
    public int getOpacity(){
        return PixelFormat.TRANSLUCENT;
    }
    
    /**
     * Copies the padding computed by updatePadding, which includes the arrow's depth on its side,
     * and returns true so the padding counts as set.
     */
    @Override
    public boolean getPadding( Rect padding ){
        padding.set( this.padding );
        return true;
    }

    /**
     * Invalidates only when the color changes; the alpha byte is part of the color.
     */
    public void setColor( int color ){
        if (this.color != color){
            this.color = color;
            invalidateSelf();
        }
    }
    
    /**
     * Negative radii are ignored; a radius at or below half the stroke width still draws square
     * corners.
     */
    public void setCornerRadius( float cornerRadius ){
        if (cornerRadius >= 0f){
            if( this.cornerRadius != cornerRadius){
                this.cornerRadius = cornerRadius;
                invalidateSelf();
            }
        }
    }
    
    /**
     * Accepts any value; addCurvedEdge treats 0 or less as sharp and 1 or more as fully curved.
     */
    public void setCurvature( float curvature ){
        if (this.curvature != curvature){
            this.curvature = curvature;
            invalidateSelf();
        }
    }
    
    /**
     * Negative heights are ignored. A change recomputes padding and intrinsic size, invalidates,
     * then notifies ArrowLayoutChangeListener of a state change followed by a layout change.
     */
    public void setArrowHeight( int arrowHeight ){
        if (arrowHeight >= 0){
            if (this.arrowHeight != arrowHeight){
                this.arrowHeight = arrowHeight;
                updatePadding();
                invalidateSelf();
                ArrowLayoutChangeListener.onStateChanged( this );
                ArrowLayoutChangeListener.onLayoutChanged( this );
            }
        }
    }
    
    /**
     * Negative offsets are ignored. The offset affects only drawing, so the padding is left as it
     * is and the builders clamp the offset at draw time.
     */
    public void setArrowOffset( int arrowOffset ){
        if (arrowOffset >= 0){
            if (this.arrowOffset != arrowOffset){
                this.arrowOffset = arrowOffset;
                invalidateSelf();
            }
        }
    }
    
    /**
     * Handled like setArrowHeight, since the width is part of the intrinsic size.
     */
    public void setArrowWidth( int arrowWidth ){
        if (arrowWidth >= 0){
            if (this.arrowWidth != arrowWidth){
                this.arrowWidth = arrowWidth;
                updatePadding();
                invalidateSelf();
                ArrowLayoutChangeListener.onStateChanged( this );
                ArrowLayoutChangeListener.onLayoutChanged( this );
            }
        }
    }
    
    /**
     * Only the four single-side constants are accepted; anything else, including combined values
     * such as TOP | LEFT, is ignored and the current side is kept.
     */
    public void setArrowGravity( int arrowGravity ){
        if (arrowGravity != Gravity.LEFT && arrowGravity != Gravity.TOP && arrowGravity != Gravity.RIGHT && arrowGravity != Gravity.BOTTOM){
            return;
        }
        if (this.arrowGravity != arrowGravity){
            this.arrowGravity = arrowGravity;
            updatePadding();
            invalidateSelf();
            ArrowLayoutChangeListener.onStateChanged( this );
            ArrowLayoutChangeListener.onLayoutChanged( this );
        }
    }
    
    /**
     * Only LEFT, CENTER and RIGHT are accepted, which lets the builders' placement switches cover
     * every case; START and END are ignored.
     */
    public void setContentGravity( int contentGravity ){
        if (contentGravity != Gravity.LEFT && contentGravity != Gravity.CENTER && contentGravity != Gravity.RIGHT){
            return;
        }
        if (this.contentGravity != contentGravity){
            this.contentGravity = contentGravity;
            invalidateSelf();
        }
    }
    
    /**
     * Stores the value without a range check; scaleAlpha gives a factor of 0 to 256 for values
     * from 0 to 255.
     */
    @Override
    public void setAlpha( int alpha ){
        
        if (alpha != this.alpha){
            this.alpha = alpha;
            invalidateSelf();
        }
    }
    
    /**
     * Applies the filter to the fill paint and, if one is present at this point, to the stroke
     * paint.
     */
    @Override
    public void setColorFilter( ColorFilter colorFilter ){
        fillPaint.setColorFilter( colorFilter );
        if (strokePaint != null){
            strokePaint.setColorFilter( colorFilter );
        }
        invalidateSelf();
    }
}
