/*
 * Thin data access over the qrcode_domains table through ReactiveAndroid queries: save one domain,
 * count the rows, fetch every row, or delete them all in one statement.
 */
package com.hp.linkreadersdk.resolver.qrcode;

import com.reactiveandroid.query.Delete;
import com.reactiveandroid.query.Select;

import java.util.List;

import javax.inject.Inject;

public class QRCodeResolverDomainRepository {

    @Inject
    public QRCodeResolverDomainRepository() {
        // Do nothing
    }

    public void save(QRCodeResolverDomain domain) {
        domain.save();
    }

    public int count() {
        return Select.from(QRCodeResolverDomain.class).count();
    }

    public List<QRCodeResolverDomain> getAll() {
        return Select.from(QRCodeResolverDomain.class).fetch();
    }

    public void deleteAll() {
        Delete.from(QRCodeResolverDomain.class).execute();
    }

}
