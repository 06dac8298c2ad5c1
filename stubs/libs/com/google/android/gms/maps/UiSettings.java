// Stand-in for Google Play services maps: the map's controls and gestures, kept as set.
package com.google.android.gms.maps;

public final class UiSettings {

    boolean allGestures = true;
    boolean rotateGestures = true;
    boolean tiltGestures = true;
    boolean mapToolbar = true;
    boolean compass = true;
    boolean indoorLevelPicker = true;

    /**
     * Sets only these three flags; the real call also turns scroll and zoom gestures on or off.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
        rotateGestures = enabled;
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }
}
