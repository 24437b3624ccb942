package com.fr.write;

/**
 * Marks the implementation of the write module's ValueVerifier.
 */
public interface ValueVerifierProvider {
}
