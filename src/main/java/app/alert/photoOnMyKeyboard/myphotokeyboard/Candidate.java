package app.alert.photoOnMyKeyboard.myphotokeyboard;

/**
 * A partial word of WordSuggester: the text built so far and the index of its last typed character.
 */
class Candidate {
	String text;
	int index;

	Candidate(String text, int index) {
		this.text = text;
		this.index = index;
	}
}
