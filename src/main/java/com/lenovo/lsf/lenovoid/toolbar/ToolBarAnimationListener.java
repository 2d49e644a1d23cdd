/*
 * Animation listener that calls collapse() on the FloatToolBarWindow it was given when an
 * animation ends, and ignores repeat and start events.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.view.animation.Animation;

class ToolBarAnimationListener implements Animation.AnimationListener {
	private FloatToolBarWindow target;

	public ToolBarAnimationListener(FloatToolBarWindow target) {
		this.target = target;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		target.collapse();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
