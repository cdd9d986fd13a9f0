package org.renvaren.app.android.common.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.flaviofaria.kenburnsview.KenBurnsView;

/**
 * The Class CustomKenBurnsView.
 */
public class CustomKenBurnsView extends KenBurnsView {

	/** The listener. */
	OnScreenTapListener onScreenTapListener = null;
	
    /** The gesture detector. */
    private GestureDetector gestureDetector;
	
    /** The drawable. */
    private Drawable drawable;
    
	/**
	 * Gets the on screen tap listener.
	 *
	 * @return the on screen tap listener
	 */
	public OnScreenTapListener getOnScreenTapListener(){
		return this.onScreenTapListener;
	}
	
    /**
     * Instantiates a new custom ken burns view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public CustomKenBurnsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Touches go only to this detector. The view itself is passed to KenBurnsTapListener.
		this.gestureDetector = new GestureDetector(context, new KenBurnsTapListener(this));
	}

    /* (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // The view fills the given width and scales the height to keep the drawable's aspect ratio.
       // For example, a 400x300 image at width 1000 measures 1000x750. Without a drawable,
       // measuring is left to the superclass.
       if(drawable != null){
           int declaredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
           
           int newHeight = drawable.getIntrinsicHeight() * declaredWidth / drawable.getIntrinsicWidth();
           setMeasuredDimension(declaredWidth, newHeight);
       }else{
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       }
    }

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
    	// The detector's result is returned as is. The superclass's own touch handling is not
    	// called.
    	return this.gestureDetector.onTouchEvent(evt);
    }
    
    /* (non-Javadoc)
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setImageDrawable(Drawable drawable){
    	// The drawable is stored before calling super, so onMeasure sees the new drawable on the
    	// next layout pass.
    	this.drawable = drawable;
    	super.setImageDrawable(drawable);
    }
    
	/**
	 * Sets the on screen tap listener.
	 *
	 * @param listener the new on screen tap listener
	 */
	public void setOnScreenTapListener(OnScreenTapListener listener){
		this.onScreenTapListener = listener;
	}
}
