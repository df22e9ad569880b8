/*
 * Builds a suggestion from an array of characters by growing candidate strings in order through
 * the array, keeping only those that begin some dictionary word. suggest seeds two-character
 * candidates from the first character and each later one, and expand extends them recursively.
 * They share chars, dictionary, results and suggestion as fields, so getResults reads what the
 * last suggest left.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WordSuggester {

	private ArrayList<String> dictionary;
	char[] chars;
	int index;
	ArrayList<String> results = new ArrayList<String>();
	public String[] words;
	public String suggestion = "";
	/**
	 * A candidate that already ends at the last character goes to results; the others try every
	 * later character. When no extension survives, the last result wins, or with no results the
	 * first remaining candidate, and all remaining candidates become results. Example: dictionary
	 * ["hi"] and characters h, x, i seed only "hi" at index 2, which ends the array, so the
	 * suggestion is "hi".
	 */
	private void expand(ArrayList<Candidate> prevCand) {
		ArrayList<Candidate> newCands = new ArrayList<Candidate>();
		for (Candidate c : prevCand) {
			if (c.index + 1 != chars.length) {
				for (int i = c.index + 1; i < chars.length; i++) {
					char[] word = (c.text + chars[i]).toCharArray();
					if (isPrefix(word,
							false)) {
						newCands.add(new Candidate(c.text + chars[i], i));
					}
				}
			} else {
				results.add(c.text);
			}
		}
		if (newCands.size() >= 1) {
			expand(newCands);
		} else {
			if (results.size() > 0) {
				suggestion = results.get(results.size() - 1);
			} else {
				suggestion = prevCand.get(0).text;
				Iterator<Candidate> iterator = prevCand.iterator();
				while (iterator.hasNext()) {
					results.add(iterator.next().text);
				}
			}
		}
	}

	private boolean isCompleteWord(char[] partialWord) {
		String s = "";
		for (char c : partialWord) {
			s += c;
		}

		boolean res = false;
		for (String word : dictionary) {
			if(res){
				break;
			}
			// The result is true once any word starts with the fragment and ends with the last
			// given character.
			if (word.startsWith(s) && word.endsWith(suffix))
				res = true;
			else
				res = false;
		}

		return res;
	}

	String prefix, suffix;

	private boolean isPrefix(char[] partialWord,
			boolean showDisplayWordDetails) {

		boolean res = false;
		String text = "";
		for (char c : partialWord) {
			text += c;
		}

		for (String word : dictionary) {
			res = word.startsWith(text);
			if (res == true) {
				break;
			}
		}
		return res;
	}

	public String suggest(ArrayList<String> dictionary,
			int showDisplayWordDetails, char[] word) {
		this.chars = word;
		this.dictionary = dictionary;
		prefix = word[0] + "";
		suffix = word[word.length - 1] + "";
		ArrayList<Candidate> candidates = new ArrayList<Candidate>();
		for (index = 1; index < chars.length; index++) {
			if (isCompleteWord((prefix + chars[index]).toCharArray())) {
				if (!candidates.contains(prefix + chars[index])) {
					candidates.add(new Candidate(prefix + chars[index], index));
				}
			}
		}
		
		results.clear();
		// With no candidates, suggestion keeps its earlier value, at first words[0] from the
		// constructor.
		if (candidates.size() > 0) {
			expand(candidates);
		}
		return suggestion;
	}
	
	public WordSuggester(String[] words) {
		this.words = words;
		suggestion = words[0];
	}

	public ArrayList<String> getResults() {
		if (results == null)
			return results;
		else {

			// Duplicates are dropped through a HashSet, which also loses the original order.
			Set<String> uniqueWords = new HashSet<String>();
			uniqueWords.addAll(results);
			results.clear();
			results.addAll(uniqueWords);
			return results;
		}
	}
}
