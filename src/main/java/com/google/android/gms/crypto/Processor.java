package com.google.android.gms.crypto;

/**
 * Takes an input and an output buffer. StateUpdater2 implements it without touching either.
 */
interface Processor {
	void update(byte[] input, byte[] output);
}
