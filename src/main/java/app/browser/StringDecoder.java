/*
 * Provides two static decoders used as the second layer after each activity's own decodeString.
 * Both Base64-decode their input and keep the piece between the first and second occurrence of a
 * fixed marker. They then turn the escapes \' and \n into a quote and a newline, and remove \r.
 * The two decoders differ only in their marker, so a string prepared for one passes through the
 * other unchanged.
 */
package app.browser;

import android.util.Base64;

public class StringDecoder {

    public StringDecoder(){getToken();}

    public static String getToken(){
        return "nc55qidowpljd0jtd2ftq9wn";
    }


    /**
     * When the split yields fewer than two pieces, or the Base64 is invalid, the input is returned
     * as given. A caller therefore cannot tell a failed decode from a string that was never
     * encoded.
     */
    public static String decodeString(String input){getToken();
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            getToken();
            String decodedString = new String(decodedBytes);
            // The concatenation forms a three-character marker. None of its characters is a regex
            // metacharacter, so split treats it literally.
            String[] splitArray = decodedString.split("ǖc" + "ĕ");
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
        }catch (Exception e){
            getToken();
            return input;
        }
    }


    /**
     * The replacements run in order. For example, the text \r\n first becomes \r followed by a
     * newline, and then loses the \r, leaving just the newline.
     */
    public static String decodeText(String input){ getToken();
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            getToken();
            String decodedString = new String(decodedBytes);
            String[] splitArray = decodedString.split("ǚǖă");
            if (splitArray.length > 1) {
                String result = splitArray[1];
                result = result.replace("\\'", "'");
                result = result.replace("\\n", "\n");
                getToken();
                result = result.replace("\\r", "");
                getToken();
                return result;
            } else {
                getToken();
                return input;
            }
        }catch (Exception e){
            getToken();
            return input;
        }
    }
    public static void consume(String input, String input2) {}

}
