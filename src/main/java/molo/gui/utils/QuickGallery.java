/*
 * A Gallery whose item views are FriendlyScrollView pages: a mostly vertical drag scrolls the
 * selected page, and a horizontal fling steps one item. onInterceptTouchEvent stores the reference
 * point and onTouchEvent fixes the direction. onScroll and onFling then act on that direction.
 */
package molo.gui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class QuickGallery extends Gallery{

	FriendlyScrollView scrollView;
	/**
	 * -1 means undecided, 0 vertical and 1 horizontal, and ACTION_UP resets it to -1.
	 */
	int direction = -1;
	/**
	 * Set by onScroll, so onFling knows whether the gesture scrolled a page.
	 */
	boolean scrolling;
	
	public QuickGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(scrolling){
			// Zero velocity keeps the gallery from flinging after a page scroll.
			return super.onFling(e1, e2, 0, 0);
		}
		else{
			// a horizontal fling moves exactly one item, left or right
			if(e2.getX() - e1.getX() > 50f){
				onKeyDown(21, null);
			}
			else if(e1.getX() - e2.getX() > 50f){
				onKeyDown(22, null);
			}
			// Horizontal velocity is dropped, so only the key step moves the gallery.
			return super.onFling(e1, e2, 0, velocityY);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every item view must be a FriendlyScrollView, or this cast throws.
		this.scrollView = (FriendlyScrollView)this.getSelectedView();
		System.out.println("onInterceptTouchEvent");
		downX = ev.getX();
		downY = ev.getY();
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(this.scrollView != null && this.direction == 0 ){
			this.scrollView.scrollBy(0, (int) distanceY);
			scrolling = true;
			return true;
		}
		else{
			scrolling = false;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	
	private float downX;
	private float downY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.direction == -1){
			// Example: dx 5 against dy 40 gives vertical (0), while equal distances leave the
			// direction undecided.
			if(Math.abs(event.getX() - this.downX) < Math.abs(event.getY() - this.downY)){
				this.direction = 0;
			}
			else if(Math.abs(event.getX() - this.downX) > Math.abs(event.getY() - this.downY)){
				this.direction = 1;
			}
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
			this.direction = -1;
		}
		return super.onTouchEvent(event);
	}
	
}
