/*
 * Saves the payload of a data-URL-style string to a file under a fixed storage prefix on behalf of
 * an Activity, run as a Runnable that JsBridge posts to the UI thread. run() first gets its paths,
 * messages and permission names as decoded constants. It asks for storage permissions when write
 * access is missing and goes on only if a storage check passes. With no file name given, it builds
 * one from a prefix, four random characters and the extension of the string's MIME type. The name
 * must stay inside the prefix directory. The text after the first comma goes to FileSaver, a
 * pending suffix is swapped for a detected extension, the user sees the saved path, and the file
 * is passed to the media scan.
 */
package app.browser2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;
import app.dialog.AppUtils;
import app.media.AppDefaults;
import app.storage.FileSaver;
import app.task.FileExtensionHelper;

public final class DownloadTask implements Runnable {
    /**
     * Used for permission checks, toasts, string resources and the media scan; in mode 0 it must
     * be a BrowserActivity.
     */
    public final Activity activity;
    public final String url;
    public final String fileName;
    /**
     * With 0 the save depends on BrowserActivity.checkStoragePermission; with any other value it
     * depends on the platform WRITE_EXTERNAL_STORAGE check.
     */
    public final int mode;
    /**
     * The file name comes before the URL here, the reverse of the field order; an empty file name
     * makes run generate one.
     */
    public DownloadTask(Activity activity, String fileName, String url, int mode) {
        this.mode = mode;this.activity = activity;
        this.fileName = fileName;
        this.url = url;
        blank();
    }


