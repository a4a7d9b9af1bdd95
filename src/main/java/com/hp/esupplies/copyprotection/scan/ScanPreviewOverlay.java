package com.hp.esupplies.copyprotection.scan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.hp.esupplies.copyprotection.validation.LabelImageValidationResult;
import com.hp.esupplies.copyprotection.validation.SecurityLabelTemplate;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This view is overlaid on top of the SurfaceView (or Camera preview).
 * Recognized (detected) label template is displayed superimposed onto the overlay 
 * after label image is captured.
 * In addition the scanning frame corners and the logo finder are drawn.
 */
public class ScanPreviewOverlay extends View {
	private static final int kTEXT_ROW_INTERVAL = 2;
	private static final int kTEXT_MARGINS = 8;
	private static final int kTEXT_SPACE = 14;
	private static final int kTEXT_SHADOW_COLOR = 0xFF000000;
	private static final float kTEXT_SHADOW_RADIUS = 7.0f;
	private static final int kTEXT_COLOR = 0xFFA5DFFF;

	private static final int kFOCUS_RECT_STROKE_WIDTH = 2;
	private static final int kTEXT_SIZE = 18;
	private static final int kFRAME_COLOR = 0xA5DFFF;

	/**
	 * One title line: a range [startPosition, endPosition) of the full text, with its measured
	 * width.
	 */
	public static final class StringPart {
		public final String text;
		public final int startPosition;
		public final int endPosition;
		public final float width;
		
		public StringPart(String text, int startPosition, int endPosition, float width) {
			this.text = text;
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			this.width = width;
		}
		
		
	}

	private Runnable redrawRunnable = new Runnable() 
    {
        public void run()
        { 
             invalidate();
        }
    };
 // Focusing
	private Rect fFocusingRect = null;
	private Path fFocusingRectPath = null;
	// Dim everything except recognized label
	private Path fDimPath = null;
	// Current validation result. Based on this result resulting image is captured.
	private LabelImageValidationResult fValidationResult = null;
	// Transformation between camera frame size and size of this view
	private Matrix fPreviewFrameMatrix = null;
	// Transformation for the label image to occupy whole preview area 
	private Matrix fPictureMatrix = null;
	// Picture transformed from camera frame to view rectangle
	private Bitmap fPicture = null;
	// Size of camera preview frame
	private Point fPreviewSize = null;
	// Animation effects
	private int fAlphaStep = 40;
	private int fAlpha = 255;
	// Cached title parts for recomposing first line on screen turn
	private ArrayList<StringPart> fTitleParts = new ArrayList<StringPart>();
	// After orientation change first line should redraw to offscreen Bitmap
	private int fCurrentTextSize = kTEXT_SIZE;
	private Bitmap fOffscreenTitleBitmap = null;

	// Rectangle to limit the invalidated area
	private final Rect fUpdateRect = new Rect(0, 0, 0, 0);
	// View is updating immediately
	private boolean fUpdating = false;
	// Currently recognition animation is executed. Accordingly View should be updating 
	private boolean fAnimatingRecognition = false;
	Context fContext = null;
    Canvas fCanvas = null;
    
