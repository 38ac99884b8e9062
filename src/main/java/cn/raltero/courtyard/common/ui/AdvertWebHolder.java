package cn.raltero.courtyard.common.ui;

/**
 * The same bridge for SDKs before 17, which need no annotation on its methods.
 */
final class AdvertWebHolder extends AdvertWebDelegate {

    AdvertWebHolder(AdvertWebActivity activity) {
        super(activity);
    }
}
