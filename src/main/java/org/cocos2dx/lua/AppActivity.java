package org.cocos2dx.lua;

import android.os.Bundle;

import com.quasavel.moemoegirlscbt.XYDApplication;
import com.quasavel.moemoegirlscbt.XYDWebView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XYDApplication.setMainActivity(this);
		XYDWebView.setOwner(this);
	}
}
