/*
 * Carries the settings that EventReporter.init copies into the reporter: the session gap for
 * Umeng, the page reporter that must be non-null, the hot patch version for common data, the TV
 * flag that selects the OEM scenario, and the domain and host-filter flag used to build report
 * host names.
 */
package com.zalnotix.base.reporter;

public class EventReporterConfig {
    public long sessionMillis;
    public ActionReportPage actionReportPage;
    public String hotPatchVersion;
    public boolean isTvPlatform;
    public String domainName;
    public boolean isEnableHostFilter;

    /**
     * The constructor takes the host-filter flag before the domain name, the reverse of the field
     * order, so callers passing positional arguments must follow this order.
     */
    public EventReporterConfig(long sessionMillis, ActionReportPage actionReportPage, String hotPatchVersion, boolean isTvPlatform, boolean isEnableHostFilter, String domainName) {
        this.sessionMillis = sessionMillis;
        this.actionReportPage = actionReportPage;
        this.hotPatchVersion = hotPatchVersion;
        this.isTvPlatform = isTvPlatform;

        this.isEnableHostFilter = isEnableHostFilter;
        this.domainName = domainName;
    }

    @Override
    public String toString() {
        return "EventReporterConfig{" +
                "sessionMillis=" + sessionMillis +
                ", actionReportPage=" + actionReportPage +
                ", hotPatchVersion='" + hotPatchVersion + '\'' +
                ", isTvPlatform=" + isTvPlatform +
                ", isEnableHostFilter=" + isEnableHostFilter +
                ", domainName='" + domainName + '\'' +
                '}';
    }

}
