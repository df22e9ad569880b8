/*
 * Tests that SpellCorrector picks the nearest word from a list, uses a frequency list to break
 * ties, and scores a single substitution.
 */
package app.alert.photoOnMyKeyboard.suggest.correction;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SpellCorrectorTest {

    @Test
    public void closestWordPicksTheNearestAndBreaksTiesByFrequency() {
        ArrayList<String> words = new ArrayList<String>(Arrays.asList("cut", "cat", "cot", "hello"));
        // Frequencies match the words by index, so only cot has 5 and it wins any tie.
        ArrayList<Integer> freq = new ArrayList<Integer>(Arrays.asList(1, 1, 5, 1));
        assertEquals("hello", SpellCorrector.closestWord("hel", words, freq));
        // "cet" is one substitution from cut, cat and cot: the most frequent wins
        assertEquals("cot", SpellCorrector.closestWord("cet", words, freq));
        // Expects swapping one letter, a for u, to cost exactly 1.0.
        assertEquals(1.0, SpellCorrector.weightedDistance("cat", "cut"), 1e-6);
    }

}
