package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad request, which no registry serves: it asks for nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
