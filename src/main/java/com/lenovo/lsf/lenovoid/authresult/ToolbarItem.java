package com.lenovo.lsf.lenovoid.authresult;

/** One entry of the game-centre link list: the page type, its URL and whether it is still unread. */
public class ToolbarItem {
    /**
     * type and url are final; only active and stData can change after construction.
     */
    private final ToolbarTarget type;
    private final String url;
    private boolean active;
    private String stData;

    /**
     * active true marks the entry unread; setActive(false) marks it read.
     */
    public ToolbarItem(ToolbarTarget type, String url, boolean active) {
        this.type = type;
        this.url = url;
        this.active = active;
    }

    public ToolbarTarget getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setStData(String stData) {
        this.stData = stData;
    }
}
