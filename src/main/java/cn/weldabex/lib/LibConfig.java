package cn.weldabex.lib;

import cn.raltero.courtyard.R;

/**
 * Settings of the lib that point at the app's resources.
 */
public final class LibConfig {

    /** Placeholder shown by the image loaders while a picture loads or when it fails. */
    public static final int defaultImageResId = R.drawable.lib_default_image;

}
