/*
 * Keeps three process-wide counts of XY series for envelope, limit and point plots. The fields,
 * getters and setters are all static, so every caller shares one value of each, and each count
 * reads 0 until it is set.
 */
package com.talnebex.go.tools.wandb.profile;

public class Render {
    
    private static int total_xyseries_envelope;
    private static int total_xyseries_limit;
    private static int total_xyseries_points;
    
    public Render() { }
        
    public static int getTotalEnvelopeXYSeries() {
        return total_xyseries_envelope;
    }
    
    public static int getTotalLimitXYSeries() {
        return total_xyseries_limit;
    }
    
    public static int getTotalPointXYSeries() {
        return total_xyseries_points;
    }
    
    public static void setTotalEnvelopeXYSeries(int total_xyseries) {
        total_xyseries_envelope = total_xyseries;
    }
    
    public static void setTotalLimitXYSeries(int total_xyseries) {
        total_xyseries_limit = total_xyseries;
    }
    
    public static void setTotalPointXYSeries(int total_xyseries) {
        total_xyseries_points = total_xyseries;
    }
}
