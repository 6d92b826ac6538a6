/*
 * Reads the phone's contacts through the ContentResolver and turns them into ContactDao records
 * holding an id, a name, a cleaned number and a sort key. getContactListNew makes one name-sorted
 * query over phone rows and drops repeated numbers. getContactList walks the contact rows instead,
 * queries each contact's phone rows and keeps only numbers that match MOBILE_PHONE_REG. Both pass
 * every number through cleanPhoneNo before using it.
 */
package com.alrilio.uucallshow.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactUtil {
	private static final String[] CONTACT_PROJECTION = { 
        Contacts.DISPLAY_NAME, 
        Contacts._ID, 
        Contacts.HAS_PHONE_NUMBER };
    
    /**
     * Column positions in CONTACT_PROJECTION; they must stay in step with the order of that array.
     */
    private static final int CONTACT_DISPLAY_NAME_INDEX = 0; 
    private static final int CONTACT_ID_INDEX = 1; 
    private static final int CONTACT_HAS_PHONE_NUMBER = 2; 
    
    
    private static final String[] PHONES_PROJECTION = new String[] { 
     Phone.DISPLAY_NAME, 
     Phone._ID, 
     Phone.NUMBER, 
     Phone.SORT_KEY_PRIMARY
    }; 
  
    /**
     * Column positions in PHONES_PROJECTION, under the same ordering rule.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0; 
    private static final int PHONES_ID_INDEX = 1; 
    private static final int PHONES_PHONE_NUMBER = 2; 
    private static final int PHONES_SORT_KEY = 3;
    
    /** 
     * 得到手机通讯录联系人信息
     **/ 
    public static List<ContactDao> getContactListNew(Context ctx) { 
	    // The LinkedHashSet keeps the name-sorted query order, while ContactDao.equals, which
	    // compares only phoneNo, makes later rows with an already seen number be dropped.
	    Set<ContactDao> contactSet = new LinkedHashSet<ContactDao>(128);
		//得到ContentResolver对象
		ContentResolver cp = ctx.getContentResolver();
		//取得电话本中开始一项的光标
		Cursor phoneCur = cp.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, Phone.DISPLAY_NAME+" COLLATE LOCALIZED ASC");
		if (null != phoneCur){
			while(phoneCur.moveToNext()){
				 String phoneNo = cleanPhoneNo(phoneCur.getString(PHONES_PHONE_NUMBER));
				 String sortkey = phoneCur.getString(PHONES_SORT_KEY);
				 ContactDao contact = new ContactDao();
				 // Here contactId holds the phone row's own _ID, not the id of the owning contact.
				 contact.contactId = phoneCur.getInt(PHONES_ID_INDEX);
				 contact.name = phoneCur.getString(PHONES_DISPLAY_NAME_INDEX);
				 contact.phoneNo = phoneNo;
				 contact.sortkey = sortkey;
				 Log.d("ContactUtil", "phoneNo:"+phoneNo+",sortkey:"+sortkey);
				 contactSet.add(contact);
			}
		if(phoneCur!=null){
			try{
				phoneCur.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	return new ArrayList<ContactDao>(contactSet);
	}
    
    /** 
     * 得到手机通讯录联系人信息
     **/ 
    public static List<ContactDao> getContactList(Context ctx) { 
	List<ContactDao> contactList = new ArrayList<ContactDao>(128);
	//得到ContentResolver对象
	ContentResolver cp = ctx.getContentResolver();
	//取得电话本中开始一项的光标
	Cursor cur = cp.query(Contacts.CONTENT_URI, CONTACT_PROJECTION, null, null, Contacts.DISPLAY_NAME +" COLLATE LOCALIZED ASC");
	if (null != cur){
	while(cur.moveToNext()){
		 //取得联系人ID
		 int contactId = cur.getInt(CONTACT_ID_INDEX);
		 String displayName = cur.getString(CONTACT_DISPLAY_NAME_INDEX);
		 int hasNumber = cur.getInt(CONTACT_HAS_PHONE_NUMBER);
		 // Contacts without a phone number are skipped before any second query is made.
		 if (hasNumber > 0){
		 //取得电话号码(可能存在多个号码)
		 Cursor phone = cp.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);
		 if (null != phone){
			 while(phone.moveToNext()){
				 String phoneNo = cleanPhoneNo(phone.getString(phone.getColumnIndex(Phone.NUMBER)));
				 String sortkey = phone.getString(phone.getColumnIndex(Phone.SORT_KEY_PRIMARY));
				 // The match runs on the cleaned number, so a stored "+86 138-0000-0000" becomes
				 // 13800000000 and passes.
				 if(phoneNo.matches(MOBILE_PHONE_REG)){
					 ContactDao contact = new ContactDao();
					 contact.contactId = contactId;
					 contact.name = displayName;
					 contact.phoneNo = phoneNo;
					 contactList.add(contact);
				 }
			} 
				if(phone!=null){
					phone.close();
				}
		}
	}
	}
	if(cur!=null){
		try{
			cur.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	return contactList;
	}
	return contactList;
	}
    
    /**
     * Each cleanup step runs in turn, so "+86 138-0000-0000" loses its spaces, its dashes and the
     * +86 prefix.
     */
    private static String cleanPhoneNo(String phoneNo) {
		if(phoneNo.contains(" ")){
			// The \s* pattern strips every kind of whitespace once any space is present.
			phoneNo = phoneNo.replaceAll("\\s*", "");
		}
		if(phoneNo.contains("-")){
			phoneNo=phoneNo.replace("-", "");
		}
		// Only a leading "86" or "+86" is cut; a number with 86 elsewhere, such as 13886000000,
		// stays as it is.
		if(phoneNo.contains("86")){
			if(phoneNo.startsWith("86")){
				phoneNo = phoneNo.substring("86".length());
			}
			else if(phoneNo.startsWith("+86")){
				phoneNo = phoneNo.substring("+86".length());
			}
		}
		return phoneNo;
    }

    public static class ContactDao{
    	public int contactId;
    	public String name;
    	public String phoneNo;
    	public String sortkey;
    	
    	@Override
    	public boolean equals(Object o) {
    		// Two records are equal only when their numbers match; a record whose phoneNo is null
    		// equals nothing.
    		if(o!=null && phoneNo!=null && o instanceof ContactDao){
        		ContactDao contact = (ContactDao) o;
        		return phoneNo.equals(contact.phoneNo);
        	}
        	return false;
    	}
    	
    	@Override
    	public int hashCode() {
    		// The hash comes from phoneNo alone, in step with equals, so hashed collections group
    		// records by number.
    		return phoneNo.hashCode()*(1<<5);
    	}
    }
    
    /**
     * Eleven-digit mobile numbers: a 1, then 3, 5, 8 or 7, then nine more digits.
     */
    private static final String MOBILE_PHONE_REG = "^[1][3587]\\d{9}$";
}
