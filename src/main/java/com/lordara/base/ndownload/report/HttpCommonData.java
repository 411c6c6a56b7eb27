/*
 * Common data for HTTP download reports. The fields are inherited from CommonData, built from a
 * Context and the P2P version, and this class only adds a readable toString.
 */
package com.lordara.base.ndownload.report;

import android.content.Context;

/**
 * Common data of the HTTP download reports.
 */
class HttpCommonData extends CommonData {

    HttpCommonData(Context ctx, int p2pVersion) {
        super(ctx, p2pVersion);
    }

    @Override
    public String toString() {
        // Lists each inherited field, device identifiers included, under this class's name.
        return "HttpCommonData{" +
                "packagename='" + packagename + '\'' +
                ", version=" + version +
                ", uuid='" + uuid + '\'' +
                ", p2pversion=" + p2pversion +
                ", model='" + model + '\'' +
                ", vendorid='" + vendorid + '\'' +
                ", chipid='" + chipid + '\'' +
                ", sn='" + sn + '\'' +
                ", ethmac='" + ethmac + '\'' +
                ", wifimac='" + wifimac + '\'' +
                '}';
    }
}
