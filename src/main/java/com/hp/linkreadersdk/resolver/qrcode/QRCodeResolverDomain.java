/*
 * A database row in the qrcode_domains table that stores one domain URL. Equality and hashing
 * depend only on that URL, so two rows with the same URL compare equal whatever their ids.
 */
package com.hp.linkreadersdk.resolver.qrcode;

import com.hp.linkreadersdk.AppDatabase;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

@Table(database = AppDatabase.class, name = "qrcode_domains")
public class QRCodeResolverDomain extends Model {

    @PrimaryKey
    private Long id;

    @Column(name = "url")
    private String url;


    public QRCodeResolverDomain() {
        // Do nothing
    }

    public QRCodeResolverDomain(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QRCodeResolverDomain) {
            QRCodeResolverDomain item = (QRCodeResolverDomain) obj;
            // getUrl() is called on this object first, so a null url here throws
            // NullPointerException, while a null url on the other object simply yields false.
            if (getUrl().equals(item.getUrl())){
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes only the url, matching equals, and uses 0 when it is null.
        return url != null ? url.hashCode() : 0;
    }
}