    private long fLastTimeChck = 0L;
    private boolean fImgCapturedFlag = false;
    private Handler fHandler = new Handler();
    private int fLogoFinderCnt = 0;
	public ScanPreviewOverlay(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		// Initialize these once for performance rather than calling them every time in onDraw().
		fPaint.setColor(0xFF00A000);
		fStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fStrokePaint.setColor(0xFF00A000);
		fStrokePaint.setStrokeWidth(2);
		fStrokePaint.setStyle(Paint.Style.STROKE);
		fRes = getResources();
		fPkgNm = context.getPackageName();
		fStrokeRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		fStrokeRectPaint.setColor(fRes.getColor(fRes.getIdentifier("mic_hp_blue", "color", fPkgNm)));
		fStrokeRectPaint.setStrokeWidth(12);
		fStrokeRectPaint.setStyle(Paint.Style.STROKE);
		fDimPaint = new Paint();
		fDimPaint.setColor(0xCF000000);
		fHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		fHideAnimation.setDuration(500);
		fShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		fShowAnimation.setDuration(500);
		
		fScanSettings = null;
        fContext = context;
        fLastTimeChck = System.currentTimeMillis();
        fImgCapturedFlag = false;
    // Redraw when the show animation ends
		fShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				invalidate();
			}
		});
				
	}
	public void applyScanSettings(ScanSettings scanSettings)
	{
		if(scanSettings != null)
		{
			this.fPreviewSize = scanSettings.getPreviewSize();
			fScanSettings = scanSettings; 
		}
		// Before layout getWidth() is 0. onSizeChanged recomputes this matrix with the real size.
		calculatePreviewTransformations(getWidth(), getHeight());
	};
	
    /**
     * Display the validation result.
     * @param lastValidationResult
     */
    public void applyValidationResult(LabelImageValidationResult lastValidationResult) {
        fValidationResult = lastValidationResult;
        invalidate();
    }

    /**
     * Display the captured picture of the validation result, or hide it when the result is null.
     * @param pickedValidationResult validation result with image data
     */
    public void displayPicture(LabelImageValidationResult pickedValidationResult) {
        fValidationResult = pickedValidationResult;
        if (pickedValidationResult == null)
        {
	        // Hide picture. It's easy
	        fDimPath = null;
	        fPicture = null;
	        invalidate();
	    } else {
	        fValidationResult = pickedValidationResult;
	        // Rebuild picture with recognized template (if any) after invalidation
	        fPicture = pickedValidationResult.makeImageBitmap();
	        // Reads fPicture, so fPicture must be assigned before this call. The dim path below
	        // also takes its size from it.
	        fPictureMatrix = makePictureTransformations(getWidth(), getHeight());
	        fDimPath = makeDimPath(fValidationResult, fPicture);
	        fImgCapturedFlag = true;			//to skip rectangle draw
	        invalidate();
	    }

    }

    /**
     * Start updating animation
     */
    public void startUpdate() {
        fUpdating = true;
    }

    /**
     * Stop updating animation
     */
    public void stopUpdate() {
        fUpdating = false;
    }
    
    /**
     * Control recognition animation state
     * @param animating
     */
	public void setAnimatingRecognition(boolean animating)
	{
			fAnimatingRecognition = animating;

		if (!fAnimatingRecognition)
		{
			// Full opacity is restored when the recognition animation stops.
			fAlpha = 255;
		}

		if (fUpdating)
		{
			// fScanSettings must already be set through applyScanSettings before updating starts.
			// Otherwise this throws.
			final Rect updateRect = new Rect(fScanSettings.getPrvwRect());
			// The outward inset includes the frame stroke, which lies outside the rectangle, in
			// the repainted area.
			updateRect.inset(-focusRectStrokeWidth(), -focusRectStrokeWidth());
			// postInvalidate may be called off the UI thread.
			this.postInvalidate(updateRect.left, updateRect.top, updateRect.right, updateRect.bottom);		
		}
		
	}
	
	 /**
     * Set the scan controller
     * @param scanner
     */
    public void setScanner(LabelScanController scanner) {
        fScanner = scanner;
    }
    
	@Override
	/**
	 * Called when View size changes (screen orientation, for example)
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Calculate transformation from camera frame to screen image
		calculatePreviewTransformations(w, h);
		fPictureMatrix = makePictureTransformations(w, h);
		// Cancel cached paint parameters
		fFocusingRectPath = null;
		fFocusingRect = null;
		fTitleParts.clear();
		fOffscreenTitleBitmap = null;
		invalidate();
	}
	@Override
	public void onDraw(Canvas canvas) {
		if(fPicture != null)
		{
		    if (this.fPictureMatrix != null)
		    {
		        canvas.concat(fPictureMatrix);
		    }
		    displayPicture(canvas, fPicture);
		}
		else
		{
			// With no picture shown, the blue rectangle around a barcode result is drawn again.
			fImgCapturedFlag = false;		//reset
		    final int width = getRight();
		    final int height = getBottom();

		    fPaint.setAntiAlias(true);
		    
		    if (fUpdating) {
		        drawPreviewRect(canvas);

		        // Each drawn frame posts the next invalidate, so redraws keep repeating about once
		        // a second for as long as fUpdating stays true.
		        fHandler.postDelayed(redrawRunnable, ((1000)));
		        //Alternates to blink LogoFinder if exists
		        long curr_time = System.currentTimeMillis();
		        // Toggles once per second. The finder is drawn on the toggling frame when the
		        // counter becomes 1 and on every frame while it is 0, so it shows and hides in
		        // alternate seconds.
		        if((fLastTimeChck + 1000) < curr_time)
		        {
		        	if(fLogoFinderCnt == 0)
		        	{fLogoFinderCnt = 1; drawLogoFinder(canvas);}
		        	else
		        		fLogoFinderCnt = 0;
		        	fLastTimeChck = System.currentTimeMillis();		        	
		        }
		        else	//static image
		        {
		        	if((fLogoFinderCnt == 0) & fUpdating)
		        		drawLogoFinder(canvas);
		        }
	        	drawTitle(canvas, width, height);
		    }

		    if (fAnimatingRecognition) {
		        if (fUpdating) {
		        	// Schedule redraw of the frame area
						final Rect prvwRect = fScanSettings.fPrvwRect;;
					fUpdateRect.set(prvwRect);
					int strokeWidth = focusRectStrokeWidth();
					fUpdateRect.inset(-strokeWidth, -strokeWidth);
					// Repaints only the frame area every 100 ms while recognition animates.
					postInvalidateDelayed(100, fUpdateRect.left, fUpdateRect.top, fUpdateRect.right, fUpdateRect.bottom);
				}
			}
		}
 	    
 	   if (fValidationResult != null) {
 	        fPaint.setColor(fRes.getColor(fRes.getIdentifier("mic_hp_blue", "color", fPkgNm)));
 	        if (fValidationResult.getBarcodeData() != null) {
 	        	// Once a picture is captured, the rectangle is skipped and the dim path is shown
 	        	// instead.
 	        	if(!fImgCapturedFlag)
 	        	{	//draw blue rect around it
 	        		canvas.drawRect(fScanSettings.getPrvwRect(), fStrokeRectPaint);
 	        	}
 	            if (fDimPath != null) {
 	                canvas.drawPath(fDimPath, fDimPaint);
 	            }
 	        }

 	        // In the picture branch the canvas already carries fPictureMatrix, so this scale is
 	        // applied on top of it. The points are in camera frame coordinates.
 	        if (fPreviewFrameMatrix != null) {
 	            // Transform to the frame coordinates here
 	            canvas.concat(fPreviewFrameMatrix);
 	            // Draw points
 	            drawPoint(canvas, fValidationResult.getBottomLeftPositionPoint());
 	            drawPoint(canvas, fValidationResult.getTopLeftPositionPoint());
 	            drawPoint(canvas, fValidationResult.getTopRightPositionPoint());
 	            drawPoint(canvas, fValidationResult.getAlignmentPoint());
 	        }
 	    }	
	}

	private void calculatePreviewTransformations(int width, int height) {
		final float w = width;
		final float h = height;

		fPreviewFrameMatrix = new Matrix();
		if (fPreviewSize != null) {
			final float fw = fPreviewSize.x;
			final float fh = fPreviewSize.y;
			// Scales x and y independently from camera frame size to view size. Without a preview
			// size the matrix stays identity.
			fPreviewFrameMatrix.setScale(w/fw, h/fh);
		}
	}

	/**
	 * Make matrix to scale picture to requested (width, height)
	 * @param width width to scale image (image is taken from fPicture)
	 * @param height height to scale image
	 * @return matrix to scale captured image to requested size
	 */
	private Matrix makePictureTransformations(int width, int height) {
		final Matrix m = new Matrix();
		if (this.fPicture != null) {
			final float picWidth = fPicture.getWidth();
			final float picHeight = fPicture.getHeight();
			final float w = width;
			final float h = height;
			// Cover, not fit: the larger ratio makes the picture fill the whole view and crops the
			// overflow evenly on both sides. For a 640x480 picture in a 1080x1920 view, the ratios
			// are 1.6875 and 4.0, so the scale is 4.0. The scaled width is 2560, giving an x shift
			// of (1080-2560)/2 = -740 and a y shift of 0.
			float scale = Math.max(w/picWidth, h/picHeight);			

			m.preScale(scale, scale);
			m.postTranslate((w-picWidth*scale)/2, (h-picHeight*scale)/2);
		}
		return m;
	}

	/**
	 * Build the path used to dim the picture outside the recognized label
	 * @param validationRes validation result describing label contours
	 * @param picture Picture to get size from
	 * @return path contours to constrain Path for shadows drawing 
	 */
	private Path makeDimPath(LabelImageValidationResult validationRes, Bitmap picture) {
		Matrix transformation = null;
		
		if (validationRes != null && picture != null) {
			transformation = validationRes.getTransformationMatrix();
		}

		if (transformation != null && picture != null) {
			Path p = new Path();
			
			// The outer rectangle is clockwise and the label quad below runs left-top,
			// left-bottom, right-bottom, right-top, which is the opposite way on screen. With the
			// default winding fill the label becomes an undimmed hole, as long as the
			// transformation does not mirror it.
			p.addRect(0, 0, picture.getWidth(), picture.getHeight(), Path.Direction.CW);
			
			Path recognized = new Path();
			RectF bounds = SecurityLabelTemplate.template.getBounds();
			float[] pts = new float[]{bounds.left, bounds.top,
			                          bounds.left, bounds.bottom,
			                          bounds.right, bounds.bottom,
			                          bounds.right, bounds.top};
			transformation.mapPoints(pts);
			recognized.moveTo(pts[0], pts[1]);
			recognized.lineTo(pts[2], pts[3]);
			recognized.lineTo(pts[4], pts[5]);
			recognized.lineTo(pts[6], pts[7]);
			recognized.close();
			
			// Both contours are in picture pixel coordinates, so onDraw draws this path after
			// fPictureMatrix has been concatenated.
			p.addPath(recognized);
			return p;
		} else {
			return null;
		}
	}

	/**
	 * Draw point using point's coordinates from PointF
	 * @param canvas Canvas to draw on
	 * @param pointF point coordinates to draw
	 */
	private void drawPoint(Canvas canvas, PointF pointF) {
		if (pointF != null) {
			// The radius of 10 is in frame coordinates, so its size on screen follows the
			// concatenated matrices.
			canvas.drawCircle(pointF.x, pointF.y, 10, fPaint);
		}
	}

	/**
	 * Draw Image (result picture) to canvas
	 * @param canvas Canvas to draw on
	 * @param img Image to draw on Canvas
	 */
	private void displayPicture(Canvas canvas, Bitmap img) {
		canvas.drawBitmap(img, 0, 0, fPaint);
	}
	/** Prepare the title text parts for the preview
	 * @param canvas - where to draw
	 * @param width of Canvas
	 * @param height of Canvas
	 */
	private void drawTitle(Canvas canvas, int width, int height) 
	{
	    	final int top = fScanSettings.getPrvwRect().top;
	    	final float space = textSpace();
	    	final float margin = textMargins();
	    	final float canvasWidth = width;
	    	// Parts are split only once. onSizeChanged clears them so they are rebuilt for the new
	    	// width.
	    	if(fTitleParts.isEmpty()) {
		    	adjustTextSize(canvasWidth);

		    	// adjustTextSize must run first, because splitString measures with fPaint's
		    	// current text size.
		    	splitString(getContext().getString(fRes.getIdentifier("mic_center_label_to_scan_title", "string", fPkgNm)),
		    		canvasWidth - margin, fTitleParts);
	    	}
	}

    private void drawLogoFinder(Canvas canvas)
    {
    	 Rect prvwRect = fScanSettings.getPrvwRect();
    	 Paint finderPaint;
    	 finderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	 finderPaint.setColor(fRes.getColor(fRes.getIdentifier("mic_hp_red", "color", fPkgNm)));

    	 finderPaint.setStrokeWidth(7);
    	 finderPaint.setStyle(Paint.Style.STROKE);
    	 canvas.drawCircle((prvwRect.left+(prvwRect.right-prvwRect.left)/2), 
    			 (prvwRect.top+(prvwRect.bottom-prvwRect.top)/5), 
    			 (prvwRect.bottom-prvwRect.top)/6+15, finderPaint);
    }
    /**
     * Draw scanning rectangle (only corners (1/4 of length) of it)
     * @param canvas to draw on
     */
    private void drawPreviewRect(Canvas canvas) 
    {
		Rect prvwRect = fScanSettings.getPrvwRect();
    	String pkgNm = fContext.getPackageName();
		if (!(prvwRect != null))
		{
			return;
		}
		final int scanLineColor = fRes.getColor(fRes.getIdentifier("mic_viewfinder_mask", "color", pkgNm));
		final int hpBaseColor = fRes.getColor(fRes.getIdentifier("mic_result_view", "color", pkgNm));
		final int width = canvas.getWidth();
		final int height = canvas.getHeight();
		Paint p1 = new Paint();
		Paint P2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		Paint p3 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		P2.setColor(0xff000000);
		P2.setStrokeWidth(5);
		P2.setStyle(Paint.Style.STROKE);
		p3.setColor(fRes.getColor(fRes.getIdentifier("mic_hp_drk_blue", "color", pkgNm)));
		p3.setStrokeWidth(6);
		p3.setStyle(Paint.Style.STROKE);
		 
		// Draw background to dim pixels outside the showing rectangle
		p1.setColor(fPicture != null ? hpBaseColor : scanLineColor);
		// Top left right Bottom
		canvas.drawRect(0, 0, width, prvwRect.top, p1);
		// The +1 offsets leave the preview rectangle undimmed including its right and bottom edge
		// pixels. For left=100 and right=400, columns 100 to 400 stay clear.
		canvas.drawRect(0, prvwRect.top, prvwRect.left, (prvwRect.bottom)+1, p1);
		canvas.drawRect((prvwRect.right+1), prvwRect.top, width, prvwRect.bottom+1, p1);
		canvas.drawRect(0,  (prvwRect.bottom+1), width, height, p1);
//Load HP logo
		Bitmap hplogo = BitmapFactory.decodeResource(fRes, fRes.getIdentifier("mic_supply_label_hp_logo", "drawable", fPkgNm));
		Matrix logoMatrix = new Matrix();
		// Each corner stroke spans a quarter of the side and extends 2 px past the corner, so
		// horizontal and vertical strokes overlap there.
		canvas.drawLine(prvwRect.left-2, prvwRect.top, prvwRect.left+(prvwRect.right-prvwRect.left)/4, prvwRect.top, p3);
		canvas.drawLine(prvwRect.left+(prvwRect.right-prvwRect.left)*3/4, prvwRect.top, prvwRect.right+2, prvwRect.top, p3);
//Center-bottom
		canvas.drawLine(prvwRect.left-2, prvwRect.bottom, prvwRect.left+(prvwRect.right-prvwRect.left)/4, prvwRect.bottom, p3);
		canvas.drawLine(prvwRect.left+(prvwRect.right-prvwRect.left)*3/4, prvwRect.bottom, prvwRect.right+2, prvwRect.bottom, p3);
//LEFT-side
		canvas.drawLine(prvwRect.left, prvwRect.top-2, prvwRect.left, prvwRect.top+(prvwRect.bottom-prvwRect.top)/4, p3);
		canvas.drawLine(prvwRect.left, prvwRect.top+(prvwRect.bottom-prvwRect.top)*3/4, prvwRect.left, prvwRect.bottom+2, p3);
//RIGHT-side
		canvas.drawLine(prvwRect.right, prvwRect.top-2, prvwRect.right, prvwRect.top+(prvwRect.bottom-prvwRect.top)/4, p3);
		canvas.drawLine(prvwRect.right, prvwRect.top+(prvwRect.bottom-prvwRect.top)*3/4, prvwRect.right, prvwRect.bottom+2, p3);
		// The logo box is a square of side 2*(height/6) around (centerX, top + height/5), the same
		// center and radius as the circle drawn below. For a rectangle height of 600, the center
		// is at top+120 with radius 100. The blinking finder uses radius 115.
		logoMatrix.setRectToRect(new RectF(0, 0, hplogo.getWidth(), hplogo.getHeight()), 
		new RectF(	(prvwRect.left+((prvwRect.right-prvwRect.left)/2))-(prvwRect.bottom-prvwRect.top)/6, 
					prvwRect.top+(prvwRect.bottom-prvwRect.top)/5-(prvwRect.bottom-prvwRect.top)/6, 
					(prvwRect.left+((prvwRect.right-prvwRect.left)/2))+(prvwRect.bottom-prvwRect.top)/6, 
					prvwRect.top+(prvwRect.bottom-prvwRect.top)/5+(prvwRect.bottom-prvwRect.top)/6),
					Matrix.ScaleToFit.CENTER);
		// rotate bitmap
		Matrix rotateMatrix = new Matrix();
		rotateMatrix.postRotate(90);
		hplogo = Bitmap.createBitmap(hplogo, 0, 0, hplogo.getWidth(), hplogo.getHeight(), rotateMatrix, true);

		canvas.drawBitmap(hplogo, logoMatrix, P2);
		canvas.drawCircle((prvwRect.left+(prvwRect.right-prvwRect.left)/2), 
				(prvwRect.top+(prvwRect.bottom-prvwRect.top)/5), 
				(prvwRect.bottom-prvwRect.top)/6, P2);
    }

	private void adjustTextSize(float viewWidth) 
	{
	
		fPaint.setTextSize(dipPointFromPoint(kTEXT_SIZE));
		float canvasWidth = viewWidth - textMargins();
		float strLen = fPaint.measureText(getContext().getString(fRes.getIdentifier("mic_center_label_to_scan_title", "string", fPkgNm)));
		// Shrinks the text size in proportion when the title does not fit. A width of 300 against
		// a length of 400 at size 18 gives 300*18/400 = 13.5, so the size becomes 12.
		if(canvasWidth <= strLen)
		{
			float rel_len = canvasWidth * (float)kTEXT_SIZE; 
			rel_len = rel_len / strLen;
			fCurrentTextSize = (int)rel_len - 1;
			fPaint.setTextSize(dipPointFromPoint(fCurrentTextSize));
		}

	}

	/**
	 * Split the string into lines fitting inside title rectangle
	 * @param str String to split
	 * @param viewWidth width of screen
	 * @param parts to fill with string parts that fit rectangle
	 */
	private void splitString(String str, float viewWidth, Collection<? super StringPart> parts) 
    {
		// Scans from the full remainder. If it is too wide, the end moves back to the last
		// whitespace and the span is measured again. For "ab cd" too wide, the first part is
		// [0,2), the space at 2 is skipped, and the next part is [3,5). An empty string adds no
		// parts.
		int idx = 0, lineEndAt = str.length();
		final int len = str.length();
		while (idx < len) 
		{
			float width = fPaint.measureText(str, idx, lineEndAt);
			if (width <= viewWidth)
			{
				parts.add(new StringPart(str, idx, lineEndAt, width));
				// The +1 skips the whitespace the line was cut at. On the last line it moves idx
				// past len and ends the loop.
				idx = lineEndAt+1;
				lineEndAt = len;
				continue;
			}

			for (; lineEndAt > idx; lineEndAt--) {
				if (Character.isWhitespace(str.charAt(lineEndAt-1))) {
					// lineEndAt now points at the whitespace itself, so the next measured span
					// excludes it.
					lineEndAt--;
					break;
				}
			}
			// Well no spaces at all... Cut the string
			if (lineEndAt <= idx) {
				parts.add(new StringPart(str, idx, len, width));
				break;
			}
		}
	
	}

	private Bitmap getTitleBitmap() 
	{
		// Draw string to offscreen Bitmap with transparent shadow		
		if (	(fOffscreenTitleBitmap == null) &&
				(fTitleParts != null) && 
				!fTitleParts.isEmpty())
		{
		//Draw title to bitmap
			Resources r = this.getContext().getResources();
			float density = r.getDisplayMetrics().density;
			// Rows are text size plus 2, in dp. At size 18 and density 2, a row is 40 px.
			float lineHeight = (fCurrentTextSize + kTEXT_ROW_INTERVAL) * density;
			float maxWidth = 0;
			int totalHeight = 0;

			for (StringPart part : fTitleParts) 
			{
				if (part.width > maxWidth)
				{
					maxWidth = part.width;
				}
				totalHeight += lineHeight;
			
			}

			// Padding by the shadow radius, and the 11 dp added to the height, keeps both bitmap
			// dimensions above zero and leaves room for the shadow.
			maxWidth += kTEXT_SHADOW_RADIUS * density;
		
			fOffscreenTitleBitmap = Bitmap.createBitmap(Math.round(maxWidth), 
				(int)(totalHeight+11.0f*density), 
				Bitmap.Config.ARGB_8888);
			Canvas offscreen = new Canvas(fOffscreenTitleBitmap);
			offscreen.drawColor(Color.TRANSPARENT);
		
			Paint paint = new Paint();		
			paint.setTextSize(fPaint.getTextSize());
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setShadowLayer(kTEXT_SHADOW_RADIUS, 0, 0, kTEXT_SHADOW_COLOR);
		
			paint.setColor(kTEXT_COLOR);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			float y_pos = density * 1.5f;

		//ADD First paragraph
			for (StringPart part : fTitleParts) 
			{			
				y_pos += lineHeight;
				// Each line is centered horizontally in the bitmap.
				float x_pos = (maxWidth - part.width)/2;
				offscreen.drawText(part.text, part.startPosition, part.endPosition, x_pos, y_pos, paint);
			}
		
		}
		return fOffscreenTitleBitmap;
	}

	private int dipPointFromPoint(int point) {
		
		float ratio = this.getContext().getResources().getDisplayMetrics().density;
		// Rounds to nearest. At density 1.5, 5 dp gives 7.5 + 0.5, so the result is 8 px.
		return (int) (point * ratio + 0.5f);

	}

	private int focusRectStrokeWidth() 
	{
		return dipPointFromPoint(kFOCUS_RECT_STROKE_WIDTH);
		
	}

	private int focusRectStrokeLength() {
		// Both values are scaled by density, so this stays about one fifth of the width. A width
		// of 500 at density 2 gives 1000/10 = 100.
		return dipPointFromPoint(fScanSettings.getPrvwRect().width())/dipPointFromPoint(5);
	}

	private int textSpace() {
		return dipPointFromPoint(kTEXT_SPACE);
	}

	private int textMargins() {
		return dipPointFromPoint(kTEXT_MARGINS);
	}

	
	private final Paint fPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fStrokePaint;
	private final Paint fStrokeRectPaint;
	private final Paint fDimPaint;
	private final Animation fHideAnimation;
	private final Animation fShowAnimation;
	private ScanSettings fScanSettings;
	private LabelScanController fScanner;
	Resources fRes;
	String fPkgNm;
}
