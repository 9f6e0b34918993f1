package com.dalnetec.gdl39;

/**
 * Holder type for the application's GDL 39 connection; the application keeps a field of it and
 * calls nothing on it.
 */
public class DeviceConnectionManager {
}
