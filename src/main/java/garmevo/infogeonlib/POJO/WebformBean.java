/*
 * Describes one form field as a mutable holder with no validation or derived values, so readers
 * get back exactly what was set.
 */
package garmevo.infogeonlib.POJO;

/**
 * A field of a form.
 */
public class WebformBean {

    /**
     * nodeId is a boxed Integer and stays null until set, unlike every other numeric field here,
     * which reads 0. Unboxing it while it is null throws a NullPointerException.
     */
    private Integer nodeId;
    private int fieldId;
    private String fieldName;
    private String fieldType;
    private String defaultValue;
    /**
     * isMandatory is an int rather than a boolean, so callers compare it against a number
     * themselves. Nothing here limits its range.
     */
    private int isMandatory;
    private int weight;
    /**
     * Both boolean flags read false, and cameraType reads 0, when the source never sets them.
     * Their getters use the get prefix rather than is.
     */
    private boolean isMultipleSelect;
    private boolean asList;
    private int cameraType;

    public Integer getNodeId() {
        return nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(int isMandatory) {
        this.isMandatory = isMandatory;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean getIsMultipleSelect() {
        return isMultipleSelect;
    }

    public void setIsMultipleSelect(boolean isMultipleSelect) {
        this.isMultipleSelect = isMultipleSelect;
    }

    public boolean getAsList() {
        return asList;
    }

    public void setAsList(boolean asList) {
        this.asList = asList;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }
}
