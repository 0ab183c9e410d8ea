/*
 * Holds a form's name and initial as plain strings with getters and setters.
 */
package garmevo.infogeonlib.Activity;

public class FormsList {

    String form_name,form_name_initial;
    /**
     * Package-private, so only classes in this package can create one.
     */
    FormsList(){
    }
    public String getForm_name() {
        return form_name;
    }

    public String getForm_name_initial() {
        return form_name_initial;
    }

    public void setForm_name(String form_name) {
        this.form_name = form_name;
    }

    public void setForm_name_initial(String form_name_initial) {
        this.form_name_initial = form_name_initial;
    }
}
