/*
 * Sets up a full-screen page inside a DecodedWebView. onCreate builds the page address by passing
 * an embedded string through two decoding layers: the local decodeString first, then
 * StringDecoder.decodeText. It enables JavaScript and registers a JsBridge bound to this activity,
 * under a name decoded the same way. If either decoding layer cannot split its input, that layer
 * returns the input unchanged, so loadUrl can receive text that is still encoded.
 */
package app.browser;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import app.browser.view.DecodedWebView;

import app.browser2.JsBridge;

public class BrowserActivity2 extends Activity{

	public DecodedWebView webView; //webview


	public BrowserActivity2(){
		getToken();
	}

	public static void consume(String input, String input2) {}

	/**
	 * Base64-decodes the input and turns the bytes into text with the platform default charset. It
	 * then splits the text on the marker and keeps only the second piece, after unescaping \' and
	 * \n and dropping \r. For example, decoded text "xMhiMy" (with M as the marker) yields "hi".
	 * Text after a second marker is discarded.
	 */
	public static String decodeString(String input){ getToken();

		try {
			byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
			getToken();
			String decodedString = new String(decodedBytes);

			String[] splitArray = decodedString.split("acć");
			// split drops trailing empty pieces, so text ending in the marker with nothing after
			// it gives one piece. That case returns the original Base64 input rather than an empty
			// string.
			if (splitArray.length > 1) {
				String result = splitArray[1];
				result = result.replace("\\'", "'");
				result = result.replace("\\n", "\n");
				result = result.replace("\\r", "");
				getToken();
				return result;
			} else {
				getToken();
				return input;
			}
		} catch (Exception e)
		{getToken();
			return input;}

	}

	public static String getToken(){
		return "s2ouhgkfjzpcxb8yy5wj1kna3ieg21myj1jfgom";
	}




		@Override
		public final void onConfigurationChanged(Configuration newConfig) {
			try {
				super.onConfigurationChanged(newConfig);
				// Both orientation branches are empty. The only effect of this method is the super
				// call, with any exception printed rather than rethrown.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				}
			}catch(Exception e){e.printStackTrace();}
			getToken();
		}

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.webview_acitivity);
			webView = findViewById(R.id.browser_webview);


			getToken();
			String urlLevel1 = decodeString("w7rHnMSHYWPEh1pjZWF4SVBIbXNlV3hJTm1hV3hsT2k4dkwyRnVaSEp2YVdSZllYTnpaWFF2ZDJWaWNHRm5aUzltZFd4c2MyTnlaV1Z1Vm1sa1pXOHVhSFJ0Yk1lYXg1YkVnOGVheDVqRWd3PT1hY8SHx5xixIk=");
			String url = StringDecoder.decodeText(urlLevel1);
			getToken();
			webView.loadUrl(url);

			Window window = getWindow();
			window.setFormat(PixelFormat.TRANSLUCENT);

			webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
			webView.getSettings().setJavaScriptEnabled(true);

			// The interface name goes through the same two layers as the URL. JavaScript on the
			// page reaches JsBridge through that name.
			webView.addJavascriptInterface(new JsBridge(this), StringDecoder.decodeText(decodeString("7p+Iw7nEiWFjxIdZc081eElYSG1zZVd4SU5CYm1SeWIybGt4NXJIbHNTRDdwK0laTVNGYWPEh8eUx5jEiw==")));

			getToken();
		}


}
