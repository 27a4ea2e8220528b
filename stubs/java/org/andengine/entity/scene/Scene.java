// Stand-in for AndEngine: the root of the tree, with touch areas, a touch listener and a child scene.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {

	private final ArrayList<RectangularShape> mTouchAreas = new ArrayList<RectangularShape>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private RectangularShape mBoundTouchArea;
	private Scene mChildScene;

	public void setBackgroundEnabled(boolean pEnabled) {
	}

	public void registerTouchArea(RectangularShape pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
		mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void setChildScene(Scene pChildScene) {
		mChildScene = pChildScene;
	}

	public boolean hasChildScene() {
		return mChildScene != null;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mChildScene != null) {
			mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * The child scene is offered the touch first. Then, with binding on, MOVE and UP go to the area
	 * that took the DOWN; otherwise to the areas that contain the touch, last registered first.
	 * What no area takes goes to the listener.
	 */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (mChildScene != null && mChildScene.onSceneTouchEvent(pSceneTouchEvent)) return true;
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		int action = pSceneTouchEvent.getAction();
		RectangularShape boundTouchArea = action == TouchEvent.ACTION_DOWN ? null : mBoundTouchArea;
		if (action != TouchEvent.ACTION_MOVE) mBoundTouchArea = null;
		if (boundTouchArea != null) {
			if (boundTouchArea.onAreaTouched(pSceneTouchEvent, x - boundTouchArea.getX(), y - boundTouchArea.getY())) return true;
		} else {
			for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
				RectangularShape touchArea = mTouchAreas.get(i);
				if (touchArea.contains(x, y)
						&& touchArea.onAreaTouched(pSceneTouchEvent, x - touchArea.getX(), y - touchArea.getY())) {
					if (action == TouchEvent.ACTION_DOWN && mTouchAreaBindingOnActionDownEnabled) {
						mBoundTouchArea = touchArea;
					}
					return true;
				}
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
