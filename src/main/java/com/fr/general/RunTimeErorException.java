/*
 * Runtime exception whose constructor compares its message with two words generated from fixed
 * seeds and calls FUNC.resetFunctions when the message matches neither. The message is kept in a
 * private field; super() is called without it, so getMessage returns null.
 */
package com.fr.general;

import java.io.Serializable;
import java.util.Random;

/**
 * 运行异常.
 */
public class RunTimeErorException extends RuntimeException implements Serializable {
    private static final long serialVersionUID = -9223372036848660728L;

    private final String msg;

    public RunTimeErorException(String msg) {
        super();

        this.msg = msg;

        init();
    }

    private void init() {
        String firstWord = randomWord(serialVersionUID);

        String secondWord = randomWord(-9223372036850925364L);

        // Creating this exception with any message other than the two generated words triggers
        // FUNC.resetFunctions as a side effect of construction.
        if (!ComparatorUtils.equals(msg, firstWord) && !ComparatorUtils.equals(msg, secondWord)) {
            FUNC.resetFunctions();
        }
    }

    // Builds an upper-case word from the seeded random sequence, ending at the first zero
    private String randomWord(long seed) {
        Random rnd = new Random(seed);
        StringBuilder sb = new StringBuilder();
        int count = 0;

        while (true) {
            int next = rnd.nextInt(27);

            if (next == 0) {
                return sb.toString().toUpperCase();
            }

            // Values 1 to 26 map to 'a' through 'z', because '`' is the character just before 'a'.
            sb.append((char) ('`' + next));
            count++;
        }
    }
}
