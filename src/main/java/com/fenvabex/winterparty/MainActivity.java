/*
 * Hands the Android lifecycle to the WJUtilsHW helper: the root layout is set as content before
 * the helper receives it, and on destroy the helper is torn down before the Activity's own
 * teardown.
 */
package com.fenvabex.winterparty;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import wj.utils.WJUtilsHW;

// 启动Activity：创建游戏的根布局和WJUtilsHW，并转发生命周期
public class MainActivity extends Activity {

	/**
	 * Built with the Activity, so it already exists when onCreate hands it the layout.
	 */
	private final WJUtilsHW wjUtils = new WJUtilsHW();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		wjUtils.onCreate(this, layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		wjUtils.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wjUtils.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wjUtils.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		wjUtils.onStop();
	}

	@Override
	protected void onDestroy() {
		wjUtils.onDestroy();
		super.onDestroy();
	}
}
