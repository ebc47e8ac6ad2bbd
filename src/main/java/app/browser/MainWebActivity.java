/*
 * Hosts a web page in a DecodedWebView and supplies files to it from the system picker. onCreate
 * installs a FileChooserClient that holds this activity, then loads a URL produced by two decoding
 * layers. openFileChooser launches a chooser with request code 0. onActivityResult then answers
 * filePathCallback once with the picked Uri, or null, and clears the field. A callback must be
 * stored in filePathCallback before the result arrives, or the result is ignored.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.tencent.smtt.sdk.ValueCallback;

import app.browser.view.DecodedWebView;

import app.webview.FileChooserClient;

public class MainWebActivity extends Activity {

    public DecodedWebView webView;
    // Used for sending the chosen file back to the web page
    public ValueCallback<Uri[]> filePathCallback;



    public MainWebActivity(){getToken();}




    public static void openFileChooser(MainWebActivity activity){ getToken();


        consume("Ze6fiMSTx5bHmsSTWXNlV3hJdkhtc2VXeElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVSMFZVWDBOUFRsUkZUbFRIbXNlV3hJUEhsTWVjeElzPceWx5rEk8Wrx5bElQ==",
                "Ze6fiMSTx5bHmsSTWXNlV3hJdkhtc2VXeElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVSMFZVWDBOUFRsUkZUbFRIbXNlV3hJUEhsTWVjeElzPceWx5rEk8Wrx5bElQ==");

        String actionNameLevel1 = decodeString("Ze6fiMSTx5bHmsSTWXNlV3hJdkhtc2VXeElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVSMFZVWDBOUFRsUkZUbFRIbXNlV3hJUEhsTWVjeElzPceWx5rEk8Wrx5bElQ==");
        actionNameLevel1 = StringDecoder.decodeText(actionNameLevel1);

        Intent intent = new Intent(actionNameLevel1);
        String addCategory = decodeString("w7zHlMSBx5bHmsSTWmNlYXhJM0htc2VXeElOaGJtUnliMmxrTG1sdWRHVnVkQzVqWVhSbFoyOXllUzVQVUVWT1FVSk1SY2VheDViRWcyVml4STA9x5bHmsSTx5jHmMSD");
        addCategory = StringDecoder.decodeText(addCategory);
        intent.addCategory(addCategory);

        getToken();
        intent.setType("*/*");

        String actionNameLevel2 = decodeString("x5bun4jEg8eWx5rEk3g1VEZxOFNQeDVySGxzU0RkR1Z6ZE1lYXg1YkVnMkppeEk4PceWx5rEk8O5x5jEhQ==");
        actionNameLevel2 = StringDecoder.decodeText(actionNameLevel2);
        // startActivityForResult is called on the passed activity, not on a receiver, so the
        // result comes back to that activity's onActivityResult.
        activity.startActivityForResult(Intent.createChooser(intent, actionNameLevel2), 0);


        getToken();
    }





    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel answers null; for any other request code the callback is not invoked and stays set.
        if (requestCode == 0 &&  filePathCallback != null)
        {
            Uri fileUri = null;
            // With RESULT_OK but null data, fileUri stays null and the callback receives a
            // one-element array holding null, not null itself.
            if (data != null && resultCode == RESULT_OK) {
                fileUri = data.getData();
            }
            filePathCallback.onReceiveValue(resultCode == RESULT_OK ? new Uri[]{fileUri} : null);
            // Clearing the field makes any later result with request code 0 skip the callback,
            // because the null check fails.
            filePathCallback = null;
        }

        getToken();
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views
        setContentView(R.layout.webview_acitivity);
        // The webview for our app
        webView = (DecodedWebView) findViewById(R.id.browser_webview);

        // The chrome client is set before loadUrl, so it is in place for the first page.
        webView.setWebChromeClient(new FileChooserClient(this));

        String urlLevel1 = decodeString("xatkxIXHlseaxJN3N3BqeEpISG1zZVd4SU5tYVd4bE9pOHZMMkZ1WkhKdmFXUmZZWE56WlhRdmQyVmljR0ZuWlM5bWFXeGxRMmh2YjNObGNpNW9kRzFzeDVySGxzU0Q3cCtJWk1TUseWx5rEk8WrY8SH");
        String url = StringDecoder.decodeText(urlLevel1);
        getToken();
        webView.loadUrl(url);

        getToken();
    }


    @Override
    public final void onDestroy() {
        // onCreate may fail before webView is assigned. The null check keeps onDestroy from
        // throwing in that case, and destroy runs before super.onDestroy.
        if(webView != null){
            webView.destroy();
        }
        super.onDestroy();
        getToken();
    }



    /**
     * Same scheme as StringDecoder.decodeString, but with its own marker. Base64 that won't
     * decode, or text with fewer than two pieces after the split, returns the input unchanged.
     */
    public static String decodeString(String input){ getToken();
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            getToken();
            String decodedString = new String(decodedBytes);
            String[] splitArray = decodedString.split("ǖǚē");
            if (splitArray.length > 1) {
                String result = splitArray[1];
                result = result.replace("\\'", "\'");
                result = result.replace("\\n", "\n");
                result = result.replace("\\r", "");
                getToken();
                return result;
            } else {
                getToken();
                return input;
            }
        } catch (Exception e)
        {
            getToken();
            return input;
        }
    }

    public static void consume(String input, String input2) {}

    public static String getToken(){
        return "g1zr0rx5d66tetus51025wcs2ebi59nzwo2krz9rn06k";
    }
}
