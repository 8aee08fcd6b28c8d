/*
 * Holds one configuration record as fifteen public String fields, each with a matching getter.
 * Every value is kept as text, including counts and timestamps such as retries, timeout and
 * createdAt, so callers must parse numbers and dates themselves. The fields are public and
 * mutable, so they can be assigned directly, and none is initialised, so each reads null until
 * set.
 */
package app.data.model;

public class Config {
    public String id, label, kind, parentId, ownerId;
    public String scope, flag, retries, timeout, createdAt;
    public String updatedAt, version, mode, limit, level;

    public String getVersion() {
        return version;
    }
    public String getParentId() {
        return parentId;
    }
    public String getOwnerId() {
        return ownerId;
    }
    public String getLabel() {
        return label;
    }
    public String getId() {
        return id;
    }
    public String getKind() {
        return kind;
    }
    public String getUpdatedAt() {
        return updatedAt;
    }
    public String getCreatedAt() {
        return createdAt;
    }
    public String getTimeout() {
        return timeout;
    }
    public String getMode() {
        return mode;
    }
    public String getFlag() {
        return flag;
    }
    public String getRetries() {
        return retries;
    }
    public String getScope() {
        return scope;
    }
    public String getLevel() {
        return level;
    }
    public String getLimit() {
        return limit;
    }
}
