package com.google.android.gms.b;

import java.lang.reflect.Field;

/**
 * Sets the words named as NAME=HEX arguments in a new dh, leaving the others 0, runs dt once and
 * prints every word after the mix as NAME=HEX.
 */
final class Example {
    public static void main(String[] args) throws Exception {
        dh state = new dh();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            dh.class.getDeclaredField(pair[0]).setLong(state, Long.parseUnsignedLong(pair[1], 16));
        }
        dj mixer = new dt(state);
        mixer.ᵔ(null, null);
        for (Field field : dh.class.getDeclaredFields()) {
            System.out.println(field.getName() + "=" + Long.toHexString(field.getLong(state)));
        }
    }
}
