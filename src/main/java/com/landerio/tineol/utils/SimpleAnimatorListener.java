/*
 * Lets a caller pass an anonymous subclass that overrides one NineOldAndroids animator callback
 * and ignores the other three.
 */
package com.landerio.tineol.utils;

import com.nineoldandroids.animation.Animator;

/**
 * An Animator listener whose methods do nothing; subclasses override only those they need.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
