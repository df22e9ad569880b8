/*
 * install() registers this provider with Robolectric under ContactsContract.AUTHORITY, so contacts
 * queries in a test reach query(). query() ignores the URI, projection, selection and order, and
 * builds a new cursor with a display-name column and a phone-number column on each call. Insert,
 * update and delete change nothing.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The phone's contacts for tests: one contact, "Mary Ann" at 555 0101, for every contacts query. */
public class PhoneContacts extends ContentProvider {

    /**
     * Call this before the code under test queries contacts; until then the authority has no
     * provider.
     */
    static void install() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The columns are fixed whatever projection the caller asks for.
        MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER});
        cursor.addRow(new Object[] {"Mary Ann", "555 0101"});
        return cursor;
    }

    /**
     * Returning true reports the provider as created successfully.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
