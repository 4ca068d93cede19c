/*
 * Produces random strings of a fixed length from digits and lowercase letters, reusing one
 * character buffer per instance.
 */
package com.bridevan.wallpaper.mainlib;

import java.util.Random;

/**
 * Generates random alphanumeric IDs.
 */
public class RandomIdGenerator {

    private static final char[] alphabet = new char[26 + 10];

    static {
        for (int i = 0; i < 10; i++) {
            alphabet[i] = (char) ('0' + i);
        }

        for (int i = 10; i < 10 + 26; i++) {
            alphabet[i] = (char) ('a' + i - 10);
        }
    }

    private final char[] buffer;
    private final Random random = new Random();

    public RandomIdGenerator(int length) {
        // A negative length gives a zero-length buffer, so nextId returns empty strings.
        buffer = new char[length < 0 ? 0 : length];
    }

    public String nextId() {
        for (int i = 0; i < buffer.length; i++) {
            // Each character is one of the 36 alphabet entries, drawn with equal chance.
            buffer[i] = alphabet[random.nextInt(alphabet.length)];
        }
        return new String(buffer);
    }

}
