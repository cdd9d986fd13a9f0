package org.renvaren.app.android.common.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import org.renvaren.app.android.common.FontManager;
import org.renvaren.app.android.common.ViewIds;
import org.renvaren.app.android.common.components.SelectableTextView;
import org.renvaren.app.android.common.util.DisplayUtils;
import org.renvaren.app.lib.common.AppModel;
import org.renvaren.app.lib.common.ProductBase;
import org.renvaren.app.lib.common.stylesheet.Variant;
import org.renvaren.app.lib.common.util.StringLocalizer;

/**
 * The Class TextConfigPopup.
 */
public abstract class TextConfigPopup {

    /** The Constant linearMode. */
    protected final int linearMode = 0;
    
    /** The Constant relativeMode. */
    protected final int relativeMode = 1;
    
    /** The popup window. */
    private PopupWindow popupWindow = null;
    
    /** The listener. */
    OnTextConfigChangeListener listener = null;
    
    /** The activity. */
    private Activity activity;
    
    /** The project provider. */
    private ProductBase projectProvider;
    
    /** The anchor view. */
    private View anchorView;
    
    /** The top offset. */
    private int topOffset;
    
    /** The bottom offset. */
    private int bottomOffset;
    
    /**
     * Instantiates a new text config popup.
     *
     * @param activity the activity
     * @param projectProvider the project provider
     * @param anchorView the anchor view
     */
    public TextConfigPopup(Activity activity, ProductBase projectProvider, View anchorView) {
        this.activity = activity;
        this.projectProvider = projectProvider;
        this.anchorView = anchorView;

        try {
            // The activity must implement OnTextConfigChangeListener. The cast fails here at
            // construction rather than on the first seek or tap, and the rethrown message names
            // the activity.
            listener = (OnTextConfigChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTextConfigChangeListener");
        }
    }
    
    /**
     * Apply font.
     *
     * @param tv the tv
     * @param fontName the font name
     */
    public void applyFont(TextView tv, String fontName){
    	FontManager.INSTANCE.applyFont(projectProvider, tv, fontName, this.activity);
    }
    
    /**
     * Gets the layout id.
     *
     * @return the layout id
     */
    protected abstract int getLayoutId();
    
    /**
     * Gets the seek bar id.
     *
     * @return the seek bar id
     */
    protected abstract int getSeekBarId();

	/**
	 * Dp to px.
	 *
	 * @param dp the dp
	 * @return the int
	 */
	protected int dpToPx(int dp){
		return DisplayUtils.dpToPx(this.activity, dp);
	}
	
	/**
	 * Translate.
	 *
	 * @param key the key
	 * @return the string
	 */
	protected String translate(String key){
		return StringLocalizer.INSTANCE.getString(key);
	}
	
	/**
	 * Creates the item view.
	 *
	 * @param w the w
	 * @param h the h
	 * @param margin the margin
	 * @param padding the padding
	 * @param layoutMode the layout mode
	 * @return the selectable text view
	 */
	protected SelectableTextView createItemView(int w, int h, int margin, int padding, int layoutMode){
		// The params class must match the parent the view will be added to. linearMode gives
		// LinearLayout params and any other value gives RelativeLayout params.
		SelectableTextView itemView = new SelectableTextView(this.activity);
		
		ViewGroup.MarginLayoutParams params = null;
		if(layoutMode == linearMode){
			params = new LinearLayout.LayoutParams(w, h);
			((LinearLayout.LayoutParams) params).setMargins(margin, margin, margin, margin);
		} else{
			params = new RelativeLayout.LayoutParams(w, h);
			((RelativeLayout.LayoutParams) params).setMargins(margin, margin, margin, margin);
		}
		itemView.setLayoutParams(params);
		itemView.setPadding(padding, padding, padding, padding);
		itemView.setSingleLine();
		itemView.setGravity(Gravity.CENTER);
		return itemView;
	}
	
	/**
	 * Gets the top offset.
	 *
	 * @return the top offset
	 */
	protected int getTopOffset(){
		return this.topOffset;
	}
	
	/**
	 * Gets the bottom offset.
	 *
	 * @return the bottom offset
	 */
	protected int getBottomOffset(){
		return this.bottomOffset;
	}
	
	/**
	 * Gets the project settings.
	 *
	 * @return the project settings
	 */
	protected AppModel getProjectSettings(){
		return this.projectProvider.getModel();
	}
	
    /**
     * Dismiss.
     */
    public void dismiss() {
        // Clearing the field makes repeated calls do nothing. This includes the call
        // DismissListener makes when the window closes by itself. isShowing depends on this field
        // being null after dismissal.
        if (popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
 
	/**
	 * Gets the activity.
	 *
	 * @return the activity
	 */
	protected Activity getActivity(){
		return this.activity;
	}

	/**
	 * Show at anchor.
	 *
	 * @param view the view
	 * @param width the width
	 * @param maxHeight the max height
	 * @param anchorAlignment the anchor alignment
	 */
	protected void showAtAnchor(View view, int width, int maxHeight, int anchorAlignment){
    	// The offsets default to 0 unless setTopOffset and setBottomOffset were called before
    	// show.
    	int topOffset = this.getTopOffset();
    	int bottomOffset = this.getBottomOffset();
        int y = topOffset + bottomOffset;
        
        // The height is clamped to the screen left after both offsets and a further 12 px. For
        // example, a 1920 px display with offsets 150 and 100 leaves 1658, so a maxHeight of 400
        // stays 400.
        int availableHeight = DisplayUtils.getDisplayHeight(activity) - topOffset - bottomOffset - 12;
        int actualHeight = Math.min(availableHeight,  maxHeight);
        
        this.popupWindow = new PopupWindow(view, width, actualHeight);
        // The background is transparent so the layout's own colors show. PopupWindow on older
        // platform versions only reacts to outside touches when it has a background.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // When the window closes by an outside touch or the back key, this listener clears
        // popupWindow so isShowing turns false.
        this.popupWindow.setOnDismissListener(new DismissListener(this));
		// Gravity.TOP is combined with the caller's horizontal alignment. The y position is raised
		// by 6dp.
		this.popupWindow.showAtLocation(anchorView, Gravity.TOP | anchorAlignment, 0, y - dpToPx(6));
	}
    
    /**
     * Adds the item view.
     *
     * @param layout the layout
     * @param view the view
     * @param tag the tag
     */
    @SuppressLint("NewApi")
	public void addItemView(LinearLayout layout, SelectableTextView view, String tag){
		// getColorTheme holds the current theme name here. "Dark" switches the border to white. The
		// item whose tag equals this value gets the 3 px border that marks it as selected.
		String theme = this.getProjectSettings().getColorTheme();

		String backgroundColor = this.getProjectSettings().getString("ui.background", "background-color", tag);
		GradientDrawable gradDrawable = new GradientDrawable();
		// Color.parseColor throws IllegalArgumentException if the configured background is not a
		// valid color string.
		gradDrawable.setColor(Color.parseColor(backgroundColor));
		gradDrawable.setCornerRadius(5.0f);

		int borderRGB = Color.GRAY;
		if(theme.equals("Dark")){
			borderRGB = Color.WHITE;
		}
		int borderWidth = 1;
		if(tag.equals(theme)){
			borderWidth = 3;
		}

		gradDrawable.setStroke(borderWidth, borderRGB);

		// setBackground exists only from API 16, so older versions use the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(gradDrawable);
		} else {
			view.setBackgroundDrawable(gradDrawable);
		}
		
		// TagClickListener reads this tag to learn which entry was chosen. An empty tag makes the
		// item ignore taps.
		view.setTag(tag);
		
		layout.addView(view);
		this.bindItemClick(view);
	}
    
    /**
     * Bind item click.
     *
     * @param view the view
     */
    protected void bindItemClick(SelectableTextView view){
        view.setOnClickListener(new TagClickListener(this));
    }
    
    /**
     * Sets the top offset.
     *
     * @param topOffset the new top offset
     */
    public void setTopOffset(int topOffset){
    	this.topOffset = topOffset;
    }
    
    /**
     * Checks if is showing.
     *
     * @return true, if is showing
     */
    public boolean isShowing(){
    	// This is true from showAtAnchor until the window is dismissed, whether by dismiss or by
    	// DismissListener.
    	return this.popupWindow != null;
    }

    /**
     * Shows the popup at a default location.
     */
    @SuppressWarnings("deprecation")
	public void show(){
    	LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    
	   	int displayWidth = DisplayUtils.getDisplayWidth(this.activity);
	   	// The popup is 90% of the display width, so 1080 px gives 972. The height starts at 100dp
	   	// and grows by one row only when there are items.
	   	int width = (int) (displayWidth * 0.9);
	   	int height = dpToPx(100);
	   	
    	View popupView = inflater.inflate(this.getLayoutId(), null);

    	LinearLayout insideLayout = (LinearLayout) popupView.findViewById(ViewIds.insideView);
    	
    	AppModel projectSettings = this.getProjectSettings();
    	SeekBar seekBar = (SeekBar) popupView.findViewById(this.getSeekBarId());
    	// The seek bar runs from 0 to maxLevel - minLevel, and progress is the level's offset from
    	// minLevel. For example, levels 10..30 with level 18 give max 20 and progress 8. A level
    	// below minLevel starts at 0.
    	seekBar.setMax(projectSettings.getMaxTextSize() - projectSettings.getMinTextSize());
    	int level = projectSettings.getTextSize();
    	int startPosition = Math.max(0, level - projectSettings.getMinTextSize());
    	seekBar.setProgress(startPosition);
    	// The listener is attached after setProgress, so the initial position is not reported as a
    	// change.
    	seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    	
    	List<Variant> themes = this.getProjectSettings().getEnabledThemes();
    	int numColumns = themes.size();
    	// A single enabled entry offers no choice, so the row of items is only built for two or
    	// more.
    	if(numColumns > 1){
	    	// create a horizontal linear layout and input the buttons/items    	
	        LinearLayout linearLayout = new LinearLayout(this.activity);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(0, dpToPx(10), 0, dpToPx(10));
	        linearLayout.setLayoutParams(params);
	        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
	        insideLayout.addView(linearLayout);
	
	        // width of one column after the space at the edges
	        int columnWidth = (width - dpToPx(16) - 12 - dpToPx(10)) / numColumns;
	        
	        // button margins and padding set to 4
	        int margin = dpToPx(4);
	        int padding = dpToPx(4);
	        // For example, width 972 at density 3 with 3 entries gives (972 - 48 - 12 - 30) / 3 =
	        // 294. Subtracting 2 * 12 margin then gives w = 270.
	        int w = columnWidth - (2 * margin);
	        int h = dpToPx(40);
	        
	        // make room for the row of items
	        height += h;
	        
	        for(Variant v : themes){
	        	// Each item is tagged with the entry name, which TagClickListener later stores as
	        	// the colour theme.
	        	this.addItemView(linearLayout, this.createItemView(w, h, margin, padding, this.linearMode), v.getName());
	        }
	    }
    	
    	int backgroundColor = this.getBackgroundColor();
        insideLayout.setBackgroundColor(backgroundColor); 
    	
        this.showAtAnchor(popupView, width, height, Gravity.RIGHT);
    }
    
    /**
     * Sets the bottom offset.
     *
     * @param bottomOffset the new bottom offset
     */
    public void setBottomOffset(int bottomOffset){
    	this.bottomOffset = bottomOffset;
    }

	/**
	 * Gets the background color.
	 *
	 * @return the background color
	 */
	protected int getBackgroundColor() {
    	// The color is looked up for the current colour theme. parseColor throws if the
    	// catalog value is not a valid color.
    	String hexColor = this.getProjectSettings().getColors().getValue("PopupBackgroundColor", this.getProjectSettings().getColorTheme());
		return Color.parseColor(hexColor);
	}
}
