/*
 * Shows contacts as name and number rows and filters them by name prefix. originalContacts keeps
 * the full list given to the constructor; the filter scans it and sets contacts to a list of
 * copied Contact objects that match. getView binds rows from contacts through a view holder. A tap
 * on the row or on its button sends a text of the contact's name and number to
 * ContactListActivity.currentInstance.shareContact and then refreshes the list.
 */
package app.alert.photoOnMyKeyboard.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.ContactListActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements Filterable {
	
	class ContactViewHolder {
		TextView name;
		TextView number;
		ImageButton callButton;
	}
	
	/**
	 * The rows currently shown; filtering replaces it with a new list.
	 */
	private List<Contact> contacts;
	private List<Contact> snapshot = null;
	Context context;
	
	private LayoutInflater inflater;
	private ContactFilter filter = new ContactFilter();
	
	/**
	 * The full list from the constructor, never reassigned, so every query searches all contacts
	 * and not only the last result.
	 */
	private List<Contact> originalContacts = null;
	
	/**
	 * Holds the row being bound in the current getView call, recycled or newly inflated.
	 */
	View currentView;
	public ContactAdapter(Context context,
			List<Contact> contacts) {
		this.context = context;
		this.contacts = contacts;
		originalContacts = contacts;
		this.inflater = (LayoutInflater) this.context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public Contact getContact(int position) {
		return contacts.get(position);
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}
	
	@Override
	public Filter getFilter() {
		return filter;
	}
	
	@Override
	public Object getItem(int position) {
		return getContact(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		currentView = convertView;
		ContactViewHolder holder = null;
		if (currentView == null) {
			holder = new ContactViewHolder();
			currentView = inflater.inflate(R.layout.contact_item, null);
			
			holder.name = (TextView) currentView.findViewById(R.id.textView1);
			holder.number = (TextView) currentView.findViewById(R.id.textView2);
			holder.callButton = (ImageButton) currentView
					.findViewById(R.id.imageButton1);
			
			currentView.setTag(holder);
			
		} else {
			holder = (ContactViewHolder) currentView.getTag();
		}
		
		// Read from the displayed list, so after filtering, positions refer to the filtered
		// contacts.
		final Contact contact = contacts.get(position);
		
		
			holder.name.setText(contact.getName());
		
			holder.number.setText(contact.getNumber());
			
		
		
		
		
		// Tapping anywhere on the row shares "Name: X\nContact Number: Y", with a space after each
		// colon.
		currentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ContactListActivity.currentInstance.shareContact("Name: "+contact.getName() + "\nContact Number: "
						+ contact.getNumber());
				notifyDataSetChanged();
			}
		});
		
		
		
		// The button shares the same fields but with no space after the colons, so the two
		// messages differ slightly.
		holder.callButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactListActivity.currentInstance.shareContact("Name:"+contact.getName() + "\nContact Number:"
						+ contact.getNumber());
				notifyDataSetChanged();
				
			}
		});
		
		return currentView;
		
	}
	
	/**
	 * Only delegates to BaseAdapter; the filter and the click handlers use this to redraw the
	 * list.
	 */
	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
		
	}
	
	private class ContactFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Lower-cases with the default locale, while each name is lower-cased the same way
			// below, so the two sides match.
			final String query = constraint.toString().toLowerCase();
			
			FilterResults filterResults = new FilterResults();
			
			try {
				final List<Contact> list = originalContacts;
				
				int count = list.size();
				final ArrayList<Contact> nlist = new ArrayList<Contact>(count);
				
				String filterableString;
				
				for (int i = 0; i < count; i++) {
					filterableString = list.get(i).getName();
					
					// A case-insensitive prefix match on the name only: "an" matches "Anna" and
					// "ANDY" but not "Joanna", and numbers are never searched.
					if (filterableString.toLowerCase().startsWith(query)) {
						// Each match is a new Contact built from name, number and state, so the
						// filtered list does not share objects with originalContacts.
						nlist.add(new Contact(filterableString, list.get(i)
								.getNumber(), list.get(i).getState()));
					}
				}
				
				
				
				filterResults.values = nlist;
				filterResults.count = nlist.size();
				
			} catch (Exception e) {
			}
			
			return filterResults;
		}
		
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			try {
				// The new list replaces the displayed one, and the refresh makes getCount and
				// getView use it.
				contacts = (ArrayList<Contact>) results.values;
				
				notifyDataSetChanged();
			} catch (Exception e) {
			}
			
		}
	}
	
}
