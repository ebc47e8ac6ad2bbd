package app.browser2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/**
 * The allow button of the geolocation prompt: grants the origin its location, not retained.
 */
public final class GeolocationListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissionsCallback callback;
    public final String origin;
    public final int kind;

    public GeolocationListener(GeolocationPermissionsCallback callback, String origin, int kind) {
        this.callback = callback;
        this.origin = origin;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, true, false);
    }
}
