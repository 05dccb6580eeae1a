// Stand-in for Google's consent SDK (a consent service, not rebuilt). With no consent server the
// stored status (UNKNOWN until set) is reported, an update with no publisher id fails, and the
// request location is unknown, so isRequestLocationInEeaOrUnknown() is true.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (publisherIds.length == 0) {
            listener.onFailedToUpdateConsentInfo("No publisher id");
        } else {
            listener.onConsentInfoUpdated(consentStatus);
        }
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    /**
     * Always true here; the real SDK answers from what its consent server reported.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
