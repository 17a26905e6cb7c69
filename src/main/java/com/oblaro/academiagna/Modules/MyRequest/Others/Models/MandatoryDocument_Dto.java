/*
 * Holds one required-document entry as an id, a text value, a path and a display flag. Every field
 * has a setter, and the package-private fields can also be read and written directly from this
 * package.
 */
package com.oblaro.academiagna.Modules.MyRequest.Others.Models;

import java.io.Serializable;

public class MandatoryDocument_Dto implements Serializable {
    int id;
    String value;
    String path;
    /**
     * Starts false here and again in the constructor, so only setShowDocName can turn it on.
     */
    boolean showDocName = false;

    public MandatoryDocument_Dto(int id, String value,String path) {
        this.id = id;
        this.value = value;
        this.path = path;
        this.showDocName = false;
    }

    public boolean isShowDocName() {
        return showDocName;
    }

    public void setShowDocName(boolean showDocName) {
        this.showDocName = showDocName;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getPath() {
        return path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
