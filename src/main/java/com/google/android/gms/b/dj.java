package com.google.android.gms.b;

/**
 * Takes two byte arrays. dt implements it without reading either.
 */
interface dj {
    void ᵔ(byte[] first, byte[] second);
}
