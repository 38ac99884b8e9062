/*
 * Slide-to-confirm control that inflates a layout holding a background image, a draggable key
 * image and a label, and listens for touches on the key. Dragging moves the key by setting its
 * RelativeLayout leftMargin to the raw-x distance from the press. That distance is kept between
 * bounds that are computed on the first press. Reaching the right bound fires the finish listener
 * once per drag and pins the key there. Lifting the finger snaps the key back to the start and
 * shows the label again.
 */
package cn.raltero.courtyard.common.view.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.courtyard.R;

public class SlideButton extends LinearLayout implements View.OnTouchListener {

	private RelativeLayout.LayoutParams layoutParams;
	private int downX;
	private OnFinishListener onFinishListener;
	private boolean hasFinishListener = false;
	private boolean isOpen = false;
	
	private ImageView bgView;
	private ImageView keyView;
	private TextView nameView;
	
	public static int initialState = 1;
	private int minLeftMargin, maxLeftMargin;

	public SlideButton(Context context) {
		super(context);
		initViews();
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater mInflater = LayoutInflater
				.from(this.getContext());
		View view = mInflater.inflate(R.layout.slide_btn_view, null);
		bgView = (ImageView)view.findViewById(R.id.bg);
		keyView = (ImageView)view.findViewById(R.id.key);
		nameView = (TextView)view.findViewById(R.id.name);
		keyView.setOnTouchListener(this);
		addView(view);
	}

	public final void setOnFinishListener(OnFinishListener onFinishListener) {
		hasFinishListener = true;
		this.onFinishListener = onFinishListener;
	}

	public final void setText(String text){
		nameView.setText(text);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		
		int x = (int) motionEvent.getRawX();
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The cast requires the key's parent in slide_btn_view to be a RelativeLayout.
			layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			downX = x;
			// The bounds are computed on the first press, when the views have been laid out. For
			// example, a 300px background and a 60px key give maxLeftMargin 300-60-1 = 239. A
			// result of 0 makes the next press compute the bounds again.
			if(maxLeftMargin==0){
				minLeftMargin = 1;
				maxLeftMargin = bgView.getRight()-bgView.getLeft()-(view.getRight()-view.getLeft())-1;
			}
			nameView.setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_MOVE:
			if(!isOpen){
				// Both comparisons are strict. A delta at or below 1, such as dragging left of the
				// start, leaves the key where it was.
				if((x-downX)<maxLeftMargin&&(x-downX)>minLeftMargin){
					layoutParams.leftMargin = (x-downX);
					view.setLayoutParams(layoutParams);
				}
				else if((x-downX)>=maxLeftMargin){
					Log.d("SlideButton", "isOpen.....");
					if(hasFinishListener)
						onFinishListener.OnFinish(this);
					layoutParams.leftMargin = maxLeftMargin;
					view.setLayoutParams(layoutParams);
					isOpen = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			layoutParams.leftMargin = minLeftMargin;
			view.setLayoutParams(layoutParams);
			isOpen = false;
			nameView.setVisibility(View.VISIBLE);
			break;
		}
		// Returning true keeps MOVE and UP events coming to this listener for the rest of the
		// gesture.
		return true;
	}
}
