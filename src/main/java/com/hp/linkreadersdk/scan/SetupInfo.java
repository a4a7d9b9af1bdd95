/*
 * Persists one row of the setup_info table through ReactiveAndroid's Model, holding a detector
 * version, a request time, a repository version, HTTP response text and error text. ScanInfo
 * points to such a row through its setupInfo column.
 */
package com.hp.linkreadersdk.scan;

import com.hp.linkreadersdk.AppDatabase;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

@Table(database = AppDatabase.class, name = "setup_info")
public class SetupInfo extends Model {
    /**
     * Primary key of the setup_info row; ScanInfo's setupInfo column refers to this row.
     */
    @PrimaryKey
    private Long id;

    /**
     * The column name "talbemex_version" differs from the field name. Renaming the column changes
     * the stored schema.
     */
    @Column(name = "talbemex_version")
    String detectorVersion;

    /**
     * A primitive long, so a new instance holds 0 until setRequestTime is called.
     */
    @Column(name = "request_time")
    long requestTime;

    @Column(name = "repository_version")
    int repositoryVersion;

    @Column(name = "http_request_response")
    String httpResponse;

    /**
     * A String, so it is null on a new instance until setError is called.
     */
    @Column(name = "error")
    String error;

    public String getDetectorVersion() {
        return detectorVersion;
    }

    public void setDetectorVersion(String detectorVersion) {
        this.detectorVersion = detectorVersion;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public int getRepositoryVersion() {
        return repositoryVersion;
    }

    public void setRepositoryVersion(int repositoryVersion) {
        this.repositoryVersion = repositoryVersion;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
