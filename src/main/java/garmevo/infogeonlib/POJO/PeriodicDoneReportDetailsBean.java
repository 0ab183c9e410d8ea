/*
 * Mutable holder of three report field values with plain getters and setters and no checks.
 */
package garmevo.infogeonlib.POJO;

/**
 * A file field (photo, voice or video) of a submitted report.
 */
public class PeriodicDoneReportDetailsBean {

    /**
     * This is a boxed Integer, so it is null until set, and unboxing it into an int while null
     * throws NullPointerException.
     */
    private Integer fieldId;
    private String fieldType;
    private String fieldValue;

    public Integer getFieldId() {
        return fieldId;
    }

    public void setFieldId(Integer fieldId) {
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
