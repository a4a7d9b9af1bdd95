/*
 * Records the outcome of a payoff into the most recent ScanInfo row, found by descending id.
 * startedResolving must run first: it sets the history flag and starts the timer that
 * updateResolveStatus stops and stores. updatePayoff and updatePresentation need no timer and
 * ignore the history flag.
 */
package com.hp.linkreadersdk.payoff;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.coins.payoff.resolving.ResolveResult;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.link.log.Timer;
import com.reactiveandroid.query.Select;

import java.io.Serializable;

public class PayloadLogger implements Serializable {

	private Timer timer;
	private boolean startedFromHistory;

	public void startedResolving(boolean startedFromHistory) {
		this.startedFromHistory = startedFromHistory;
		timer = new Timer();
		timer.start();
	}

	/**
	 * Gives absent for a history replay, so updateResolveStatus leaves existing rows untouched,
	 * and also gives absent when no row exists.
	 */
	private Optional<ScanInfo> getLastScanInfo() {
		if (startedFromHistory) {
			return Optional.absent();
		}
		ScanInfo lastScan = Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
		if (lastScan == null) {
			return Optional.absent();
		} else {
			return Optional.of(lastScan);
		}
	}

	public void updateResolveStatus(ResolveResult resolveResult) {
		timer.stop();
		Optional<ScanInfo> optionalLastScanInfo = getLastScanInfo();

		if (optionalLastScanInfo.isPresent()) {
			ScanInfo lastScanInfo = optionalLastScanInfo.get();
			// Stored as the status name, a slash and the code; e.g. a status named OK with code
			// 200 gives "OK / 200".
			lastScanInfo.setResolvingStatus(resolveResult.getStatus().name() + " / " + resolveResult.getCode());
			lastScanInfo.setPayoffData(resolveResult.getData());
			lastScanInfo.setLinkingTime(timer.getIntervalInNano());

			lastScanInfo.save();
		}
	}

	public void updatePayoff(PayoffStatus.StatusCode status) {
		ScanInfo lastScan = Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
		if (lastScan == null) {
			// With no row yet, a new ScanInfo is created so the status is still saved.
			lastScan = new ScanInfo();
		}
		lastScan.setPayoffStatus(String.valueOf(status));
		lastScan.save();
	}

	public void updatePresentation(ErrorPresenter.PresentationStatus status) {
		ScanInfo lastScan = Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
		if (lastScan == null) {
			lastScan = new ScanInfo();
		}
		lastScan.setPresentationStatus(String.valueOf(status));
		lastScan.save();
	}
}
