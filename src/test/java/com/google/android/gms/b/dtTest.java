/*
 * Builds dh instances from long arrays by reflection, runs dt's ᵔ once and checks the resulting
 * words against a fixed SHA-256 digest, for bit positions that stay separate, and for agreement
 * with a rotation. Every helper maps word i to the i-th field by name, so arrays and states share
 * one index order.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.SplittableRandom;
import org.junit.Test;

public class dtTest {
    private static final List<Field> FIELDS = Arrays.asList(dh.class.getDeclaredFields());
    static {
        // getDeclaredFields has no set order, so sorting by name gives each word a stable index;
        // the list is backed by the array, so it sorts in place.
        FIELDS.sort(Comparator.comparing(Field::getName));
    }

    private static dh state(long[] words) throws Exception {
        dh state = new dh();
        for (int i = 0; i < words.length; i++) {
            FIELDS.get(i).setLong(state, words[i]);
        }
        return state;
    }

    private static long[] words(dh state) throws Exception {
        long[] words = new long[FIELDS.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = FIELDS.get(i).getLong(state);
        }
        return words;
    }

    private static long[] random(long seed) {
        // A fixed seed gives the same words on every run, one per field.
        return new SplittableRandom(seed).longs(FIELDS.size()).toArray();
    }

    private static long[] mix(long[] words) throws Exception {
        dh state = state(words);
        dj mixer = new dt(state);
        mixer.ᵔ(null, null);
        return words(state);
    }

    @Test
    public void mixAdvancesTheStateAndLeavesTheArraysAlone() throws Exception {
        dh state = state(random(1));
        byte[] first = {1, 2, 3};
        byte[] second = new byte[4];
        dj mixer = new dt(state);
        mixer.ᵔ(first, second);
        assertArrayEquals(new byte[] {1, 2, 3}, first);
        assertArrayEquals(new byte[4], second);
        // ByteBuffer writes big-endian words in name order, so a changed word, field or field
        // order changes the digest.
        ByteBuffer bytes = ByteBuffer.allocate(FIELDS.size() * Long.BYTES);
        bytes.asLongBuffer().put(words(state));
        assertEquals("31fc15463643e9e106f6c9d209bdd8ec796fc5f8a97ae5962b7eb237ddb07101",
                HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes.array())));
    }

    @Test
    public void aFlippedInputBitChangesNoOtherBitPosition() throws Exception {
        long[] input = random(2);
        long[] result = mix(input);
        for (int i = 0; i < input.length; i++) {
            // Word i flips bit i mod 64; for example, word 70 flips bit 6.
            long bit = 1L << (i % Long.SIZE);
            long[] flipped = input.clone();
            flipped[i] ^= bit;
            long[] changed = mix(flipped);
            for (int j = 0; j < result.length; j++) {
                // With the flipped position masked off, every other position of every word must
                // match.
                assertEquals(FIELDS.get(j).getName(), 0, (changed[j] ^ result[j]) & ~bit);
            }
        }
    }

    @Test
    public void rotatingEveryInputWordRotatesEveryResultWord() throws Exception {
        long[] input = random(3);
        long[] result = mix(input);
        // Rotating all inputs by 13 must rotate all results by 13, so each bit position must
        // follow the same rule.
        long[] rotated = Arrays.stream(input).map(word -> Long.rotateLeft(word, 13)).toArray();
        long[] rotatedResult = mix(rotated);
        for (int j = 0; j < result.length; j++) {
            assertEquals(FIELDS.get(j).getName(), Long.rotateLeft(result[j], 13), rotatedResult[j]);
        }
    }
}
