package com.hp.linkreadersdk.coins.icon;

import java.util.List;

/**
 * The icons JSON ({"version": n, "icons": [{"id": .., "url": ..}, ..]}) with the ETag it was
 * served with.
 */
public class IconRepository {

    private int version;
    private List<Icon> icons;
    private transient String etag;

    public int getVersion() {
        return version;
    }

    public boolean hasId(String id) {
        return getIconById(id) != null;
    }

    /**
     * Null when no icon has this id.
     */
    public Icon getIconById(String id) {
        if (icons != null) {
            for (Icon icon : icons) {
                if (icon.getId() != null && icon.getId().equals(id)) {
                    return icon;
                }
            }
        }
        return null;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
