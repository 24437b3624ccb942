/*
 * Chooses which entry an LFU store evicts by comparing a small random sample rather than every
 * entry. generateRandomSample turns a population size into skip counts for walking the entries.
 * leastHit picks the sampled entry with the fewest hits, passing over the entry just added. The
 * single Random instance is shared by every caller.
 */
package com.fr.cache;

import java.util.Random;

/**
 * The sampling rules of the LFU store. Finding the exact least used entry would mean visiting
 * every entry on each eviction, so only a random sample is compared.
 */
public final class LfuPolicyHelper {

    /**
     * The most entries compared per eviction.
     */
    static final int DEFAULT_SAMPLE_SIZE = 30;

    private static final Random RANDOM = new Random();

    private LfuPolicyHelper() {
    }

    /**
     * What the policy needs to know about an entry.
     */
    public interface Metadata {

        /**
         * @return the key of the entry
         */
        Object getObjectKey();

        /**
         * @return the number of reads of the entry
         */
        long getHitCount();
    }

    /**
     * Chooses a random sample of a population, as skips: element i of the result is the number
     * of values passed over before sample i is taken. The sample has min(population, 30)
     * entries, and the skips plus the sample size never exceed the population, so a walk over
     * the population never runs past its end. A population under 30 is taken whole (all skips 0).
     *
     * @param populationSize the number of entries
     * @return the skips
     */
    public static int[] generateRandomSample(int populationSize) {
        if (populationSize <= 0) {
            return new int[0];
        }
        // Example: a population of 100 gives sampleSize 30 and slot 3, so each skip is 0, 1 or 2
        // and the longest walk is 30 * 3 = 90 entries.
        int sampleSize = Math.min(populationSize, DEFAULT_SAMPLE_SIZE);
        int[] skips = new int[sampleSize];
        // Each sample is taken from its own slot of populationSize / sampleSize values, so the
        // largest walk is sampleSize slots, which fits in the population.
        int slot = populationSize / sampleSize;
        for (int i = 0; i < sampleSize; i++) {
            // nextInt needs a positive bound, and slot is always at least 1 because sampleSize
            // never exceeds populationSize.
            skips[i] = RANDOM.nextInt(slot);
        }
        return skips;
    }

    /**
     * Returns the sampled entry with the fewest hits, the entry just added left out, as it would
     * otherwise nearly always lose with no hits. On equal hits the first in the sample wins. When
     * the sample holds nothing else, the entry just added is returned.
     *
     * @param sampledElements the sample
     * @param justAdded the entry just added, may be null
     * @return the entry to remove
     */
    public static Metadata leastHit(Metadata[] sampledElements, Metadata justAdded) {
        Metadata lowest = null;
        for (int i = 0; i < sampledElements.length; i++) {
            Metadata element = sampledElements[i];
            // Null slots in the sample are skipped, and the entry just added is recognized with
            // equals, not by identity.
            if (element == null || (justAdded != null && element.equals(justAdded))) {
                continue;
            }
            // The strict comparison keeps the earlier element on ties: hit counts 4, 2, 2 pick the
            // first element with 2.
            if (lowest == null || element.getHitCount() < lowest.getHitCount()) {
                lowest = element;
            }
        }
        // An empty sample with justAdded null returns null.
        return lowest == null ? justAdded : lowest;
    }
}
