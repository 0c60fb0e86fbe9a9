/*
 * Provides contact rows to Android code under test through the ContentProvider interface,
 * answering two kinds of query from one static list that tests fill with add(). A query on
 * ContactsContract.Contacts.CONTENT_URI returns the distinct contact ids whose name equals
 * args[0]. Any other URI is read as a phone lookup by contact id, returning each number and type
 * stored for that id. Insert, update, delete and getType change nothing.
 */
package com.didi.waptb.disable;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/** A small contacts provider: the device's own belongs to the host, not to the app. */
public class TestContacts extends ContentProvider {
   /**
    * Static, so every instance of this provider reads the same rows that add() put there.
    */
   static final List<Object[]> PHONES = new ArrayList<>(); // contact id, name, number, type

   static void add(long id, String name, String number, int type) {
      PHONES.add(new Object[]{id, name, number, type});
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
         MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
         List<Object> seen = new ArrayList<>();
         for (Object[] phone : PHONES)
            if (phone[1].equals(args[0]) && !seen.contains(phone[0])) {
               seen.add(phone[0]);
               people.addRow(new Object[]{phone[0]});
            }
         return people;
      }
      // Takes the id from whatever follows the first '=' in the selection, so "contact_id = 7"
      // becomes 7; no selection args are used here.
      long id = Long.parseLong(selection.substring(selection.indexOf('=') + 1).trim());
      MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER, Phone.TYPE});
      for (Object[] phone : PHONES)
         if ((long) phone[0] == id)
            phones.addRow(new Object[]{phone[2], phone[3]});
      return phones;
   }

   @Override
   public boolean onCreate() {
      return true;
   }

   @Override
   public String getType(Uri uri) {
      return null;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      return null;
   }

   @Override
   public int delete(Uri uri, String selection, String[] args) {
      return 0;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
   }
}
