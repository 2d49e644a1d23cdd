/*
 * Static helpers that look up the toolbar's drawables and view ids by resource name through
 * ResourceUtil, and that build its scale animations. Gift, forum, strategy, VIP and mine each have
 * a plain icon, an update icon and an id; close has only an icon and an id. Icons are loaded again
 * on every call through Resources.getDrawable. The four animations are created lazily on first use
 * and cached in static fields, so every caller shares the same Animation objects.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class ToolBarResources {

	/**
	 * Resolves the drawable id from its name, then loads it from the context's resources; the
	 * other icon getters follow the same two steps with their own names.
	 */
	public static Drawable getForumIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_forum"));
	}

	public static Drawable getForumUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_forum_update"));
	}

	/**
	 * Returns the view id registered under this name; ToolBarItemBuilder gives this id to both
	 * items of a pair.
	 */
	public static int getForumId(Context cxt) {
		return ResourceUtil.getId(cxt, "com_lenovo_toolbar_id_forum");
	}

	public static Drawable getStrategyIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_strategy"));
	}

	public static Drawable getStrategyUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_strategy_update"));
	}

	public static int getStrategyId(Context cxt) {
		return ResourceUtil.getId(cxt, "com_lenovo_toolbar_id_strategy");
	}

	public static Drawable getCloseIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_close"));
	}

	public static int getCloseId(Context cxt) {
		return ResourceUtil.getId(cxt, "com_lenovo_toolbar_id_close");
	}

	public static Drawable getGiftIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_gift"));
	}

	public static Drawable getGiftUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_gift_update"));
	}

	public static int getGiftId(Context cxt) {
		return ResourceUtil.getId(cxt, "com_lenovo_toolbar_id_gift");
	}

	public static Drawable getVipIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_vip"));
	}

	public static Drawable getVipUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_vip_update"));
	}

	public static int getVipId(Context cxt) {
		return ResourceUtil.getId(cxt, "com_lenovo_toolbar_id_vip");
	}

	public static Drawable getMineIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_mine"));
	}

	public static Drawable getMineUpdateIcon(Context context) {
		return context.getResources().getDrawable(
				ResourceUtil.getDrawableId(context, "com_lenovo_toolbar_icon_mine_update"));
	}

	public static int getMineId(Context cxt) {
		return ResourceUtil.getId(cxt, "com_lenovo_toolbar_id_mine");
	}

	/**
	 * Shared across all callers. A view's Animation holds one listener at a time, so each call to
	 * a listener getter replaces the previous target.
	 */
	private static Animation leftAnimation, rightAnimation, leftAnimationNoListener,
			rightAnimationNoListener;

	/**
	 * Scales width from 1.0 to 1.2 and keeps height at 1.0 over 150 ms, pivoting on the view's
	 * left edge (pivotX 0 relative to self); for example, a 100 px wide view ends at 120 px,
	 * growing to the right.
	 */
	public static Animation getLeftAnimation(FloatToolBarWindow target) {
		if (leftAnimation == null) {
			leftAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f);
			leftAnimation.setDuration(150);
			leftAnimation.setInterpolator(new InterpolatorWrapper(new OvershootInterpolator()));
		}
		// Set on every call, including after the cached animation is reused, so only the latest
		// target's collapse() runs when the animation ends.
		leftAnimation.setAnimationListener(new ToolBarAnimationListener(target));
		return leftAnimation;
	}

	/**
	 * Same scale as the left animation, but the pivot is the right edge (pivotX 1.0), so the view
	 * grows toward the left.
	 */
	public static Animation getRightAnimation(FloatToolBarWindow target) {
		if (rightAnimation == null) {
			rightAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
			rightAnimation.setDuration(150);
			rightAnimation.setInterpolator(new InterpolatorWrapper(new OvershootInterpolator()));
		}
		rightAnimation.setAnimationListener(new ToolBarAnimationListener(target));
		return rightAnimation;
	}

	/**
	 * Same scale and timing as getLeftAnimation, but a separate cached instance; this method sets
	 * no listener, so its end collapses nothing here.
	 */
	public static Animation getLeftAnimationNoListener() {
		if (leftAnimationNoListener == null) {
			leftAnimationNoListener = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			leftAnimationNoListener.setDuration(150);
			leftAnimationNoListener.setInterpolator(new InterpolatorWrapper(new OvershootInterpolator()));
		}
		return leftAnimationNoListener;
	}

	/**
	 * Right-edge counterpart of getLeftAnimationNoListener, cached separately and given no
	 * listener here.
	 */
	public static Animation getRightAnimationNoListener() {
		if (rightAnimationNoListener == null) {
			rightAnimationNoListener = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
			rightAnimationNoListener.setDuration(150);
			rightAnimationNoListener.setInterpolator(new InterpolatorWrapper(new OvershootInterpolator()));
		}
		return rightAnimationNoListener;
	}
}
