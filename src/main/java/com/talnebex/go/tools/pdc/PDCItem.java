/*
 * Holds one PDC request as five strings: the service URL, tail number, departure, arrival and the
 * formatted download date. PDCLayout builds one per request, writes its fields in this order as a
 * semicolon-separated .dat record and passes it to the download task.
 */
package com.talnebex.go.tools.pdc;

public class PDCItem {

    public String url;
    /**
     * Tail, departure and arrival are joined with no separator to name the saved files.
     */
    public String tail;
    public String dept;
    public String arrv;
    public String time;

    public PDCItem(String url, String tail, String dept, String arrv, String time) {
        this.url = url;
        this.tail = tail;
        this.dept = dept;
        this.arrv = arrv;
        this.time = time;
    }


    public void setPDCUrl(String url) {
        this.url = url;
    }

    public void setPDCTail(String tail) {
        this.tail = tail;
    }

    public void setPDCDept(String dept) {this.dept = dept;}

    public void setPDCArrv(String arrv) {this.arrv = arrv;}

    public void setPDCTime(String time) {this.time = time;}

    public String getPDCUrl() {
        return this.url;
    }

    public String getPDCTail() {
        return this.tail;
    }

    public String getPDCDept() {return this.dept;}

    public String getPDCArrv() {return this.arrv;}

    public String getPDCTime() {return this.time;}



}
