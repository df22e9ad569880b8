package app.alert.photoOnMyKeyboard.contacts;

/**
 * One phone contact as ContactAdapter lists it: the name, the number and the row's state.
 */
public class Contact {
	private String name;
	private String number;
	private boolean state;

	public Contact(String name, String number, boolean state) {
		this.name = name;
		this.number = number;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public boolean getState() {
		return state;
	}
}
