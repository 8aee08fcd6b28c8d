/*
 * Simple choice-list entry holding a key, value, display label, hint and id as public Strings with
 * getters; any unset field is null.
 */
package app.data.model;

public class Option {
    public String key;
    public String value;
    public String label;
    public String hint;
    public String id;
    public String getKey() {
        return key;
    }
    public String getValue() {
        return value;
    }
    public String getHint() {
        return hint;
    }
    public String getId() {
        return id;
    }
    public String getLabel() {
        return label;
    }
}
