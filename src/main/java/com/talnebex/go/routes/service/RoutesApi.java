/*
 * Declares an empty interface for the routes service package.
 */
package com.talnebex.go.routes.service;

public interface RoutesApi {
}
