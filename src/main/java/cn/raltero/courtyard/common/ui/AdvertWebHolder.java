package cn.raltero.courtyard.common.ui;

/**
 * Holds only a reference to its AdvertWebActivity and has no behaviour.
 */
final class AdvertWebHolder {
    final AdvertWebActivity activity;

    AdvertWebHolder(AdvertWebActivity activity) {
        this.activity = activity;
    }
}
