package cn.raltero.courtyard.common.ui;

/**
 * Keeps a reference to AdvertWebActivity and adds no methods of its own.
 */
final class AdvertWebDelegate {

    final AdvertWebActivity activity;

    AdvertWebDelegate(AdvertWebActivity activity) {
        this.activity = activity;
    }
}
