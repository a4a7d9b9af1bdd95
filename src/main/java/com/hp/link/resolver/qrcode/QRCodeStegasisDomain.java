/*
 * ReactiveAndroid model for a row of the stegasis_domains table, holding one domain URL in the
 * "url" column. Equality and hash code depend only on that URL, so two rows with the same URL
 * count as equal.
 */
package com.hp.link.resolver.qrcode;

import com.hp.linkreadersdk.AppDatabase;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.Table;

@Table(database = AppDatabase.class, name = "stegasis_domains")
public class QRCodeStegasisDomain extends Model {
    @Column(name = "url")
    private String url;

    public QRCodeStegasisDomain(){}

    public QRCodeStegasisDomain(String url){
        this.url = url;
    }

    public String getUrl(){
        return url;
    }

    @Override
    public boolean equals(Object o){
        if(o instanceof QRCodeStegasisDomain){
            QRCodeStegasisDomain obj = (QRCodeStegasisDomain) o;
            if(this.getUrl().equals(obj.getUrl())){
                return true;
            }
            else {
                return false;
            }
        }
        else {
            // Objects of any other type fall back to Model's equality.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode(){
        return url != null ? url.hashCode() : 0;
    }
}
