/*
 * Holds word-pair statistics loaded from an asset file. The first map keeps a count for each
 * ordered pair, keyed by joining both words with an underscore. The second keeps, for each first
 * word, the set of words seen after it. loadBigrams fills both maps together, and the getters
 * report absence as 0 or null.
 */
package app.alert.photoOnMyKeyboard.suggest.correction;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class BigramModel {

    Context context;
    public Map<String, Integer> pairCounts = new HashMap<String, Integer>();;
    private Map<String, HashSet<String>> followers = new HashMap<String, HashSet<String>>();

    public BigramModel(Context context){
        this.context = context;
    }
    public static String makeKey(String a, String b){
        return a+"_"+b;
    }

    /**
     * Returns null, not an empty set, for a word with no recorded followers.
     */
    public HashSet<String> getFollowers(String key){
        return followers.get(key);
    }

    public void addFollower(String key, String follower){
        HashSet<String> wordFollowers = followers.get(key);
        if(wordFollowers!=null){
            wordFollowers.add(follower);
        } else{
            wordFollowers = new HashSet<String>();
            wordFollowers.add(follower);
            followers.put(key, wordFollowers);
        }
    }
    public void putPairCount(String a, String b, int count){
        pairCounts.put(makeKey(a, b), count);
    }

    public int getPairCount(String a, String b){
        String key = makeKey(a, b);
        return pairCounts.get(key)!=null ? pairCounts.get(key) : 0;
    }

    public void loadBigrams(String dictName) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(dictName)));
        String line = null;
        String[] splitted;
        String a, b;
        int count;
        // each line: first word, second word, (unused), count
        while((line = br.readLine())!=null){
            // Fields are split on single spaces, and a line with fewer than four fields or a
            // non-numeric fourth field throws. For "the cat x 12", pairCounts gets "the_cat" = 12
            // and "cat" joins the followers of "the"; a repeated pair overwrites the earlier
            // count.
            splitted = line.split(" ");
            a = splitted[0];
            b = splitted[1];
            count = Integer.parseInt(splitted[3]);
            putPairCount(a, b, count);
            addFollower(a, b);
        }
        br.close();
    }
}
