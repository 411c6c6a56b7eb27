package com.lordara.base.pit.service.base;

/**
 * Routes a service to the placeholder it runs as (ApplicationHelper.getServiceConfigs); the app
 * configures none.
 */
public class ServiceRouteMap {
}
