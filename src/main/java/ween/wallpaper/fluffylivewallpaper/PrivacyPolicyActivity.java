/*
 * Shows the privacy policy in a WebView with JavaScript enabled. The online page loads when
 * NetworkChecker reports a connection, and a bundled asset copy loads otherwise. A progress dialog
 * is shown before either load and is dismissed when the page finishes.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		final ProgressDialog pd = new ProgressDialog(PrivacyPolicyActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		pd.setMessage("Please wait...");



		WebView webView = (WebView) findViewById(R.id.webView1);

		// The on-screen back control goes through the normal back handling.
		findViewById(R.id.fback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});


		// Enable Javascript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		final Activity activity = this;
		// A load error only shows its description as a toast; the dialog is closed solely by
		// onPageFinished.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pd.dismiss();
				super.onPageFinished(view, url);
			}

		});
		NetworkChecker checker = NetworkChecker.getInstance(getApplicationContext());
		if(checker.isOnline(getApplicationContext())) {

			pd.show();

			// Load the URL
			webView.loadUrl("http://policy.example/2018/08/privacy-policy.html");
		}
		else
		{
			// When offline, the bundled HTML file is shown and a toast asks the user to connect.
			pd.show();
			webView.loadUrl("file:///android_asset/Privacypolicy.html");
			Toast.makeText(getApplicationContext(),"Please connect to internet! ",Toast.LENGTH_SHORT).show();
		}

	}

}
