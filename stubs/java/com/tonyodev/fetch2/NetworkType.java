// Stand-in for Fetch 3.0.x (com.tonyodev.fetch2, not served by any registry): com.tonyodev.fetch2.NetworkType
package com.tonyodev.fetch2;

public enum NetworkType {
    GLOBAL_OFF, ALL, WIFI_ONLY
}
