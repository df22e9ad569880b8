package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.contacts.Contact;
import app.alert.photoOnMyKeyboard.contacts.ContactAdapter;

import java.util.ArrayList;

/**
 * The phone's contacts, filtered by the name typed in the box above the list. A tapped contact
 * goes to shareContact, which types it into the editor the keyboard is attached to.
 */
public class ContactListActivity extends Activity {

	public static ContactListActivity currentInstance;
	ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		currentInstance = this;

		adapter = new ContactAdapter(this, loadContacts());
		((ListView) findViewById(R.id.contactList)).setAdapter(adapter);
		((EditText) findViewById(R.id.searchContact)).addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Every contact with a phone number, by name. Without the contacts permission the list is empty.
	 */
	private ArrayList<Contact> loadContacts() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		try {
			Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
			while (cursor.moveToNext()) {
				contacts.add(new Contact(cursor.getString(0), cursor.getString(1), false));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return contacts;
	}

	/**
	 * Commits the text to the keyboard's current editor and closes the list.
	 */
	public void shareContact(String text) {
		SimpleIME.instance.getCurrentInputConnection().commitText(text, 1);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (currentInstance == this)
			currentInstance = null;
		super.onDestroy();
	}
}
