/*
 * Ranks candidate words for a typed word with an edit distance that charges 1 per substitution,
 * insertion or deletion. Characters appended after the typed word cost only 0.1, so completions
 * score lowest. closestWord applies this distance across a dictionary with a parallel frequency
 * list, and sortedKeys orders map keys by descending count.
 */
package app.alert.photoOnMyKeyboard.suggest.correction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SpellCorrector {
    public static double weightedDistance(String s, String t) {
        int trLength = 0;
        int srLength = 0;
        trLength = t.length() ;
        srLength = s.length();
        if (s.compareTo(t)==0)	return 0;
        // s is a prefix of t: each missing trailing character costs 0.1
        if (srLength < trLength && t.substring(0, srLength).compareTo(s)==0) return (float)(trLength-srLength)*0.1;
        // arr[i][j] is the cost of turning the first i characters of s into the first j of t; the
        // first row and column are pure insertions or deletions at 1 each.
        double arr[][] = new double[srLength+1][trLength+1];
        for(int i=0;i<=srLength;i++){
            arr[i][0] = (double)i*1.0f;
        }
        for(int j=0;j<=trLength;j++){
            arr[0][j] = (double)j*1.0f;
        }
        for(int i=0;i<srLength;i++){
            char si = s.charAt(i);
            for(int j=0;j<trLength;j++){
                char tj = t.charAt(j);
                if(si==tj){
                    arr[i+1][j+1] = arr[i][j];
                }else{
                    double a = arr[i][j]+1.0f;
                    // appending past the end of s is cheaper than a regular insertion
                    double b = (i==srLength-1 && j>srLength-1) ? arr[i+1][j]+0.1 : arr[i+1][j]+1.0f;
                    double c = arr[i][j+1]+1.0f;
                    a = (a>b) ? b : a;
                    a = (a>c) ? c : a;

                    arr[i+1][j+1] = a;
                }
            }
        }
        return arr[srLength][trLength];
    }
    public static String closestWord(String word, ArrayList<String> dictionary, ArrayList<Integer> freq){
        int minFreq = 0;
        String minWord = "";
        double minDist = 1000000.0f;
        for(int i=0;i<dictionary.size();i++){
            String w = dictionary.get(i);
            int f = freq.get(i);
            double d = weightedDistance(word, w);
            // Equal distances go to the higher frequency, and with equal frequency the earlier
            // word stays. An empty dictionary returns the empty string, and freq must be at least
            // as long as dictionary.
            if(d<minDist){
                minDist = d;
                minWord = w;
                minFreq = f;
            }else if(d==minDist){
                if(f > minFreq){
                    minDist = d;
                    minWord = w;
                    minFreq = f;
                }
            }
        }
        return minWord;
    }
    public static ArrayList<String> sortedKeys(Map<String, Integer> map) {
        ArrayList<String> keys = new ArrayList<String>();
        List<Map.Entry<String, Integer>> sorted = SpellCorrector.sortedEntries(map);
        for (Map.Entry<String, Integer> entry : sorted) {
            keys.add(entry.getKey());
        }
        return keys;
    }
    static <K, V extends Comparable<? super V>> List<Map.Entry<K, V>>
    sortedEntries(Map<K, V> map) {
        List<Map.Entry<K,V>> sortedEntries = new ArrayList<Map.Entry<K,V>>(map.entrySet());
        Collections.sort(sortedEntries,
                new Comparator<Map.Entry<K,V>>() {
                    @Override
                    public int compare(Map.Entry<K,V> e1, Map.Entry<K,V> e2) {
                        // Comparing e2 to e1 sorts by descending value; the sort is stable, so
                        // equal values keep entrySet order.
                        return e2.getValue().compareTo(e1.getValue());
                    }
                }
        );
        return sortedEntries;
    }

}
