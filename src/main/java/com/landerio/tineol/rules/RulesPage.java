/*
 * Loads a remote rules page into a transparent WebView once the fragment's views are injected, and
 * drives the shared progress indicator from the page's load progress.
 */
package com.landerio.tineol.rules;

import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.fragment.CommonFragment;

@EFragment(resName = "rules_page")
public class RulesPage extends CommonFragment {

	public static final String TAG = RulesPage.class.getSimpleName();

	@ViewById
	protected WebView rules;

	@AfterViews
	final void initRules(){	
		changeTouchMode(SlidingMenu.TOUCHMODE_MARGIN);

		rules.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int progress) {

				// The indicator stays visible while progress is below 100 and is hidden only when
				// the page reports a full load.
				showProgress(progress!=100);
			}
		});

		rules.setBackgroundColor(Color.TRANSPARENT);
		rules.loadUrl(Endpoint.getRules());
	}

}
