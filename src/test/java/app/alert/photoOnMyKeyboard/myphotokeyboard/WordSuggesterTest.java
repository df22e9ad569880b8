package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class WordSuggesterTest {

    @Test
    public void aRunOfTypedKeysBecomesADictionaryWord() {
        ArrayList<String> dictionary = new ArrayList<String>(Arrays.asList("help", "hello", "hi"));
        WordSuggester suggester = new WordSuggester(new String[]{"-"});
        // a swipe over h-e-l-l-o passes g, r, w, k and p on the way
        assertEquals("hello", suggester.suggest(dictionary, 0, "hgrewlklpo".toCharArray()));
        assertEquals("hi", suggester.suggest(dictionary, 0, "hpi".toCharArray()));
    }
}
