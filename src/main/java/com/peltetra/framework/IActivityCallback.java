/*
 * Life-cycle hooks that a plugin implements to follow the game's Activity. Of these, PluginWrapper
 * forwards only onResume and onPause, to every registered callback in the order they were
 * registered.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.os.Bundle;

/**
 * The game's Activity life cycle, as a plugin hears it through PluginWrapper.
 */
public interface IActivityCallback {
	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onWindowFocusChanged(boolean hasFocus);

	void onBackPressed();
}