    /**
     * Base64-decodes the input, splits the text and keeps element 1, then unescapes it. Bad
     * Base64, or a split with fewer than two elements, throws, and the input is returned
     * unchanged.
     */
    public static String decode(String encoded){
        String result;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            blank();
            result=decoded.split("")[1];
        } catch (Exception err) {
            blank();
            return encoded;
        }
        blank();
        blank();
        result = result.replace("\\'", "'");
        blank();
        blank();
        result = result.replace("", "\n");
        blank();
        ignore("", "");
        blank();
        ignore("", "");
        result = result.replace("", "");
        blank();
        return result;
    }

    public static String blank() {
        return "";
    }

    public static void ignore(String first, String second) {}

    /**
     * Takes the parent of the canonical prefix+"a" as the base directory and checks that
     * prefix+name canonicalises to a path beneath it. Example: prefix /a/b/ and name ../x resolve
     * to /a/x, which does not start with /a/b/, so the result is false. A base that resolves to no
     * parent also gives false. An IOException from canonicalisation propagates to the caller.
     */
    private static boolean isInsidePrefix(String prefix, String name) throws IOException {
        File base = new File(prefix + "a").getCanonicalFile().getParentFile();
        if (base == null) {
            return false;
        }
        String basePath = base.getPath();
        // Without the trailing separator, a sibling such as /a/bc would pass a /a/b base by plain
        // prefix match.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return new File(prefix + name).getCanonicalFile().getPath().startsWith(basePath);
    }


    @Override
    public final void run() {
        blank();
        // Each constant below comes from StringDecoder.decodeText applied to decode's result and
        // stays fixed for the whole run.
        final String filePrefix = StringDecoder.decodeText(decode(""));
        blank();
        final String directoryPath = StringDecoder.decodeText(decode(""));
        blank();
        ignore("",
                "");
        final String mimeType_info = StringDecoder.decodeText(decode(""));
        blank();
        final String namePrefix = StringDecoder.decodeText(decode(""));
        blank();
        ignore("",
                "");
        final String nameChars = StringDecoder.decodeText(decode(""));
        blank();
        blank();
        String url=this.url;
        blank();
        blank();
        final String invalidNameMessage = StringDecoder.decodeText(decode(""));
        blank();
        // This holds the target file name, not a folder; it is replaced when empty.
        String foldername = this.fileName;
        blank();
        final String readMemoryPermission = StringDecoder.decodeText(decode(""));
        final Activity innerActivity = this.activity;
        blank();
        final String writeMemoryPermission = StringDecoder.decodeText(decode(""));
        blank();
        ignore(",", ",");
        blank();
        ignore("",
                "");
        final String pendingSuffix = StringDecoder.decodeText(decode(""));
        switch (mode){
            case 0:{
                try {
                    // Above Lollipop, requests read and write storage permission when write is not
                    // yet granted; the save still depends on the separate check below.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && AppUtils.checkPermission(innerActivity, writeMemoryPermission) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {readMemoryPermission,writeMemoryPermission};
                        AppUtils.requestPermissions(innerActivity,permissions);
                    }
                    // The cast throws for any other Activity, and the catch turns that into the
                    // error toast.
                    if (((BrowserActivity)innerActivity).checkStoragePermission()) {
                        String mimetypestr=null;
                        if (foldername.equals("")) {
                            //get mimetype
                            mimetypestr = url;
                            // The MIME type is the text between the first ':' and the first ';'.
                            // Example: data:image/png;base64,AAA gives image/png and so the
                            // extension png. A string with no ';' makes indexOf return -1, and
                            // substring throws into the catch.
                            String safestr = mimetypestr.substring(0, mimetypestr.indexOf(";"));
                            String mimepart = safestr.substring(mimetypestr.indexOf(":") + 1);
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            String fileextensionname = mime.getExtensionFromMimeType(mimepart);
                            if(fileextensionname==null){
                                AppUtils.showToast(innerActivity, invalidNameMessage);
                                // break leaves the switch, so no file is written.
                                break;
                            }

                            // four random characters after the prefix, then the mime type's extension
                            Random random = new Random();
                            StringBuilder uid = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                // nextInt(36) yields indices 0 to 35, so nameChars needs at least
                                // 36 characters or charAt throws.
                                uid.append(nameChars.charAt(random.nextInt(36)));
                            }
                            foldername = namePrefix + uid + "." + fileextensionname;
                        }
                        // A name with no dot, or one that canonicalises outside the prefix
                        // directory, is refused with a toast.
                        if(!foldername.contains(".") || !isInsidePrefix(filePrefix, foldername)){
                            AppUtils.showToast(innerActivity, invalidNameMessage);
                        } else {
                            // Keeps only what follows the first comma as the payload; a string
                            // with no comma is passed on whole.
                            if (url.contains(",")) {
                                try {
                                    url = url.substring(url.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    AppUtils.showToast(innerActivity, mimeType_info);
                                    break;
                                }
                            }
                            // Creates the target directory and any missing parents before writing.
                            File dir = new File(directoryPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            String filePath;
                            // This is the file scanned at the end; it changes only if the rename
                            // below succeeds.
                            File file = new File(filePrefix + foldername);
                            filePath =  filePrefix+foldername;
                            FileSaver.save(url, filePath);
                            // A name ending in pendingSuffix is renamed after writing, using the
                            // extension that FileExtensionHelper reports for the saved file. For
                            // instance, with suffix SFX, P/nameSFX and extension jpg become
                            // P/name.jpg.
                            if (filePath.endsWith(pendingSuffix)) {
                                new FileExtensionHelper(innerActivity);
                                String ext = FileExtensionHelper.getFileExtension(new File(filePath));
                                final String old_filePath = filePath;
                                // Only the trailing suffix is replaced (replace() hit every match, and an empty one everywhere).
                                filePath = filePath.substring(0, filePath.length() - pendingSuffix.length()) + "." + ext;
                                File old_file = new File(old_filePath);
                                file = new File(filePath);
                                // A failed rename keeps the file, and the message, at the pending path.
                                if (!old_file.renameTo(file)) {
                                    file = old_file;
                                    filePath = old_filePath;
                                }
                            }
                            // The toast shows the final path, pending or renamed, and the same
                            // file is passed to AppDefaults.scanFile.
                            AppUtils.showToast(innerActivity, String.format(innerActivity.getString(R.string.saved_to), filePath));
                            AppDefaults.scanFile(innerActivity, file);
                        }


                    }

                } catch (final Exception e) {
                    blank();
                    AppUtils.showToast(innerActivity, StringDecoder.decodeText(decode("")));
                }
                break;
            }
            default:{
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && AppUtils.checkPermission(innerActivity, writeMemoryPermission) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {readMemoryPermission,writeMemoryPermission};
                        AppUtils.requestPermissions(innerActivity,permissions);
                    }
                    // Unlike mode 0, this platform check needs no BrowserActivity, so any Activity
                    // works; checkSelfPermission exists from API 23.
                    if (innerActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        String mimetypestr=null;
                        if (foldername.equals("")) {
                            //get mimetype
                            mimetypestr = url;
                            // The MIME parsing and its failure cases match mode 0.
                            String safestr = mimetypestr.substring(0, mimetypestr.indexOf(";"));
                            String mimepart = safestr.substring(mimetypestr.indexOf(":") + 1);
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            String fileextensionname = mime.getExtensionFromMimeType(mimepart);
                            if(fileextensionname==null){
                                AppUtils.showToast(innerActivity, invalidNameMessage);
                                break;
                            }

                            // four random characters after the prefix, then the mime type's extension
                            Random random = new Random();
                            StringBuilder uid = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                uid.append(nameChars.charAt(random.nextInt(36)));
                            }
                            foldername = namePrefix + uid + "." + fileextensionname;
                        }
                        if(!foldername.contains(".") || !isInsidePrefix(filePrefix, foldername)){
                            AppUtils.showToast(innerActivity, invalidNameMessage);
                        } else {
                            if (url.contains(",")) {
                                try {
                                    url = url.substring(url.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    AppUtils.showToast(innerActivity, mimeType_info);
                                    break;
                                }
                            }
                            File dir = new File(directoryPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            String filePath;
                            File file = new File(filePrefix + foldername);
                            filePath =  filePrefix+foldername;
                            // From here on the flow matches mode 0: write, optional rename, toast
                            // and scan.
                            FileSaver.save(url, filePath);
                            if (filePath.endsWith(pendingSuffix)) {
                                new FileExtensionHelper(innerActivity);
                                String ext = FileExtensionHelper.getFileExtension(new File(filePath));
                                final String old_filePath = filePath;
                                // Only the trailing suffix is replaced (replace() hit every match, and an empty one everywhere).
                                filePath = filePath.substring(0, filePath.length() - pendingSuffix.length()) + "." + ext;
                                File old_file = new File(old_filePath);
                                file = new File(filePath);
                                // A failed rename keeps the file, and the message, at the pending path.
                                if (!old_file.renameTo(file)) {
                                    file = old_file;
                                    filePath = old_filePath;
                                }
                            }
                            AppUtils.showToast(innerActivity, String.format(innerActivity.getString(R.string.saved_to), filePath));
                            AppDefaults.scanFile(innerActivity, file);
                        }


                    }

                } catch (final Exception e) {
                    blank();
                    ignore("",
                            "");
                    AppUtils.showToast(innerActivity, StringDecoder.decodeText(decode("")));

                }
                break;
            }
        }
        blank();
    }
}
