package com.fr.write;

/**
 * Marks the implementation of the write module's WClassVerifier.
 */
public interface WClassVerifierProvider {
}
