package com.valvafen.orcatv.api.update;

/**
 * Plain holder of an active flag, token and code.
 */
public final class AccessInfo {
    public boolean active;
    public String token;
    public String code;
    public AccessInfo(boolean active, String token, String code) {
        this.active = active;
        this.token = token;
        this.code = code;
    }
}
