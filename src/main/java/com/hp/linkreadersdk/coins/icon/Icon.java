package com.hp.linkreadersdk.coins.icon;

import java.io.Serializable;

/**
 * An icon of the icon repository: its id and the url of its image. A coin action names its icon
 * either by id (swapped for the repository's icon) or by a bare url.
 */
public class Icon implements Serializable {

    private String id;
    private String url;

    public Icon() {
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Icon icon = (Icon) o;
        if (id != null ? !id.equals(icon.id) : icon.id != null) return false;
        return url != null ? url.equals(icon.url) : icon.url == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
