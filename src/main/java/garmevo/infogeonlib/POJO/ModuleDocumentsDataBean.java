/*
 * Holds one document entry together with its section details, several int fields and a nested
 * ShowcaseDataBean, all set and read through plain accessors. Flags come in two forms. Int fields
 * such as doc_liked and allow_likes default to 0, while string fields such as allow_download_flag,
 * html_is_pass and is_completed default to null, so each must be tested according to its own type.
 * No constructor or setter links fields, so related values change only when each one's own setter
 * is called.
 */
package garmevo.infogeonlib.POJO;

public class ModuleDocumentsDataBean {


    /**
     * allow_download_flag is text, while allow_likes, allow_comments and allow_views are ints, so
     * checks on these similarly named flags differ in type.
     */
    private String allow_download_flag;
    private String doc_status;
    private String doc_type;
    private String docid;
    /**
     * doc_file, doc_link, uri, html_s3_url and filename are five separate strings. Setting one
     * does not fill the others, so code that needs a location must pick the field the source
     * actually filled.
     */
    private String doc_file;
    private String doc_link;
    private String entity_id;
    private String entity_type;
    private String doc_name;
    private String doc_firebase_id;
    /**
     * html_is_pass and html_pass_perc are unrelated text fields; nothing compares the percentage
     * with a threshold to set the pass field.
     */
    private String html_is_pass;
    private String html_pass_perc;
    private String mid;
    private String mdid;
    private String uri;
    private String secid;
    private String status;
    private String doc_desc;
    private String doc_tags;
    private String doc_image;
    private String md_weight;
    private String sec_status;
    /**
     * doc_liked is an int defaulting to 0, so a bean whose value was never set reads the same as
     * one explicitly set to 0.
     */
    private int doc_liked;
    private int allow_likes;
    /**
     * min_doc_time is stored as unparsed text, so any time comparison must convert it first and
     * handle null.
     */
    private String min_doc_time;
    /**
     * doc_completed (int, default 0) and is_completed (String, default null) are independent;
     * updating one leaves the other as it was.
     */
    private int doc_completed;

    /**
     * The section fields are held per document bean, so editing them here changes only this bean,
     * not others from the same section.
     */
    private String section_name;
    private String section_desc;
    private String section_image;
    private String section_tags;
    private String html_s3_url;

    private String customer_share_doc;

    private int allow_comments;
    private int allow_views;
    private int doc_viewed;
    private String created_on;

    private String filename;

    /**
     * The only field with an initializer, and false matches the boolean default anyway. The
     * accessors are isSelected and setSelected, so the bean property is named selected.
     */
    private boolean isSelected = false;

    /**
     * Holds a reference, not a copy; the getter returns the same object, so changes made through
     * it are seen from this bean. Starts null until set.
     */
    private ShowcaseDataBean showcaseDataBean;
    private String is_completed;


    public int getAllow_comments() {
        return allow_comments;
    }

    public String getAllow_download_flag() {
        return allow_download_flag;
    }

    public int getAllow_likes() {
        return allow_likes;
    }

    public int getAllow_views() {
        return allow_views;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getCustomer_share_doc() {
        return customer_share_doc;
    }

    public int getDoc_completed() {
        return doc_completed;
    }

    public String getDoc_desc() {
        return doc_desc;
    }

    public String getDoc_file() {
        return doc_file;
    }

    public String getDoc_firebase_id() {
        return doc_firebase_id;
    }

    public String getDoc_image() {
        return doc_image;
    }

    public int getDoc_liked() {
        return doc_liked;
    }

    public String getDoc_link() {
        return doc_link;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public String getDoc_status() {
        return doc_status;
    }

    public String getDoc_tags() {
        return doc_tags;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public int getDoc_viewed() {
        return doc_viewed;
    }

    public String getDocid() {
        return docid;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public String getFilename() {
        return filename;
    }

    public String getHtml_is_pass() {
        return html_is_pass;
    }

    public String getHtml_pass_perc() {
        return html_pass_perc;
    }

    public String getHtml_s3_url() {
        return html_s3_url;
    }

    public String getIs_completed() {
        return is_completed;
    }

    public String getMd_weight() {
        return md_weight;
    }

    public String getMdid() {
        return mdid;
    }

    public String getMid() {
        return mid;
    }

    public String getMin_doc_time() {
        return min_doc_time;
    }

    public String getSec_status() {
        return sec_status;
    }

    public String getSecid() {
        return secid;
    }

    public String getSection_desc() {
        return section_desc;
    }

    public String getSection_image() {
        return section_image;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getSection_tags() {
        return section_tags;
    }

    public ShowcaseDataBean getShowcaseDataBean() {
        return showcaseDataBean;
    }

    public String getStatus() {
        return status;
    }

    public String getUri() {
        return uri;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAllow_comments(int allow_comments) {
        this.allow_comments = allow_comments;
    }

    public void setAllow_download_flag(String allow_download_flag) {
        this.allow_download_flag = allow_download_flag;
    }

    public void setAllow_likes(int allow_likes) {
        this.allow_likes = allow_likes;
    }

    public void setAllow_views(int allow_views) {
        this.allow_views = allow_views;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setCustomer_share_doc(String customer_share_doc) {
        this.customer_share_doc = customer_share_doc;
    }

    public void setDoc_completed(int doc_completed) {
        this.doc_completed = doc_completed;
    }

    public void setDoc_desc(String doc_desc) {
        this.doc_desc = doc_desc;
    }

    public void setDoc_file(String doc_file) {
        this.doc_file = doc_file;
    }

    public void setDoc_firebase_id(String doc_firebase_id) {
        this.doc_firebase_id = doc_firebase_id;
    }

    public void setDoc_image(String doc_image) {
        this.doc_image = doc_image;
    }

    public void setDoc_liked(int doc_liked) {
        this.doc_liked = doc_liked;
    }

    public void setDoc_link(String doc_link) {
        this.doc_link = doc_link;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public void setDoc_status(String doc_status) {
        this.doc_status = doc_status;
    }

    public void setDoc_tags(String doc_tags) {
        this.doc_tags = doc_tags;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public void setDoc_viewed(int doc_viewed) {
        this.doc_viewed = doc_viewed;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setHtml_is_pass(String html_is_pass) {
        this.html_is_pass = html_is_pass;
    }

    public void setHtml_pass_perc(String html_pass_perc) {
        this.html_pass_perc = html_pass_perc;
    }

    public void setHtml_s3_url(String html_s3_url) {
        this.html_s3_url = html_s3_url;
    }

    public void setIs_completed(String is_completed) {
        this.is_completed = is_completed;
    }

    public void setMd_weight(String md_weight) {
        this.md_weight = md_weight;
    }

    public void setMdid(String mdid) {
        this.mdid = mdid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMin_doc_time(String min_doc_time) {
        this.min_doc_time = min_doc_time;
    }

    public void setSec_status(String sec_status) {
        this.sec_status = sec_status;
    }

    public void setSecid(String secid) {
        this.secid = secid;
    }

    public void setSection_desc(String section_desc) {
        this.section_desc = section_desc;
    }

    public void setSection_image(String section_image) {
        this.section_image = section_image;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public void setSection_tags(String section_tags) {
        this.section_tags = section_tags;
    }

    /**
     * Assigns without this. because the parameter name selected differs from the field name
     * isSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Stores the passed reference as is, null included, replacing any previous one.
     */
    public void setShowcaseDataBean(ShowcaseDataBean showcaseDataBean) {
        this.showcaseDataBean = showcaseDataBean;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
