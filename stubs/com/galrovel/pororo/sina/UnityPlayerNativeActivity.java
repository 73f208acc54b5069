/*
 * Stand-in for the activity that the Unity export generates (the Unity engine is not part of
 * this project): a plain Activity whose content is one view where the game would render.
 */
package com.galrovel.pororo.sina;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerNativeActivity extends Activity
{
	protected View gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Unity's export sets a UnityPlayer as the content view; this stub uses a plain black View
		// instead.
		gameView = new View(this);
		gameView.setBackgroundColor(Color.BLACK);
		setContentView(gameView);
	}
}
