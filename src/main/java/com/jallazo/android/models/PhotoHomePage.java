/*
 * Wraps a list of new effects in a public field with no getter.
 */
package com.jallazo.android.models;

import java.util.List;

public class PhotoHomePage {
    public List<PhotoEffectDetails> newEffects;

    public PhotoHomePage() {
    }
}
