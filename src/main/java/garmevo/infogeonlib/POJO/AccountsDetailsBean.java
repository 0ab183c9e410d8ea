/*
 * Mutable holder for one account's details: address, contact, location, social links, logo, names,
 * status and a guid, each kept as a private string. Every field starts null. Each getter returns
 * what its setter last stored, with no trimming, parsing or validation, so callers must handle
 * null for any field that was never set.
 */
package garmevo.infogeonlib.POJO;

public class AccountsDetailsBean {

/**
 * account_address_id and account_id are independent, so setting one leaves the other unchanged.
 */
private String account_address_id;
private String account_address_one;
private String account_address_two;
private String account_city;
private String account_contact;
private String account_country;
private String account_cust_id;
private String account_email;
private String account_fb_url;
private String account_id;
/**
 * The location is held as one string, and this class never splits it or parses it into numbers.
 */
private String account_latLng;
private String account_linkedin_url;
/**
 * account_fb_url, account_linkedin_url, account_twitter_url, account_logo_url and account_website
 * are stored exactly as given. Nothing checks their form.
 */
private String account_logo_url;
private String account_master_name;
private String account_name;
private String account_state;
/**
 * A free-form string; no set of allowed values is enforced here.
 */
private String account_status;
private String account_twitter_url;
private String account_website;
/**
 * guid has no account_ prefix, so its accessors are named getGuid and setGuid.
 */
private String guid;

public String getAccount_address_id() {
return account_address_id;
}

public String getAccount_address_one() {
return account_address_one;
}

public String getAccount_address_two() {
return account_address_two;
}

public String getAccount_city() {
return account_city;
}

public String getAccount_contact() {
return account_contact;
}

public String getAccount_country() {
return account_country;
}

public String getAccount_cust_id() {
return account_cust_id;
}

public String getAccount_email() {
return account_email;
}

public String getAccount_fb_url() {
return account_fb_url;
}

public String getAccount_id() {
return account_id;
}

public String getAccount_latLng() {
return account_latLng;
}

public String getAccount_linkedin_url() {
return account_linkedin_url;
}

public String getAccount_logo_url() {
return account_logo_url;
}

public String getAccount_master_name() {
return account_master_name;
}

public String getAccount_name() {
return account_name;
}

public String getAccount_state() {
return account_state;
}

public String getAccount_status() {
return account_status;
}

public String getAccount_twitter_url() {
return account_twitter_url;
}

public String getAccount_website() {
return account_website;
}

public String getGuid() {
return guid;
}

/**
 * Each setter only assigns, so passing null clears the field.
 */
public void setAccount_address_id(String account_address_id) {
this.account_address_id = account_address_id;
}

public void setAccount_address_one(String account_address_one) {
this.account_address_one = account_address_one;
}

public void setAccount_address_two(String account_address_two) {
this.account_address_two = account_address_two;
}

public void setAccount_city(String account_city) {
this.account_city = account_city;
}

public void setAccount_contact(String account_contact) {
this.account_contact = account_contact;
}

public void setAccount_country(String account_country) {
this.account_country = account_country;
}

public void setAccount_cust_id(String account_cust_id) {
this.account_cust_id = account_cust_id;
}

public void setAccount_email(String account_email) {
this.account_email = account_email;
}

public void setAccount_fb_url(String account_fb_url) {
this.account_fb_url = account_fb_url;
}

public void setAccount_id(String account_id) {
this.account_id = account_id;
}

public void setAccount_latLng(String account_latLng) {
this.account_latLng = account_latLng;
}

public void setAccount_linkedin_url(String account_linkedin_url) {
this.account_linkedin_url = account_linkedin_url;
}

public void setAccount_logo_url(String account_logo_url) {
this.account_logo_url = account_logo_url;
}

public void setAccount_master_name(String account_master_name) {
this.account_master_name = account_master_name;
}

public void setAccount_name(String account_name) {
this.account_name = account_name;
}

public void setAccount_state(String account_state) {
this.account_state = account_state;
}

public void setAccount_status(String account_status) {
this.account_status = account_status;
}

public void setAccount_twitter_url(String account_twitter_url) {
this.account_twitter_url = account_twitter_url;
}

public void setAccount_website(String account_website) {
this.account_website = account_website;
}

public void setGuid(String guid) {
this.guid = guid;
}
}
