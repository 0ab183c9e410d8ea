/*
 * Holds one answered field: its id, its type and its value. The value is always kept as a String
 * whatever fieldType says, so turning it into a number or date is left to the reader.
 */
package garmevo.infogeonlib.POJO;

/**
 * A field value of a submitted report.
 */
public class WebformReportDataBean {

    private int fieldId;
    private String fieldType;
    private String fieldValue;

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
