// Stand-in for the venue search library's venue category: its name and icon (the icon URL is
// prefix + size + suffix).
package br.com.condesales.models;

public class Category {

    private final String name;
    private final Icon icon;

    Category(String name, Icon icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }

    public static class Icon {

        private final String prefix;
        private final String suffix;

        Icon(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getSuffix() {
            return suffix;
        }
    }
}
