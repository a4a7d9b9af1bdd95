/*
 * Records the outcome of a scan on the newest stored ScanInfo row: resolve status, payoff data,
 * linking time and location, then payoff and presentation statuses. startedResolving must run
 * before updateResolveStatus, since it creates the Timer the latter stops. Resolve results are
 * skipped when resolving began from a history item, whereas payoff and presentation updates always
 * write, saving a new ScanInfo when the table is empty.
 */
package com.hp.link.payoff;

import com.google.common.base.Optional;
import com.hp.link.log.Timer;
import com.hp.link.utils.Geolocation;
import com.hp.linkreadersdk.coins.payoff.resolving.ResolveResult;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.reactiveandroid.query.Select;

import java.io.Serializable;

public class PayloadLogger implements Serializable {

    Timer timer;
    private boolean startedFromHistory;

    public PayloadLogger() {
    }

    public void startedResolving(boolean withHistoryItem) {
        startedFromHistory = withHistoryItem;
        timer = new Timer();
        timer.start();
    }

    private Optional<ScanInfo> getLastScanInfo() {
        if (startedFromHistory) {
            return Optional.absent();
        }

        // The newest row by descending id is treated as the current scan; with no rows nothing is
        // logged.
        ScanInfo repositoryInstance = Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
        if (repositoryInstance == null) {
            return Optional.absent();
        }
        return Optional.of(repositoryInstance);
    }

    public void updateResolveStatus(ResolveResult resolveResult) {
        // Requires a prior startedResolving call, since timer is only assigned there.
        timer.stop();
        Optional<ScanInfo> optional = getLastScanInfo();
        if (optional.isPresent()) {
            ScanInfo scanInfo = optional.get();
            // Status is stored as name and code, so a status X with code 404 becomes "X / 404".
            scanInfo.setResolvingStatus(resolveResult.getStatus().name() + " / " + resolveResult.getCode());
            scanInfo.setPayoffData(resolveResult.getData());
            // Linking time is stored in nanoseconds, not milliseconds.
            scanInfo.setLinkingTime(timer.getIntervalInNano());
            if (Geolocation.foundGeolocationValue != null) {
                scanInfo.setLocation(String.format("%s,%s", Geolocation.foundGeolocationValue.getLatitude(), Geolocation.foundGeolocationValue.getLongitude()));
            }
            scanInfo.save();
        }
    }

    public void updatePayoff(PayoffStatus.StatusCode payoffStatus) {
        // Unlike updateResolveStatus, this ignores startedFromHistory and, with no row present,
        // saves a new ScanInfo holding only the payoff status.
        ScanInfo scanInfo = Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
        if (scanInfo == null) {
            scanInfo = new ScanInfo();
        }
        scanInfo.setPayoffStatus(String.valueOf(payoffStatus));
        scanInfo.save();
    }

    public void updatePresentation(ErrorPresenter.PresentationStatus presentationStatus) {
        ScanInfo scanInfo = Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
        if (scanInfo == null) {
            scanInfo = new ScanInfo();
        }
        scanInfo.setPresentationStatus(String.valueOf(presentationStatus));
        scanInfo.save();
    }
}
