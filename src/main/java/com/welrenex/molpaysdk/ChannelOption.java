package com.welrenex.molpaysdk;

public class ChannelOption {
    public String  key, label, code, description, extra;
    public Boolean enabled;

    public ChannelOption(String key, String label, String code, String description, String extra, boolean enabled) {
        this.key         = key;
        this.label       = label;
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

    @Override
    public String toString() {
        return label;
    }
}
