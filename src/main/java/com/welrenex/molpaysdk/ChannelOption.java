/*
 * Plain holder for one payment channel's display data and its enabled flag.
 */
package com.welrenex.molpaysdk;

public class ChannelOption {
    public String  title, logoUrl, code, description, extra;
    /**
     * Boxed, but the constructor sets it from a primitive; isEnabled would throw on unboxing if
     * the public field were set to null directly.
     */
    public Boolean enabled;

    public ChannelOption(String title, String logoUrl, String code, String description, String extra, boolean enabled) {
        this.title       = title;
        this.logoUrl     = logoUrl;
        this.code        = code;
        this.description = description;
        this.extra       = extra;
        this.enabled     = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns only the logo URL, so anything that shows the option as text shows that URL.
     */
    @Override
    public String toString() {
        return logoUrl;
    }
}
