/*
 * Serializable request with a local phone number, a type string and a list of contact strings.
 * contact starts as an empty list, and setContact stores the caller's list itself, so later edits
 * to that list show through getContact.
 */
package com.alrilio.uucallshow.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateContactRequest implements Serializable {
    private String local_phoneno;
    private String type;
    private List<String> contact = new ArrayList<String>();

    public void setLocal_phoneno(String s){
        local_phoneno = s;
    }
    public String getLocal_phoneno(){
        return local_phoneno;
    }

    public  void setType(String s){
        type = s;
    }
    public  String getType(){
        return type;
    }

    public void setContact(List<String> s){
        contact = s;
    }

    public List<String> getContact(){
        return contact;
    }
}
