// Stand-in for Google's consent SDK (a consent service, not rebuilt): the consent states.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
