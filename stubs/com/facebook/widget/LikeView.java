/*
 * Stand-in for com.facebook.widget.LikeView of the Facebook Android SDK 3.x: the Like button view.
 * It is an empty frame that keeps the object id and style it is given; it opens no like dialog, so
 * no activity result is its own.
 */
package com.facebook.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {
	private String objectId;
	private Style likeViewStyle;
	private AuxiliaryViewPosition auxiliaryViewPosition;

	public enum Style {
		STANDARD
	}

	public enum AuxiliaryViewPosition {
		INLINE
	}

	public LikeView(Context context) {
		super(context);
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setLikeViewStyle(Style likeViewStyle) {
		this.likeViewStyle = likeViewStyle;
	}

	public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
		this.auxiliaryViewPosition = auxiliaryViewPosition;
	}

	/**
	 * Always false here; the SDK returns true for a like dialog's result.
	 */
	public static boolean handleOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
