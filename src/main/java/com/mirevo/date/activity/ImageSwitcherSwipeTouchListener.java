/*
 * Turns horizontal swipes on the image switcher into gallery moves. The x position from
 * finger-down is kept in a field and compared with the x from finger-up. A move of more than 100
 * pixels steps the gallery back (rightward swipe) or forward (leftward swipe), wrapping at both
 * ends, and stores the new index in switcher.currentPosition.
 */
package com.mirevo.date.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

//ImageSwitcher的图片拖动事件监听器
final class ImageSwitcherSwipeTouchListener implements OnTouchListener {
	ImageSwitcherSwipeTouchListener(ImageSwitcher1 switcher) 
    {
    	this.switcher = switcher;
    }
	
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN)  
        {  
            //当手指按下的时候  
            downX = (int)event.getX();  
        }  
        if(event.getAction() == MotionEvent.ACTION_UP)  
        {  
            //当手指离开的时候  
            upX = (int)event.getX();  
            // Example: down at 300 and up at 450 gives 150, so the selection steps back one item;
            // from position 0 it wraps to count - 1.
            if(Math.abs(upX - downX) > 100)
            {  
                if((upX - downX) > 100)
                {//向右滑动
                	if(switcher.gallery.getSelectedItemPosition() == 0)
                	{
                		switcher.currentPosition = switcher.gallery.getCount() - 1;
                	}
                	else 
                	{
                		switcher.currentPosition = switcher.gallery.getSelectedItemPosition() - 1;
                	}
                } 
                else if((downX - upX) > 100)
                {//向左滑动
                	if(switcher.gallery.getSelectedItemPosition() == switcher.gallery.getCount() - 1)
                	{
                		switcher.currentPosition = 0;
                	}
                	else 
                	{
                		switcher.currentPosition = switcher.gallery.getSelectedItemPosition() + 1;
                	}
                }
                switcher.gallery.setSelection(switcher.currentPosition, true);
                return true;
            }
        }
        // Short moves and all other actions return false, so the touch can still reach other
        // handlers, such as click listeners.
        return false;
	}
	
	private ImageSwitcher1 switcher;
	private int downX, upX;
}
